/*
 * Mutable pair of a make name and a make image string; the fields are public, so the setters are
 * not the only way to change them.
 */
package com.obsanix.shopnc.entity;

public class CarBanner {
    public String make_img;
    public String make_name;

    public String getMake_name() {
        return make_name;
    }

    public void setMake_name(String make_name) {
        this.make_name = make_name;
    }

    public String getMake_img() {
        return make_img;
    }

    public void setMake_img(String make_img) {
        this.make_img = make_img;
    }

}
