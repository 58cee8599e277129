/*
 * Shows a list of service cards, each holding up to five service slots with images, names and
 * remaining booking counts, and turns a tap on a slot into a launch of VerifyPaymentActivity. Data
 * enters only through setMyservice, which stores the caller's list and asks the list view to
 * redraw; getCount, getItem and getView then all read that same list. getView fills a reused row
 * through a ViewHolder, loads six images through the shared ImageLoader, and binds five click
 * handlers. Each handler checks that slot's remaining count and either opens the payment screen
 * for that slot's goods or shows a toast that the service is used up.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.ui.util.TipTool;
import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.VerifyPaymentActivity;
import com.obsanix.shopnc.entity.My_ServiceCard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter over My_ServiceCard entries; one row per card, with five fixed slots per row.
 */
public class MyServiceCardAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set only by setMyservice and kept by reference, so changes the caller makes to the list show
	 * up on the next redraw.
	 */
	private List<My_ServiceCard> my_ServiceCardlist;

	/**
	 * Leaves the list unset, so setMyservice has to be called before the adapter is attached to a
	 * list view.
	 */
	public MyServiceCardAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Reads the list with no null check, which is why setMyservice must come first.
	 */
	@Override
	public int getCount() {

		return my_ServiceCardlist.size();
	}

	@Override
	public Object getItem(int position) {

		return my_ServiceCardlist.get(position);
	}

	/**
	 * The row position itself serves as the id, so ids follow list order and are not stable across
	 * data changes.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Every call rebinds all texts, images and listeners, because a recycled row still holds the
	 * content and handlers of the card it showed before.
	 */
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder vh = null;
		// Views are looked up only when a new row is inflated; later calls reuse the holder stored
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myservicecard_item, null);
			vh = new ViewHolder();
			vh.servicecard_img = (ImageView) convertView
					.findViewById(R.id.servicecard_img);
			vh.ImageView1 = (ImageView) convertView
					.findViewById(R.id.ImageView1);
			vh.ImageView2 = (ImageView) convertView
					.findViewById(R.id.ImageView2);
			vh.ImageView3 = (ImageView) convertView
					.findViewById(R.id.ImageView3);
			vh.ImageView4 = (ImageView) convertView
					.findViewById(R.id.ImageView4);
			vh.ImageView5 = (ImageView) convertView
					.findViewById(R.id.ImageView5);
			vh.servicecard_name = (TextView) convertView
					.findViewById(R.id.servicecard_name);
			vh.servicecard_content = (TextView) convertView
					.findViewById(R.id.servicecard_content);
			vh.TextView1 = (TextView) convertView.findViewById(R.id.TextView1);
			vh.TextView11 = (TextView) convertView.findViewById(R.id.TextView11);
			vh.TextView2 = (TextView) convertView.findViewById(R.id.TextView2);
			vh.TextView22 =(TextView)convertView.findViewById(R.id.TextView22);
			vh.TextView3 = (TextView) convertView.findViewById(R.id.TextView3);
			vh.TextView33 =(TextView)convertView.findViewById(R.id.TextView33);
			vh.TextView4 = (TextView) convertView.findViewById(R.id.TextView4);
			vh.TextView44 =(TextView)convertView.findViewById(R.id.TextView44);
			vh.TextView5 = (TextView) convertView.findViewById(R.id.TextView5);
			vh.TextView55 =(TextView)convertView.findViewById(R.id.TextView55);
			vh.lin_1 = (LinearLayout) convertView.findViewById(R.id.lin_1);
			vh.lin_2 = (LinearLayout) convertView.findViewById(R.id.lin_2);
			vh.lin_3 = (LinearLayout) convertView.findViewById(R.id.lin_3);
			vh.lin_4 = (LinearLayout) convertView.findViewById(R.id.lin_4);
			vh.lin_5 = (LinearLayout) convertView.findViewById(R.id.lin_5);

			// The holder stored here is what the else branch reads back for a recycled row.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Each of the six images is loaded asynchronously with the display options shared on
		// Application; the cover image comes first, then slot images 1 to 5.
		ImageLoader.getInstance().displayImage( my_ServiceCardlist.get(position).getGoods_image(), vh.servicecard_img, Application.getInstance().options);
		ImageLoader.getInstance().displayImage( my_ServiceCardlist.get(position).getImage_path1(), vh.ImageView1, Application.getInstance().options);
		ImageLoader.getInstance().displayImage( my_ServiceCardlist.get(position).getImage_path2(), vh.ImageView2, Application.getInstance().options);
		ImageLoader.getInstance().displayImage( my_ServiceCardlist.get(position).getImage_path3(), vh.ImageView3, Application.getInstance().options);
		ImageLoader.getInstance().displayImage( my_ServiceCardlist.get(position).getImage_path4(), vh.ImageView4, Application.getInstance().options);
		ImageLoader.getInstance().displayImage( my_ServiceCardlist.get(position).getImage_path5(), vh.ImageView5, Application.getInstance().options);
		vh.servicecard_name.setText(my_ServiceCardlist.get(position)
				.getService_card_name());
		// The validity text puts the card's dateline value between a validity prefix and a months
		// suffix, e.g. a dateline of 12 reads as a validity of 12 months.
		vh.servicecard_content.setText("有效期:"+my_ServiceCardlist.get(position).getDateline()+"个月");
		vh.TextView1.setText(my_ServiceCardlist.get(position)
				.getGoods_name1());
		// Each slot shows its name, and below it the booking count wrapped in a booking label,
		// e.g. a count of 3 shows as 预约(3次).
		vh.TextView11.setText("预约("+my_ServiceCardlist.get(position)
				.getService_card_num1()+"次)");
		vh.TextView2.setText(my_ServiceCardlist.get(position)
				.getGoods_name2());
		vh.TextView22.setText("预约("+my_ServiceCardlist.get(position)
				.getService_card_num2()+"次)");
		vh.TextView3.setText(my_ServiceCardlist.get(position)
				.getGoods_name3());
		vh.TextView33.setText("预约("+my_ServiceCardlist.get(position)
				.getService_card_num3()+"次)");
		vh.TextView4.setText(my_ServiceCardlist.get(position)
				.getGoods_name4());
		vh.TextView44.setText("预约("+my_ServiceCardlist.get(position)
				.getService_card_num4()+"次)");
		vh.TextView5.setText(my_ServiceCardlist.get(position)
				.getGoods_name5());
		vh.TextView55.setText("预约("+my_ServiceCardlist.get(position)
				.getService_card_num5()+"次)");
		// A new listener replaces the old one on each bind, so the click always acts on the card
		// at the current position and not on the card the recycled row used to show.
		vh.lin_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is stored as a string and parsed on each click; a value that is not a
				// plain integer makes parseInt throw a NumberFormatException.
				int card_num = Integer.parseInt(
						my_ServiceCardlist.get(position).getService_card_num1());
				// Only a count above zero opens the payment screen; zero or a negative value shows
				// the used-up toast instead.
				if(card_num>0){
					Intent intent = new Intent(context,VerifyPaymentActivity.class);
					intent.putExtra("goods_id", my_ServiceCardlist.get(position).getGoods_id1());
					// The clean extra is added only when this slot's gc_id equals "471"; for any
					// other value, or null, the extra is left out.
					if("471".equals(my_ServiceCardlist.get(position).getGc_id1())){
						intent.putExtra("clean", 1);//清洁
					}
					// Every slot sends the same is_virtual value of 3 together with its own
					// goods_id.
					intent.putExtra("is_virtual", 3);
					context.startActivity(intent);			
				}else{
					TipTool.onCreateToastDialog(context, "该服务已经用完啦！...");	
				}
			}
		});
		// Slots 2 to 5 repeat slot 1's logic and differ only in which numbered getters they read.
		vh.lin_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int card_num = Integer.parseInt(
						my_ServiceCardlist.get(position).getService_card_num2());
				if(card_num>0){
					Intent intent = new Intent(context,VerifyPaymentActivity.class);
					intent.putExtra("goods_id", my_ServiceCardlist.get(position).getGoods_id2());
					if("471".equals(my_ServiceCardlist.get(position).getGc_id2())){
						intent.putExtra("clean", 1);//清洁
					}
					intent.putExtra("is_virtual", 3);
					context.startActivity(intent);	
				}else{
					TipTool.onCreateToastDialog(context, "该服务已经用完啦！...");	
				}
			
			}
		});
		vh.lin_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int card_num = Integer.parseInt(
						my_ServiceCardlist.get(position).getService_card_num3());
				if(card_num>0){
					Intent intent = new Intent(context,VerifyPaymentActivity.class);
					intent.putExtra("goods_id", my_ServiceCardlist.get(position).getGoods_id3());
					if("471".equals(my_ServiceCardlist.get(position).getGc_id3())){
						intent.putExtra("clean", 1);//清洁
					}
					intent.putExtra("is_virtual", 3);
					context.startActivity(intent);	
				}else{
					TipTool.onCreateToastDialog(context, "该服务已经用完啦！...");	
				}
			
			}
		});
		vh.lin_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int card_num = Integer.parseInt(
						my_ServiceCardlist.get(position).getService_card_num4());
				if(card_num>0){
					Intent intent = new Intent(context,VerifyPaymentActivity.class);
					intent.putExtra("goods_id", my_ServiceCardlist.get(position).getGoods_id4());
					if("471".equals(my_ServiceCardlist.get(position).getGc_id4())){
						intent.putExtra("clean", 1);//清洁
					}
					intent.putExtra("is_virtual", 3);
					context.startActivity(intent);	
				}else{
					TipTool.onCreateToastDialog(context, "该服务已经用完啦！...");	
				}
			
			}
		});
		vh.lin_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int card_num = Integer.parseInt(
						my_ServiceCardlist.get(position).getService_card_num5());
				if(card_num>0){
					Intent intent = new Intent(context,VerifyPaymentActivity.class);
					intent.putExtra("goods_id", my_ServiceCardlist.get(position).getGoods_id5());
					if("471".equals(my_ServiceCardlist.get(position).getGc_id5())){
						intent.putExtra("clean", 1);//清洁
					}
					intent.putExtra("is_virtual", 3);
					context.startActivity(intent);	
				}else{
					TipTool.onCreateToastDialog(context, "该服务已经用完啦！...");	
				}
			
			}
		});
		return convertView;
	}
	/**
	 * Keeps the looked-up child views of one inflated row so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView servicecard_img, ImageView1, ImageView2, ImageView3,
				ImageView4, ImageView5;
		TextView servicecard_name, servicecard_content, TextView1,TextView11, TextView2,
				TextView22, TextView3,TextView33, TextView4,TextView44, TextView5,TextView55;
		LinearLayout lin_1, lin_2, lin_3, lin_4, lin_5;
	}
	/**
	 * Replaces the whole list and triggers a redraw, so positions from earlier binds now refer to
	 * the new list.
	 */
	public void setMyservice(List<My_ServiceCard> my_ServiceCardlist){
		this.my_ServiceCardlist=my_ServiceCardlist;
		notifyDataSetChanged();
	}

}
