/*
 * Plain mutable record for one service card: card-level values such as the apply id, order, buyer,
 * store, name, goods id, image and dateline, plus six families of fields numbered 1 to 5 (gc_id,
 * service_card_goods, service_card_num, image_path, goods_id, goods_name). Every field is a String
 * with a getter and setter that store and return it unchanged. Nothing links fields that share a
 * number, and there is no array or loop over them, so reading all five slots means calling each
 * numbered getter in turn. Unset fields stay null.
 */
package com.obsanix.shopnc.entity;

public class My_ServiceCard {


    /**
     * gc_id1 to gc_id5 are five separate fields rather than a list; a sixth would need a new field
     * plus its getter and setter, and any caller that walks the slots would need updating too.
     */
    private  String gc_id1;
    private  String gc_id2;
    private  String gc_id3;

    private  String gc_id4;
    private  String gc_id5;

    /**
     * service_card_apply_id, order_id, buyer_id and store_id are text, so matching them against
     * other records is a string comparison, where "07" and "7" differ.
     */
    private  String service_card_apply_id;

    private  String order_id;
    private  String buyer_id;

    private  String store_id;

    /**
     * service_card_goods_id is a single card-level value distinct from the numbered goods_id1 to
     * goods_id5; the class keeps no relation between them.
     */
    private  String service_card_goods_id;
    private  String   service_card_name;

    /**
     * Slot 1 of the goods, count and image fields; slots 2 to 5 below repeat the same three-field
     * pattern, and a slot never set reads null in all three.
     */
    private  String  service_card_goods1;

    /**
     * The count is text, so adding up counts across slots requires parsing each one; for example
     * "2" and "3" concatenate to "23" unless converted to numbers first.
     */
    private  String  service_card_num1;

    /**
     * image_path1 is independent of the card-level goods_image; setting one never changes the
     * other.
     */
    private  String  image_path1;

    private  String  service_card_goods2;

    private  String  service_card_num2;

    private  String  image_path2;

    private  String  service_card_goods3;

    private  String  service_card_num3;

    private  String  image_path3;

    private  String  service_card_goods4;

    private  String  service_card_num4;

    private  String  image_path4;

    private  String  service_card_goods5;

    private  String  service_card_num5;

    private  String  image_path5;
    /**
     * dateline is stored as plain text with no format imposed by this class.
     */
    private  String  goods_image;
    private  String  dateline;


    /**
     * goods_id1 to goods_id5 and goods_name1 to goods_name5 form a second numbered family, paired
     * by suffix only in name; setGoods_id2 does not touch goods_name2, so an id and its name can
     * disagree if only one is set.
     */
    private  String goods_id1;
    private  String goods_name1;
    private  String goods_id2;
    private  String goods_name2;
    private  String goods_id3;
    private  String goods_name3;
    private  String goods_id4;
    private  String goods_name4;
    private  String goods_id5;
    private  String goods_name5;


    /**
     * Numbered getters and setters map one-to-one onto their fields; for example setGc_id3("x")
     * changes only gc_id3, and getGc_id3 then returns "x".
     */
    public String getGc_id1() {
        return gc_id1;
    }

    public void setGc_id1(String gc_id1) {
        this.gc_id1 = gc_id1;
    }

    public String getGc_id2() {
        return gc_id2;
    }

    public void setGc_id2(String gc_id2) {
        this.gc_id2 = gc_id2;
    }

    public String getGc_id3() {
        return gc_id3;
    }

    public void setGc_id3(String gc_id3) {
        this.gc_id3 = gc_id3;
    }

    public String getGc_id4() {
        return gc_id4;
    }

    public void setGc_id4(String gc_id4) {
        this.gc_id4 = gc_id4;
    }

    public String getGc_id5() {
        return gc_id5;
    }

    public void setGc_id5(String gc_id5) {
        this.gc_id5 = gc_id5;
    }

    public String getService_card_apply_id() {
        return service_card_apply_id;
    }

    public void setService_card_apply_id(String service_card_apply_id) {
        this.service_card_apply_id = service_card_apply_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getService_card_goods_id() {
        return service_card_goods_id;
    }

    public void setService_card_goods_id(String service_card_goods_id) {
        this.service_card_goods_id = service_card_goods_id;
    }

    /**
     * Slot accessors follow the field order goods, num, image_path for each number from 1 to 5.
     */
    public String getService_card_goods1() {
        return service_card_goods1;
    }

    public void setService_card_goods1(String service_card_goods1) {
        this.service_card_goods1 = service_card_goods1;
    }

    public String getService_card_num1() {
        return service_card_num1;
    }

    public void setService_card_num1(String service_card_num1) {
        this.service_card_num1 = service_card_num1;
    }

    public String getImage_path1() {
        return image_path1;
    }

    public void setImage_path1(String image_path1) {
        this.image_path1 = image_path1;
    }

    public String getService_card_goods2() {
        return service_card_goods2;
    }

    public void setService_card_goods2(String service_card_goods2) {
        this.service_card_goods2 = service_card_goods2;
    }

    public String getService_card_num2() {
        return service_card_num2;
    }

    public void setService_card_num2(String service_card_num2) {
        this.service_card_num2 = service_card_num2;
    }

    public String getImage_path2() {
        return image_path2;
    }

    public void setImage_path2(String image_path2) {
        this.image_path2 = image_path2;
    }

    public String getService_card_goods3() {
        return service_card_goods3;
    }

    public void setService_card_goods3(String service_card_goods3) {
        this.service_card_goods3 = service_card_goods3;
    }

    public String getService_card_num3() {
        return service_card_num3;
    }

    public void setService_card_num3(String service_card_num3) {
        this.service_card_num3 = service_card_num3;
    }

    public String getImage_path3() {
        return image_path3;
    }

    public void setImage_path3(String image_path3) {
        this.image_path3 = image_path3;
    }

    public String getService_card_goods4() {
        return service_card_goods4;
    }

    public void setService_card_goods4(String service_card_goods4) {
        this.service_card_goods4 = service_card_goods4;
    }

    public String getService_card_num4() {
        return service_card_num4;
    }

    public void setService_card_num4(String service_card_num4) {
        this.service_card_num4 = service_card_num4;
    }

    public String getImage_path4() {
        return image_path4;
    }

    public void setImage_path4(String image_path4) {
        this.image_path4 = image_path4;
    }

    public String getService_card_goods5() {
        return service_card_goods5;
    }

    public void setService_card_goods5(String service_card_goods5) {
        this.service_card_goods5 = service_card_goods5;
    }

    public String getService_card_num5() {
        return service_card_num5;
    }

    public void setService_card_num5(String service_card_num5) {
        this.service_card_num5 = service_card_num5;
    }

    public String getImage_path5() {
        return image_path5;
    }

    public void setImage_path5(String image_path5) {
        this.image_path5 = image_path5;
    }

    /**
     * The name, dateline, goods_image and store_id accessors sit after the slot accessors but
     * behave the same way.
     */
    public String getService_card_name() {
        return service_card_name;
    }

    public void setService_card_name(String service_card_name) {
        this.service_card_name = service_card_name;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    /**
     * goods_id and goods_name accessors alternate per slot, id first, from 1 to 5.
     */
    public String getGoods_id1() {
        return goods_id1;
    }

    public void setGoods_id1(String goods_id1) {
        this.goods_id1 = goods_id1;
    }

    public String getGoods_name1() {
        return goods_name1;
    }

    public void setGoods_name1(String goods_name1) {
        this.goods_name1 = goods_name1;
    }

    public String getGoods_id2() {
        return goods_id2;
    }

    public void setGoods_id2(String goods_id2) {
        this.goods_id2 = goods_id2;
    }

    public String getGoods_name2() {
        return goods_name2;
    }

    public void setGoods_name2(String goods_name2) {
        this.goods_name2 = goods_name2;
    }

    public String getGoods_id3() {
        return goods_id3;
    }

    public void setGoods_id3(String goods_id3) {
        this.goods_id3 = goods_id3;
    }

    public String getGoods_name3() {
        return goods_name3;
    }

    public void setGoods_name3(String goods_name3) {
        this.goods_name3 = goods_name3;
    }

    public String getGoods_id4() {
        return goods_id4;
    }

    public void setGoods_id4(String goods_id4) {
        this.goods_id4 = goods_id4;
    }

    public String getGoods_name4() {
        return goods_name4;
    }

    public void setGoods_name4(String goods_name4) {
        this.goods_name4 = goods_name4;
    }

    public String getGoods_id5() {
        return goods_id5;
    }

    public void setGoods_id5(String goods_id5) {
        this.goods_id5 = goods_id5;
    }

    /**
     * Last of the numbered accessors; slot 5 is the highest the class holds.
     */
    public String getGoods_name5() {
        return goods_name5;
    }

    public void setGoods_name5(String goods_name5) {
        this.goods_name5 = goods_name5;
    }
}
