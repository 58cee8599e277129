/*
 * Lets the user choose car-insurance coverages, uploads the choice together with data gathered by
 * InsuranceInfoActivity, and can then read the stored record back and show it as read-only labels.
 * Each tap updates a field: either a yes/no flag with a two-button highlight, or an amount taken
 * from a bottom list dialog built by ShowSelectDialog with OptionAdapter. The submit button starts
 * InsuranceInfoUp on a worker thread, which posts its JSON result or a failure to mhandler on the
 * main thread. A success dialog there can start getInsuranceInfo, which fills bx on another worker
 * thread and posts 11011 so the handler swaps the editing rows for labels.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyWindowsManage;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so a single onClick switch serves every selectable TextView
 * registered in InitView.
 */
public class SelectInsuranceTypeActivity extends Activity implements OnClickListener{
	private ImageView title_back_click;
	private TextView title_back_text;
	private TextView TextView15;
	private TextView TextView14;
	private TextView TextView13;
	private TextView TextView11;
	private TextView TextView09;
	private TextView TextView07;
	private TextView TextView06;
	private TextView TextView05;
	private TextView TextView04;
	private TextView TextView03;
	private TextView TextView02;
	private TextView TextView01;
	private TextView textView1;
	private TextView textView0;
	private TextView textView;
	private AlertDialog alert;
	/**
	 * Yes/no coverage flags sent as "0" or "1". Each starts at 1 and is changed only by the
	 * two-button pairs in onClick.
	 */
	private int damage = 1;
	private int self_ignite = 1;
	private int wade = 1;
	private int steal_rob = 1;
	private int scratch = 1;
	private Context context = this;
	//第三方，司机，乘客，玻璃
	private String [] thirds = {"不投保","10万","15万","20万","30万","50万","100万"};
	private String [] drivers = {"不投保","1万","2万","3万","4万","5万","10万"};
	private String [] passengers = {"不投保","1万/座","2万/座","3万/座","4万/座","5万/座","10万/座"};
	private String [] glasss = {"不投保","国产玻璃","进口玻璃"};
	/**
	 * Amount defaults, in units of 万, derived from the arrays above. thirds[5] is "50万", so third
	 * starts as "50"; drivers[1] "1万" gives "1"; passengers[1] "1万/座" gives "1".
	 */
	private String third =thirds[5].substring(0,thirds[5].indexOf("万"));
	private String driver =drivers[1].substring(0,drivers[1].indexOf("万"));
	private String passenger =passengers[1].substring(0,passengers[1].indexOf("万/座"));
	/**
	 * Unlike the other amounts, glass holds the index into glasss ("0", "1" or "2") rather than a
	 * number parsed from the text.
	 */
	private String glass ="0";
	/**
	 * Session key read in onCreate and sent with both the upload and the readback request.
	 */
	private String key;
	private LinearLayout lin1;
	private LinearLayout lin2;
	private LinearLayout lin3;
	private LinearLayout lin4;
	private LinearLayout lin5;
	private LinearLayout lin6;
	private LinearLayout lin7;
	private LinearLayout lin8;
	private LinearLayout lin9;
	/**
	 * Read-only labels that the 11011 message makes visible in place of the lin1 to lin9 editing
	 * rows.
	 */
	private TextView textView1_show, textView02_show, textView04_show, textView06_show,
			textView07_show, textView09_show, textView11_show, textView13_show, textView15_show;
	/**
	 * Created anew on every submit and dismissed by mhandler on either 1011 or 1012.
	 */
	private ProgressDialog pdg;
	/**
	 * Written on a worker thread by getInsuranceInfo and read on the main thread only after the
	 * 11011 message it posts.
	 */
	private Bx_Info bx;
	private SystemBarTintManager mTintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent, and SystemBarTintManager then
		// paints the tint color behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Android requires requestWindowFeature before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectinsurancetypeactivity);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		// Falls back to an empty string when no key is stored under "user".
		key = getSharedPreferences("user", Context.MODE_PRIVATE).getString("key", "");
		InitView();
	}
	/**
	 * 初始化控件
	 */
	private void InitView() {
		title_back_click = (ImageView) this.findViewById(R.id.title_back_click);
		title_back_text = (TextView) this.findViewById(R.id.title_back_text);
		title_back_text.setText("选择投保险种");
		title_back_click.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			SelectInsuranceTypeActivity.this.finish();
		}
		});
		// The twelve TextViews bound here, plus textView1, textView0 and textView, are all routed
		// to this activity's onClick below.
		TextView15 = (TextView) this.findViewById(R.id.TextView15);
		TextView14 = (TextView) this.findViewById(R.id.TextView14);
		TextView13 = (TextView) this.findViewById(R.id.TextView13);
		TextView11 = (TextView) this.findViewById(R.id.TextView11);
		TextView09 = (TextView) this.findViewById(R.id.TextView09);
		TextView07 = (TextView) this.findViewById(R.id.TextView07);
		TextView06 = (TextView) this.findViewById(R.id.TextView06);
		TextView05 = (TextView) this.findViewById(R.id.TextView05);
		TextView04 = (TextView) this.findViewById(R.id.TextView04);
		TextView03 = (TextView) this.findViewById(R.id.TextView03);
		TextView02 = (TextView) this.findViewById(R.id.TextView02);
		TextView01 = (TextView) this.findViewById(R.id.TextView01);
		textView1 = (TextView) this.findViewById(R.id.textView1);
		textView0 = (TextView) this.findViewById(R.id.textView0);
		textView = (TextView) this.findViewById(R.id.textView);
		TextView15.setOnClickListener(this);
		TextView14.setOnClickListener(this);
		TextView13.setOnClickListener(this);
		TextView11.setOnClickListener(this);
		TextView09.setOnClickListener(this);
		TextView07.setOnClickListener(this);
		TextView06.setOnClickListener(this);
		TextView05.setOnClickListener(this);
		TextView04.setOnClickListener(this);
		TextView03.setOnClickListener(this);
		TextView02.setOnClickListener(this);
		TextView01.setOnClickListener(this);
		textView1.setOnClickListener(this);
		textView0.setOnClickListener(this);
		textView.setOnClickListener(this);
		// These nine rows are the editing controls; 11011 hides all of them.
		lin1 = (LinearLayout) this.findViewById(R.id.lin1);
		lin2 = (LinearLayout) this.findViewById(R.id.lin2);
		lin3 = (LinearLayout) this.findViewById(R.id.lin3);
		lin4 = (LinearLayout) this.findViewById(R.id.lin4);
		lin5 = (LinearLayout) this.findViewById(R.id.lin5);
		lin6 = (LinearLayout) this.findViewById(R.id.lin6);
		lin7 = (LinearLayout) this.findViewById(R.id.lin7);
		lin8 = (LinearLayout) this.findViewById(R.id.lin8);
		lin9 = (LinearLayout) this.findViewById(R.id.lin9);
		textView1_show = (TextView) this.findViewById(R.id.textView1_show);
		textView02_show = (TextView) this.findViewById(R.id.TextView02_show);
		textView04_show = (TextView) this.findViewById(R.id.TextView04_show);
		textView06_show = (TextView) this.findViewById(R.id.TextView06_show);
		textView07_show = (TextView) this.findViewById(R.id.TextView07_show);
		textView09_show = (TextView) this.findViewById(R.id.TextView09_show);
		textView11_show = (TextView) this.findViewById(R.id.TextView11_show);
		textView13_show = (TextView) this.findViewById(R.id.TextView13_show);
		textView15_show = (TextView) this.findViewById(R.id.TextView15_show);
	}

	@Override
	public void onClick(View v) {
		// Paired buttons form toggles: the tapped one gets the accent color, its partner turns
		// grey, and the matching flag is set. For example, tapping TextView06 sets self_ignite to
		// 0, and TextView05 sets it back to 1.
		switch (v.getId()) {
		//车辆损失险
		case R.id.TextView15:
			TextView15.setBackgroundColor(Color.parseColor("#33D2B2"));
			TextView14.setBackgroundColor(Color.parseColor("#DDDDDD"));
			damage = 0;
			break;
		case R.id.TextView14:
			TextView15.setBackgroundColor(Color.parseColor("#DDDDDD"));
			TextView14.setBackgroundColor(Color.parseColor("#33D2B2"));
			damage = 1;
			break;
		//第三方险
		case R.id.TextView13:
			ShowSelectDialog(0);
			break;
		//驾驶座
		case R.id.TextView11:
			ShowSelectDialog(1);
			break;
		//乘客座
		case R.id.TextView09:
			ShowSelectDialog(2);
			break;
		//玻璃
		case R.id.TextView07:
			ShowSelectDialog(3);
			break;
		//车辆自燃
		case R.id.TextView06:
			TextView06.setBackgroundColor(Color.parseColor("#33D2B2"));
			TextView05.setBackgroundColor(Color.parseColor("#DDDDDD"));
			self_ignite = 0;
			break;
		case R.id.TextView05:
			TextView06.setBackgroundColor(Color.parseColor("#DDDDDD"));
			TextView05.setBackgroundColor(Color.parseColor("#33D2B2"));
			self_ignite = 1;
			break;
		//涉水
		case R.id.TextView04:
			TextView04.setBackgroundColor(Color.parseColor("#33D2B2"));
			TextView03.setBackgroundColor(Color.parseColor("#DDDDDD"));
			wade = 0;
			break;
		case R.id.TextView03:
			TextView03.setBackgroundColor(Color.parseColor("#33D2B2"));
			TextView04.setBackgroundColor(Color.parseColor("#DDDDDD"));
			wade = 1;
			break;
		//盗抢险
		case R.id.TextView02:
			TextView02.setBackgroundColor(Color.parseColor("#33D2B2"));
			TextView01.setBackgroundColor(Color.parseColor("#DDDDDD"));
			steal_rob = 0;
			break;
		case R.id.TextView01:
			TextView01.setBackgroundColor(Color.parseColor("#33D2B2"));
			TextView02.setBackgroundColor(Color.parseColor("#DDDDDD"));
			steal_rob = 1;
			break;
		//划痕
		case R.id.textView1:
			textView1.setBackgroundColor(Color.parseColor("#33D2B2"));
			textView0.setBackgroundColor(Color.parseColor("#DDDDDD"));
			scratch = 0;
			break;
		case R.id.textView0:
			textView0.setBackgroundColor(Color.parseColor("#33D2B2"));
			textView1.setBackgroundColor(Color.parseColor("#DDDDDD"));
			scratch = 1;
			break;
		// The submit button. The progress dialog is shown before the thread starts so it is on
		// screen for the whole upload.
		case R.id.textView:
			pdg = new ProgressDialog(context);
			pdg.setMessage("正在录入申请资料，请等待...");
			pdg.show();
			// The upload runs on a new thread because InsuranceInfoUp does blocking HTTP I/O; its
			// result comes back only through mhandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					InsuranceInfoUp();
				}
			}).start();
			break;
		default:
			break;
		}
	}
	/**
	 * 下拉选择框
	 * @param type
	 */
	public void ShowSelectDialog(final int type){
		// The dialog is shown first and its content is replaced afterwards. Its window exists only
		// after show(), and the attributes below are applied to it.
		AlertDialog.Builder aler = new AlertDialog.Builder(context);
		alert = aler.show();
		LinearLayout lin = new LinearLayout(context);
		final ListView listview = new ListView(context);
		lin.setPadding(10, 10, 10, 10);
		lin.setBackgroundColor(Color.WHITE);
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.addView(listview);
		alert.setContentView(lin);
		Window window = alert.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Full screen width, half the height from MyWindowsManage, anchored to the bottom, so it
		// appears as a bottom sheet.
		wl.width=WindowManager.LayoutParams.FILL_PARENT;
		wl.height=MyWindowsManage.getHeight(context)/2;
		wl.gravity= Gravity.BOTTOM;
		window.setAttributes(wl);
		// type is captured here, so the same listener decides which field the tapped row updates.
		// After each choice the dialog is closed.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (type) {
				case 0:
					third = listview.getAdapter().getItem(position).toString();
					// Keeps only the number before "万" and sends it in units of 万. For example,
					// "15万" becomes "15" and "100万" becomes "100"; "不投保" is sent as "0".
					third=position==0?"0":third.substring(0,third.indexOf("万"));
					TextView13.setText(listview.getAdapter().getItem(position).toString());
					break;
				case 1:
					driver = listview.getAdapter().getItem(position).toString();
		        	// Same rule as third: "2万" becomes "2", and row 0 becomes "0".
		        	driver=position==0?"0":driver.substring(0,driver.indexOf("万"));
		        	TextView11.setText(listview.getAdapter().getItem(position).toString());
					break;
				case 2:
					passenger = listview.getAdapter().getItem(position).toString();
					// Cuts at "万/座", so "3万/座" becomes "3". Row 0 again becomes "0".
					passenger=position==0?"0":passenger.substring(0,passenger.indexOf("万/座"));
		        	TextView09.setText(listview.getAdapter().getItem(position).toString());
					break;
				case 3:
					// The row index itself is stored, so "进口玻璃" at position 2 is sent as "2". The
					// 11011 readback maps 0, 1 and 2 back to the same texts.
					glass = position+"";
		        	TextView07.setText(listview.getAdapter().getItem(position).toString());
					break;
				default:
					break;
				}
				alert.dismiss();
			}
		});
		// type 0 to 3 picks thirds, drivers, passengers or glasss. This matches the cases in the
		// listener above, whose position values index the same array.
		switch (type) {
		case 0:
			listview.setAdapter(new OptionAdapter(thirds));
			break;
		case 1:
			listview.setAdapter(new OptionAdapter(drivers));
			break;
		case 2:
			listview.setAdapter(new OptionAdapter(passengers));
			break;
		case 3:
			listview.setAdapter(new OptionAdapter(glasss));
			break;
		default:
			break;
		}
	}
	/**
	 * 录入用户输入的信息
	 */
	public void InsuranceInfoUp(){
		// Runs on a worker thread. It builds a multipart POST from the current field values and
		// delivers the outcome to mhandler as 1011 with the parsed JSONObject, or 1012 on any
		// exception.
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response;
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(Constant.insueance_input);
		try {
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("key", new StringBody(key));//必要参数
			// Each bx_ part carries one field as a string. Flags give "0"/"1", amounts give the
			// number before 万, and glass gives its index.
			multipartContent.addPart("bx_CLSSX", new StringBody(damage+""));
			multipartContent.addPart("bx_DSZZRX", new StringBody(third+""));
			multipartContent.addPart("bx_SJZWZRX", new StringBody(driver+""));
			multipartContent.addPart("bx_CKZWZRX", new StringBody(passenger+""));
			multipartContent.addPart("bx_BLPSX", new StringBody(glass+""));
			multipartContent.addPart("bx_CLZRX", new StringBody(self_ignite+""));
			multipartContent.addPart("bx_SSX", new StringBody(wade+""));
			multipartContent.addPart("bx_DQX", new StringBody(steal_rob+""));
			multipartContent.addPart("bx_HHX", new StringBody(scratch+""));
			// InsuranceInfoActivity's current instance adds its own parts to the same entity and
			// returns it. A null return means no request is sent and only an error is logged.
			multipartContent = InsuranceInfoActivity.getInstance().getEntityData(multipartContent);
			if (multipartContent == null) {
				Log.e("SelectInsuranceTypeActivity===", "参数错误");
			}else{
				httpPost.setEntity(multipartContent);
				response = httpClient.execute(httpPost, httpContext);
				// A body that is not a JSON object makes the JSONObject constructor throw, which
				// lands in the catch and reports 1012.
				String serverResponse = EntityUtils.toString(response.getEntity());
				Log.e("selectinsurancetypeactivity_----", serverResponse+"");
				JSONObject json = new JSONObject(serverResponse);
				Message msg = new Message();
				msg.what = 1011;
				msg.obj = json;
				mhandler.sendMessage(msg);
			}
		} catch (Exception e1) {
			// Every failure here, whether network, I/O or JSON, is reported to the user the same
			// way through 1012.
			e1.printStackTrace();
			mhandler.sendEmptyMessage(1012);
		}
	}
	/**
	 * This handler is created with the activity on the main thread, so all messages are handled
	 * there. 1011 carries the upload result, 1012 tells that the upload failed and 11011 follows a
	 * readback into bx.
	 */
	Handler mhandler = new Handler(){
		// 1011 expects a JSONObject with a "datas" object holding either "contents" or "error".
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//录入新的数据，或一些错误信息
			case 1011:
				JSONObject json = (JSONObject) msg.obj;
				// The progress dialog shown when the submit button is pressed is dismissed here
				// and, after a failed upload, at 1012.
				if (pdg != null && pdg.isShowing()) {
					pdg.dismiss();
				}
				try {
					// When "contents" is present but not "更新成功", nothing is shown beyond the
					// dismissed progress dialog.
					if (json.getJSONObject("datas").has("contents")) {
						final String ss = json.getJSONObject("datas").getString("contents");
						if ("更新成功".equals(ss)) {
							Toast.makeText(context, ss, Toast.LENGTH_SHORT).show();
							// As with the list dialog, the custom layout is set after show(). Its
							// two TextViews act as buttons, one to call and one to view the stored
							// record.
							AlertDialog.Builder dialog =new AlertDialog.Builder(context);
							final AlertDialog aldialog = dialog.show();
							View view =LayoutInflater.from(context).inflate(R.layout.selectinsurance_dialog, null);
							aldialog.setContentView(view);
							TextView call_phone = (TextView) view.findViewById(R.id.call_phone);
							TextView insurance_info = (TextView) view.findViewById(R.id.insurance_info);
							call_phone.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// ACTION_CALL starts the call directly rather than opening the
									// dialer, and Android requires the CALL_PHONE permission for
									// it.
									Intent intent = new Intent(Intent.ACTION_CALL);  
									Uri phone = Uri.parse("tel:10000000000");  
									intent.setData(phone); 
									startActivity(intent);
								}
							});
							insurance_info.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Starts the readback. The dialog closes at once, and the
									// screen changes later when 11011 arrives.
									getInsuranceInfo();
									aldialog.dismiss();
								}
							});
						}
					}else{
						// Failure branch: the server's "error" text is shown as is. A missing
						// "error" key throws JSONException, which is only printed.
						String ss = json.getJSONObject("datas").getString("error");
						Toast.makeText(context, ss, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1012:
				if (pdg != null && pdg.isShowing()) {
					pdg.dismiss();
				}
				Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
				//刷新数据
			case 11011:
				// Disables submit and switches to display mode. All nine editing rows are hidden
				// and their labels are shown, so the page cannot be submitted again.
				textView.setEnabled(false);
				lin1.setVisibility(View.GONE);
				lin2.setVisibility(View.GONE);
				lin3.setVisibility(View.GONE);
				lin4.setVisibility(View.GONE);
				lin5.setVisibility(View.GONE);
				lin6.setVisibility(View.GONE);
				lin7.setVisibility(View.GONE);
				lin8.setVisibility(View.GONE);
				lin9.setVisibility(View.GONE);
				textView1_show.setVisibility(View.VISIBLE);
				textView02_show.setVisibility(View.VISIBLE);
				textView04_show.setVisibility(View.VISIBLE);
				textView06_show.setVisibility(View.VISIBLE);
				textView07_show.setVisibility(View.VISIBLE);
				textView09_show.setVisibility(View.VISIBLE);
				textView11_show.setVisibility(View.VISIBLE);
				textView13_show.setVisibility(View.VISIBLE);
				textView15_show.setVisibility(View.VISIBLE);
				// Each flag label shows "已投保" in the accent color only when the stored value is
				// exactly "1". Any other value, including null, shows "未投保" in grey.
				if ("1".equals(bx.getBx_HHX())) {
					textView1_show.setText("已投保");
					textView1_show.setTextColor(Color.parseColor("#33D2B2"));
				}else{
					textView1_show.setText("未投保");
					textView1_show.setTextColor(Color.parseColor("#BBBBBB"));
				}
				if ("1".equals(bx.getBx_DQX())) {
					textView02_show.setText("已投保");
					textView02_show.setTextColor(Color.parseColor("#33D2B2"));
				}else{
					textView02_show.setText("未投保");
					textView02_show.setTextColor(Color.parseColor("#BBBBBB"));
				}
				if ("1".equals(bx.getBx_SSX())) {
					textView04_show.setText("已投保");
					textView04_show.setTextColor(Color.parseColor("#33D2B2"));
				}else{
					textView04_show.setText("未投保");
					textView04_show.setTextColor(Color.parseColor("#BBBBBB"));
				}
				if ("1".equals(bx.getBx_CLZRX())) {
					textView06_show.setText("已投保");
					textView06_show.setTextColor(Color.parseColor("#33D2B2"));
				}else{
					textView06_show.setText("未投保");
					textView06_show.setTextColor(Color.parseColor("#BBBBBB"));
				}
				// Glass values follow the glasss indices. A value other than "0", "1" or "2"
				// leaves the label's layout text unchanged.
				if ("0".equals(bx.getBx_BLPSX())) {
					textView07_show.setText("未投保");
					textView07_show.setTextColor(Color.parseColor("#BBBBBB"));
				}else if("1".equals(bx.getBx_BLPSX())){
					textView07_show.setText("国产玻璃");
					textView07_show.setTextColor(Color.parseColor("#33D2B2"));
				}else if("2".equals(bx.getBx_BLPSX())){
					textView07_show.setText("进口玻璃");
					textView07_show.setTextColor(Color.parseColor("#33D2B2"));
				}
				// Amounts are shown by appending the unit to the stored number. A stored "0"
				// therefore reads "0万" rather than "不投保".
				textView09_show.setText(bx.getBx_CKZWZRX()+"万/座");
				textView11_show.setText(bx.getBx_SJZWZRX()+"万");
				textView13_show.setText(bx.getBx_DSZZRX()+"万");
				textView09_show.setTextColor(Color.parseColor("#33D2B2"));
				textView11_show.setTextColor(Color.parseColor("#33D2B2"));
				textView13_show.setTextColor(Color.parseColor("#33D2B2"));
				if ("1".equals(bx.getBx_CLSSX())) {
					textView15_show.setText("已投保");
					textView15_show.setTextColor(Color.parseColor("#33D2B2"));
				}else{
					textView15_show.setText("未投保");
					textView15_show.setTextColor(Color.parseColor("#BBBBBB"));
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 查看输入的信息
	 * 
	 */
	public void getInsuranceInfo() {
		// Runs the readback on a new thread because HttpUtils.lianJie is called synchronously
		// here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key);
				try {
					JSONObject json = new HttpUtils(context).lianJie(Constant.insueance_info, map);
					// fastjson maps the "bx_info" string inside "datas" onto Bx_Info. The handler
					// then reads its getters, such as getBx_HHX.
					SelectInsuranceTypeActivity.this.bx = JSON.parseObject(json.getJSONObject("datas").getString("bx_info"), Bx_Info.class);
					// 11011 is posted only after bx is assigned, so the handler sees the new
					// record.
					mhandler.sendEmptyMessage(11011);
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
	 * 适配器对象
	 */
	public class OptionAdapter extends BaseAdapter{
		/**
		 * Holds whichever array the constructor received, not necessarily the activity's field of
		 * the same name.
		 */
		private String [] thirds;
		public OptionAdapter(String [] thirds) {
			this.thirds =thirds;
		}
		@Override
		public int getCount() {
			return thirds.length;
		}
		@Override
		public Object getItem(int position) {
			return thirds[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Builds a new padded, centred row with a white background on every call, showing the text
		 * at position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout lin = new LinearLayout(context);
			lin.setPadding(10, 10, 10, 10);
			lin.setBackgroundColor(Color.WHITE);
			lin.setGravity(Gravity.CENTER);
			TextView textview = new TextView(context);
			textview.setPadding(10, 10, 10, 10);
			textview.setGravity(Gravity.CENTER);
			textview.setBackgroundColor(Color.WHITE);
			textview.setText(thirds[position]);
			lin.addView(textview);
			return lin;
		}
	}
}
