/*
 * Saves and loads banner rows in the banner table built by DBHelper: sava_banner swaps in a fresh
 * list and get_banner reads back rows with a given sort value. Both use the shared helper from
 * DBHelper.getInstance.
 */
package com.obsanix.shopnc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsanix.shopnc.entity.Banner;

import java.util.ArrayList;
import java.util.List;

public class bannerDao extends DBHelper {
    private String TABLE_NAME="banner";
    private DBHelper dbHelper;


    public bannerDao(Context context) {

        super(context);
        dbHelper=DBHelper.getInstance(context);
    }
    public void  sava_banner(List<Banner> ban)
    {
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        if(db.isOpen())
        {
            // Clearing first means the table holds only the latest list; an empty list leaves it
            // empty.
            db.delete(TABLE_NAME,null,null);
            for (Banner banner:ban) {
                ContentValues values=new ContentValues();
                values.put("id",banner.getId());
                values.put("sort",banner.getSort());
                values.put("type",banner.getType());
                values.put("img",banner.getImg());
                // A null link or goods is left out of the values, so that column is stored as
                // NULL.
                if(banner.getLink()!=null)
                {
                    values.put("link",banner.getLink());
                }
                if(banner.getGoods()!=null)
                {
                    values.put("goods",banner.getGoods());
                }
             db.replace(TABLE_NAME,null,values);
            }
        }
    }


    public List<Banner> get_banner(int postion)
    {
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // postion 2 yields the selection sort=2; passing null for the columns reads all of them,
        // in table order.
        Cursor cursor=db.query(TABLE_NAME,null,"sort="+postion,null,null,null,null);
        List<Banner> banners=new ArrayList<>();
        while (cursor.moveToNext())
        {
            // Indexes 0 to 5 follow the CREATE TABLE column order, which matches the Banner
            // constructor's parameter order.
            Banner banner=new Banner(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
            banners.add(banner);
        }
        cursor.close();
        return  banners;
    }

}
