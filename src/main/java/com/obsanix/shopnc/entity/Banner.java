/*
 * Immutable holder for one banner row: the constructor takes id, sort, type, img, link and goods
 * in the same order as the banner table's columns, and only getters expose them, so a changed
 * value needs a new object.
 */
package com.obsanix.shopnc.entity;

public class Banner {
    private int id;
    private int sort;
    private int type;
    private String img;
    private String link;
    private String goods;

    public Banner(int id,  int sort,int type, String img, String link, String goods) {
        this.id = id;

        this.sort = sort;
        this.type = type;
        this.img = img;
        this.link = link;
        this.goods = goods;
    }

    public int getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getGoods() {
        return goods;
    }
}
