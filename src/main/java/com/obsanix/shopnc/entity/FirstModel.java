/*
 * Wraps a list of SecondModel; the getter returns the stored list itself, which is null until set.
 */
package com.obsanix.shopnc.entity;

import java.util.ArrayList;

public class FirstModel {

    private ArrayList<SecondModel> order_list;

    public ArrayList<SecondModel> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(ArrayList<SecondModel> order_list) {
        this.order_list = order_list;
    }
}
