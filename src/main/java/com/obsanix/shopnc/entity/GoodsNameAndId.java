/*
 * Pairs a gc_id with a gc_name and also carries three shared static string lists of 5, 3 and 8
 * entries.
 */
package com.obsanix.shopnc.entity;

public  class GoodsNameAndId {

    /**
     * These arrays are public and not final, so any code can replace or edit them for every user
     * of the class.
     */
    public static String[] citylist = {"深圳", "广州", "长沙", "北京", "上海"};
    public static String[] sortList = {"默认排序", "人气优先", "附近优先"};

    public static String[] typeList = {"除尘清洁", "深度灭菌", "漆面修复", "内室清洁", "皮革护理", "空调去味", "打蜡", "底盘护锈"};
    private String gc_id;
    private String gc_name;

    public String getGc_id() {
        return gc_id;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }
}
