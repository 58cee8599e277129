/*
 * Shows a list of ServiceCard objects, one card per row of preferentialcard_item. setpreferential
 * supplies the list and redraws. getView then fills a recycled row from the card at that position
 * through a ViewHolder cached in the row's tag, writing the price, store, goods name, service
 * value, validity in months, a five-pair service summary and the live store address.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.ServiceCard;

import java.util.List;

public class PreferentialCardAdapter extends BaseAdapter {
    /**
     * Held by reference and null until setpreferential runs. getCount reads its size directly, so
     * the list must be set before the adapter is attached.
     */
    List<ServiceCard> ServiceCardList;
    Context context;
    public PreferentialCardAdapter(Context context) {
        this.context = context;
    }
    public void setpreferential(List<ServiceCard> ServiceCardList) {
        this.ServiceCardList = ServiceCardList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return ServiceCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return ServiceCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; otherwise it reuses the holder stored in
        // the tag.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.preferentialcard_item, null);
            vh = new ViewHolder();

            vh.text1 = (TextView) convertView.findViewById(R.id.text1);
            vh.text2 = (TextView) convertView.findViewById(R.id.text2);
            vh.text3 = (TextView) convertView.findViewById(R.id.text3);
            vh.text4 = (TextView) convertView.findViewById(R.id.text4);
            vh.text5 = (TextView) convertView.findViewById(R.id.text5);
            vh.text6 = (TextView) convertView.findViewById(R.id.text6);
            vh.text7 = (TextView) convertView.findViewById(R.id.text7);
            vh.text8 = (TextView) convertView.findViewById(R.id.text8);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.text1.setText("¥"+ServiceCardList.get(position).getGoods_price());
        vh.text2.setText(ServiceCardList.get(position).getStore_name());
        vh.text3.setText(ServiceCardList.get(position).getGoods_name());
        vh.text4.setText("服务价值:"+ServiceCardList.get(position).getService_total());
        // The dateline value is shown as a number of months.
        vh.text5.setText("有效期：" + ServiceCardList.get(position).getDateline() + "个月");
        // The summary always lists all five service goods with their counts, each pair as
        // "goods:count次, " and the last ending with "次。 ". For example, goods1 "A" with count 3
        // starts the text as "A:3次, ".
        String s = ServiceCardList.get(position).getService_card_goods1() + ":";
        String s1 = ServiceCardList.get(position).getService_card_num1() + "次, ";
        String s2 = ServiceCardList.get(position).getService_card_goods2() + ":";
        String s3 = ServiceCardList.get(position).getService_card_num2() + "次, ";
        String s4 = ServiceCardList.get(position).getService_card_goods3() + ":";
        String s5 = ServiceCardList.get(position).getService_card_num3() + "次, ";
        String s6 = ServiceCardList.get(position).getService_card_goods4() + ":";
        String s7 = ServiceCardList.get(position).getService_card_num4() + "次, ";
        String s8 = ServiceCardList.get(position).getService_card_goods5() + ":";
        String s9 = ServiceCardList.get(position).getService_card_num5() + "次。 ";
        vh.text7.setText(s+s1+s2+s3+s4+s5+s6+s7+s8+s9);
        vh.text8.setText(ServiceCardList.get(position).getLive_store_address());
        return convertView;
    }

    /**
     * Non-static inner holder, kept in each row's tag so rebinding skips the view lookups.
     */
    class ViewHolder {
        TextView text1;
        TextView text2;
        TextView text3;
        TextView text4;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
    }

}
