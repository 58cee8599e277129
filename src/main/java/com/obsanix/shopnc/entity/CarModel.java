/*
 * Holds one model name, readable and writable through the public field or its accessors.
 */
package com.obsanix.shopnc.entity;

public class CarModel {
    public String model_name;

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }
}
