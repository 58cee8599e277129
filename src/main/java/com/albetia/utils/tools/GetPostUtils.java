/*
 * Blocking HTTP helpers on Apache HttpClient. Each call builds a new DefaultHttpClient, sends one
 * request, reads the whole body through StreamUtils.streamToString and returns it, or returns null
 * on any exception. The POST variants run the parameters and the reply through Base64Utils with
 * one order code, encoding the request and decoding the response with it. The getDataByPostEnstry
 * overloads pack all parameters into one JSON-like string sent as the single form field "para".
 */
package com.albetia.utils.tools;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 执行get和post请求的工具类
 */
public class GetPostUtils {



	/**tag*/
	public static final String tag="GetPostUtils";

	/**
	 * get方式获取json
	 * @param url url
	 * @return json
	 */
	public static String getDataByGet(String url){
		Log.i(tag, "url is==="+url);
		String result = null;
		try {  
			HttpClient httpclient = new DefaultHttpClient();

			// Prepare a request object  
			HttpGet httpget = new HttpGet(url);   

			// Execute the request  
			HttpResponse response; 
			response = httpclient.execute(httpget);  

			// Get hold of the response entity  
			HttpEntity entity = response.getEntity();  

			// Read the content stream  
			InputStream instream = entity.getContent();  
			// convert content stream to a String  
			result= StreamUtils.streamToString(instream);
		} catch (Exception e) {  
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByGet", e);
			result=null;
		}
		return result; 
	}
	/**
	 * 使用post方式获取json
	 * @param url 
	 * @param param 参数
	 * @return json
	 */
	public static String getDataByPost(String url,Map<String, String> param,int ... type){
		// Defaults to 0, which getEncodeOrder turns into {0}, so values and the reply pass through
		// unchanged. Type 12 instead Base64-encodes and then AES-encrypts each value.
		int orderType=0;
		if(type!=null&&type.length>0){
			orderType=type[0];
		}
		String result = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			Set<String> keySet=param.keySet();
			Iterator<String> iterator=keySet.iterator();
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			while(iterator.hasNext()){
				String key=iterator.next();
				String value=param.get(key);
				// Each value is encoded on its own while keys are sent as given; encode runs a
				// second time for the log line.
				NameValuePair pair=new BasicNameValuePair(key,Base64Utils.encode(value,orderType));
				Log.i(tag, "原始参数===key=="+key+"=="+"value=="+value+"===加密=="+Base64Utils.encode(value,orderType));
				list.add(pair);
			}
			httpPost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
			HttpResponse response=httpclient.execute(httpPost);
			// The status code is only logged, so non-success bodies are decoded and returned like
			// any other.
			Log.i(tag, "response code=="+response.getStatusLine().getStatusCode());
			HttpEntity entity=response.getEntity();
			InputStream stream=entity.getContent();
			result=StreamUtils.streamToString(stream);
			Log.i(tag, "result is=="+result);
			// The reply is decoded with the same code in reverse order. A failed AES step returns
			// the text unchanged, so the caller can receive raw server output.
			return Base64Utils.decode(result, orderType);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByPost", e);
			result=null;
		}
		return result;

	}

	/**
	 * post提交加密参数的方法
	 * @param url 接口地址
	 * @param param 参数
	 * @return
	 */
	public static String getDataByPostEnstry(String url,Map<String, String> param){
		String result=null;
		//使用AES加密
		int orderType=Base64Utils.TYPE_AES;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			Set<String> keySet=param.keySet();
			Iterator<String> iterator=keySet.iterator();
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			StringBuilder builder=new StringBuilder();
			builder.append("{");
			while(iterator.hasNext()){
				builder.append("\"");
				String key=iterator.next();
				String value=param.get(key);
				builder.append(key+"\":"+"\"");
				// Values are Base64-encoded before being quoted, so quotes or backslashes in them
				// cannot break the string. Keys are inserted as they are.
				builder.append(Base64Utils.encode(value,Base64Utils.TYPE_BASE64)+"\"");
				builder.append(",");
			}
			String para=builder.toString();
			// Removes the trailing comma before the closing brace, so {a=1} becomes {"a":"MQ=="}.
			// With an empty map this cut removes the "{" and the result is "}".
			para=para.substring(0, para.length()-1);
			para+="}";
			NameValuePair pair=null;
			Log.i(tag, "加密拼接的字符==="+para+"==="+Base64Utils.encode(para,orderType));
			pair=new BasicNameValuePair("para", Base64Utils.encode(para,orderType));
			list.add(pair);
			httpPost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
			HttpResponse response=httpclient.execute(httpPost);
			Log.i(tag, "response code=="+response.getStatusLine().getStatusCode());
			HttpEntity entity=response.getEntity();
			InputStream stream=entity.getContent();
			result=StreamUtils.streamToString(stream);
			Log.i(tag, "result is=="+result);
			return Base64Utils.decode(result, orderType);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByPost", e);
			result=null;
		}
		return result;
	}

	/**
	 * post提交加密参数的方法，选择加密方式
	 * @param url
	 * @param param
	 * @param orderType
	 * @return
	 */
	public static String getDataByPostEnstry(String url,Map<String, String> param,int orderType){
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			Set<String> keySet=param.keySet();
			Iterator<String> iterator=keySet.iterator();
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			StringBuilder builder=new StringBuilder();
			builder.append("{");
			while(iterator.hasNext()){
				builder.append("\"");
				String key=iterator.next();
				String value=param.get(key);
				builder.append(key+"\":"+"\"");
				builder.append(Base64Utils.encode(value,Base64Utils.TYPE_BASE64)+"\"");
				builder.append(",");
			}
			String para=builder.toString();
			para=para.substring(0, para.length()-1);
			para+="}";
			NameValuePair pair=null;
			Log.i(tag, "加密拼接的字符==="+para+"==="+Base64Utils.encode(para,orderType));
			pair=new BasicNameValuePair("para", Base64Utils.encode(para,orderType));
			list.add(pair);
			httpPost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
			HttpResponse response=httpclient.execute(httpPost);
			Log.i(tag, "response code=="+response.getStatusLine().getStatusCode());
			HttpEntity entity=response.getEntity();
			InputStream stream=entity.getContent();
			String result=StreamUtils.streamToString(stream);
			Log.i(tag, "result is=="+result);
			return Base64Utils.decode(result, orderType);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByPost", e);
		}
		return null;
	}
	
	/**
	 * post提交加密参数的方法，默认12加密顺序
	 * @param url
	 * @param param
	 * @param isDebug
	 * @return
	 */
	public static String getDataByPostEnstry(String url,Map<String, String> param,boolean isDebug){
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			Set<String> keySet=param.keySet();
			Iterator<String> iterator=keySet.iterator();
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			StringBuilder builder=new StringBuilder();
			builder.append("{");
			while(iterator.hasNext()){
				builder.append("\"");
				String key=iterator.next();
				String value=param.get(key);
				builder.append(key+"\":"+"\"");
				builder.append(Base64Utils.encode(value,Base64Utils.TYPE_BASE64)+"\"");
				builder.append(",");
			}
			String para=builder.toString();
			para=para.substring(0, para.length()-1);
			para+="}";
			NameValuePair pair=null;
			int orderType=12;
			Log.i(tag, "加密拼接的字符==="+para+"==="+Base64Utils.encode(para,orderType));
			pair=new BasicNameValuePair("para", Base64Utils.encode(para,orderType));
			list.add(pair);
			httpPost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
			HttpResponse response=httpclient.execute(httpPost);
			Log.i(tag, "response code=="+response.getStatusLine().getStatusCode());
			HttpEntity entity=response.getEntity();
			InputStream stream=entity.getContent();
			String result=StreamUtils.streamToString(stream);
			Log.i(tag, "result is=="+result);
			return Base64Utils.decode(result, orderType);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByPost", e);
		}
		return null;
	}


}
