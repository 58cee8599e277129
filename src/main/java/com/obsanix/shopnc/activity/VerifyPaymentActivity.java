/*
 * Runs the order confirmation screen for one goods item. It loads price, store, contact and
 * voucher data from the shop server, lets the user pick a voucher, car plate, address or
 * appointment slot, then creates the order and hands payment to Alipay, WeChat Pay or the prepaid
 * deposit. The static in_type picks the flow: 0 cart order, 1 virtual order, 2 appointment, 3
 * service card. Network calls run on plain threads and report back through mhandler message codes
 * or runOnUiThread. The static vpa exposes the latest instance through getInstance, and
 * Pay_request reads its order fields through it.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gc.materialdesign.views.LayoutRipple;
import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.entity.MyVoucher;
import com.obsanix.shopnc.util.AdvanceDepositDialog;
import com.obsanix.shopnc.util.AlipayPayUtil;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.VerifyPayDialog;
import com.obsanix.shopnc.util.WXPayUtil;
import com.obsanix.shopnc.util.func;
import com.obsanix.shopnc.widget.GridViewHome;
import com.obsanix.shopnc.widget.ListViewHome;
import com.obsanix.shopnc.widget.MyTextView;
import com.obsanix.shopnc.widget.MyTextViewroll;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the four day tabs of the time dialog; every other view gets
 * its own anonymous listener in InitView.
 */
public class VerifyPaymentActivity extends Activity implements OnClickListener {
    /**
     * Set to each new instance in onCreate and not cleared in onDestroy, so getInstance returns
     * the most recently created screen. Pay_request and verify_password read and write order
     * fields through it rather than through this.
     */
    private static VerifyPaymentActivity vpa;

    public static VerifyPaymentActivity getInstance() {
        return vpa;
    }

    /**
     * Deposit dialog created by verify_password. Pay_request reads its password when pd_pay is not
     * "0", and messages 1210, 20159119 and 2015113 dismiss it or re-enable its textView5.
     */
    private AdvanceDepositDialog add;
    /**
     * Payment-choice dialog created by select_pay. The virtual-order branch of getDoodsData posts
     * message 2015113 only when this is non-null, so a vr_buy_step3 reply that arrives before
     * select_pay has run starts no payment.
     */
    private VerifyPayDialog vpd;

    private Context context = this;
    public String goods_id;
    /**
     * Store serving the goods, filled from the goods or cart reply and sent as store_id,
     * appoint_store_id or install_store. It is empty until a reply arrives, so getTime run earlier
     * sends an empty store_id.
     */
    public String store_id = "";

    //判断进入付款 闭环还是开环   0：开环  ； 1：闭环  2：预约
    public static int in_type;

    private ImageView title_back_click;
    private TextView title_back_text;
    private TextView total_price, pay_text_money, Store_serviceprice;
    private MyTextViewroll Store_servicetype;
    private TextView Store_name;
    private ImageView goods_img;
    public String goods_name = "";
    private String goods_price, goods_jingle, goods_image_url;

    //优惠券    VoucherList
    private LinearLayout Coupon;
    private TextView Coupon_name;
    private ImageView is_Coupon;
    private ListViewHome listViewHome1;
    private TextView voulist_tips;
    private List<MyVoucher> voulist;
    /**
     * Static, so it outlives this screen. Set from the buy_step1 reply and passed to the address
     * list and to getOffpayHash; an in_type other than 0 loads vr_buy_step2 instead and leaves it
     * as it was.
     */
    public static String freight_hash = "";

    //服务卡
    private LinearLayout servicecard_lin;
    private ImageView is_servicecard;

    /**
     * The voucher applied to the order. VoucherList preselects the first entry and a row tap
     * replaces it. When use_is_Coupon is 1, voucher_price is subtracted from prices for every
     * shown and charged amount, and id, store id and price are sent joined by '|'.
     */
    public double voucher_price, voucher_limit;
    public String voucher_t_id, voucher_store_id;
    /**
     * 1 means the chosen voucher is applied. It starts at 1 so the first goods reply runs
     * VoucherList, which preselects a voucher or drops this to 0 when the list is empty; the
     * Coupon row then toggles it.
     */
    public int use_is_Coupon = 1;
    /**
     * 1 while paying by service card (in_type 3), 0 otherwise; onResume and the service card
     * checkbox set it together with in_type.
     */
    private int userservicepay = 0;

    //联系方式
    private MyTextView verifypayment_contact_show;
    //汽车卡号
    private TextView verifypayment_carcard_show;
    //服务时间
    private TextView verifypayment_servicetime_show;
    //地址
    private TextView verifypayment_addr_showaddr;
    private TextView verifypayment_addr_showname;
    //联系方式
    private LinearLayout verifypayment_contact_click;
    //汽车卡号
    private LinearLayout verifypayment_carcard_click;
    //服务时间
    private LinearLayout verifypayment_servicetime_click;
    //地址
    private LinearLayout verifypayment_addr_click;
    //    SP
    private SharedPreferences shared;
    /**
     * Display and order fields filled by getDoodsData from the goods or cart reply and shown by
     * message 20159111. A parse failure part-way leaves the fields read before it updated and the
     * later ones as they were.
     */
    public String servicetype = "";
    public String store_name = "";
    public String addr_showname = "";
    public String addr_showaddr = "";
    public String image_url = "";
    /**
     * Buyer mobile number. The goods reply sets it from member_mobile; isNulljudge then replaces
     * it with the text of the contact field before checking it, so what the user typed is what
     * gets sent.
     */
    public String contact_show = "";
    public String gc_id = "";
    public String city_id = "";
    public String area_id = "";
    private String provinces, carcode, carcolor, banner, vehicle_type, license_number;
    public String vat_hash;
    /**
     * pay holds the chosen channel, one of "al", "wx" or "yu", and decides what messages 20159119
     * and 2015113 do. address_id, vat_hash and both offpay hashes come from buy_step1 and
     * getOffpayHash and are sent only by the cart branch of Pay_request.
     */
    public String pay, address_id,
            offpay_hash, offpay_hash_batch;
    /**
     * Payment serial from the order-creation reply: pay_sn for cart orders, order_sn for virtual
     * ones. It is handed to Alipay as pay_sn and to WeChat Pay as out_trade_no.
     */
    private String pay_sn;
    /**
     * appoint_starttime is the chosen date plus slot label from the time dialog; appoint_plates
     * comes from the member's car info or from the car screen's result.
     */
    public String appoint_starttime, appoint_plates;
    /**
     * Set only when a vr_buy_step2 reply contains service_card_info. The service card branch of
     * the pay button needs at least one of them and sends both.
     */
    private String service_card_apply_id, service_card_numtag;
    //key
    public String key;
    private String username, pwd;
    //判断时间选择
    private int ttime = 0;
    private int timeid;

    /**
     * Price string from the server, parsed with Double.parseDouble wherever a total is computed,
     * so an empty value throws there. The Coupon handler falls back to goods_price while it is
     * empty.
     */
    public String prices = "";
    private String member_id;
    private String order_id;
    //规格  二洗
    private LinearLayout clean_linear;
    private Switch switch1;
    /**
     * Goods ids of the two wash variants read from spec_list: id1 is the "外洗" variant loaded with
     * switch1 off, id2 the "精洗" variant loaded with it on.
     */
    private String cleancar_id1;
    private String cleancar_id2;
    /**
     * 1 when the launching intent asks for the wash-spec switch. onCreate reads it before calling
     * InitView, which uses it to decide whether clean_linear is shown.
     */
    private int is_clean;
    private View timeDialogView;
    private AlertDialog alert;
    //订单金额
    private double price;
    private SystemBarTintManager mTintManager;
    //获取订单时间
    private GridViewHome select_dialog_gridview;
    /**
     * Booking counts per slot as strings, rebuilt by getTime with ten entries. The slot adapter
     * and the item-click handler parse them as integers and treat 12 or more as full.
     */
    private List<String> lists;
    private TextView select_dialog_dayone, select_dialog_daytwo, select_dialog_daythree, select_dialog_dayfour;
    private IWXAPI msgApi;
    private LinearLayout lin_w;
    private WXPayUtil wxpay;
    private AlipayPayUtil alipay;
    private AlertDialog alertdialog;

    /**
     * Reads the goods preview and flow type from the intent extras and the login state from the
     * "user" preferences. This has to happen before InitView, which reads is_clean. Loading from
     * the server waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断是否大于19  进入透明模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the status bar is made translucent, and SystemBarTintManager
            // paints the tint colour behind it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.verifypaymentactivity);
        mTintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setTintColor(Color.parseColor("#33D2B2"));
        // Published before any dialog can call back through getInstance.
        vpa = this;
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");//替换成自己在微信的appid，在wxapi中同样如此
        Intent intent = getIntent();
//        确认支付信息
        goods_id = intent.getExtras().getString("goods_id");
        goods_name = intent.getExtras().getString("goods_name");
        goods_price = intent.getExtras().getString("goods_price");
        goods_jingle = intent.getExtras().getString("goods_jingle");
        goods_image_url = intent.getExtras().getString("goods_image_url");
        // Goes into the static in_type, so it also changes the flow seen by any other instance of
        // this screen still alive.
        in_type = intent.getExtras().getInt("is_virtual");
        is_clean = intent.getIntExtra("clean", 0);//获取洗车规格分类
        shared = getSharedPreferences("user", MODE_PRIVATE);
        username = shared.getString("username", null);
        key = shared.getString("key", null);
        InitView();
        // The preview from the extras shows only when all four values are present; otherwise the
        // fields stay empty until message 20159111 fills them from the server reply.
        if (!TextUtils.isEmpty(goods_price) && !TextUtils.isEmpty(goods_jingle) && !TextUtils.isEmpty(goods_name) && !TextUtils.isEmpty(goods_image_url)) {
            Store_serviceprice.setText("¥:" + goods_price);
            Store_servicetype.setText("服务说明:" + goods_jingle);
            Store_name.setText(goods_name);
            total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), goods_price)));
            // goods_image_url may hold several URLs separated by commas, and only the first is
            // loaded: "a.jpg,b.jpg" shows a.jpg.
            if (goods_image_url.contains(",")) {
                ImageLoader.getInstance().displayImage(goods_image_url.split(",")[0], goods_img, Application.getInstance().options);
            } else {
                ImageLoader.getInstance().displayImage(goods_image_url, goods_img, Application.getInstance().options);
            }
        }
    }

    /**
     * Reloads the order data. in_type 0 asks buySteps1 for a one-item cart order, and any other
     * in_type asks vr_buy_step2 for quantity 1. Both replies land in getDoodsData. It also fetches
     * the member's car to prefill the plate.
     */
    public void getUIData() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (in_type == 0) {
            map.put("key", key);
            // cart_id is goods id and quantity joined by '|', so goods 105 becomes "105|1".
            map.put("cart_id", goods_id + "|1");
            map.put("ifcart", "0");
            getDoodsData(Constant.buySteps1, map);
        } else {
            map.put("key", key);
            map.put("goods_id", goods_id);
            map.put("quantity", "1");
            getDoodsData(Constant.vr_buy_step2, map);
        }
        HashMap<String, String> mapcar = new HashMap<String, String>();
        // Re-reads the username from preferences with "" as the default, so the car request never
        // carries a null username.
        mapcar.put("username", shared.getString("username", ""));
        getcarinfo(mapcar);
    }

    /**
     * Reloads data on every resume, including returns from the car, address and login screens,
     * then sets which rows are shown for the current in_type. The reload replies arrive later, and
     * message 20159111 may rewrite the total set here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("不知道耶不知道", username + "不知道" + (key != null));
        if (username != null && key != null) {
            getUIData();
        } else {
            // Without login nothing is loaded, and the wash switch is disabled so the user cannot
            // toggle it.
            switch1.setEnabled(false);
        }
        switch (in_type) {
            // Cart order: the service card, time and car rows are hidden, and the address row
            // stays clickable for picking a delivery address.
            case 0://开环 vr
                servicecard_lin.setVisibility(View.GONE);
                Coupon.setVisibility(View.VISIBLE);
                is_servicecard.setImageResource(R.drawable.auth_follow_cb_unc);
                userservicepay = 0;
                verifypayment_contact_click.setVisibility(View.VISIBLE);
                verifypayment_carcard_click.setVisibility(View.GONE);
                verifypayment_servicetime_click.setVisibility(View.GONE);
                verifypayment_addr_click.setEnabled(true);
                break;
            // Virtual order: the service card, time and car rows are shown. The address row shows
            // the store name and address from the goods reply and cannot be tapped.
            case 1://闭环 vr
                servicecard_lin.setVisibility(View.VISIBLE);
                Coupon.setVisibility(View.VISIBLE);
                servicecard_lin.setVisibility(View.VISIBLE);
                verifypayment_servicetime_click.setVisibility(View.VISIBLE);
                verifypayment_carcard_click.setVisibility(View.VISIBLE);

                is_servicecard.setImageResource(R.drawable.auth_follow_cb_unc);
                userservicepay = 0;
                verifypayment_contact_click.setVisibility(View.VISIBLE);
                verifypayment_addr_click.setEnabled(false);
                break;
            // Appointment: the total shows 0.00, the coupon and service card rows are hidden, and
            // the pay button reads "确定", because its click submits an appointment instead of a
            // payment.
            case 2://预约
                total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), 0.00)));
                servicecard_lin.setVisibility(View.VISIBLE);
                Coupon.setVisibility(View.GONE);
                voulist_tips.setVisibility(View.GONE);
                servicecard_lin.setVisibility(View.GONE);
                is_servicecard.setImageResource(R.drawable.auth_follow_cb_unc);
                userservicepay = 0;
                verifypayment_contact_click.setVisibility(View.VISIBLE);
                verifypayment_carcard_click.setVisibility(View.VISIBLE);
                verifypayment_servicetime_click.setVisibility(View.VISIBLE);
                verifypayment_addr_click.setEnabled(false);
                pay_text_money.setText("确定");
                break;
            // Service card: the same rows as the appointment layout, but the service card tick is
            // set and userservicepay is 1. The pay button then creates the order through
            // vr_buy_step3 with userservicepay "1".
            case 3://服务卡
                total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), 0.00)));
                Coupon.setVisibility(View.GONE);
                servicecard_lin.setVisibility(View.GONE);
                voulist_tips.setVisibility(View.GONE);
                is_servicecard.setImageResource(R.drawable.auth_follow_cb_chd);
                userservicepay = 1;
                verifypayment_contact_click.setVisibility(View.VISIBLE);
                verifypayment_carcard_click.setVisibility(View.VISIBLE);
                verifypayment_servicetime_click.setVisibility(View.VISIBLE);
                verifypayment_addr_click.setEnabled(false);
                pay_text_money.setText("确定");
                break;
        }
    }

    /**
     * Fetches the member's vehicle by username on a worker thread. A missing datas, vehicleInfo or
     * field throws JSONException, which is only logged, so the plate then stays as it was.
     */
    public void getcarinfo(final HashMap<String, String> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new com.obsanix.shopnc.util.HttpUtils(context).getResponseForGetAndParam(Constant.carinfo, map);
                    // Both values are written on the worker thread and read by the UI runnable
                    // posted right after.
                    vehicle_type = json.getJSONObject("datas").getJSONObject("vehicleInfo").getString("vehicle_type");
                    license_number = json.getJSONObject("datas").getJSONObject("vehicleInfo").getString("license_number");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The member's car fills the plate only when none is chosen yet and both
                            // car type and licence number are present, so a plate chosen on the car
                            // screen stays in place.
                            if (TextUtils.isEmpty(appoint_plates) && !TextUtils.isEmpty(vehicle_type) && !TextUtils.isEmpty(license_number)) {
                                appoint_plates = vehicle_type + " " + license_number;
                                verifypayment_carcard_show.setText(appoint_plates);
                            }
                        }
                    });
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On a touch-down, the contact field loses focus when the focused view is an EditText and the
     * touch falls outside it; the event is then dispatched normally. Other events go first to the
     * window's own dispatch, and to the activity's only if the window did not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                //清除焦点
                verifypayment_contact_show.clearFocus();
            }
            return super.dispatchTouchEvent(ev);
        }
        return getWindow().superDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its on-screen rectangle.
     * Edges count as outside: for a 100 px field at left 20, only x strictly between 20 and 120 is
     * inside, so x = 20 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Binds the views and installs all listeners. Most listeners first call checkUser, which opens
     * the login screen and closes this one when the username or key is missing.
     */
    private void InitView() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("确认支付");
        title_back_click = (ImageView) findViewById(R.id.title_back_click);
        title_back_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verifypayment_contact_show = (MyTextView) findViewById(R.id.verifypayment_contact_show);
        verifypayment_contact_show.setText("您的联系方式");
        verifypayment_contact_click = (LinearLayout) findViewById(R.id.verifypayment_contact_click);
        verifypayment_carcard_show = (TextView) findViewById(R.id.verifypayment_carcard_show);
        verifypayment_carcard_click = (LinearLayout) findViewById(R.id.verifypayment_carcard_click);
        verifypayment_carcard_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkUser()) {
                    // The car and address screens are started with the same request code;
                    // onActivityResult tells them apart by result code.
                    startActivityForResult(new Intent(VerifyPaymentActivity.this, PerfectCarInfoActivity.class), 201582713);
                }
            }
        });
        verifypayment_servicetime_show = (TextView) findViewById(R.id.verifypayment_servicetime_show);
        verifypayment_servicetime_click = (LinearLayout) findViewById(R.id.verifypayment_servicetime_click);
        verifypayment_servicetime_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSection();
            }
        });
        verifypayment_addr_showaddr = (TextView) findViewById(R.id.verifypayment_addr_showaddr);
        verifypayment_addr_showname = (TextView) findViewById(R.id.verifypayment_addr_showname);
        verifypayment_addr_click = (LinearLayout) findViewById(R.id.verifypayment_addr_click);
        verifypayment_addr_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkUser()) {
                    // The address list receives freight_hash, area_id and city_id from the last
                    // buy_step1 reply.
                    Intent intent = new Intent(context, com.obsanix.shopnc.activity.AddressList.class);
                    intent.putExtra("freight_hash", freight_hash);
                    intent.putExtra("area_id", area_id);
                    intent.putExtra("city_id", city_id);
                    startActivityForResult(intent, 201582713);
                }
            }
        });
        //------------  二洗
        clean_linear = (LinearLayout) findViewById(R.id.clean_linear);
        switch1 = (Switch) findViewById(R.id.switch1);
        // The switch is unchecked here before its listener is attached, so this sends no request.
        if (is_clean == 1) {
            clean_linear.setVisibility(View.VISIBLE);
            switch1.setChecked(false);
        } else {
            clean_linear.setVisibility(View.GONE);
        }
        lin_w = (LinearLayout) findViewById(R.id.lin_w);
        // Flipping the switch reloads vr_buy_step2 for the other wash variant. The reply replaces
        // goods_id, prices and the voucher list, so the order follows the switch.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkUser()) {
                    if (isChecked) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("key", key);
                        map.put("goods_id", cleancar_id2);
                        map.put("quantity", "1");
                        getDoodsData(Constant.vr_buy_step2, map);
                    } else {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("key", key);
                        map.put("goods_id", cleancar_id1);
                        map.put("quantity", "1");
                        getDoodsData(Constant.vr_buy_step2, map);
                    }
                }
            }
        });
        servicecard_lin = (LinearLayout) findViewById(R.id.servicecard_lin);
        Coupon = (LinearLayout) findViewById(R.id.Coupon);
        is_servicecard = (ImageView) findViewById(R.id.is_servicecard);
        is_Coupon = (ImageView) findViewById(R.id.is_Coupon);
        Coupon_name = (TextView) findViewById(R.id.Coupon_name);
        // Toggles between service-card payment and normal virtual payment by rewriting the static
        // in_type between 3 and 1. Leaving service card restores the coupon row and either
        // reapplies the first voucher through VoucherList or shows the undiscounted price.
        // Entering it shows a 0.00 total and hides all voucher views.
        is_servicecard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (in_type == 3) {
                    if (voulist != null && voulist.size() > 0) {
                        VoucherList();
                    } else {
                        total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), prices)));
                    }
                    is_servicecard.setImageResource(R.drawable.auth_follow_cb_unc);
                    in_type = 1;
                    userservicepay = 0;
                    Coupon.setVisibility(View.VISIBLE);
                } else {
                    total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), 0.00)));
                    is_servicecard.setImageResource(R.drawable.auth_follow_cb_chd);
                    in_type = 3;
                    userservicepay = 1;
                    Coupon.setVisibility(View.GONE);
                    listViewHome1.setVisibility(View.GONE);
                    voulist_tips.setVisibility(View.GONE);
                }
            }
        });
        // Toggles voucher use. Turning it on reselects the first voucher if the price allows and
        // shows the discounted total; turning it off hides the list and shows the full price.
        Coupon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (use_is_Coupon == 0) {
                    if (voulist != null && voulist.size() > 0) {
                        listViewHome1.setVisibility(View.VISIBLE);
                        voulist_tips.setVisibility(View.GONE);
                        if (listViewHome1.getAdapter() != null && listViewHome1.getAdapter().getItem(0) != null) {
                            // The check compares prices with the voucher_price already held; the
                            // first voucher's price, limit and ids are read only after it passes.
                            if (Double.parseDouble(prices) >= voucher_price) {
                                voucher_price = ((MyVoucher) listViewHome1.getAdapter().getItem(0)).getVoucher_price();
                                voucher_limit = ((MyVoucher) listViewHome1.getAdapter().getItem(0)).getVoucher_limit();
                                voucher_t_id = ((MyVoucher) listViewHome1.getAdapter().getItem(0)).getVoucher_t_id();
                                voucher_store_id = ((MyVoucher) listViewHome1.getAdapter().getItem(0)).getVoucher_store_id();
                                ((ImageView) ((ViewGroup) listViewHome1.getAdapter().getView(0, null, null)).getChildAt(2)).setImageResource(R.drawable.auth_follow_cb_chd);
                                // The label now offers the opposite action: "不使用优惠券" turns
                                // vouchers off and "使用优惠券" turns them on.
                                Coupon_name.setText("不使用优惠券");
                                use_is_Coupon = 1;
                                oldposition = 0;
                                VoucherList();
                                // total_price_Coupon takes the discounted amount and the discount:
                                // with prices "50" and a voucher of 10, it receives 40.0 and 10.0.
                                total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price_Coupon), Double.parseDouble(prices) - voucher_price, voucher_price)));
                            } else {
                                Toast.makeText(context, "价格未满优惠券使用标准", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // No vouchers: the flag stays off and a tip shows in place of the list.
                        use_is_Coupon = 0;
                        voulist_tips.setVisibility(View.VISIBLE);
                    }
                } else {
                    use_is_Coupon = 0;
                    listViewHome1.setVisibility(View.GONE);
                    Coupon_name.setText("使用优惠券");
                    voulist_tips.setVisibility(View.GONE);
                    // prices is empty until the first reply arrives, so the full price falls back
                    // to goods_price from the intent.
                    if (!TextUtils.isEmpty(prices)) {
                        total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), Double.parseDouble(prices))));
                    } else {
                        total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), Double.parseDouble(goods_price))));
                    }
                }
            }
        });
        Store_serviceprice = (TextView) findViewById(R.id.Store_serviceprice);
        Store_servicetype = (MyTextViewroll) findViewById(R.id.Store_servicetype);
        Store_name = (TextView) findViewById(R.id.Store_name);
        goods_img = (ImageView) findViewById(R.id.goods_img);
        total_price = (TextView) findViewById(R.id.total_price);
        pay_text_money = (TextView) findViewById(R.id.pay_text_money);
        total_price.setPadding(15, 0, 0, 0);
        // Needs login and a goods_id. After isNulljudge passes, in_type 0 and 1 open the
        // payment-choice dialog, 2 submits an appointment, and 3 places a service card order
        // directly.
        pay_text_money.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkUser() && !TextUtils.isEmpty(goods_id)) {
                    if (0 == in_type) {
                        if (isNulljudge()) {
                            select_pay("0");
                        }
                    } else if (1 == in_type) {
                        if (isNulljudge()) {
                            select_pay("1");
                        }
                    } else if (2 == in_type) {//预约
                        if (isNulljudge()) {
                            // The appointment request uses the store id for both appoint_store_id
                            // and install_store, and the contact number for both buyer_phone and
                            // appoint_mobile. getDoodsData handles the reply by URL suffix.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("goods_id", goods_id);
                            map.put("order_id", order_id);
                            map.put("key", key);
                            map.put("buyer_phone", contact_show);
                            map.put("appoint_mobile", contact_show);
                            map.put("appoint_plates", appoint_plates);
                            map.put("starttime", appoint_starttime);
                            map.put("appoint_store_id", store_id);
                            map.put("store_name", store_name);
                            map.put("install_store", store_id);
                            map.put("member_id", member_id);
                            map.put("true_name", getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", ""));
                            getDoodsData(Constant.subscribe, map);
                        }
                    } else if (3 == in_type) {//服务卡支付
                        if (isNulljudge()) {
                            // Either service card field is enough to go on. When neither came in
                            // the goods reply, the order is refused with a toast.
                            if (!TextUtils.isEmpty(service_card_numtag) || !TextUtils.isEmpty(service_card_apply_id)) {
                                // The button stays disabled and the wait overlay shown until the
                                // order reply closes the screen or message 1211 reports a failed
                                // request.
                                pay_text_money.setEnabled(false);
                                func.waitting(context);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("key", key);
                                map.put("goods_id", goods_id);
                                map.put("quantity", "1");
                                map.put("buyer_phone", contact_show);
                                map.put("pd_pay", "0");
                                map.put("rcb_pay", "0");
                                map.put("userservicepay", "1");
                                map.put("appoint_mobile", contact_show);
                                map.put("appoint_plates", appoint_plates);
                                map.put("appoint_starttime", appoint_starttime);
                                map.put("appoint_store_id", store_id);
                                map.put("service_card_numtag", service_card_numtag);
                                map.put("service_card_apply_id", service_card_apply_id);
                                getDoodsData(Constant.vr_buy_step3, map);
                                Log.e("verifypayment", contact_show + "--" + appoint_plates
                                        + "--" + appoint_starttime + "--" + service_card_numtag
                                        + "--" + store_id + "--" + goods_id);
                            } else {
                                Toast.makeText(context, "该商品不能使用服务卡", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
//优惠券
        listViewHome1 = (ListViewHome) findViewById(R.id.listViewHome1);
        voulist_tips = (TextView) findViewById(R.id.voulist_tips);
    }

    /**
     * Builds the payment-choice dialog with the amount to charge: prices minus voucher_price when
     * a voucher is applied, so "50.00" with a 10.0 voucher gives "40.0". Virtual is passed on as
     * "0" for cart orders or "1" for virtual ones.
     */
    public void select_pay(String Virtual) {
        vpd = new VerifyPayDialog(this);
        if (use_is_Coupon == 1) {
            vpd.setGoods_price((Double.parseDouble(prices) - voucher_price) + "");
        } else {
            vpd.setGoods_price(prices);
        }
        vpd.setGoods_name(goods_name);
        vpd.setVirtual(Virtual);
        vpd.VerifyDialogShow();
    }

    public void verify_password(String virtual) {
        // Marks the channel as deposit on the shared instance, so the order-created message opens
        // the order list instead of a payment app.
        vpa.pay = "yu";
        // Opens the deposit dialog with the same amount rule as select_pay. Pay_request later
        // reads the typed password from this dialog.
        add = new AdvanceDepositDialog(context);
        add.setGoods_name(goods_name);
        if (use_is_Coupon == 1) {
            add.setGoods_price((Double.parseDouble(prices) - voucher_price) + "");
        } else {
            add.setGoods_price(prices);
        }
        add.setVirtual(virtual);
        add.yu_pay();
    }

    /**
     * This handler is created on the main thread, so every branch runs on the UI thread. Message
     * codes: 201582621 means the slot counts are ready, 20159111 means goods data was parsed,
     * 20159119 means a physical order was created, 2015113 means a virtual order was created,
     * 1210 dismisses the deposit dialog, and 1211 means a getDoodsData request failed.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The slot grid is built from lists only after getTime has filled it and posted this
            // code.
            if (msg.what == 201582621) {
                select_dialog_gridview.setAdapter(new BaseAdapter() {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ViewHolder vh = null;
                        if (convertView == null) {
                            convertView = LayoutInflater.from(context).inflate(R.layout.selecttimesection_dialog_item, null);
                            vh = new ViewHolder();
                            vh.timesection_text = (TextView) convertView.findViewById(R.id.timesection_text);
                            vh.timesubscribe_text = (TextView) convertView.findViewById(R.id.timesubscribe_text);
                            vh.timeorder_text = (TextView) convertView.findViewById(R.id.timeorder_text);
                            convertView.setTag(vh);
                        } else {
                            vh = (ViewHolder) convertView.getTag();
                        }
                        // Position 0 keeps its grid cell but hides all three texts.
                        if (position == 0) {
                            vh.timesection_text.setVisibility(View.INVISIBLE);
                            vh.timeorder_text.setVisibility(View.INVISIBLE);
                            vh.timesubscribe_text.setVisibility(View.INVISIBLE);
                        } else {
                            // Labels skip 12:00-14:00. Positions 1 to 5 show 07:00-08:00 through
                            // 11:00-12:00, and positions 6 to 9 show 14:00-15:00 through
                            // 17:00-18:00. The first three branches differ only in where a leading
                            // zero goes: position 3 gives "09:00-10:00" and position 4 gives
                            // "10:00-11:00".
                            int totime = 0;
                            if (position < 3) {
                                totime = position + 7;
                                vh.timesection_text.setText("0" + (position + 6) + ":00-0" + totime + ":00");
                            } else if (position == 3) {
                                totime = position + 7;
                                vh.timesection_text.setText("0" + (position + 6) + ":00-" + totime + ":00");
                            } else if (position > 3 && position < 6) {
                                totime = position + 7;
                                vh.timesection_text.setText(position + 6 + ":00-" + totime + ":00");
                            } else if (position >= 6) {
                                totime = position + 9;
                                vh.timesection_text.setText(position + 8 + ":00-" + totime + ":00");
                            }
                            int subscribenum = 0;
                            // Guards against a list shorter than the grid; a missing count is
                            // treated as 0 bookings.
                            if (position < lists.size()) {
                                subscribenum = Integer.parseInt(lists.get(position));
                            }
                            // Twelve or more bookings mark the slot full and grey it. The queue
                            // count text is still written afterwards but is hidden in that case.
                            if (subscribenum < 12) {
                                vh.timesubscribe_text.setText("可预约");
                            } else {
                                vh.timesubscribe_text.setText("预约满");
                                vh.timeorder_text.setVisibility(View.GONE);
                                vh.timesubscribe_text.setTextColor(getResources().getColor(R.color.gray));
                                vh.timesection_text.setTextColor(getResources().getColor(R.color.gray));
                            }
                            vh.timeorder_text.setText("(" + subscribenum + "人排队中)");
                            SimpleDateFormat simple = new SimpleDateFormat("HH");
                            // For today only, a slot whose end hour has been reached shows as not
                            // bookable. At 10:40 the current hour is 10, so "09:00-10:00" (end 10)
                            // is greyed while "10:00-11:00" stays open.
                            int curhour = Integer.parseInt(simple.format(System.currentTimeMillis()));
                            //判断今天的时间是否过期
                            if (ttime == 0 && curhour >= totime) {
                                vh.timesubscribe_text.setText("不可预约");
                                vh.timesubscribe_text.setTextColor(Color.parseColor("#DDDDDD"));
                                vh.timesection_text.setTextColor(Color.parseColor("#DDDDDD"));
                                vh.timeorder_text.setTextColor(Color.parseColor("#DDDDDD"));
                            }
                        }
                        return convertView;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public Object getItem(int position) {
                        return lists.get(position);
                    }

                    @Override
                    public int getCount() {
                        return lists.size();
                    }

                    class ViewHolder {
                        TextView timeorder_text;
                        TextView timesection_text;
                        TextView timesubscribe_text;
                    }
                });
            } else if (msg.what == 20159111) {
                // Goods or cart data is ready, so the screen is filled. Appointment and
                // service-card flows show a 0.00 total.
                VerifyPaymentActivity.this.Store_serviceprice.setText("¥" + prices);
                if (in_type == 3 || in_type == 2) {
                    total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), 0.00)));
                } else {
                    total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), prices)));
                }
                VerifyPaymentActivity.this.Store_servicetype.setText("服务类型：" + servicetype);
                VerifyPaymentActivity.this.Store_name.setText(goods_name);
                verifypayment_addr_showname.setText(store_name);
                verifypayment_addr_showaddr.setText(addr_showaddr);
                ImageLoader.getInstance().displayImage(image_url, goods_img);
                // An empty member mobile leaves a prompt in the contact field; isNulljudge later
                // reads that prompt and rejects it as a mobile number.
                if (TextUtils.isEmpty(contact_show)) {
                    verifypayment_contact_show.setText("请输入手机号码");
                } else {
                    verifypayment_contact_show.setText(contact_show);
                }
                // With vouchers on, VoucherList rebuilds the list from the new voulist and
                // rewrites the total with the first voucher applied.
                if (use_is_Coupon == 1) {
                    VoucherList();
                }
            } else if (msg.what == 20159119) {
                // Cart order created. The deposit dialog's button is re-enabled and the screen
                // reloaded before the chosen channel takes over.
                if (add != null)
                    add.textView5.setEnabled(true);
                getUIData();
                // Alipay gets the same discounted amount the dialog showed, with virtual "0" for a
                // cart order.
                if ("al".equals(VerifyPaymentActivity.this.pay)) {
                    AlipayPayUtil alipay = new AlipayPayUtil(VerifyPaymentActivity.this.context, VerifyPaymentActivity.this);
                    alipay.setGoods_details(VerifyPaymentActivity.this.goods_name);
                    alipay.setGoods_name(VerifyPaymentActivity.this.goods_name);
                    if (use_is_Coupon == 1) {
                        alipay.setGoods_price((Double.parseDouble(VerifyPaymentActivity.this.prices) - voucher_price) + "");
                    } else {
                        alipay.setGoods_price(VerifyPaymentActivity.this.prices);
                    }
                    alipay.setPay_sn(VerifyPaymentActivity.this.pay_sn);
                    alipay.setVirtual("0");
                    alipay.check();
                } else if ("wx".equals(VerifyPaymentActivity.this.pay)) {
                    WXPayUtil wxpay = new WXPayUtil(context);
                    wxpay.setBody(goods_name);
                    if (use_is_Coupon == 1) {
                        wxpay.setTotal_fee(Math.round((Double.parseDouble(prices) - voucher_price) * 100) + "");
                    } else {
                        // WeChat Pay takes the amount in fen. A price of "25.5" becomes 2550, and
                        // "19.99" (1998.99... after multiplying) is rounded to 1999.
                        wxpay.setTotal_fee(Math.round(Double.parseDouble(prices) * 100) + "");
                    }
                    wxpay.setOut_trade_no(pay_sn);
                    wxpay.setVirtual("0");
                    wxpay.pay();
                } else if ("yu".equals(VerifyPaymentActivity.this.pay)) {
                    // Deposit payment went through on the server, so the order list opens at tab
                    // index 2 and this screen closes.
                    Intent intent = new Intent(context, com.obsanix.shopnc.activity.MyOrderActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                    finish();
                    Toast.makeText(context, "预存款支付成功", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 2015113) {
                // Virtual order created. The channel dispatch is the same as for 20159119, but
                // each payment call is flagged virtual "1" and deposit success opens the virtual
                // order list.
                if (add != null)
                    add.textView5.setEnabled(true);
                getUIData();
                if ("al".equals(VerifyPaymentActivity.this.pay)) {
                    AlipayPayUtil alipay = new AlipayPayUtil(VerifyPaymentActivity.this.context, VerifyPaymentActivity.this);
                    alipay.setGoods_details(VerifyPaymentActivity.this.goods_name);
                    alipay.setGoods_name(VerifyPaymentActivity.this.goods_name);
                    if (use_is_Coupon == 1) {
                        alipay.setGoods_price((Double.parseDouble(VerifyPaymentActivity.this.prices) - voucher_price) + "");
                    } else {
                        alipay.setGoods_price(VerifyPaymentActivity.this.prices);
                    }
                    alipay.setPay_sn(VerifyPaymentActivity.this.pay_sn);
                    alipay.setVirtual("1");
                    alipay.check();
                } else if ("wx".equals(VerifyPaymentActivity.this.pay)) {
                    WXPayUtil wxpay = new WXPayUtil(context);
                    wxpay.setBody(goods_name);
                    wxpay.setOut_trade_no(pay_sn);
                    if (use_is_Coupon == 1) {
                        wxpay.setTotal_fee(Math.round((Double.parseDouble(prices) - voucher_price) * 100) + "");
                    } else {
                        wxpay.setTotal_fee(Math.round(Double.parseDouble(prices) * 100) + "");
                    }
                    wxpay.setVirtual("1");
                    wxpay.pay();
                } else if ("yu".equals(VerifyPaymentActivity.this.pay)) {
                    Intent intent = new Intent(context, com.obsanix.shopnc.activity.MyVirtualOrderActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                    finish();
                    Toast.makeText(context, "预存款支付成功", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 1210) {
                // The password was accepted and the deposit order sent, so the deposit dialog is
                // closed.
                if (add != null) {
                    add.dismiss();
                }
            } else if (msg.what == 1211 && !pay_text_money.isEnabled()) {
                // A request failed while the service-card order held the pay button and the wait
                // overlay: both are given back so the user can try again.
                pay_text_money.setEnabled(true);
                func.complete();
            }
        }
    };

    /**
     * Sends the order-creation request using the fields of the shared instance vpa. pay is stored
     * first because the reply's handler message reads it to pick Alipay, WeChat Pay or deposit.
     * pd_pay "0" means no deposit; any other value adds the password from the deposit dialog, so
     * verify_password must have created add first.
     */
    public void Pay_request(String virtual, String type, String pd_pay) {
        pay = type;
        // virtual "1" creates a virtual order through vr_buy_step3. virtual "0" creates a cart
        // order through buySteps2, which needs the address and hash fields filled by buy_step1 and
        // getOffpayHash.
        if ("1".equals(virtual)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key", vpa.key);
            map.put("goods_id", vpa.goods_id);
            map.put("quantity", "1");
            map.put("buyer_phone", vpa.contact_show);
            map.put("pd_pay", pd_pay);
            map.put("rcb_pay", "0");
            map.put("userservicepay", "0");
            map.put("appoint_mobile", vpa.contact_show);
            map.put("appoint_plates", vpa.appoint_plates);
            map.put("appoint_starttime", vpa.appoint_starttime);
            map.put("appoint_store_id", vpa.store_id);
            if (vpa.use_is_Coupon == 1) {
                Log.e("use_is_Coupon === ", vpa.use_is_Coupon + "");
                // The voucher goes out as template id, store id and price joined by '|', for
                // example "7|3|10.0".
                map.put("voucher", vpa.voucher_t_id + "|" + vpa.voucher_store_id + "|" + vpa.voucher_price);
            }
            if (!"0".equals(pd_pay)) {
                map.put("password", add.password);
            }
            vpa.getDoodsData(Constant.vr_buy_step3, map);
        } else if ("0".equals(virtual)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key", vpa.key);
            map.put("ifcart", "0");
            map.put("cart_id", vpa.goods_id + "|1");
            map.put("address_id", vpa.address_id);
            map.put("vat_hash", vpa.vat_hash);
            map.put("offpay_hash", vpa.offpay_hash);
            map.put("offpay_hash_batch", vpa.offpay_hash_batch);
            map.put("pay_name", "online");
            if (vpa.use_is_Coupon == 1) {
                Log.e("use_is_Coupon === ", vpa.use_is_Coupon + "");
                map.put("voucher", vpa.voucher_t_id + "|" + vpa.voucher_store_id + "|" + vpa.voucher_price);
            }
            map.put("pd_pay", pd_pay);
            if (!"0".equals(pd_pay)) {
                map.put("password", add.password);
            }
            vpa.getDoodsData(Constant.buySteps2, map);
        }
    }

    /**
     * Validates input before an order or appointment and returns true only when the contact field
     * holds a valid mobile number. For service-card orders it also requires a chosen time and
     * plate. A rejected number re-enables the pay button.
     */
    private boolean isNulljudge() {
        boolean result = false;
        if (contact_show == null) {
            pay_text_money.setEnabled(true);
            func.complete();
            Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // Only the service card flow checks time and plate here; the appointment flow sends
            // them as they are.
            if (3 == in_type) {
                if (TextUtils.isEmpty(appoint_starttime)) {
                    Toast.makeText(context, "请选择预约时间", Toast.LENGTH_SHORT).show();
                    return result;
                }
                if (TextUtils.isEmpty(appoint_plates)) {
                    Toast.makeText(context, "请选择预约车牌号", Toast.LENGTH_SHORT).show();
                    return result;
                }
            }
            // The typed text replaces the value from the server, so edits in the field are what
            // gets validated and sent.
            contact_show = verifypayment_contact_show.getText();
            if (isMobileNO(contact_show)) {
                result = true;
            } else {
                pay_text_money.setEnabled(true);
                Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * 用户信息判断
     */
    private boolean checkUser() {
        // username and key come from the "user" preferences read once in onCreate. If either is
        // empty, the login screen opens, this screen closes, and the caller skips its action.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(key)) {
            Intent intent = new Intent();
            intent.setClass(context, com.obsanix.shopnc.activity.QuickLoginActivity.class);
            startActivity(intent);
            finish();
            System.out.println("username：" + username + "pwd:" + pwd + "key>>>" + (key != null));
            return false;
        } else {
            return true;
        }
    }

    public static boolean isMobileNO(String mobiles) {
        // matches tests the whole string, so exactly 11 digits are needed: 1, then 3, 5 or 8, then
        // nine more. "13000000000" passes, while "17000000000" and the ten-digit "1300000000"
        // fail. Null or empty gives false.
        String telRegex = "[1][358]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else
            return mobiles.matches(telRegex);
    }


    //set 时设置颜色
    public static void setOriginRiple(final LayoutRipple layoutRipple) {
        // Posts the colour and speed change to the view's message queue, so it runs on the UI
        // thread after the work already queued for that view.
        layoutRipple.post(new Runnable() {
            public void run() {
                layoutRipple.setRippleColor(Color.parseColor("#33D2B2"));
                layoutRipple.setRippleSpeed(30);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (alertdialog != null && alertdialog.isShowing()) {
            alertdialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Opens the sheet for picking one of four days, today and the next three, and a one-hour slot.
     * It starts on today (ttime 0), highlights the first day tab, requests that day's counts and
     * wires the day tabs to onClick.
     */
    public void showTimeSection() {
        ttime = 0;
        AlertDialog.Builder al = new AlertDialog.Builder(context);
        // show() displays an empty dialog first; setContentView then swaps in the inflated view,
        // and the window is moved to the bottom at full width.
        alert = al.show();
        timeDialogView = LayoutInflater.from(context).inflate(R.layout.selecttimesection_dialog, null);
        select_dialog_gridview = (GridViewHome) timeDialogView.findViewById(R.id.select_dialog_gridview);
        select_dialog_dayone = (TextView) timeDialogView.findViewById(R.id.select_dialog_dayone);
        select_dialog_daytwo = (TextView) timeDialogView.findViewById(R.id.select_dialog_daytwo);
        select_dialog_daythree = (TextView) timeDialogView.findViewById(R.id.select_dialog_daythree);
        select_dialog_dayfour = (TextView) timeDialogView.findViewById(R.id.select_dialog_dayfour);
        select_dialog_dayone.setText(getDate(0));
        select_dialog_daytwo.setText(getDate(1));
        select_dialog_daythree.setText(getDate(2));
        select_dialog_dayfour.setText(getDate(3));
        select_dialog_dayone.setBackgroundColor(Color.WHITE);
        select_dialog_dayone.setTextColor(Color.BLACK);
        select_dialog_daytwo.setBackgroundColor(Color.rgb(38, 195, 174));
        select_dialog_daytwo.setTextColor(Color.WHITE);
        select_dialog_daythree.setBackgroundColor(Color.rgb(38, 195, 174));
        select_dialog_daythree.setTextColor(Color.WHITE);
        select_dialog_dayfour.setBackgroundColor(Color.rgb(38, 195, 174));
        select_dialog_dayfour.setTextColor(Color.WHITE);
        // Counts load on a worker thread, and the grid gets its adapter only when message
        // 201582621 arrives, so it stays empty until then.
        getTime();
        alert.setContentView(timeDialogView);
        Window window = alert.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        select_dialog_dayone.setOnClickListener(this);
        select_dialog_daytwo.setOnClickListener(this);
        select_dialog_daythree.setOnClickListener(this);
        select_dialog_dayfour.setOnClickListener(this);
        select_dialog_gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 已约满的时间段不可选择
                if (Integer.parseInt(lists.get(position)) < 12) {
                    String time = "";
                    int totime = 0;
                    // Same label mapping as the adapter: position 7 gives end hour 16 and
                    // "15:00-16:00".
                    if (position < 3) {
                        totime = position + 7;
                        time = "0" + (position + 6) + ":00-0" + totime + ":00";
                    } else if (position == 3) {
                        totime = position + 7;
                        time = "0" + (position + 6) + ":00-" + totime + ":00";
                    } else if (position > 3 && position < 6) {
                        totime = position + 7;
                        time = (position + 6) + ":00-" + totime + ":00";
                    } else if (position >= 6) {
                        totime = position + 9;
                        time = (position + 8) + ":00-" + totime + ":00";
                    }
                    SimpleDateFormat simple = new SimpleDateFormat("HH");
                    int curhour = Integer.parseInt(simple.format(System.currentTimeMillis()));
                    // Past slots are refused only for today; on later days any slot under twelve
                    // bookings can be chosen.
                    if (curhour >= totime && ttime == 0) {
                        Toast.makeText(context, "已经过了该时间段", Toast.LENGTH_SHORT).show();
                    } else {
                        timeid = position;
                        // Stored as date, space, slot label; picking position 4 on the second tab
                        // stores the next day's date followed by " 10:00-11:00".
                        appoint_starttime = getDate(ttime) + " " + time;
                        verifypayment_servicetime_show.setText(appoint_starttime);
                        alert.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Asks the server for booking counts for store_id on the day chosen by ttime. It keeps keys
     * "1" to "12" of datas.appoint_time except "6" and "7", ten strings in key order. A failure
     * after lists is replaced leaves it partly filled and sends no message.
     */
    private void getTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils(context);
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("store_id", store_id);
                    map.put("appoint_starttime", getDate(ttime));
                    JSONObject json = httpUtils.getResponseForGetAndParam(Constant.subscribe_time, map);
                    lists = new ArrayList<String>();
                    for (int i = 1; i <= 12; i++) {
                        if (i != 6 && i != 7) {
                            lists.add(json.getJSONObject("datas").getJSONObject("appoint_time").getString(i + ""));
                        }
                    }
                    // The message carries no data; the handler reads the lists field directly.
                    mhandler.sendEmptyMessage(201582621);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //优惠券

    private int oldposition = 0;

    /**
     * Shows the voucher list and selects its first entry, copying its price, limit and ids into
     * the voucher fields; with no vouchers it turns voucher use off. Each row is title,
     * description and a tick image at child index 2, and the click handlers rely on that index.
     */
    public void VoucherList() {
        if (voulist != null && voulist.size() > 0) {
            voulist_tips.setVisibility(View.GONE);
            listViewHome1.setVisibility(View.VISIBLE);
            listViewHome1.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return voulist.size();
                }

                @Override
                public Object getItem(int position) {
                    return voulist.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, final ViewGroup parent) {
                    // Rows are built fresh on every getView call, without reusing convertView.
                    LinearLayout lin = new LinearLayout(context);

                    lin.setPadding(10, 10, 10, 10);
                    lin.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    lin.setOrientation(LinearLayout.HORIZONTAL);
                    lin.setGravity(Gravity.CENTER_VERTICAL);
                    TextView text = new TextView(context);
                    text.setText(voulist.get(position).getVoucher_desc());
                    text.setSingleLine(true);
                    TextView text1 = new TextView(context);
                    text1.setText(voulist.get(position).getVoucher_title());
                    text1.setSingleLine(true);
                    LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    llp.weight = 1;
                    text1.setLayoutParams(llp);
                    text.setLayoutParams(llp);
                    ImageView image = new ImageView(context);
                    // Row 0 is drawn ticked to match the preselection made after setAdapter; the
                    // tick moves only through the row click handler.
                    if (position == 0) {
                        image.setImageResource(R.drawable.auth_follow_cb_chd);
                    } else {
                        image.setImageResource(R.drawable.auth_follow_cb_unc);
                    }
                    image.setPadding(10, 10, 10, 10);
                    lin.addView(text1);
                    lin.addView(text);
                    lin.addView(image);
                    lin.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            voucher_price = voulist.get(position).getVoucher_price();
                            Log.e("voucher_price === ", voucher_price + "啦啦啦啦啦");
                            // voucher_price is assigned before the check, while the other voucher
                            // fields, the tick and the total change only when the check passes.
                            if (Double.parseDouble(prices) >= voucher_price) {
                                use_is_Coupon = 1;
                                voucher_limit = voulist.get(position).getVoucher_limit();
                                voucher_t_id = voulist.get(position).getVoucher_t_id();
                                voucher_store_id = voulist.get(position).getVoucher_store_id();
                                ((ImageView) (((ViewGroup) parent.getChildAt(oldposition)).getChildAt(2))).setImageResource(R.drawable.auth_follow_cb_unc);
                                ((ImageView) (((ViewGroup) parent.getChildAt(position)).getChildAt(2))).setImageResource(R.drawable.auth_follow_cb_chd);
                                // The tick moves by unticking the child at oldposition and ticking
                                // the child at position, both looked up among parent's children;
                                // oldposition then follows the new choice.
                                oldposition = position;
                                Coupon_name.setText(voulist.get(position).getVoucher_desc());
                                total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price_Coupon), Double.parseDouble(prices) - voucher_price, voucher_price)));
                            } else {
                                Toast.makeText(context, "价格未满优惠券使用标准", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    return lin;
                }
            });
            // The first voucher is preselected here without comparing its value with prices.
            voucher_price = voulist.get(0).getVoucher_price();
            voucher_limit = voulist.get(0).getVoucher_limit();
            voucher_t_id = voulist.get(0).getVoucher_t_id();
            voucher_store_id = voulist.get(0).getVoucher_store_id();
            Log.e("vouvouvou", voucher_price + "--" + voucher_limit + "--" + voucher_t_id + "--" + voucher_store_id);
            // Appointment and service-card flows keep showing 0.00. The others show the total
            // after the first voucher: prices "88" with a voucher of 5 gives 83.0.
            if (in_type == 3 || in_type == 2) {
                total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price), 0.00)));
            } else {
                total_price.setText(Html.fromHtml(String.format(getResources().getString(R.string.total_price_Coupon), Double.parseDouble(prices) - voucher_price, voucher_price)));
            }
        } else {
            // No vouchers: use_is_Coupon drops to 0, so select_pay, Pay_request and the payment
            // handlers charge the full prices and send no voucher field.
            use_is_Coupon = 0;
            if (in_type == 3 || in_type == 2) {
                voulist_tips.setVisibility(View.GONE);
            } else {
                voulist_tips.setVisibility(View.VISIBLE);
            }
            listViewHome1.setVisibility(View.GONE);
        }
    }


    //获取商品订单数据
    public void getDoodsData(final String strUrl, final HashMap<String, String> map) {
        // Posts the form map to strUrl on a worker thread and routes the JSON reply by the URL's
        // ending: goods preview, cart preview, cart order, virtual order, appointment or deposit
        // password check. Network and parse errors caught by the outer try send message 1211. The
        // vr_buy_step2 branch parses on the UI thread, where it also changes switch1 and
        // clean_linear; the others parse here and report through mhandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = new HttpUtils(context).lianJie(strUrl, map);
                    if (strUrl.endsWith("member_vr_buy&op=buy_step2")) {
                        // JSON errors in this runnable are caught inside it and only logged, so
                        // they send no 1211 message.
                        VerifyPaymentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    gc_id = json.getJSONObject("datas").getJSONObject("goods_info").getString("gc_id");
                                    // The goods previewed last (the wash spec switched to) is the one ordered.
                                    goods_id = json.getJSONObject("datas").getJSONObject("goods_info").getString("goods_id");
                                    prices = json.getJSONObject("datas").getJSONObject("goods_info").getString("goods_promotion_price");
                                    servicetype = json.getJSONObject("datas").getJSONObject("goods_info").getString("goods_name");
                                    store_name = json.getJSONObject("datas").getJSONObject("goods_info").getString("store_name");
                                    store_id = json.getJSONObject("datas").getJSONObject("store_info").getString("store_id");
                                    goods_name = json.getJSONObject("datas").getJSONObject("goods_info").getString("goods_name");
                                    addr_showaddr = json.getJSONObject("datas").getJSONObject("store_info").getString("live_store_address");
                                    image_url = json.getJSONObject("datas").getJSONObject("goods_info").getString("goods_image_url");
                                    contact_show = json.getJSONObject("datas").getJSONObject("member_info").getString("member_mobile");//联系方式
                                    member_id = json.getJSONObject("datas").getJSONObject("member_info").getString("member_id");
                                    // The service card fields change only when present; otherwise
                                    // values from an earlier reply remain.
                                    if (json.getJSONObject("datas").has("service_card_info")) {
                                        service_card_numtag = json.getJSONObject("datas").getJSONObject("service_card_info").getString("service_card_numtag");
                                        service_card_apply_id = json.getJSONObject("datas").getJSONObject("service_card_info").getString("service_card_apply_id");
                                    }
                                    if (is_clean == 1) {
                                        // The first key of goods_spec names the current spec, and
                                        // its value is the wash label. spec_list maps spec keys to
                                        // goods ids, so the entry under the current key is this
                                        // goods and the other entry is the alternative variant.
                                        Iterator it = json.getJSONObject("datas").getJSONObject("goods_info").getJSONObject("goods_spec").keys();
                                        String keys = it.next().toString();
                                        String cleanStr = json.getJSONObject("datas").getJSONObject("goods_info").getJSONObject("goods_spec").getString(keys);
                                        Iterator itera = json.getJSONObject("datas").getJSONObject("spec_list").keys();
                                        String k1 = itera.next().toString();
                                        // Only a two-way choice is handled; with a single
                                        // spec_list entry the wash row is hidden. For example,
                                        // with label "外洗" and current key k1, cleancar_id1 becomes
                                        // spec_list[k1] and cleancar_id2 becomes spec_list[k2].
                                        if (itera.hasNext()) {
                                            String k2 = itera.next().toString();
                                            if ("外洗".equals(cleanStr)) {
                                                switch1.setChecked(false);
                                                cleancar_id1 = json.getJSONObject("datas").getJSONObject("spec_list").getString(keys);
                                                if (k1.equals(keys)) {
                                                    cleancar_id2 = json.getJSONObject("datas").getJSONObject("spec_list").getString(k2);
                                                } else {
                                                    cleancar_id2 = json.getJSONObject("datas").getJSONObject("spec_list").getString(k1);
                                                }
                                            } else if ("精洗".equals(cleanStr)) {
                                                cleancar_id2 = json.getJSONObject("datas").getJSONObject("spec_list").getString(keys);
                                                if (k1.equals(keys)) {
                                                    cleancar_id1 = json.getJSONObject("datas").getJSONObject("spec_list").getString(k2);
                                                } else {
                                                    cleancar_id1 = json.getJSONObject("datas").getJSONObject("spec_list").getString(k1);
                                                }
                                                // Checked only once both ids are known: the listener
                                                // it fires reloads cleancar_id2.
                                                switch1.setChecked(true);
                                            }
                                        } else {
                                            clean_linear.setVisibility(View.GONE);
                                        }
                                    }
                                    // store_voucher_list arrives as a string. Empty or the literal
                                    // "null" leaves voulist empty; otherwise each value of the
                                    // object is parsed with fastjson into a MyVoucher, in
                                    // key-iteration order.
                                    String voucherjson = json.getJSONObject("datas").getString("store_voucher_list");
                                    voulist = new ArrayList<MyVoucher>();
                                    if (!TextUtils.isEmpty(voucherjson) && !"null".equals(voucherjson)) {
                                        JSONObject jsonobj = new JSONObject(voucherjson);
                                        for (Iterator it = jsonobj.keys(); it.hasNext(); ) {
                                            String key = it.next().toString();
                                            String jsonvou = jsonobj.getString(key);
                                            voulist.add(JSON.parseObject(jsonvou, MyVoucher.class));
                                        }
                                    }
                                    VerifyPaymentActivity.this.mhandler.sendEmptyMessage(20159111);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (strUrl.endsWith("buy_step1")) {
                        try {
                            // Only the first store in store_cart_list is read, and only the first
                            // entry of its goods_list.
                            JSONObject jsonob = json.getJSONObject("datas").getJSONObject("store_cart_list");
                            Iterator<String> its = jsonob.keys();
                            String k = its.next();
                            prices = jsonob.getJSONObject(k).getString("store_goods_total");
                            store_name = jsonob.getJSONObject(k).getString("store_name");
                            store_id = jsonob.getJSONObject(k).getJSONArray("goods_list").getJSONObject(0).getString("store_id");
                            image_url = jsonob.getJSONObject(k).getJSONArray("goods_list").getJSONObject(0).getString("goods_image_url");
                            goods_name = jsonob.getJSONObject(k).getJSONArray("goods_list").getJSONObject(0).getString("goods_name");

                            JSONObject jsons = json.getJSONObject("datas").getJSONObject("address_info");
                            // address is optional and keeps its previous text when missing.
                            // area_id, city_id and address_id are required: a missing one throws,
                            // the inner catch only logs it, and message 20159111 is skipped.
                            if (jsons.has("address")) {
                                addr_showaddr = jsons.getString("address");
                            }
                            String voucherjson = jsonob.getJSONObject(k).getString("store_voucher_list");
                            voulist = new ArrayList<MyVoucher>();
                            if (!TextUtils.isEmpty(voucherjson) && !"null".equals(voucherjson)) {
                                JSONObject jsonobj = new JSONObject(voucherjson);
                                for (Iterator it = jsonobj.keys(); it.hasNext(); ) {
                                    String key = it.next().toString();
                                    String jsonvou = jsonobj.getString(key);
                                    voulist.add(JSON.parseObject(jsonvou, MyVoucher.class));
                                }
                            }
                            price = Double.parseDouble(prices);
                            area_id = jsons.getString("area_id");
                            city_id = jsons.getString("city_id");
                            address_id = jsons.getString("address_id");
                            // freight_hash must be set before getOffpayHash starts, because its
                            // thread reads the static field.
                            freight_hash = json.getJSONObject("datas").getString("freight_hash");
                            vat_hash = json.getJSONObject("datas").getString("vat_hash");
                            // The offpay hashes from getOffpayHash are needed later by Pay_request for
                            // buySteps2. They stay null if this lookup fails.
                            getOffpayHash(context, city_id, area_id);
                            mhandler.sendEmptyMessage(20159111);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (strUrl.endsWith("member_buy&op=buy_step2")) {
                        //调用支付回调
                        pay_sn = json.getJSONObject("datas").getString("pay_sn");
                        // JSONObject.getString does not return null, so a missing pay_sn ends in
                        // the outer JSONException and message 1211 instead.
                        if (pay_sn != null) {
                            mhandler.sendEmptyMessage(20159119);
                        }
                    } else if (strUrl.endsWith("member_vr_buy&op=buy_step3")) {
                        // In the service card flow no payment channel is started: the virtual
                        // order list opens from this worker thread and this screen closes.
                        if (in_type == 3) {
                            order_id = json.getJSONObject("datas").getString("order_id");//订单id
                            pay_sn = json.getJSONObject("datas").getString("order_sn");
                            startActivity(new Intent(VerifyPaymentActivity.this, com.obsanix.shopnc.activity.MyVirtualOrderActivity.class));
                            finish();
                        } else {
                            json.getJSONObject("datas").getString("order_id");
                            // pay_sn takes order_sn here; message 2015113 goes out only once
                            // select_pay has created vpd.
                            pay_sn = json.getJSONObject("datas").getString("order_sn");
                            if (pay_sn != null && vpd != null) {
                                VerifyPaymentActivity.this.mhandler.sendEmptyMessage(2015113);
                            }
                        }
                    } else if (strUrl.endsWith("member_yuyue&op=appoint_add")) {
                        // A res of "success" returns result 1102 to the caller and closes the
                        // screen; any other res leaves it open and sends no message.
                        if ("success".equals(json.getJSONObject("datas").getString("res"))) {
                            setResult(1102);
                            finish();
                        }
                    } else if (strUrl.endsWith("op=check_password")) {
                        if ("success".equals(json.getJSONObject("datas").getString("data"))) {
                            // After the password is accepted, in_type becomes Pay_request's
                            // virtual flag: 0 sends a cart order and 1 a virtual one, while 2 or 3
                            // match neither branch and send nothing. Message 1210 then closes the
                            // deposit dialog.
                            Pay_request(in_type + "", "yu", "1");
                            mhandler.sendEmptyMessage(1210);
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Message 1211 restores the pay button only if it was disabled, which the
                    // service card branch does before sending.
                    mhandler.sendEmptyMessage(1211);
                } catch (IOException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(1211);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(1211);
                }
            }
        }).start();
    }


    /**
     * Fetches offpay_hash and offpay_hash_batch for the given city and area on its own thread,
     * sending the key from preferences and the static freight_hash. A datas object with an error
     * key leaves both hashes unchanged.
     */
    public void getOffpayHash(final Context context, final String city, final String area) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils(context);
                try {
                    HashMap<String, String> mapClick = new HashMap<String, String>();
                    mapClick.put("key", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("key", ""));
                    mapClick.put("freight_hash", freight_hash);
                    mapClick.put("city_id", city);
                    mapClick.put("area_id", area);
                    JSONObject jj = httpUtils.lianJie(Constant.shippingAddr, mapClick).getJSONObject("datas");
                    if (!jj.has("error")) {
                        offpay_hash = jj.getString("offpay_hash");
                        offpay_hash_batch = jj.getString("offpay_hash_batch");
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //获取日期，tim 为距今天的天数
    private String getDate(int tim) {
        // Formats today plus tim days as yyyy-MM-dd in the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The offset is int arithmetic; tim 3 gives 259,200,000 ms, well inside int range for the
        // 0 to 3 days used here.
        return sdf.format(new Date(System.currentTimeMillis() + tim * 1000 * 3600 * 24));
    }

    /**
     * Handles the four day tabs of the time dialog. The tapped tab turns white with black text and
     * the others teal with white text. ttime is set to its offset, 0 to 3, and that day's counts
     * are reloaded. ttime must change before getTime, which reads it on its worker thread.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_dialog_dayone:
                select_dialog_dayone.setBackgroundColor(Color.WHITE);
                select_dialog_dayone.setTextColor(Color.BLACK);
                select_dialog_daytwo.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_daytwo.setTextColor(Color.WHITE);
                select_dialog_daythree.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_daythree.setTextColor(Color.WHITE);
                select_dialog_dayfour.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_dayfour.setTextColor(Color.WHITE);
                ttime = 0;
                getTime();
                break;
            case R.id.select_dialog_daytwo:
                select_dialog_dayone.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_dayone.setTextColor(Color.WHITE);
                select_dialog_daytwo.setBackgroundColor(Color.WHITE);
                select_dialog_daytwo.setTextColor(Color.BLACK);
                select_dialog_daythree.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_daythree.setTextColor(Color.WHITE);
                select_dialog_dayfour.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_dayfour.setTextColor(Color.WHITE);
                ttime = 1;
                getTime();
                break;
            case R.id.select_dialog_daythree:
                select_dialog_dayone.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_dayone.setTextColor(Color.WHITE);
                select_dialog_daytwo.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_daytwo.setTextColor(Color.WHITE);
                select_dialog_daythree.setBackgroundColor(Color.WHITE);
                select_dialog_daythree.setTextColor(Color.BLACK);
                select_dialog_dayfour.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_dayfour.setTextColor(Color.WHITE);
                ttime = 2;
                getTime();
                break;
            case R.id.select_dialog_dayfour:
                select_dialog_dayone.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_dayone.setTextColor(Color.WHITE);
                select_dialog_daytwo.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_daytwo.setTextColor(Color.WHITE);
                select_dialog_daythree.setBackgroundColor(Color.rgb(38, 195, 174));
                select_dialog_daythree.setTextColor(Color.WHITE);
                select_dialog_dayfour.setBackgroundColor(Color.WHITE);
                select_dialog_dayfour.setTextColor(Color.BLACK);
                ttime = 3;
                getTime();
                break;
        }
    }

    /**
     * 接收返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both picker screens use one request code and are told apart by resultCode. Any other
        // result code, such as a cancelled return, changes nothing here.
        if (requestCode == 201582713) {
            if (resultCode == 201582715) {
                banner = data.getStringExtra("banner");
                provinces = data.getStringExtra("provinces");
                carcode = data.getStringExtra("carcode");
                carcolor = data.getStringExtra("carcolor");
                // Car parts are joined with single spaces in the order banner, provinces, carcode,
                // carcolor. A null banner leaves a leading space: provinces "P" and carcode "C"
                // alone give " P C".
                StringBuilder str = new StringBuilder();
                if (banner != null) {
                    str.append(banner);
                }
                if (provinces != null) {
                    str.append(" ").append(provinces);
                }
                if (carcode != null) {
                    str.append(" ").append(carcode);
                }
                if (carcolor != null) {
                    str.append(" ").append(carcolor);
                }
                // If all four extras are null, the current plate is kept.
                if (str.length() > 0) {
                    appoint_plates = str.toString();
                    verifypayment_carcard_show.setText(appoint_plates);
                }
            } else if (resultCode == 0x65) {
                // Address result: the contact name and address replace the two shown labels. Only
                // the labels change here; address_id is not touched.
                String name = data.getExtras().getString("true_name", "");//联系人
                String address = data.getExtras().getString("address", "");//地址
                Log.e("xxxxxxxxxxxxxxxxxxxxxx", name + " ccccccccccccccccc " + address);
                verifypayment_addr_showname.setText(name);
                verifypayment_addr_showaddr.setText(address);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
