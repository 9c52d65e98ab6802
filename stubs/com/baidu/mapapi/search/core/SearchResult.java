/* Stand-in for the Baidu map renderer's POI search (com.baidu.mapapi.search), not rebuilt: the outcome of a search. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public final ERRORNO error;

    protected SearchResult(boolean found) {
        error = found ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }
}
