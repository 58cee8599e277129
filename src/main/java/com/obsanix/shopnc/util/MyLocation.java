/*
 * Gets a single location fix through the Baidu LocationClient. start() applies the options and
 * starts the client. The inner listener stores the latitude, longitude and city, stops the client,
 * and passes the LatLng and city to the registered LocationListen. setonLocationListener must be
 * called before a fix arrives.
 */
package com.obsanix.shopnc.util;

import android.content.Context;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

public class MyLocation {
	public LatLng LocalLatlng;
	private double Latitude;
	private double Longitude;
	private LocationClient locationclient;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private Vibrator mVibrator;
	private Context context;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
	private String tempcoor="bd09ll";
	/**
	 * Holds the failure text until the first fix replaces it with the city name.
	 */
	public String district = "获取位置失败";
    public MyLocation(Context context){
    	locationclient = new LocationClient(context); 
    	locationclient.registerLocationListener( new MyLocationListener() ); 
    	mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    	this.context=context;
    }
    public void start(){
    	initLocation();
    	locationclient.start();
    }
    private void initLocation(){
	LocationClientOption option = new LocationClientOption();
	option.setLocationMode(tempMode);//设置定位模式（低功耗）
	option.setCoorType(tempcoor);//设置返回的定位结果坐标系
	// Parsing "0" always succeeds, so span ends at 0. The Baidu client treats a span of 0 as a
	// single request.
	int span=1000;
	try {
	    span = Integer.valueOf("0");
	} catch (Exception e) {
	    e.printStackTrace();
	}
	option.setScanSpan(span);//0即仅定位一次
	option.setIsNeedAddress(true);//需要地址信息
	option.setOpenGps(true);//使用gps
	option.setLocationNotify(true);//当gps有效时按照1S1次频率输出GPS结果
	option.setIgnoreKillProcess(true);//设置定位sdk内部是否在杀死进程时，杀死定位服务
	option.setTimeOut(300000);
	locationclient.setLocOption(option);
    }
    
    private class MyLocationListener implements BDLocationListener {
	    @Override 
	    public void onReceiveLocation(BDLocation location) { 
	    Latitude = location.getLatitude(); 
	    Longitude=location.getLongitude();
	    district=location.getCity();
	    LocalLatlng=new LatLng(Latitude ,Longitude);
	    // Stopping here keeps the lookup to one result, even though GPS notify is enabled.
	    locationclient.stop();
	    // The callback runs with the fix just stored in LocalLatlng and district.
	    locationlisten.location(LocalLatlng, district);
	    }
    }
    
    public interface LocationListen{
    	public void location(LatLng LocalLatlng,String district);
    }
    public LocationListen locationlisten = null;
    
    public void setonLocationListener(LocationListen locationlisten){
    	this.locationlisten=locationlisten;
    }

}
