/*
 * Binds order JSON objects to list rows, one row per item, reading only the first entry of each
 * item's "order_list" and the first goods of that entry's "extend_order_goods". getView fills a
 * recycled row through ViewHolder, attaches handlers for the row and its six action buttons, then
 * shows or hides those buttons based on "order_state". The handlers open GoodsDetailActivity,
 * GoodsEvaluateActivity, RefundMessageActivity or a VerifyPayDialog, or they call the
 * CancelClickListener set by the host or the object returned by ShouhuoFragmnet.getInstance().
 * setOrderList supplies the data and addList extends it, and both redraw the list.
 */
package com.obsanix.shopnc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.GoodsDetailActivity;
import com.obsanix.shopnc.activity.GoodsEvaluateActivity;
import com.obsanix.shopnc.activity.RefundMessageActivity;
import com.obsanix.shopnc.fragment.ShouhuoFragmnet;
import com.obsanix.shopnc.util.VerifyPayDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing data, held by reference. It stays null until setOrderList runs, and getCount treats
     * that as an empty list.
     */
    private List<JSONObject> list;
    public DisplayImageOptions options;
    /**
     * Receives a confirmed cancel request. It must be set through setCancelClickListener before a
     * user confirms a cancel, because the dialog handler calls it directly.
     */
    public CancelClickListener ccl;
    /**
     * Every getView call writes the bound row's order id here, and so does the evaluate handler.
     * Its value is whichever write ran last, not the id of any one row.
     */
    String order_id;
    /**
     * Holds the state text of the most recently bound row and is logged next to if_refund_cancel.
     */
    String state_desc;
    String key;

    public OrderListAdapter(Context mcontext) {
        context = mcontext;
        key = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("key", "");
    }

    /**
     * Replaces the backing list by reference, not by copy, and redraws.
     */
    public void setOrderList(List<JSONObject> mList) {
        this.list = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Yields 0 for a null list and the list size otherwise. The inner check can only return
        // the size, since a size is never negative.
        return list == null ? 0 : (list.size() > 0 ? list.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Throws if the list is still null or the position is out of range. The pay handler reads
        // its order data through this method.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates only when no recycled view is offered. The holder is stored in the view's tag
        // so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_order_list_itme, null);
            holder = new ViewHolder();
            holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);//订单号
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);//订单时间
            holder.tv_stroe_name = (TextView) convertView.findViewById(R.id.tv_stroe_name);//商店名
            holder.tv_state_desc = (TextView) convertView.findViewById(R.id.tv_state_desc);//支付状态
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);//产品名
            holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);//商品价格
            holder.goodslist_image = (ImageView) convertView.findViewById(R.id.goodslist_image);//图片连接
            holder.tv_goodsnum = (TextView) convertView.findViewById(R.id.tv_goodsnum);//商品数量
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);//合计
            holder.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);//取消订单
            holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);//付款
            holder.tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);//物流
            holder.tv_pingjia = (TextView) convertView.findViewById(R.id.tv_pingjia);//评价
            holder.tv_qrshouhuo = (TextView) convertView.findViewById(R.id.tv_qrshouhuo);//确认收货
            holder.tv_tuikuan = (TextView) convertView.findViewById(R.id.tv_tuikuan);//退款
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);//点击商品
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners capture the final position, so each click re-reads that row's list entry at
        // click time instead of using values cached at bind time.
        holder.rl.setOnClickListener(new View.OnClickListener() {//点击
            @Override
            public void onClick(View v) {
                try {
                    // Opens the detail screen for the first goods of the first order only. On a
                    // JSON error the trace is printed and no screen opens.
                    JSONObject js = list.get(position);//第几个
                    JSONArray ja = js.getJSONArray("order_list");//订单列表
                    JSONObject jo = ja.getJSONObject(0);//一个
                    JSONArray jarray = jo.getJSONArray("extend_order_goods");
                    JSONObject j = jarray.getJSONObject(0);
                    String goods_id = j.getString("goods_id");
                    Log.e("goods_id === ", goods_id);
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", goods_id);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        // Cancelling goes through a confirm dialog. Only the positive button passes the first
        // order's order_id to ccl; the negative button just closes the dialog.
        holder.tv_dingdan.setOnClickListener(new View.OnClickListener() {//取消订单
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("取消订单");
                alert.setMessage("是否取消此订单？");
                alert.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ccl.CancelClick((list.get(position).getJSONArray("order_list").getJSONObject(0)).get("order_id").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                alert.setNegativeButton("不取消", null);
                alert.create();
                alert.show();

            }
        });


        // Confirming receipt passes the first order's order_id to order_receive on the
        // ShouhuoFragmnet instance, and only after the positive dialog button.
        holder.tv_qrshouhuo.setOnClickListener(new View.OnClickListener() {//确认收货
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("确认收货");
                alert.setMessage("是否确认收货！");
                alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ShouhuoFragmnet.getInstance().order_receive(((list.get(position).getJSONArray("order_list")).getJSONObject(0)).get("order_id").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                alert.setNegativeButton("取消", null);
                alert.create();
                alert.show();

            }
        });

        // Logistics opens no dialog; the order_id goes straight to deliver_info on the
        // ShouhuoFragmnet instance.
        holder.tv_receive.setOnClickListener(new View.OnClickListener() {//物流

            @Override
            public void onClick(View v) {
                try {
                    ShouhuoFragmnet.getInstance().deliver_info(((list.get(position).getJSONArray("order_list")).getJSONObject(0)).get("order_id").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        holder.tv_pingjia.setOnClickListener(new View.OnClickListener() {//评价
            @Override
            public void onClick(View v) {
                try {
                    // Refreshes the shared order_id field from this row before building the
                    // intent.
                    order_id = list.get(position).getJSONArray("order_list").getJSONObject(0).getString("order_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, GoodsEvaluateActivity.class);
                intent.putExtra("order_id", order_id);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        holder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {//退款
            @Override
            public void onClick(View v) {
                try {
                    // Refund sends the order's state as "status", and takes order_id and rec_id
                    // from the first goods entry rather than from the order object.
                    int order_state = list.get(position).getJSONArray("order_list").getJSONObject(0).getInt("order_state");//订单状态
                    String order_id = list.get(position).getJSONArray("order_list").getJSONObject(0).getJSONArray("extend_order_goods").getJSONObject(0).getString("order_id");//订单ID
                    String rec_id = list.get(position).getJSONArray("order_list").getJSONObject(0).getJSONArray("extend_order_goods").getJSONObject(0).getString("rec_id");//rec_ID
                    Refund(order_state, order_id, rec_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {//付款
            @Override
            public void onClick(View view) {
                try {
                    // Pay reads the order through getItem. order_amount is read as a double and
                    // turned into text, so 12 becomes "12.0" and 12.5 stays "12.5".
                    String goods_name = ((JSONObject) getItem(position)).getJSONArray("order_list").getJSONObject(0).getJSONArray("extend_order_goods").getJSONObject(0).getString("goods_name");
                    String goods_totals = ((JSONObject) getItem(position)).getJSONArray("order_list").getJSONObject(0).getDouble("order_amount") + "";
                    String pay_sn = ((JSONObject) getItem(position)).getJSONArray("order_list").getJSONObject(0).getString("pay_sn");
                    VerifyPayDialog vpd = new VerifyPayDialog(context);
                    vpd.setGoods_name(goods_name);
                    vpd.setGoods_price(goods_totals);
                    vpd.setPay_sn(pay_sn);
                    vpd.setVirtual("0");
                    vpd.PayDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        // Binding below stops at the first missing or mistyped key. The catch only logs the
        // exception's class and message.
        try {
            // Sets the shared field. The click handlers above do not rely on it, since they
            // re-read the order when clicked.
            order_id = list.get(position).getJSONArray("order_list").getJSONObject(0).getString("order_id");//订单ID

            // 加载图片
            String imgUrl = list.get(position).getJSONArray("order_list").getJSONObject(0).getJSONArray("extend_order_goods").getJSONObject(0).getString("goods_image_url");
            // Universal Image Loader loads the image into the row asynchronously, using the
            // display options held by Application rather than this adapter's own options field.
            ImageLoader
                    .getInstance()
                    .displayImage(imgUrl, holder.goodslist_image,
                            Application.getInstance().options);

            //订单信息
            String order_sn = list.get(position).getJSONArray("order_list").getJSONObject(0).getString("order_sn");//订单号
            holder.tv_order_number.setText("订单号:" + order_sn);
            System.out.println("订单号:" + order_sn);
            String order_time = list.get(position).getJSONArray("order_list").getJSONObject(0).getString("add_time");//订单时间
            // Formats in the device's default time zone.
            SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // add_time is in seconds. Appending "000" as text multiplies it by 1000, giving the
            // milliseconds Date expects, so "1500000000" becomes 1500000000000.
            order_time = simp.format(new Date(Long.parseLong(order_time + "000")));//将秒级时间戳转换为时间
            holder.tv_order_time.setText(order_time);
            String stroe_name = list.get(position).getJSONArray("order_list").getJSONObject(0).getString("store_name");
            holder.tv_stroe_name.setText(stroe_name);
            state_desc = list.get(position).getJSONArray("order_list").getJSONObject(0).getString("state_desc");
            holder.tv_state_desc.setText(state_desc);

            //加载商品信息
            String goods_name = list.get(position).getJSONArray("order_list").getJSONObject(0).getJSONArray("extend_order_goods").getJSONObject(0).getString("goods_name");
            holder.tv_goods_name.setText(goods_name);
            String goods_price = list.get(position).getJSONArray("order_list").getJSONObject(0).getJSONArray("extend_order_goods").getJSONObject(0).getString("goods_price");
            holder.goods_price.setText("¥" + goods_price);
            String goodsnum = list.get(position).getJSONArray("order_list").getJSONObject(0).getJSONArray("extend_order_goods").getJSONObject(0).getString("goods_num");
            holder.tv_goodsnum.setText(goodsnum);//商品数量
            String shipping_fee = list.get(position).getJSONArray("order_list").getJSONObject(0).getString("shipping_fee");//运输费
            double d = Double.valueOf((list.get(position).getJSONArray("order_list").getJSONObject(0).getJSONArray("extend_order_goods").getJSONObject(0).getString("goods_pay_price"))) + Double.valueOf(shipping_fee);


            double goods_total = list.get(position).getJSONArray("order_list").getJSONObject(0).getDouble("order_amount");//合计
            // Passes the goods count, order_amount and shipping fee, in that order, into the
            // R.string.test_string template. The template's second placeholder must accept a
            // double.
            String total = String.format(context.getString(R.string.test_string), goodsnum, goods_total, shipping_fee);
            holder.tv_total.setText(total);


            int order_state = list.get(position).getJSONArray("order_list").getJSONObject(0).getInt("order_state");//订单状态
            boolean refund_ca = list.get(position).getJSONArray("order_list").getJSONObject(0).getBoolean("if_refund_cancel");//是否退款
            Log.e("ssssssssssxxxxxxx", state_desc + "--" + refund_ca);

            // Every action is first made visible, so a recycled row never keeps buttons hidden
            // from a previous order. Each branch below then hides what its state does not allow,
            // and any state other than 0, 10, 20, 30 or 40 keeps all six buttons shown.
            holder.tv_cancel.setVisibility(View.VISIBLE);
            holder.tv_receive.setVisibility(View.VISIBLE);
            holder.tv_pingjia.setVisibility(View.VISIBLE);
            holder.tv_dingdan.setVisibility(View.VISIBLE);
            holder.tv_qrshouhuo.setVisibility(View.VISIBLE);
            holder.tv_tuikuan.setVisibility(View.VISIBLE);

            if (order_state == 0) {//已取消
                // State 0 hides all six actions.
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.GONE);
                holder.tv_pingjia.setVisibility(View.GONE);
                holder.tv_dingdan.setVisibility(View.GONE);
                holder.tv_qrshouhuo.setVisibility(View.GONE);
                holder.tv_tuikuan.setVisibility(View.GONE);

            } else if (order_state == 10) {//待付款
                // State 10 leaves only pay (tv_cancel) and cancel order (tv_dingdan) visible.
                holder.tv_pingjia.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.GONE);
                holder.tv_qrshouhuo.setVisibility(View.GONE);
                holder.tv_tuikuan.setVisibility(View.GONE);

            } else if (order_state == 20) {//待发货
                // State 20 hides everything except refund, which shows only when if_refund_cancel
                // is true. For example, state 20 with true leaves a single refund button.
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.GONE);
                holder.tv_pingjia.setVisibility(View.GONE);
                holder.tv_qrshouhuo.setVisibility(View.GONE);
                holder.tv_dingdan.setVisibility(View.GONE);
                if (refund_ca) {//退款隐藏
                    holder.tv_tuikuan.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_tuikuan.setVisibility(View.GONE);
                }


            } else if (order_state == 30) {//已发货
                // State 30 keeps logistics and confirm-receipt, and adds refund only when
                // if_refund_cancel is true.
                holder.tv_pingjia.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_dingdan.setVisibility(View.GONE);
                if (refund_ca) {//退款隐藏
                    holder.tv_tuikuan.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_tuikuan.setVisibility(View.GONE);
                }

            } else if (order_state == 40) {//交易完成
                // State 40 hides everything except evaluate, which stays only while if_evaluation
                // is true.
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_dingdan.setVisibility(View.GONE);
                holder.tv_qrshouhuo.setVisibility(View.GONE);
                holder.tv_tuikuan.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.GONE);
                if (!list.get(position).getJSONArray("order_list").getJSONObject(0).getBoolean("if_evaluation")) {//评价
                    holder.tv_pingjia.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            Log.i("deng", "异常==" + e.getClass() + e.getMessage());
        }
        return convertView;
    }

    public void addList(List<JSONObject> l) {
        // Appends nothing when every incoming item is already present. If even one item is new,
        // the whole batch is appended, including items already in the list. setOrderList must have
        // supplied a list first.
        if (!list.containsAll(l))
            list.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host to carry out the cancel. It receives the order_id of the first order
     * in the row.
     */
    public interface CancelClickListener {
        public void CancelClick(String order_id);
    }


    public void setCancelClickListener(CancelClickListener ccl) {
        this.ccl = ccl;
    }

    /**
     * Caches a row's views in its convertView tag; rl is the clickable goods area that opens the
     * detail screen.
     */
    private static class ViewHolder {
        public TextView goods_price;
        public ImageView goodslist_image;
        public TextView tv_order_number, tv_total,//订单号，合计
                tv_dingdan, tv_cancel, tv_order_time, tv_stroe_name, tv_state_desc, tv_goods_name, tv_goodsnum, tv_receive, tv_pingjia, tv_qrshouhuo;//取消订单，付款，时间，商店名，支付状态，商品名，商品数量，物流，评价，确认收货
        public TextView tv_tuikuan;
        private RelativeLayout rl;


    }

    /**
     * Starts RefundMessageActivity with the order state under "status" plus order_id and rec_id.
     * Unlike the evaluate handler, it applies no transition.
     */
    public void Refund(int status, String order_id, String rec_id) {
        Intent intent = new Intent(context, RefundMessageActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("order_id", order_id);
        intent.putExtra("rec_id", rec_id);
        context.startActivity(intent);
    }




}
