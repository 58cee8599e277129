/*
 * Holds 23 private String fields, each with a plain getter and setter. There are no constructors
 * besides the default one, and no validation, parsing or derived values. Every field starts null
 * and returns exactly the reference last set. The class is package-private, so only code in
 * com.obsanix.shopnc.activity can create or read it.
 */
package com.obsanix.shopnc.activity;

/**
 * Has only the implicit no-argument constructor, so a record is filled one setter at a time in any
 * order.
 */
class Bx_Info {
    /// 保险信息类
    private String bx_id,bx_member_id,bx_store_id,bx_SFZH,bx_username,bx_CPH,bx_CJH;
    /**
     * bx_add_time and bx_SXRQ are plain strings; nothing here parses or orders them, so
     * comparisons must be done by the caller.
     */
    private String bx_FDJH,bx_PPXH,bx_mobile,bx_add_time,bx_SXRQ,bx_SFZ_image;
    /**
     * Image fields are raw strings too; nothing here loads or checks them.
     */
    private String bx_XCZ_image,bx_CLSSX,bx_DSZZRX,bx_SJZWZRX,bx_CKZWZRX;
    private String bx_BLPSX,bx_CLZRX,bx_SSX,bx_DQX,bx_HHX;

    /**
     * Returns null until setBx_id is called.
     */
    public String getBx_id() {
        return bx_id;
    }

    /**
     * Stores the given reference unchanged; null and empty strings are accepted.
     */
    public void setBx_id(String bx_id) {
        this.bx_id = bx_id;
    }

    public String getBx_member_id() {
        return bx_member_id;
    }

    public void setBx_member_id(String bx_member_id) {
        this.bx_member_id = bx_member_id;
    }

    public String getBx_store_id() {
        return bx_store_id;
    }

    public void setBx_store_id(String bx_store_id) {
        this.bx_store_id = bx_store_id;
    }

    public String getBx_SFZH() {
        return bx_SFZH;
    }

    public void setBx_SFZH(String bx_SFZH) {
        this.bx_SFZH = bx_SFZH;
    }

    public String getBx_username() {
        return bx_username;
    }

    public void setBx_username(String bx_username) {
        this.bx_username = bx_username;
    }

    public String getBx_CPH() {
        return bx_CPH;
    }

    public void setBx_CPH(String bx_CPH) {
        this.bx_CPH = bx_CPH;
    }

    public String getBx_CJH() {
        return bx_CJH;
    }

    public void setBx_CJH(String bx_CJH) {
        this.bx_CJH = bx_CJH;
    }

    public String getBx_FDJH() {
        return bx_FDJH;
    }

    public void setBx_FDJH(String bx_FDJH) {
        this.bx_FDJH = bx_FDJH;
    }

    public String getBx_PPXH() {
        return bx_PPXH;
    }

    public void setBx_PPXH(String bx_PPXH) {
        this.bx_PPXH = bx_PPXH;
    }

    /**
     * Returns the stored string as given, with no date conversion.
     */
    public String getBx_add_time() {
        return bx_add_time;
    }

    /**
     * Accepts any string, so a malformed time is kept as is.
     */
    public void setBx_add_time(String bx_add_time) {
        this.bx_add_time = bx_add_time;
    }

    public String getBx_mobile() {
        return bx_mobile;
    }

    public void setBx_mobile(String bx_mobile) {
        this.bx_mobile = bx_mobile;
    }

    public String getBx_SXRQ() {
        return bx_SXRQ;
    }

    public void setBx_SXRQ(String bx_SXRQ) {
        this.bx_SXRQ = bx_SXRQ;
    }

    public String getBx_SFZ_image() {
        return bx_SFZ_image;
    }

    public void setBx_SFZ_image(String bx_SFZ_image) {
        this.bx_SFZ_image = bx_SFZ_image;
    }

    public String getBx_XCZ_image() {
        return bx_XCZ_image;
    }

    public void setBx_XCZ_image(String bx_XCZ_image) {
        this.bx_XCZ_image = bx_XCZ_image;
    }

    public String getBx_CLSSX() {
        return bx_CLSSX;
    }

    public void setBx_CLSSX(String bx_CLSSX) {
        this.bx_CLSSX = bx_CLSSX;
    }

    public String getBx_DSZZRX() {
        return bx_DSZZRX;
    }

    public void setBx_DSZZRX(String bx_DSZZRX) {
        this.bx_DSZZRX = bx_DSZZRX;
    }

    public String getBx_SJZWZRX() {
        return bx_SJZWZRX;
    }

    public void setBx_SJZWZRX(String bx_SJZWZRX) {
        this.bx_SJZWZRX = bx_SJZWZRX;
    }

    public String getBx_CKZWZRX() {
        return bx_CKZWZRX;
    }

    public void setBx_CKZWZRX(String bx_CKZWZRX) {
        this.bx_CKZWZRX = bx_CKZWZRX;
    }

    public String getBx_BLPSX() {
        return bx_BLPSX;
    }

    public void setBx_BLPSX(String bx_BLPSX) {
        this.bx_BLPSX = bx_BLPSX;
    }

    public String getBx_CLZRX() {
        return bx_CLZRX;
    }

    public void setBx_CLZRX(String bx_CLZRX) {
        this.bx_CLZRX = bx_CLZRX;
    }

    public String getBx_SSX() {
        return bx_SSX;
    }

    public void setBx_SSX(String bx_SSX) {
        this.bx_SSX = bx_SSX;
    }

    public String getBx_DQX() {
        return bx_DQX;
    }

    public void setBx_DQX(String bx_DQX) {
        this.bx_DQX = bx_DQX;
    }

    public String getBx_HHX() {
        return bx_HHX;
    }

    public void setBx_HHX(String bx_HHX) {
        this.bx_HHX = bx_HHX;
    }
}
