/*
 * Drives a two-step payment confirmation: VerifyDialogShow shows the goods name and price in an
 * alert, and its confirm button opens PayDialog, a bottom sheet with a first option plus Alipay
 * and WeChat. Callers set the goods name, price, pay_sn and virtual through the setters before
 * calling VerifyDialogShow, because the dialogs and their click handlers read those fields. An
 * empty pay_sn sends each choice back to the VerifyPaymentActivity instance captured in the
 * constructor. A non-empty pay_sn pays directly through AlipayPayUtil or WXPayUtil. The
 * alertdialog field holds the sheet so that each handler can dismiss it.
 */
package com.obsanix.shopnc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.VerifyPaymentActivity;

public class VerifyPayDialog {
    private Context context;
    private String virtual; /**付款的参数*/
    private String pay_sn;/***支付的流水号*/
    private String goods_name;/***商品的名称*/
    private String goods_price;/**商品的价格*/
    private AlertDialog alertdialog; /**dialog对象*/
    private VerifyPaymentActivity vpa ;
    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public VerifyPayDialog(Context context) {
        this.context = context;
        // The activity is looked up only once, here, so choices made with an empty pay_sn go to
        // whichever instance getInstance returned at construction.
        vpa = VerifyPaymentActivity.getInstance();
    }

    public AlertDialog getAlertDialog() {
        return alertdialog;
    }

   public void setVirtual(String virtual) {
        this.virtual = virtual;
    }



    /**
     * 确认支付的对话框
     */
    public void VerifyDialogShow() {
        AlertDialog.Builder Verifydialog = new AlertDialog.Builder(context);
        Verifydialog.setTitle("确认支付？");
        LinearLayout lin = new LinearLayout(context);
        lin.setPadding(10, 10, 10, 10);
        lin.setOrientation(LinearLayout.VERTICAL);
        TextView nametextview = new TextView(context);
        // If no name was set, string concatenation shows the text "null".
        nametextview.setText("商品名称:" + goods_name);
        nametextview.setTextColor(Color.BLACK);
        nametextview.setTextSize(18);
        nametextview.setPadding(5, 5, 5, 5);
        TextView pricetextview = new TextView(context);
        pricetextview.setText("价格¥:" +goods_price+"元");
        pricetextview.setTextColor(Color.RED);
        pricetextview.setTextSize(18);
        pricetextview.setPadding(5, 5, 5, 5);
        lin.addView(nametextview);
        lin.addView(pricetextview);
        Verifydialog.setView(lin);
        Verifydialog.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PayDialog();

            }
        });
        Verifydialog.setNegativeButton("取消", null);
        Verifydialog.create();
        Verifydialog.show();
    }

    public void PayDialog() {
        AlertDialog.Builder al = new AlertDialog.Builder(context);
        // The dialog is shown before its content is replaced, so getWindow below returns the live
        // window whose attributes are then changed.
        alertdialog = al.show();
        View paydialog = LayoutInflater.from(context).inflate(R.layout.selectpaydialog, null);
        alertdialog.setContentView(paydialog);
        Window window = alertdialog.getWindow();
        // 对话框显示在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // FILL_PARENT has the same value as MATCH_PARENT, so the sheet spans the full screen
        // width.
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1f; // 透明度

        // 当Window的Attributes改变时系统会调用此函数
        window.setAttributes(lp);
        LayoutRipple Pay_yu = (LayoutRipple) paydialog.findViewById(R.id.Pay_cancel);
        LayoutRipple Alipay_Pay = (LayoutRipple) paydialog.findViewById(R.id.Alipay_Pay);
        LayoutRipple WeChat_Pay = (LayoutRipple) paydialog.findViewById(R.id.WeChat_Pay);
        TextView view  =(TextView) paydialog.findViewById(R.id.laytext);
        VerifyPaymentActivity.setOriginRiple(Pay_yu);
        VerifyPaymentActivity.setOriginRiple(Alipay_Pay);
        VerifyPaymentActivity.setOriginRiple(WeChat_Pay);
        // Both branches make the first option visible; only its label changes: prepaid-deposit
        // payment when pay_sn is empty, "not now" otherwise.
        if (TextUtils.isEmpty(pay_sn)){
            Pay_yu.setVisibility(View.VISIBLE);
            // Expects the label TextView to be the ripple layout's first child; any other child
            // type throws ClassCastException.
            TextView textview = (TextView) Pay_yu.getChildAt(0);
            textview.setText("预存款支付");
        }else {
            Pay_yu.setVisibility(View.VISIBLE);
            TextView textview = (TextView) Pay_yu.getChildAt(0);
            textview.setText("暂不支付");
        }
        Pay_yu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a pay_sn, this button only closes the sheet; without one, it asks the
                // activity to verify the password for the virtual value.
                if (TextUtils.isEmpty(pay_sn)) {
                    vpa.verify_password(virtual);
                }
                alertdialog.dismiss();

            }
        });
        Alipay_Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(pay_sn)){
                    // With no pay_sn, the activity makes the payment request, passing channel code
                    // "al" and "0" along with virtual.
                    vpa.Pay_request(virtual, "al", "0");
                }else {
                    // The context is cast to Activity, so a dialog built from a non-Activity
                    // context throws ClassCastException here.
                    AlipayPayUtil alipay = new AlipayPayUtil(context,(Activity)context);
                    // The goods name is passed as both the details and the name.
                    alipay.setGoods_details(goods_name);
                    alipay.setGoods_name(goods_name);
                    alipay.setGoods_price(goods_price);
                    alipay.setPay_sn(pay_sn);
                    alipay.setVirtual(virtual);
                    alipay.check();
                }
                alertdialog.dismiss();

            }
        });
        WeChat_Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(pay_sn)){
                    vpa.Pay_request(virtual, "wx", "0");
                }else {
                    WXPayUtil wxpay = new WXPayUtil(context );
                    wxpay.setBody(goods_name);
                    wxpay.setOut_trade_no(pay_sn);
                    // 元转换为分
                    wxpay.setTotal_fee(""+Math.round(Double.parseDouble(goods_price)*100));
                    wxpay.setVirtual(virtual);
                    wxpay.pay();
                }
                // The sheet is dismissed on every branch, after the payment call has been started.
                alertdialog.dismiss();

            }
        });

    }



}
