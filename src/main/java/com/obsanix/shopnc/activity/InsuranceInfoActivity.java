/*
 * Collects the details for an insurance application on one screen: typed owner and vehicle fields,
 * three dates, a service store and two camera photos. Tapping the store row starts a location fix,
 * and its callback calls getStore. getStore fetches nearby stores on a worker thread, then posts
 * message 1012 to mhandler, which opens ListDialogShow on the main thread so the user can pick
 * one. The next button runs isNull, which copies and checks every input before
 * SelectInsuranceTypeActivity opens. getEntityData reads the fields that isNull and the store pick
 * fill, so it belongs after a successful isNull.
 */
package com.obsanix.shopnc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.albetia.utils.tools.ImageUtils;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.entity.StoreList;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyCalendarDialog;
import com.obsanix.shopnc.util.MyLocation;
import com.obsanix.shopnc.util.MyLocation.LocationListen;
import com.obsanix.shopnc.util.MyWindowsManage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class InsuranceInfoActivity extends Activity{
	/**
	 * Kept as a field so the anonymous listeners and the worker thread can reach the activity,
	 * since `this` inside them refers to the inner class.
	 */
	private Context context = this;
	
	private TextView title_back_text,to_next,import_mode,photograph_mode;
	private ImageView title_back_click;
	
	private LinearLayout header_operation,photograph_operation;
	private EditText etid_numphone,edit_identity_card_num,edit_iOwners_name,edit_plate_num,edit_vehicle_frame_no,
		edit_engine_num,edit_brandtype;
	private TextView serve_Store_show,insurance_time_show,guarantee_effect_time_show,register_time_show;
	private LinearLayout insurance_time_click,guarantee_effect_time_click,register_time_click,serve_Store_click;
	private MyCalendarDialog mcd;
	
	private TextView identity_card_picture,vehicle_licence_picture;
	/**
	 * serve_Store holds the chosen store's id, while serve_Store_show shows its name; the two
	 * *_uri fields are plain file paths, not URIs.
	 */
	private String key,serve_Store,curtime,identity_card_uri,vehicle_licence_uri,plate_num,register_time;
	private String insurance_time,guarantee_effect_time,numphone,identity_card_num,iOwners_name,vehicle_frame_no,engine_num,brandtype;
	
	/**
	 * A non-null bitmap is what isNull takes as proof that the photo was taken; each one is
	 * recycled before a retake and in onDestroy.
	 */
	private Bitmap identity_card_bm,vehicle_licence_bm;
	private ImageView identity_card_picture_show,vehicle_licence_picture_show;

	private SystemBarTintManager mTintManager;
	private MyLocation location;
	/**
	 * Set in onCreate, so getInstance returns the most recently created screen, or null before the
	 * first one.
	 */
	private static InsuranceInfoActivity iia;
	public static InsuranceInfoActivity getInstance(){
		return iia; 
	}
	private AlertDialog alert;
	/**
	 * Replaced by a new list on each getStore call on the worker thread, then read on the main
	 * thread by the handler and the dialog adapter.
	 */
	private List<StoreList> storelist;
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; an empty store list opens no dialog at all.
	 */
	Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1012:
				if(storelist.size() > 0){
					ListDialogShow();
				}
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent so SystemBarTintManager can paint
		// it with the tint color set just below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		} 
		// Must come before setContentView, which is why it follows the window flag setup but
		// precedes the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.insuranceinfoactivity);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		iia = this;
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Falls back to an empty string when no "user" key is stored; the value is sent with every
		// store request.
		key = sp.getString("key", "");	
		
		location = new MyLocation(context);
		// Every location fix fetches the stores again, and each fetch that succeeds can open
		// another picker dialog.
		location.setonLocationListener(new LocationListen() {
			
			@Override
			public void location(LatLng LocalLatlng, String add) {
				getStore(LocalLatlng.latitude,LocalLatlng.longitude);
			}
		});
		// Called after location is created, because the store row's click listener set up in
		// InitView calls location.start().
		InitView();
	}
	private void InitView() {
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("上传信息");
		title_back_click.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		to_next = (TextView) findViewById(R.id.to_next);
		to_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Despite its name, isNull returns true only when every check passes.
				if(isNull()){
					startActivity(new Intent(context,SelectInsuranceTypeActivity.class));	
				}	
				
			}
		});
		
		// All three dates start as today in yyyy-MM-dd form, so the date checks in isNull pass
		// even if no date is ever picked.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		curtime = simple.format(new Date(System.currentTimeMillis()));
		register_time = guarantee_effect_time = insurance_time = curtime;
		
		
		import_mode = (TextView) findViewById(R.id.import_mode);
		photograph_mode = (TextView) findViewById(R.id.photograph_mode);
		// These two listeners use header_operation and photograph_operation, which are assigned
		// further down; this works because a click can only happen after InitView returns.
		import_mode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				import_mode.setBackgroundColor(Color.parseColor("#26C3AE"));
				photograph_mode.setBackgroundResource(R.drawable.green_frame_text);
				import_mode.setTextColor(Color.WHITE);
				photograph_mode.setTextColor(Color.parseColor("#26C3AE"));
				header_operation.setVisibility(View.VISIBLE);
				photograph_operation.setVisibility(View.GONE);
			}
		});
		photograph_mode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photograph_mode.setBackgroundColor(Color.parseColor("#26C3AE"));
				import_mode.setBackgroundResource(R.drawable.green_frame_text);
				photograph_mode.setTextColor(Color.WHITE);
				import_mode.setTextColor(Color.parseColor("#26C3AE"));
				header_operation.setVisibility(View.GONE);
				photograph_operation.setVisibility(View.VISIBLE);
			}
		});
		
		
		header_operation = (LinearLayout) findViewById(R.id.header_operation);
		photograph_operation = (LinearLayout) findViewById(R.id.photograph_operation);
		
		
		
		etid_numphone = (EditText) findViewById(R.id.etid_numphone);
		edit_identity_card_num = (EditText) findViewById(R.id.edit_identity_card_num);
		edit_iOwners_name = (EditText) findViewById(R.id.edit_iOwners_name);
		edit_plate_num = (EditText) findViewById(R.id.edit_plate_num);
		edit_vehicle_frame_no = (EditText) findViewById(R.id.edit_vehicle_frame_no);
		edit_engine_num = (EditText) findViewById(R.id.edit_engine_num);
		edit_brandtype = (EditText) findViewById(R.id.edit_brandtype);
		
		
		serve_Store_show = (TextView) findViewById(R.id.serve_Store_show);
		insurance_time_show = (TextView) findViewById(R.id.insurance_time_show);
		guarantee_effect_time_show = (TextView) findViewById(R.id.guarantee_effect_time_show);
		register_time_show = (TextView) findViewById(R.id.register_time_show);
		
		insurance_time_show.setText(curtime);
		guarantee_effect_time_show.setText(curtime);
		register_time_show.setText(curtime);
		
		insurance_time_click = (LinearLayout) findViewById(R.id.insurance_time_click);
		guarantee_effect_time_click = (LinearLayout) findViewById(R.id.guarantee_effect_time_click);
		register_time_click = (LinearLayout) findViewById(R.id.register_time_click);
		serve_Store_click = (LinearLayout) findViewById(R.id.serve_Store_click);
		
		// One dialog serves all three date rows: the type passed to show (0, 1 or 2) comes back in
		// CalendarItem to pick which field to set.
		mcd = new MyCalendarDialog(context);
		mcd.setCalendarItemClickListener(new MyCalendarDialog.CalendarItemClickListener() {
			
			@Override
			public void CalendarItem(int y, int m, String day,int type) {
				switch(type){
				case 0:
					// The month is an int joined without padding, so a picked date such as year y,
					// month 3, gives y-3-day, unlike the zero-padded default.
					insurance_time = y+"-"+m+"-"+day;
					insurance_time_show.setText(insurance_time);
					break;
				case 1:
					guarantee_effect_time = y+"-"+m+"-"+day;
					guarantee_effect_time_show.setText(guarantee_effect_time);
					break;
				case 2:
					register_time = y+"-"+m+"-"+day;
					register_time_show.setText(register_time);
					break;	
				}
			}
		});
		insurance_time_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mcd.show(0);								
			}
		});
		guarantee_effect_time_click.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mcd.show(1);				
			}
		});
		register_time_click.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mcd.show(2);				
			}
		});
		
		serve_Store_click.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only starts locating; the store list appears later, after the fix arrives and
				// the request in getStore returns.
				location.start();
			}
		});
		
		identity_card_picture = (TextView) findViewById(R.id.identity_card_picture);
		vehicle_licence_picture = (TextView) findViewById(R.id.vehicle_licence_picture);
		identity_card_picture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both captures write to a fixed file name; the previous photo's file is deleted
				// first, so a cancelled retake leaves no photo. The old bitmap is recycled first
				// because its ImageView is about to get a new one.
				if(identity_card_bm != null && !identity_card_bm.isRecycled()){
					// System.gc() is only a hint to the runtime; recycling the bitmap is what
					// frees its pixel memory.
					identity_card_bm.recycle();
					System.gc();
				}
				// The path is passed as EXTRA_OUTPUT, so the camera writes the full-size image to
				// this file and the result Intent's data is not used.
				identity_card_uri = Environment.getExternalStorageDirectory()+File.separator + "identity_card.jpg";				
				new File(identity_card_uri).delete();
		        Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(identity_card_uri)));
		        // Request code 10 marks the identity card photo and 20 marks the vehicle licence
		        // photo; onActivityResult and getBitmapandUri branch on these.
		        startActivityForResult(takePictureFromCameraIntent, 10);//响应返回	
			}
		});
		vehicle_licence_picture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(vehicle_licence_bm != null && !vehicle_licence_bm.isRecycled()){
					vehicle_licence_bm.recycle();
					System.gc();
				}
				vehicle_licence_uri = Environment.getExternalStorageDirectory()+File.separator+ "vehicle_licence.jpg";				
				new File(vehicle_licence_uri).delete();
		        Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(vehicle_licence_uri)));
		        startActivityForResult(takePictureFromCameraIntent, 20);//响应返回	
			}
		});
		identity_card_picture_show = (ImageView) findViewById(R.id.identity_card_picture_show);
		vehicle_licence_picture_show = (ImageView) findViewById(R.id.vehicle_licence_picture_show);
	}
	/**
	 * Builds a form of lat, lng and key, posts it through HttpUtils.lianJie and turns the reply
	 * into StoreList objects with fastjson. Only three exception types are caught; in those cases
	 * no message is sent, so no dialog appears.
	 */
	public void getStore(final double la,final double ln){
		new Thread(new Runnable() {
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("lat", la+"");
					map.put("lng", ln+"");
					map.put("key", key);
					Log.e("xxxxxxll", "lat"+la+"  lng"+ln);
					HttpUtils httprequest = new HttpUtils(context);
					// The reply is expected to look like {"datas":{"store_list":[...]}}, with the
					// array parsed as StoreList entries.
					JSONObject json = httprequest.lianJie(Constant.insueance_bx_list, map);
					storelist = new ArrayList<StoreList>();
					List<StoreList> store = JSON.parseArray(json.getJSONObject("datas").getString("store_list"), StoreList.class);
					storelist.addAll(store);
					// The message is sent only after the list is filled, so the handler never sees
					// a half-built list from this call.
					mhandler.sendEmptyMessage(1012);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} 
				
			}
		}).start();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // resultCode is not checked, so a photo is decoded for both request codes even if the
        // camera was cancelled.
        switch(requestCode){
        case 10:
            getBitmapandUri(requestCode);
			break;
        case 20:
        	getBitmapandUri(requestCode);
			break;
        }
        super.onActivityResult(requestCode, resultCode, data);
	}  
	
	public void getBitmapandUri(int requestCode){
        // 把URI转换成bitmap显示到ImageView控件                   
		// The photo is decoded sampled down to the size of its ImageView (both are the same size),
		// not at the camera's full resolution.
		BitmapFactory.Options op = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills op.outWidth and op.outHeight and
		// allocates no pixels.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(requestCode == 10 ? identity_card_uri : vehicle_licence_uri, op);
		// Both photos are sized against identity_card_picture_show; the sample size from
		// ImageUtils shrinks the decode by that factor in each dimension.
		op.inSampleSize = ImageUtils.calculateInSampleSize(op, identity_card_picture_show.getWidth(), identity_card_picture_show.getHeight());
		op.inJustDecodeBounds = false;
		if(requestCode == 10){
		    identity_card_bm=BitmapFactory.decodeFile(identity_card_uri, op);  
		    identity_card_picture_show.setImageBitmap(identity_card_bm); 
		}else if(requestCode == 20){
		    vehicle_licence_bm=BitmapFactory.decodeFile(vehicle_licence_uri, op);  
		    vehicle_licence_picture_show.setImageBitmap(vehicle_licence_bm);  
		}
	}
	

	/**
	 * Looks up the file path behind a MediaStore content URI through the DATA column, returning
	 * null if the query yields no row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}
	/**
	 * Trims each text field into its member field, then checks them in a fixed order. Only the
	 * first missing item gets a toast, and the method returns false; later items are not checked.
	 */
	public boolean isNull() {
		boolean isnull = false;
		numphone = etid_numphone.getText().toString().trim();
		identity_card_num = edit_identity_card_num.getText().toString().trim();
		iOwners_name = edit_iOwners_name.getText().toString().trim();
		plate_num = edit_plate_num.getText().toString().trim();
		vehicle_frame_no = edit_vehicle_frame_no.getText().toString().trim();
		engine_num = edit_engine_num.getText().toString().trim();
		brandtype = edit_brandtype.getText().toString().trim();
		if (TextUtils.isEmpty(numphone)) {
			Toast.makeText(context, "手机号码未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(serve_Store)) {
			Toast.makeText(context, "服务门店未选择", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(identity_card_num)) {
			Toast.makeText(context, "身份证号未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(iOwners_name)) {
			Toast.makeText(context, "车主姓名未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(plate_num)) {
			Toast.makeText(context, "车牌号未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(vehicle_frame_no)) {
			Toast.makeText(context, "车架号未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(engine_num)) {
			Toast.makeText(context, "发动机号未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(brandtype)) {
			Toast.makeText(context, "车品牌型号未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(register_time)) {
			Toast.makeText(context, "注册登记时间未选择", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(insurance_time)) {
			Toast.makeText(context, "保单生效日期未选择", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(guarantee_effect_time)) {
			Toast.makeText(context, "保单生效日期未选择", Toast.LENGTH_SHORT).show();
		} else if (identity_card_bm == null) {
			Toast.makeText(context, "身份证正面照片未拍", Toast.LENGTH_SHORT).show();
		} else if (vehicle_licence_bm == null) {
			Toast.makeText(context, "行车证正面照片未拍", Toast.LENGTH_SHORT).show();
		}else{
			isnull = true;
		}
		return isnull;
	}
	@Override
	protected void onDestroy() {
		// Frees both decoded photos when the screen goes away; the files on external storage are
		// left in place.
		if(identity_card_bm != null && !identity_card_bm.isRecycled()){
			identity_card_bm.recycle();
			System.gc();
		}
		if(vehicle_licence_bm != null && !vehicle_licence_bm.isRecycled()){
			vehicle_licence_bm.recycle();
			System.gc();
		}
		super.onDestroy();
	}
	/**
	 * Adds the two photo files and ten UTF-8 text parts to the given entity and returns the same
	 * object. bx_add_time carries register_time and bx_SXRQ carries insurance_time.
	 */
	public MultipartEntity getEntityData(MultipartEntity multipartContent){
		multipartContent.addPart("bx_SFZ_image", new FileBody(new File(identity_card_uri)));
		multipartContent.addPart("bx_XCZ_image", new FileBody(new File(vehicle_licence_uri)));
		try {
			// Naming the charset makes Chinese names and plate numbers go out as UTF-8.
			Charset utf8 = Charset.forName("UTF-8");
			multipartContent.addPart("bx_store_id",new StringBody(serve_Store, utf8));
			multipartContent.addPart("bx_SFZH",new StringBody(identity_card_num, utf8));
			multipartContent.addPart("bx_CJH",new StringBody(vehicle_frame_no, utf8));
			multipartContent.addPart("bx_FDJH",new StringBody(engine_num, utf8));
			multipartContent.addPart("bx_PPXH",new StringBody(brandtype, utf8));
			multipartContent.addPart("bx_add_time",new StringBody(register_time, utf8));
			multipartContent.addPart("bx_mobile",new StringBody(numphone, utf8));
			multipartContent.addPart("bx_SXRQ",new StringBody(insurance_time, utf8));
			multipartContent.addPart("bx_username",new StringBody(iOwners_name, utf8));
			multipartContent.addPart("bx_CPH",new StringBody(plate_num, utf8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return multipartContent;
		
	}
	public void ListDialogShow(){
		AlertDialog.Builder alb = new AlertDialog.Builder(context);
		alb.create();
		// The dialog is shown first, and setContentView then replaces its content with the custom
		// layout built below.
		alert = alb.show();
		LinearLayout lin = new LinearLayout(context);	
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setBackgroundColor(Color.WHITE);
		lin.setPadding(10, 10, 10, 10);
		TextView text = new TextView(context);
		text.setPadding(10, 5, 5, 10);
		text.setTextSize(16);
		lin.setBackgroundColor(Color.parseColor("#33D2B2"));
		text.setText("请选择门店");		
		ListView listview = new ListView(context);
		lin.addView(text);
		lin.addView(listview);
		alert.setContentView(lin);
		Window window = alert.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Integer division applies before the multiplication, e.g. a width of 1080 gives 1080 / 4
		// = 270, times 3 = 810; a height of 1920 gives 640 times 2 = 1280.
		params.width = MyWindowsManage.getWidth(context) / 4 * 3;
		params.height = MyWindowsManage.getHeight(context) / 3 * 2;
		window.setAttributes(params);
		listview.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout lin = new LinearLayout(context);	
				lin.setOrientation(LinearLayout.VERTICAL);
				lin.setBackgroundColor(Color.WHITE);
				lin.setPadding(10, 10, 10, 10);
				TextView text1 = new TextView(context);
				text1.setPadding(10, 5, 5, 10);
				text1.setTextSize(16);
				text1.setText(storelist.get(position).getStore_name());
				TextView text2 = new TextView(context);
				text2.setPadding(10, 5, 5, 10);
				text2.setTextSize(16);
				text2.setText(storelist.get(position).getLive_store_address());				
				lin.addView(text1);
				lin.addView(text2);				
				return lin;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return storelist.get(position);
			}
			
			@Override
			public int getCount() {
				return storelist.size();
			}
		});
		
		// arg2 is the tapped row's position in storelist; the chosen id becomes serve_Store, which
		// isNull requires and getEntityData sends as bx_store_id.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				serve_Store_show.setText(storelist.get(arg2).getStore_name());
				serve_Store = storelist.get(arg2).getStore_id();
				// Closing the dialog here means that each pick ends one dialog; a later location
				// fix can still open a fresh one.
				alert.dismiss();
			}
		});		
	}
}
