/*
 * Plain mutable record for one code entry tied to an order, buyer and store: each field is a
 * String stored and returned unchanged by its getter and setter, with no parsing, validation or
 * defaults, so unset fields read as null.
 */
package com.obsanix.shopnc.entity;

public class Code_List {


    private String buyer_id;
    /**
     * vr_indate and vr_usetime are plain strings, so this class fixes no time format or zone.
     */
    private String vr_indate;
    /**
     * The rate and pay_price are held as text; any arithmetic needs the caller to parse them, and
     * a null or non-numeric value would fail at that point rather than here.
     */
    private String commis_rate;
    private String vr_usetime;
    /**
     * vr_state, refund_lock and vr_invalid_refund are kept as text, so checks on them are string
     * comparisons made by callers.
     */
    private String vr_state;
    private String store_id;
    private String refund_lock;
    private String order_id;
    private String vr_invalid_refund;
    private String vr_code;
    private String pay_price;
    private String rec_id;

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getVr_indate() {
        return vr_indate;
    }

    public void setVr_indate(String vr_indate) {
        this.vr_indate = vr_indate;
    }

    public String getCommis_rate() {
        return commis_rate;
    }

    public void setCommis_rate(String commis_rate) {
        this.commis_rate = commis_rate;
    }

    public String getVr_usetime() {
        return vr_usetime;
    }

    public void setVr_usetime(String vr_usetime) {
        this.vr_usetime = vr_usetime;
    }

    public String getVr_state() {
        return vr_state;
    }

    public void setVr_state(String vr_state) {
        this.vr_state = vr_state;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getRefund_lock() {
        return refund_lock;
    }

    public void setRefund_lock(String refund_lock) {
        this.refund_lock = refund_lock;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getVr_invalid_refund() {
        return vr_invalid_refund;
    }

    public void setVr_invalid_refund(String vr_invalid_refund) {
        this.vr_invalid_refund = vr_invalid_refund;
    }

    public String getVr_code() {
        return vr_code;
    }

    public void setVr_code(String vr_code) {
        this.vr_code = vr_code;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }
}
