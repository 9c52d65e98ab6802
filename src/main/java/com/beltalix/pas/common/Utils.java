/*
 * Small static helpers: reads a menu's disabled flag by name, tests membership in a
 * comma-separated id string, and counts the days between two dates.
 */
package com.beltalix.pas.common;

import com.beltalix.pas.bean.AndroidMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * 通用工具：菜单权限、逗号分隔的id列表、日期计算
 */
public class Utils {

    /**
     * 菜单权限列表中名称为menuname的菜单是否被禁用；列表中没有该名称时不禁用
     */
    public static boolean isMenuDisable(List<AndroidMenu> list, String menuname) {
        if (list != null) {
            for (AndroidMenu menu : list) {
                // The first entry with a matching name decides; later entries with the same name
                // are never looked at.
                if (menuname.equals(menu.getMenuname())) {
                    return menu.isMenudisable();
                }
            }
        }
        return false;
    }

    /**
     * 逗号分隔的列表（如 "12,40,7"）中是否含有id这一项（整项比较，"1"不匹配"12"）
     */
    public static boolean getContains(String list, String id) {
        if (list == null || id == null) {
            return false;
        }
        for (String item : list.split(",")) {
            // Both sides are trimmed, so "12, 40" contains "40".
            if (item.trim().equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 两个yyyy-MM-dd日期之间相差的天数（endDate - startDate，可为负；时间部分忽略）
     */
    public static int daysBetween(String startDate, String endDate) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing in UTC makes every day exactly 24 hours long, so no daylight-saving shift can
        // leave the division a day short.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        long diff = df.parse(endDate).getTime() - df.parse(startDate).getTime();
        // Dates three days apart differ by 259200000 ms, which divides to 3.
        return (int) (diff / (24 * 60 * 60 * 1000L));
    }
}
