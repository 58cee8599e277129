/*
 * Binds a list of Maintain_goods to rows that show the store name with a grade badge, score, goods
 * name, slogan, current and struck-through market price, sales and waiting counts, address,
 * distance and image. The distance is measured from Application's shared myLocation to the store's
 * latitude and longitude with Baidu DistanceUtil. Images load through the ImageLoader singleton
 * with the application's shared display options. setCarMaintainData appends pages to the backing
 * list and refreshes the view.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.Maintain_goods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class CarMaintainAdapter extends BaseAdapter {
	private Context context;

	private List<Maintain_goods> maintain_goods;

	public CarMaintainAdapter(Context context,
			List<Maintain_goods> maintain_goods) {
		this.context = context;
		this.maintain_goods = maintain_goods;
	}

	/**
	 * The new items are appended only when the list already exists and does not already contain
	 * all of them. A repeated page is therefore skipped, a partly new page is added whole, and a
	 * null backing list stays null. notifyDataSetChanged runs in every case.
	 */
	public void setCarMaintainData(List<Maintain_goods> mmaintain_goods) {
		if (this.maintain_goods != null) {
			if (!maintain_goods.containsAll(mmaintain_goods)) {
				maintain_goods.addAll(mmaintain_goods);
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return maintain_goods == null ? 0 : maintain_goods.size();// 如果list是空的，返回0，否则返回list的长度
	}

	public Object getItem(int position) {

		return maintain_goods.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.carmaintain_item, null);
			vh = new ViewHolder();
			vh.carmaintain_oldprice = (TextView) convertView
					.findViewById(R.id.carmaintain_oldprice);
			vh.shopname = (TextView) convertView.findViewById(R.id.shopname);
			vh.lovelevel = (TextView) convertView.findViewById(R.id.lovelevel);
			vh.carmaintain_shopname = (TextView) convertView
					.findViewById(R.id.carmaintain_shopname);
			vh.carmaintain_shopintro = (TextView) convertView
					.findViewById(R.id.carmaintain_shopintro);
			vh.carmaintain_price = (TextView) convertView
					.findViewById(R.id.carmaintain_price);
			vh.carmaintain_oldorder = (TextView) convertView
					.findViewById(R.id.carmaintain_oldorder);
			vh.carmaintain_shopnum = (TextView) convertView
					.findViewById(R.id.carmaintain_shopnum);
			vh.carmaintain_shopaddr = (TextView) convertView
					.findViewById(R.id.carmaintain_shopaddr);
			vh.carmaintain_shopdistance = (TextView) convertView
					.findViewById(R.id.carmaintain_shopdistance);
			vh.shopimg = (ImageView) convertView.findViewById(R.id.shopimg);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, because the view may have been recycled from any row.
		vh.carmaintain_oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		vh.shopname.setText(maintain_goods.get(position).getStore_name());
		String grade_id = maintain_goods.get(position).getGrade_id();
		// Grade "2" puts one badge right of the name and "1" puts another. Any other value clears
		// the drawables, so a recycled row does not keep the badge of the store it showed before.
		if ("2".equals(grade_id)) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.flagship);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// setCompoundDrawables needs the bounds set above, or the drawable draws with empty
			// bounds.
			vh.shopname.setCompoundDrawables(null, null, drawable, null);
		} else {
			if ("1".equals(grade_id)) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.rzd);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				vh.shopname.setCompoundDrawables(null, null, drawable, null);
			} else {
				vh.shopname.setCompoundDrawables(null, null, null, null);
			}
		}
		// The star value is turned into a string, with the score suffix added after it.
		vh.lovelevel.setText(String.valueOf(maintain_goods.get(position)
				.getEvaluation_good_star()) + "分");
		vh.carmaintain_shopname.setText(maintain_goods.get(position)
				.getGoods_name());
		vh.carmaintain_shopintro.setText(maintain_goods.get(position)
				.getGoods_jingle());
		vh.carmaintain_price.setText("¥"
				+ maintain_goods.get(position).getGoods_price());
		vh.carmaintain_oldprice.setText("¥"
				+ maintain_goods.get(position).getGoods_marketprice());
		// order_num is a format string filled with the sale count and then parsed as HTML, so the
		// resource can style the number.
		vh.carmaintain_oldorder.setText(Html.fromHtml(String.format(
				context.getResources().getString(R.string.order_num),
				maintain_goods.get(position).getGoods_salenum())));
		String num = maintain_goods.get(position).getWait_num();
		// An empty or null waiting count shows as "0".
		if (TextUtils.isEmpty(num)) {
			num = "0";
		}
		vh.carmaintain_shopnum.setText(Html.fromHtml(String.format(
				context.getResources().getString(R.string.order_man), num)));

		vh.carmaintain_shopaddr.setText(maintain_goods.get(position)
				.getLive_store_address());
		// Only the latitude is checked for emptiness before both coordinates are parsed.
		if (!TextUtils.isEmpty(maintain_goods.get(position)
				.getLive_store_lat())) {
			double dbA = Double.parseDouble(maintain_goods.get(position)
					.getLive_store_lat());
			double dbB = Double.parseDouble(maintain_goods.get(position)
					.getLive_store_lng());

			LatLng storeLatlng = new LatLng(dbA, dbB);
			double Distance = DistanceUtil.getDistance(
					Application.getInstance().myLocation, storeLatlng);
			// Values of 1000 m and up show as kilometres with at most two decimals; 1534.6 gives
			// 1.5346 and shows "1.53km". Smaller values are cut to whole metres; 850.7 shows
			// "850m".
			if (Distance >= 1000) {
				double Distancekm = Distance / 1000;
				DecimalFormat df = new DecimalFormat("#.##");
				vh.carmaintain_shopdistance.setText(String.valueOf(df
						.format(Distancekm)) + "km");
			} else {
				vh.carmaintain_shopdistance.setText(String.valueOf((int) Distance)
						+ "m");
			}
		} else {
			// Cleared so a recycled row does not keep the distance of another store.
			vh.carmaintain_shopdistance.setText("");
		}

		ImageLoader.getInstance().displayImage(
				maintain_goods.get(position).getGoods_image_url(),
				vh.shopimg, Application.getInstance().options);
		return convertView;
	}

	class ViewHolder {
		TextView shopname, lovelevel, carmaintain_price, carmaintain_oldprice,
				carmaintain_oldorder, carmaintain_shopnum, carmaintain_shopname,
				carmaintain_shopintro, carmaintain_shopaddr,
				carmaintain_shopdistance;
		ImageView shopimg;

	}
}
