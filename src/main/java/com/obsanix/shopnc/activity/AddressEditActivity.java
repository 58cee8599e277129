/*
 * Lets a user create or edit an address and submit it to a server. onCreate reads the login key
 * from the "user" preferences and, when the address_id extra is non-empty, fills the fields from
 * intent extras. Tapping the region field starts a three-level picker. getAddress fetches an area
 * list on a background thread into the shared addrlist and posts a message to mhandler, which
 * opens ShowAddrDialog at the matching level. Each pick fetches the next level and adds its name
 * to con_addr. The title's right text gathers the fields, and Request posts them to the add or
 * edit endpoint, with mhandler reporting success.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.entity.Address;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyWindowsManage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditActivity extends Activity {

	private TextView title_right_text,textview2,title_back_text;
	private EditText textview1,textview3,textview4;
	private ImageView title_back_click;
	private Context context=this;
	private LinearLayout address_linear;
	private String key;
	/**
	 * Holds the list from the latest area fetch. getAddress writes it on a background thread, and
	 * the picker's adapter and click handler read it on the UI thread.
	 */
	private List<Address> addrlist;
	/**
	 * con_addr builds up the region names chosen across the picker levels. city_id and area_id
	 * come from the level 2 and level 3 picks, or from the intent extras when editing.
	 */
	private String con_name,con_addr,addr_det,con_phone,address_id,city_id,area_id;
	private SystemBarTintManager mTintManager;
	private ListView Addlistview;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.addresseditactivity);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);//设置状态栏颜色
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));//设置背景
		SharedPreferences name = getSharedPreferences("user", MODE_PRIVATE);
		key= name.getString("key", "");
		// InitView must run before the extras below are written, because it is what assigns the
		// text view fields.
		InitView();
		address_id=getIntent().getStringExtra("address_id");//获取上个页面传来的值
		// A non-empty address_id means an existing address is being edited.
		if(address_id.length()>0){
			con_name=getIntent().getStringExtra("con_name");
			con_addr=getIntent().getStringExtra("con_addr");
			addr_det=getIntent().getStringExtra("addr_det");
			con_phone=getIntent().getStringExtra("con_phone");
			city_id=getIntent().getStringExtra("city_id");
			area_id=getIntent().getStringExtra("area_id");
			textview1.setText(con_name);
			textview3.setText(addr_det);
			textview4.setText(con_phone);
			textview2.setText(con_addr);
		}
	}
	private void InitView() {
		title_back_click =  (ImageView)findViewById(R.id.title_back_click);
		title_back_text =  (TextView)findViewById(R.id.title_back_text);
		title_right_text=(TextView)findViewById(R.id.title_right_text);
		title_back_text.setText("地址编辑");
		title_right_text.setText("完成");
		title_back_click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressEditActivity.this.finish();
			}
		});
		title_right_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				con_name=textview1.getText().toString().trim();
				addr_det=textview3.getText().toString().trim();
				con_phone=textview4.getText().toString().trim();
				// trim() never returns null, so in practice this waits on con_addr. con_addr stays
				// null until a level 1 pick or the edit extras set it, and until then the tap does
				// nothing.
				if (con_name!=null&&con_addr!=null&&addr_det!=null&&con_phone!=null) {
					if (con_addr.length()>0) {
						String url=Constant.add_address;
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("key", key);
						// A known address_id switches the request to the edit endpoint and sends
						// the id along.
						if(address_id!=null&&address_id.length()>0){
							map.put("address_id", address_id);
							url=Constant.edit_address;
						}
						map.put("true_name", con_name);
						map.put("city_id", city_id);
						map.put("area_id", area_id);
						map.put("area_info", con_addr);
						map.put("address", addr_det);
						map.put("tel_phone", con_phone);
						// The one phone field fills both the telephone and mobile parameters.
						map.put("mob_phone", con_phone);
						Request(url,map);
					}
				}
			}
		});
		
		// The click listener above reads these fields only when tapped, which is after this lookup
		// has run.
		textview1=(EditText) findViewById(R.id.address_textView1);
		textview2=(TextView) findViewById(R.id.address_textView2);
		textview3=(EditText) findViewById(R.id.address_textView3);
		textview4=(EditText) findViewById(R.id.address_textView4);
		
		address_linear=(LinearLayout) findViewById(R.id.address_linear);
		
		//区域选择
		textview2.setOnClickListener(new OnClickListener() {
			//防止重复点击
			@Override
			public void onClick(View v) {
				// Disabled until a dialog is dismissed, the last level is picked or the area request
				// fails, so repeated taps cannot stack area requests.
				textview2.setEnabled(false);
				getAddress("sheng","");
			}
		});
	}
	
	
	/**
	 * 提交地址 
	 * @param url
	 * @param map
	 */
	public void Request(final String url, final HashMap<String, String> map) {
		// The network call runs off the UI thread, and results reach the UI only through mhandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils h = new HttpUtils(context);
				try {
					JSONObject json = h.lianJie(url, map);
					// The URL suffix chooses how the reply is checked. An "add" reply counts as
					// success when datas has address_id, and an "edit" reply when datas.data
					// equals "success".
					if (url.endsWith("add")) {
						JSONObject datas = json.getJSONObject("datas");
						if (datas.has("address_id")) {
							mhandler.sendEmptyMessage(2014);
						}
					} else {
						if (url.endsWith("edit")) {
							JSONObject datas = json.getJSONObject("datas");
							if("success".equals(datas.getString("data")))
							mhandler.sendEmptyMessage(2013);
						}
					}
				}catch (ClientProtocolException e) {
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
	 * 获取区域列表
	 * @param address
	 * @param addr
	 */
	public void getAddress(final String address,final String addr)
	{
		new Thread(new Runnable() 
		{
			HashMap<String, String> map;
			@Override
			public void run() 
			{
				map=new HashMap<String, String>();
				map.put("key", key);
				// The top level passes an empty parent id. The lower levels pass the id of the
				// area picked one level up.
				map.put("area_id", addr);
				HttpUtils h=new HttpUtils(context);
				try {
					JSONObject json = h.lianJie(Constant.address_list, map);
					addrlist = new ArrayList<Address>();
					addrlist = JSON.parseArray(json.getJSONObject("datas")
							.getString("area_list"), Address.class);
					// The level word chooses the handler message. Any other word sends nothing,
					// which leaves the region field disabled.
					if ("shi".equals(address)) {
						mhandler.sendEmptyMessage(2016);
					}
					else if("sheng".equals(address)){
						mhandler.sendEmptyMessage(2015);
					}
					else if("qu".equals(address)){
						mhandler.sendEmptyMessage(2017);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2018);
				} catch (IOException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2018);
				} catch (JSONException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(2018);
				}
			}
		
		}).start();
	}
	/**
	 * 显示区域选择列表
	 * @param level
	 */
	private void ShowAddrDialog(final int level) {
		android.app.AlertDialog.Builder al=new Builder(context);
		Addlistview=new ListView(context);
		// The width is two-thirds of the value from MyWindowsManage.getHeight, divided first. For
		// example, 1199 gives 1199/3 = 399, then 399*2 = 798.
		Addlistview.setLayoutParams(new LayoutParams(MyWindowsManage.getHeight(context)/3*2,android.view.ViewGroup.LayoutParams.FILL_PARENT));
		al.setView(Addlistview);
		al.create();
		final AlertDialog alert=al.show();
		// Each pick also dismisses the dialog, so the field becomes tappable again while the next
		// level loads.
		alert.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				textview2.setEnabled(true);
			}
		});
		// The adapter reads addrlist each time it draws, so it always shows the list held when it
		// renders.
		Addlistview.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				TextView text=new TextView(context);
				text.setPadding(10, 15, 0, 15);
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setText(addrlist.get(arg0).getArea_name());
				text.setTextSize(20.0f);
				return text;
			}
			
			@Override
			public long getItemId(int arg0) {
				return arg0;
			}
			
			@Override
			public Object getItem(int arg0) {
				return addrlist.get(arg0);
			}
			
			@Override
			public int getCount() {
				return addrlist.size();
			}
		});
		
		Addlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// For example, picking A, then B, then C makes con_addr "A省 ", then "A省 B ", then
				// "A省 B C". Only level 3 shows the result in the field.
				if (level==1) {
					// The fetch starts before the dialog closes. Its reply is handled later on the
					// UI thread, where it opens the next dialog.
					getAddress("shi",addrlist.get(arg2).getArea_id());
					con_addr= addrlist.get(arg2).getArea_name()+"省 ";
					alert.dismiss();
				} else if(level==2){
					city_id=addrlist.get(arg2).getArea_id();
					getAddress("qu",city_id);
					con_addr=con_addr+ addrlist.get(arg2).getArea_name()+ " ";
					alert.dismiss();
				}else if(level==3){
					// area_id and the full region text are set only at the last level. A picker
					// abandoned partway leaves con_addr with a partial value.
					area_id=addrlist.get(arg2).getArea_id();
					con_addr= con_addr+addrlist.get(arg2).getArea_name();
					textview2.setText(con_addr);
					textview2.setEnabled(true);
					alert.dismiss();
				}
			}
		});
	}	
	//创建handler
	Handler mhandler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// 2015, 2016 and 2017 open picker levels 1, 2 and 3; 2018 (no area list) lets the region
			// field be tapped again; 2014 and 2013 report add and edit success.
			if (msg.what==2015) {
				ShowAddrDialog(1);
			} else if(msg.what==2016){
				ShowAddrDialog(2);
			}else if(msg.what==2017){
				ShowAddrDialog(3);
			}else if(msg.what==2018){
				textview2.setEnabled(true);
			}else if(msg.what==2014){
				// After an add the screen stays open, unlike after an edit.
				Toast.makeText(context, "保存地址成功！", Toast.LENGTH_SHORT).show();  
			}else if(msg.what==2013){
				Toast.makeText(context, "修改地址成功！", Toast.LENGTH_SHORT).show();  
				AddressEditActivity.this.finish();
			}
		};
	};
}
