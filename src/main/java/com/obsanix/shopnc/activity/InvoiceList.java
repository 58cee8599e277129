/*
 * Fetches the logged-in user's invoices from the server and lets the user pick one to hand back to
 * the screen that opened this one. onCreate reads the session key from the "user" preferences and
 * posts it with action code 100. ViewEdit parses that response into list, binds it to the
 * ListView, and on a tap returns the chosen row's three fields with result code 102 and closes.
 */
package com.obsanix.shopnc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.httpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceList extends BaseActivity {
     
	ListView invoicelist;
	public httpRequest httpRequest;
	/**
	 * Filled only by ViewEdit; the click listener reads rows from it by position, so its order
	 * must match the adapter's.
	 */
	List<HashMap<String,String>> list;
	public String key;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiry_invoicelist);
        invoicelist = (ListView)findViewById(R.id.invoicelist);
        SharedPreferences spce = this.getSharedPreferences("user", MODE_PRIVATE);
		// Falls back to an empty string when no login has stored a key, and the request is still
		// sent with it.
		key = spce.getString("key","");
        list = new ArrayList<HashMap<String,String>>();
        httpRequest = new httpRequest(this);
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("key", key);
    	// 100 is the action code that ViewEdit's switch matches to parse this response.
    	httpRequest.request(Constant.invoiceList, map,"POST", 100);
    }

    @Override
    public void ViewEdit(JSONObject js, int action) {
    	// Only action 100, the invoice list request, is handled here; other codes are left to the
    	// base class.
    	super.ViewEdit(js, action);
    	switch (action) {
		case 100:
			try {
				// A missing "datas", "invoice_list" or entry field throws JSONException, which is
				// only printed; rows added before it stay in list but no adapter or listener is
				// set.
				JSONArray json = js.getJSONObject("datas").getJSONArray("invoice_list");
				for(int i=0;i<json.length();i++){
					JSONObject invoice = json.getJSONObject(i);
					HashMap<String,String> mapInvoce = new HashMap<String,String>();
					mapInvoce.put("inv_id", invoice.getString("inv_id"));
					mapInvoce.put("inv_title",invoice.getString("inv_title"));
					mapInvoce.put("inv_content",invoice.getString("inv_content"));
					list.add(mapInvoce);
				}
				InvoiceAdapter invoiceAdapter = new InvoiceAdapter(InvoiceList.this,list);
				invoicelist.setAdapter(invoiceAdapter);
				invoicelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 					@Override
					public void onItemClick(AdapterView<?> aview, View arg1, int arg2,
							long arg3) {
 						Bundle bundle = new Bundle();
 						// arg2 is the clicked row's position, used directly as the index into
 						// list.
 						bundle.putString("inv_id", list.get(arg2).get("inv_id"));
						bundle.putString("inv_title", list.get(arg2).get("inv_title"));
						bundle.putString("inv_content", list.get(arg2).get("inv_content"));
						// The caller gets inv_id, inv_title and inv_content as extras and must
						// match result code 102 to read them.
						InvoiceList.this.setResult(102, new Intent().putExtras(bundle));
						InvoiceList.this.finish();

					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
    }
}
