/*
 * Pairs an integer tab type with a tab name; the constructor always overwrites both defaults.
 */
package com.beltalix.pas.view.navibar;

public class TabEntity {
	 public int type =-1;
	 public String tabName=null;
	 public TabEntity(int type,String tabName){
		 this.type=type;
		 this.tabName=tabName;
	 }
}
