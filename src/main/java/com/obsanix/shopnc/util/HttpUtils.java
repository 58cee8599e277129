/*
 * Sends HTTP requests with the Apache HttpClient and turns the replies into JSONObject values or
 * raw entities. lianJie posts a form built from a map. When the reply's datas object holds an
 * error, lianJie shows it as a Toast through a handler on the main looper. The GET helpers build a
 * URL and pass it to getRespose, which returns null on a non-200 status or a failure. execute
 * returns the entity of a 200 reply for getLength and getStream to read. Each request method makes
 * its own DefaultHttpClient, so no connection state is shared between calls.
 */
package com.obsanix.shopnc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Context for the error Toast, set once in the constructor.
	 */
	Context mContext;
	/**
	 * Rebuilt on every error reply in lianJie; it holds the main-thread handler that shows the
	 * Toast.
	 */
	Mhandler mhandler;
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    
	public HttpUtils(Context mContext2) {
		mContext=mContext2;
	}
	/**
	 * Posts each map entry as a UTF-8 form field to path and parses a 200 reply as JSON. Any other
	 * status returns null, and the map must not be null. A body that is not JSON, or that lacks a
	 * datas object, throws JSONException. When datas has an error, the message is queued for a
	 * Toast and the parsed object is still returned.
	 */
	public  JSONObject lianJie(String path,HashMap<String, String> map)throws ClientProtocolException, IOException, JSONException {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			nameValuePairs.add(new BasicNameValuePair(key, val));
		}
		
	        HttpClient client = new DefaultHttpClient();
	        HttpParams httpParams = client.getParams();
	        // The connect and read timeouts are both 8000 ms; the setParameter call below sets the
	        // connect timeout again under its raw key.
	        HttpConnectionParams.setConnectionTimeout(httpParams,8000);
	        HttpConnectionParams.setSoTimeout(httpParams, 8000);
	        client.getParams().setParameter("http.connection.timeout", 8000);
	        // 设置请求方式和参数
	        HttpUriRequest request = null;
	        // The switch tests the constant METHOD_POST rather than a parameter, so a POST is
	        // always built.
	        switch (METHOD_POST) {
	        case METHOD_POST:
	            request = new HttpPost(path);
	            // An empty map sends a POST with no body.
	            if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
	                UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8"); // 设置参数实体
	                ((HttpPost) request).setEntity(reqEntity); // 将参数填入POST Body中
	            }
	            break;
	        default:
	            break;
	        }
	        // 发送请求
	        HttpResponse response = client.execute(request);
	        JSONObject object = null;
	        // 取得HTTP响应
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            // 获取到服务器响应返回的整个结果;
	            String responseString = EntityUtils.toString(response.getEntity());
	            System.out.println("httputil:"+responseString);
	            object = new JSONObject(responseString);
	            object.optString("code");

	            // 解析datas中的error字段
	            JSONObject jsonobject=object.getJSONObject("datas");
	            // Only the datas object is checked for an error; with an error present the method
	            // still returns normally.
	            if (jsonobject.has("error")) {
	            	 String error =object.getJSONObject("datas").getString("error");
	            	        // 由Mhandler的主线程handler弹出Toast. No looper is prepared on this thread: one
	            	        // that has a looper (or had one quit by an earlier error) would throw.
				            Message msg = new Message();
		            		msg.what=100;
		            		msg.obj=error;
		            		mhandler = new Mhandler(
		            				Looper.getMainLooper(), mContext);
		            		// The message goes straight to the inner main-looper handler, so the
		            		// Toast is shown on the UI thread whatever thread calls lianJie.
		            		mhandler.handler.sendMessage(msg);


				}
	        }
		return object;
		
}
	 /**
	  * 执行请求并获取响应实体.
	  */
	 public static HttpEntity execute(String uri,
	   List<NameValuePair> nameValuePairs, int method)
	   throws ClientProtocolException, IOException {
	  // Holds the body entity of a 200 reply; any other status returns null. Only the connect
	  // timeout is set, at 30000 ms.
	  HttpEntity entity = null;
	  HttpClient httpClient = new DefaultHttpClient();
	  httpClient.getParams().setParameter(
	    CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
	  HttpUriRequest request = null;
	  switch (method) {
	  case METHOD_GET: {

	   StringBuilder sb = new StringBuilder(uri);
	   if ((nameValuePairs != null) && (!nameValuePairs.isEmpty())) {
	    sb.append('?');
	    for (NameValuePair pair : nameValuePairs) {
	     // Names are appended as given, values URL-encoded.
	     sb.append(pair.getName()).append('=')
	       .append(URLEncoder.encode(pair.getValue() + "", "UTF-8")).append('&');
	    }
	    // Drops the trailing '&'. For example, "u" with a=1 and b="x y" gives "u?a=1&b=x+y".
	    sb.deleteCharAt(sb.length() - 1);
	   }
	   request = new HttpGet(sb.toString());
	   break;
	  }
	  case METHOD_POST:
	    // POST keeps the pairs out of the URL and sends them as a UTF-8 form body; null or empty
	    // pairs give no body.
	    request = new HttpPost(uri);
	   if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
	    UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(
	      nameValuePairs, "utf-8");
	    ((HttpPost) request).setEntity(reqEntity);
	   }
	   break;
	  default:
	   break;
	  }
	  HttpResponse response = httpClient.execute(request);
	  if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	   entity = response.getEntity();
	  }
	  return entity;
	 }

	 /**
	  * 获取内容长度.
	  */
	 public static long getLength(HttpEntity entity) {
	  // A null entity gives 0; a non-null entity may still report a negative length when its size
	  // is unknown.
	  long length = 0;
	  if (entity != null) {
	   length = entity.getContentLength();
	  }
	  return length;
	 }

	 /**
	  * 获取输入流.
	  */
	 public static InputStream getStream(HttpEntity entity)
	   throws IllegalStateException, IOException {
	  // A null entity gives a null stream, so a non-200 result from execute passes through as
	  // null.
	  InputStream is = null;
	  if (entity != null) {
	   is = entity.getContent();
	  }
	  return is;
	 }
	 
	 /**
	  * An empty map leaves strUrl unchanged; the result is whatever getRespose returns, null
	  * included.
	  */
	 public  JSONObject getResponseForGetAndParam(String strUrl,
				HashMap<String, String> map) throws ClientProtocolException,
				IOException, JSONException {

			StringBuilder stringb = new StringBuilder();
			stringb.append(strUrl);

			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				// Every pair is prefixed with '&' and no '?' is added, so strUrl must already
				// carry a query. For example, "x?act=a" plus {k=v} gives "x?act=a&k=v". Values are
				// URL-encoded ("a b" goes as "a+b").
				stringb.append("&");
				stringb.append(key);
				stringb.append("=");
				stringb.append(URLEncoder.encode(val + "", "UTF-8"));
			}
			return getResponseForGet(stringb.toString());
		}
		
		/**
		 * 通过HTTPgetde 方式请求数据
		 * 
		 * 
		 * @param strUrl
		 * @param context
		 * @return
		 * @throws ClientProtocolException
		 * @throws IOException
		 * @throws JSONException
		 */

		public JSONObject getResponseForGet(String strUrl, Context context)
				throws ClientProtocolException, IOException, JSONException {

			// The context argument is not used.
			return getResponseForGet(strUrl);
		}

		/**
		 * 重载 通过HTTPget方式获取数据
		 * 
		 * 
		 * @param strUrl
		 * @return
		 * @throws ClientProtocolException
		 * @throws IOException
		 * @throws JSONException
		 */
		
		public JSONObject getResponseForGet(String strUrl)
				throws ClientProtocolException, IOException, JSONException {

			HttpGet httpRequest = new HttpGet(strUrl); // 创建 httpGet

			return getRespose(httpRequest);

		}
		
		/**
		 * 得到返回结果
		 * 
		 * @param httpRequest
		 * @return
		 * @throws ClientProtocolException
		 * @throws IOException
		 * @throws JSONException
		 */

		public static JSONObject getRespose(HttpUriRequest httpRequest)
				throws ClientProtocolException, IOException, JSONException {
			// All three declared exceptions are caught here, so callers get null rather than an
			// exception for a failed connection, a non-200 status or a body that is not JSON. The
			// client is created per call with its default timeouts.
			JSONObject jsonObject = null;
			try {

				// 取得HttpResponse
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);

				// 请求返回码
				int statusCode = httpResponse.getStatusLine().getStatusCode();

				if (HttpStatus.SC_OK == statusCode) {

					// 获得返回的字符串
					String result = EntityUtils.toString(httpResponse
							.getEntity());

				

					jsonObject = new JSONObject(result); // 将 json字符串转换为json对象

				}

			} catch (ClientProtocolException e) {

				e.printStackTrace();

			} catch (IOException e) {
				System.out.println("服务器连接失败，请检查网络连接");
				e.printStackTrace();

			} catch (JSONException e) {

				e.printStackTrace();

			}

			return jsonObject;
		}

		
		/**
		 * Built on the main looper in lianJie, which sends the error straight to its handler;
		 * nothing is sent to the Mhandler itself.
		 */
		private class Mhandler extends Handler {
			/**
			 * Bound to the main looper whatever myLooper is; its handleMessage turns msg.obj into
			 * a long Toast.
			 */
			private Handler handler;
			private Context context;
			/**
			 * Kept so that case 100 can quit the looper this handler was built on.
			 */
			private Looper looper;
			public Mhandler(Looper myLooper, Context context) {
				super(myLooper);
				handler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// msg.obj must be non-null; lianJie sets it to the error string.
						String error = msg.obj.toString();
						Toast.makeText(context, error, Toast.LENGTH_LONG).show();
						
					}
				};
				this.context = context;
				this.looper = myLooper;
			}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case 100:
					// msg is still in use while it is being handled, so its obj is copied into a
					// new Message rather than sending msg again.
					Message msg1 = new Message();
					msg1.obj = msg.obj;
					handler.sendMessage(msg1);
					// Quitting ends the looper the Mhandler was built on. Messages with any other
					// what leave it running.
					looper.quit();
					break;

				default:
					break;
				}
			}
		}

}
