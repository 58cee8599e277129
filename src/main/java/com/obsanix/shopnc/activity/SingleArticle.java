/*
 * Shows one article: the intent supplies the title bar text, the request URL, the article id and a
 * type, and the id is sent as "article_id" through httpRequest with action code 100. ViewEdit then
 * takes datas.article_content from the JSON it is given and renders it as HTML in textView1.
 */
package com.obsanix.shopnc.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.util.httpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleArticle extends BaseActivity{
    private String title,Request_url,xx_id,type;
    private TextView textView1;
    
    //标题栏颜色
 	private SystemBarTintManager mTintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_single_article);
		//标题栏染色
 		mTintManager = new SystemBarTintManager(this);
 		mTintManager.setStatusBarTintEnabled(true);
 		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		title = this.getIntent().getStringExtra("title");
		Request_url = this.getIntent().getStringExtra("url");
		xx_id = this.getIntent().getStringExtra("id");
		type = this.getIntent().getStringExtra("type");
		TextView title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText(title);
		
		textView1 =(TextView) findViewById(R.id.textView1);
		httpRequest httpRequest1 = new httpRequest(this);
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("article_id", xx_id);
		httpRequest1.request(Request_url, hash, type, 100);	
	}
	@Override
	public void ViewEdit(JSONObject js , int action){
		super.ViewEdit(js, action);
		try {
			String mm = js.getJSONObject("datas").getString("article_content");
			// A missing "datas" or "article_content" throws JSONException, which is only printed,
			// and textView1 keeps its previous text.
			textView1.setText(Html.fromHtml(mm));	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
