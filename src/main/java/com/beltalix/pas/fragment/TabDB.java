/*
 * Supplies three parallel arrays for each of two bottom-tab sets, project and org, where index i
 * of the text, icon and fragment arrays describes the same tab. Both sets have four tabs with the
 * same labels.
 */
package com.beltalix.pas.fragment;

import com.beltalix.pas.R;

public class TabDB {
    public static String[] getProjectTabText(){
        return new String[]{"人员","办公","单车","安全"};
    }
    public static int[] getProjectTabImg() {
        return new int[]{R.drawable.tabbar_location_auto,R.drawable.tabbar_oa_auto,R.drawable.tabbar_car_auto,R.drawable.tabbar_safe_auto};
    }
    public static Class[] getProjectFragments(){
        return new Class[]{HomeProjectFragment.class,OfficeProjectFragment.class,CarFragment.class,SafeFragment.class};
    }

    public static String[] getOrgTabText(){
        return new String[]{"人员","办公","单车","安全"};
    }
    public static int[] getOrgTabImg() {
        // Differs from the project set only in the first icon.
        return new int[]{R.drawable.tabbar_home_auto,R.drawable.tabbar_oa_auto,R.drawable.tabbar_car_auto,R.drawable.tabbar_safe_auto};
    }
    public static Class[] getOrgFragments(){
        // Differs from the project set in the first and last fragments; the office and car tabs
        // also differ in the office fragment class.
        return new Class[]{HomeOrgFragment.class,OfficeOrgFragment.class,CarFragment.class, SafeOrgFragment.class};
    }
}
