/*
 * Plain mutable record for one area entry: every field is a String with a matching getter and
 * setter that store and return the value unchanged, with no parsing or checks. Unset fields stay
 * null.
 */
package com.obsanix.shopnc.entity;

public class City {

    /**
     * Public as well as wrapped by getName and setName, so code can change it directly without
     * going through the setter.
     */
    public  String name;
    /**
     * Kept separate from first_letter; the class never derives one from the other, so whoever
     * fills it must set each.
     */
    private String sortLetters;



    /**
     * Ids, the parent id, time, number and sort values are all text here, so comparing or ordering
     * them numerically needs the caller to parse them first; for example "10" sorts before "9" as
     * a string.
     */
    private String area_id;
    private String area_name;
    private String parent_area_id;
    private String add_time;
    private String first_letter;
    private String area_number;
    private String post;
    /**
     * hot_city is text too, not a boolean, so callers test it by comparing strings.
     */
    private String hot_city;
    private String number;
    private String area_sort;
    private String oneitem;

    public String getOneitem() {
        return oneitem;
    }

    public void setOneitem(String oneitem) {
        this.oneitem = oneitem;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getParent_area_id() {
        return parent_area_id;
    }

    public void setParent_area_id(String parent_area_id) {
        this.parent_area_id = parent_area_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getArea_number() {
        return area_number;
    }

    public void setArea_number(String area_number) {
        this.area_number = area_number;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getHot_city() {
        return hot_city;
    }

    public void setHot_city(String hot_city) {
        this.hot_city = hot_city;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getArea_sort() {
        return area_sort;
    }

    public void setArea_sort(String area_sort) {
        this.area_sort = area_sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
