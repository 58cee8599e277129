package com.obsanix.shopnc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.VerifyPaymentActivity;

import java.util.HashMap;

/**
 * 预存款支付: asks for the pay password and has the shop check it through
 * VerifyPaymentActivity. A right password makes that screen pay with the deposit and close this
 * dialog; a wrong one comes back as the shop's error toast.
 */
public class AdvanceDepositDialog {
	private Context context;
	private String goods_name;
	private String goods_price;
	/**
	 * "0" goods or "1" service, as the pay sheet gives it. The pay screen goes on by its own
	 * in_type.
	 */
	private String virtual;
	private AlertDialog alertdialog;
	/** The password typed, sent again with the deposit payment. */
	public String password;
	/** 确认支付: off while the password is being checked; the pay screen turns it back on. */
	public TextView textView5;

	public AdvanceDepositDialog(Context context) {
		this.context = context;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public void setVirtual(String virtual) {
		this.virtual = virtual;
	}

	/**
	 * Shows the dialog with the goods and the amount to pay.
	 */
	public void yu_pay() {
		View view = LayoutInflater.from(context).inflate(R.layout.advancedepositdialog, null);
		TextView textView3 = (TextView) view.findViewById(R.id.textView3);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		final EditText editText1 = (EditText) view.findViewById(R.id.editText1);
		textView5 = (TextView) view.findViewById(R.id.textView5);
		TextView textView4 = (TextView) view.findViewById(R.id.textView4);
		textView3.setText("商品名称:" + goods_name);
		textView2.setText("价格¥:" + goods_price + "元");
		textView5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = editText1.getText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(context, "请输入支付密码", Toast.LENGTH_SHORT).show();
					return;
				}
				textView5.setEnabled(false);
				// The reply is read by VerifyPaymentActivity.getDoodsData, whose check_password
				// branch goes on with the deposit payment.
				VerifyPaymentActivity vpa = VerifyPaymentActivity.getInstance();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", vpa.key);
				map.put("password", password);
				vpa.getDoodsData(Constant.check_password, map);
			}
		});
		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("预存款支付");
		builder.setView(view);
		alertdialog = builder.show();
	}

	public void dismiss() {
		if (alertdialog != null && alertdialog.isShowing()) {
			alertdialog.dismiss();
		}
	}
}
