/*
 * Binds a list of VirtualOrder entries to rows of the virtualorder_item layout and wires each
 * row's buttons to payment, code, refund and reservation actions. setVirtualOrder must supply a
 * non-null list before the widget asks for getCount. getView first resets every action view to a
 * default, then the numeric order state picks what shows: 10 shows the pay and cancel views, 20
 * shows the code view and, for refundable orders, the refund and reservation views, and any other
 * state hides them all. Click handlers read the row from the shared list at click time and hand
 * work to VirtualOrderListFragment's singleton, VerifyPayDialog or VerifyPaymentActivity.
 */
package com.obsanix.shopnc.adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.MyVirtualOrderActivity;
import com.obsanix.shopnc.activity.VerifyPaymentActivity;
import com.obsanix.shopnc.entity.VirtualOrder;
import com.obsanix.shopnc.fragment.VirtualOrderListFragment;
import com.obsanix.shopnc.util.VerifyPayDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VirtualOrderAdapter extends BaseAdapter {
	private List<VirtualOrder> virtualorder;
	private Context context;
	public static String is_virtual;
	/**
	 * Refund-reason input of the most recently built state-20 dialog; the positive button reads it
	 * back, so building another such dialog replaces it.
	 */
	private EditText edittext;
	/**
	 * The context is kept for inflating rows, building dialogs, reaching the clipboard and
	 * creating intents.
	 */
	public VirtualOrderAdapter(Context context) {
		this.context = context;
	}

	public void setVirtualOrder(List<VirtualOrder> virtualorder) {
		// Holds the caller's list by reference and asks the widget to rebind every visible row.
		this.virtualorder = virtualorder;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setVirtualOrder has not yet supplied a list.
		return virtualorder.size();
	}

	@Override
	public Object getItem(int position) {
		return virtualorder.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an order when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception thrown while binding, such as a non-numeric order state or add time, is
		// caught and logged below, and the view is returned as far as it got bound.
		try {
		ViewHolder vh = null;
		// Only a fresh inflate looks up the child views; they are cached in a ViewHolder set as
		// the tag, so a recycled view reuses them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.virtualorder_item, null);
			vh = new ViewHolder();
			vh.virtualorder_time = (TextView) convertView
					.findViewById(R.id.virtualorder_time);
			vh.virtualorder_storename = (TextView) convertView
					.findViewById(R.id.virtualorder_storename);
			vh.virtualorder_pay_sn = (TextView) convertView
					.findViewById(R.id.virtualorder_pay_sn);
			vh.virtualorder_goods_name = (TextView) convertView
					.findViewById(R.id.virtualorder_goods_name);
			vh.virtualorder_goods_price = (TextView) convertView
					.findViewById(R.id.virtualorder_goods_price);
			vh.virtualorder_goods_num = (TextView) convertView
					.findViewById(R.id.virtualorder_goods_num);
			vh.virtualorder_goods_total = (TextView) convertView
					.findViewById(R.id.virtualorder_goods_total);
			vh.virtualorder_goods_stuta = (TextView) convertView
					.findViewById(R.id.virtualorder_goods_stuta);
			vh.virtualorder_cancel_order = (TextView) convertView
					.findViewById(R.id.virtualorder_cancel_order);
			vh.virtualorder_pay_Or_createcode = (TextView) convertView
					.findViewById(R.id.virtualorder_pay_Or_createcode);
			vh.virtualorder_goods = (LinearLayout) convertView
					.findViewById(R.id.virtualorder_goods);
			vh.virtualorder_time_back = (LinearLayout) convertView
					.findViewById(R.id.virtualorder_time_back);
			vh.virtualorder_goods_img = (ImageView) convertView
					.findViewById(R.id.virtualorder_goods_img);
			vh.yuyue = (TextView) convertView
					.findViewById(R.id.yuyue);
			vh.virtualorder_subscribe_time= (TextView) convertView
					.findViewById(R.id.virtualorder_subscribe_time);
			vh.virtualorder_address= (TextView) convertView
					.findViewById(R.id.virtualorder_address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled view acts on its current row
		vh.virtualorder_pay_Or_createcode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// The state is parsed again at click time from the list entry at this position, so
				// it follows data replaced since the bind.
				int Order_state = Integer.parseInt(virtualorder.get(position).getOrder_state());
				Log.e("Order_state_____= ", Order_state+"");
				if(Order_state==10){
					// Payment goes to VerifyPayDialog with the order amount as price and the
					// order_sn as pay serial.
					VerifyPayDialog vpd = new VerifyPayDialog(context);
					vpd.setGoods_name(	virtualorder.get(position).getGoods_name());
					vpd.setGoods_price(virtualorder.get(position).getOrder_amount());
					vpd.setPay_sn(virtualorder.get(position).getOrder_sn());
					vpd.setVirtual("1");
					vpd.PayDialog();
					
				}else if(Order_state==20){
					// Rows after page 1 come without their code: it is fetched (see_usablecode) and
					// shown in a dialog.
					if (virtualorder.get(position).getCode_list() == null) {
						VirtualOrderListFragment.getInstance().exchangeCode(virtualorder.get(position).getOrder_id());
						return;
					}
					// With a code present, the click copies only the vr_code to the system
					// clipboard.
					ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(virtualorder.get(position).getCode_list().getVr_code());
									
				}
				
			}
		});

		// 划线
		vh.yuyue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		vh.yuyue.setTextColor(Color.parseColor("#33D2B2"));
		SimpleDateFormat sip = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The add time is in seconds; appending "000" makes milliseconds, so "1500000000" becomes
		// 1500000000000 before Date formats it.
		String subscribetime = sip.format(new Date(Long.parseLong(virtualorder.get(position).getAdd_time()+"000")));
		vh.virtualorder_time.setText("下单时间: "
				+ subscribetime);
		vh.virtualorder_storename.setText("店铺名称: "
				+ virtualorder.get(position).getStore_name());
		vh.virtualorder_pay_sn.setText("订单编号: "
				+ virtualorder.get(position).getOrder_sn());
		vh.virtualorder_goods_name.setText(virtualorder.get(position)
				.getGoods_name());
		vh.virtualorder_goods_price.setText("单价: "
				+ virtualorder.get(position).getGoods_price());
		vh.virtualorder_goods_num.setText("商品数目: "
				+ virtualorder.get(position).getGoods_num());
		vh.virtualorder_goods_total.setText("合计: "
				+ virtualorder.get(position).getOrder_amount());
		vh.virtualorder_goods_stuta.setText(virtualorder.get(position)
				.getOrder_state_text());
		vh.virtualorder_subscribe_time.setText("预约的时间："+virtualorder.get(position)
    			.getAppoint_starttime());
		vh.virtualorder_address.setText("预约的地址："+ virtualorder.get(position)
    			.getLive_store_address());


		// Loads the goods image asynchronously with the app-wide display options.
		ImageLoader.getInstance().displayImage(
				virtualorder.get(position).getGoods_image_url(),
				vh.virtualorder_goods_img, Application.getInstance().options);
		//做预约验证
		vh.yuyue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,VerifyPaymentActivity.class);
				intent.putExtra("goods_id", virtualorder.get(position).getGoods_id());	
				intent.putExtra("is_virtual", 2);	
				// Only a gc_id of exactly "471" adds the clean=1 extra; any other value, or null,
				// leaves it out.
				if ("471".equals(virtualorder.get(position).getGc_id())) {
					intent.putExtra("clean", 1);		
				}
				intent.putExtra("order_id", virtualorder.get(position).getOrder_id());		
				intent.putExtra("store_id", virtualorder.get(position).getStore_id());		
				// The activity is started through MyVirtualOrderActivity's singleton instead of
				// the adapter's context.
				MyVirtualOrderActivity.getInstance().startActivity(intent);
			}
		});
		String is_service_card = virtualorder.get(position).getIs_service_card();
		
		// Defaults are reset on every bind before the state branches, so a recycled row never
		// keeps buttons or colours from an earlier order.
		vh.virtualorder_pay_Or_createcode.setVisibility(View.GONE);
		vh.virtualorder_pay_Or_createcode.setText("去付款");
		vh.virtualorder_time_back.setBackgroundColor(Color
				.parseColor("#808080"));
		vh.virtualorder_cancel_order.setVisibility(View.GONE);
		vh.virtualorder_cancel_order.setText("取消订单");
		// This is the same state the click handlers read; a non-numeric value throws here and
		// skips the rest of the binding.
		int Order_state = Integer.parseInt(virtualorder.get(position).getOrder_state());
		Log.e("xxxxxxxxxxxxxxxcccccccc", Order_state+"");
		if (Order_state == 10) {
			vh.virtualorder_pay_Or_createcode.setVisibility(View.VISIBLE);
			vh.virtualorder_pay_Or_createcode.setText("去付款");
			vh.virtualorder_time_back.setBackgroundColor(Color
					.parseColor("#808080"));
			vh.virtualorder_cancel_order.setVisibility(View.VISIBLE);
			vh.virtualorder_cancel_order.setText("取消订单");
			vh.yuyue.setVisibility(View.GONE);
		} else if (Order_state == 20) {
			// A missing code list gives a null code, so the button offers to fetch the code; with
			// a code it shows the code and the click copies it.
			String Vr_code = virtualorder.get(position).getCode_list() == null ? null
					: virtualorder.get(position).getCode_list().getVr_code();
			vh.virtualorder_pay_Or_createcode.setVisibility(View.VISIBLE);
			vh.virtualorder_pay_Or_createcode.setText(Vr_code == null ? "查看兑换码" : "兑换码是："+ Vr_code + " (点击可复制)");	
			vh.virtualorder_time_back.setBackgroundColor(Color
					.parseColor("#5c882c"));	
			boolean is_refund = false;
			// Only refundable orders can show the refund and reservation views; the else branch
			// hides both.
			is_refund = virtualorder.get(position).isIf_refund();
			Log.e("xxxxxxxxxxxxxxxcccccccc", is_refund+"");
			if(is_refund){
				Log.e("is_refund__is_refund==",Order_state+" == "+ is_refund+"--="+is_service_card);
				String cardprice = virtualorder.get(position).getService_card_amount();
				// An empty service card amount skips this block, so the cancel view stays hidden
				// from the reset above. A decimal amount such as "10.00" is read as a number too.
				if(!TextUtils.isEmpty(cardprice)){
					// The amount must be above zero: "0.00" parses to 0 and hides the refund view,
					// while "10.00" shows it. A non-numeric amount throws and is caught by the
					// outer handler.
					double carsprice = Double.parseDouble(cardprice);
					if(carsprice > 0 ){
					vh.virtualorder_cancel_order.setText("申请退款");
					vh.virtualorder_cancel_order.setVisibility(View.VISIBLE);
				}else{
					vh.virtualorder_cancel_order.setText("取消订单");
					vh.virtualorder_cancel_order.setVisibility(View.GONE);
				}
					
				}
				// The reservation link shows only when is_service_card is exactly "0" (a null
				// value hides it).
				if("0".equals(is_service_card)){
					vh.yuyue.setVisibility(View.VISIBLE);
				}else{
					vh.yuyue.setVisibility(View.GONE);
				}
					
			}else{
				vh.yuyue.setVisibility(View.GONE);	
				vh.virtualorder_cancel_order.setVisibility(View.GONE);
				// Clearing the text as well as hiding leaves no stale label on a recycled row.
				vh.virtualorder_cancel_order.setText("");
			}
			
		}else{
			vh.virtualorder_pay_Or_createcode.setVisibility(View.GONE);
			vh.virtualorder_time_back.setBackgroundColor(Color
					.parseColor("#808080"));
			vh.virtualorder_cancel_order.setVisibility(View.GONE);
			vh.yuyue.setVisibility(View.GONE);
		}
		
		// The listener is set for every state, but its view is shown only for state 10 or for a
		// refundable state-20 order with a positive card amount.
		vh.virtualorder_cancel_order
				.setOnClickListener(new OnClickListener() {
					

					@Override
					public void onClick(View v) {
					    int Order_state = Integer.parseInt(virtualorder.get(position).getOrder_state());
						String ver = "";
						String c = "";
						// State 10 builds a plain confirm dialog; state 20 adds a text field for
						// the refund reason inside a padded LinearLayout.
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						String t;
						if(Order_state==10){
							t = "取消订单";
							String m = "是否取消此订单！";
							ver = "取消";
							c = "不取消";
							alert.setTitle(t);
							alert.setMessage(m);
						}else if(Order_state==20){
							t = "申请退款";
							ver = "确定";
							c = "取消";
							alert.setTitle(t);
							LinearLayout lin = new LinearLayout(context);
							lin.setPadding(15, 11, 15, 11);
							// Kept in the edittext field, which the positive-button handler below
							// reads.
							edittext = new EditText(context);
							edittext.setMinHeight(50);
							edittext.setPadding(15, 10, 15, 10);
							edittext.setHint("请输入退款说明:");
							edittext.setLayoutParams(new LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT));
							lin.addView(edittext);
							alert.setView(lin);
						}
						alert.setPositiveButton(ver,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The Order_state captured when the dialog was built
										// decides the action: CancelOrder or OrderRefund on the
										// fragment singleton, with this row's order id.
										if(Order_state==10){
											VirtualOrderListFragment
											.getInstance()
											.CancelOrder(
													virtualorder
															.get(position)
															.getOrder_id());
										}else if(Order_state==20){

											// The reason is trimmed and sent even when empty.
											String content = edittext.getText().toString().trim();
											VirtualOrderListFragment
											.getInstance()
											.OrderRefund(
													virtualorder
															.get(position)
															.getOrder_id(),content);
										}  

									}
								});
						// A null listener makes the negative button just dismiss the dialog.
						alert.setNegativeButton(c, null);
						alert.create();
						alert.show();
						
					}
				});	
		}catch (Exception e) {
			Log.i("VirtualOrderAdapter", "...." + e.getClass() + e.getMessage());
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, reached again through the row view's tag.
	 */
	class ViewHolder {
		TextView virtualorder_time;
		TextView virtualorder_storename;
		TextView virtualorder_pay_sn;
		TextView virtualorder_goods_name;
		TextView virtualorder_goods_price;
		TextView virtualorder_goods_num;
		TextView virtualorder_goods_total;
		TextView virtualorder_goods_stuta;
		TextView virtualorder_cancel_order;
		TextView virtualorder_pay_Or_createcode;
		LinearLayout virtualorder_goods;
		LinearLayout virtualorder_time_back;
		ImageView virtualorder_goods_img;
		TextView yuyue;
		TextView virtualorder_subscribe_time;
		TextView virtualorder_address;
		
	}

}
