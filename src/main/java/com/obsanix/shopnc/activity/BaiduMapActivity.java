/*
 * Shows a Baidu map centred on the last location held by Application, then adds overlays according
 * to the "action" string in the launching intent's extras. "md" places one marker at a given
 * latitude and longitude and shows the store name when it is tapped. "gas" runs a nearby
 * point-of-interest search, and its results replace the map contents through MyPoiOverlay. "shops"
 * marks every shop in HomeFragment.shopList and, after a confirming dialog, returns the chosen
 * shop's name and address. If the shared location is null, only the base map is shown and no
 * marker is added. The activity's pause, resume and destroy steps are passed on to the MapView.
 */
package com.obsanix.shopnc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.fragment.HomeFragment;
import com.obsanix.shopnc.model.Shop;

import java.util.HashMap;
import java.util.List;

public class BaiduMapActivity extends Activity{

    /**
     * Found in the layout in onCreate; it must receive the activity's onPause, onResume and
     * onDestroy, and it is set to null once destroyed.
     */
    MapView mMapView;
    BaiduMap mBaiduMap;
    // UI相关
    Button requestLocButton;
    /**
     * onCreate is the only reader, so the camera is animated to the current position once for each
     * activity instance.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    private SuggestionSearch mSuggestionSearch;
    /**
     * Created only by the "gas" branch; MyPoiOverlay uses it for detail lookups, which works
     * because that overlay is built only from a gas search result.
     */
    private PoiSearch mPoiSearch;
    /**
     * Taken from Application in onCreate, only when the shared location is not null.
     */
    BDLocation mLocation;
    /**
     * Holds the marker icon made in the last pass of the shop loop; onDestroy recycles this one.
     */
    private BitmapDescriptor bm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_location);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Turns on the map's own-location layer, so the data passed to setMyLocationData is drawn.
        mBaiduMap.setMyLocationEnabled(true);
        /*获取当前地址的经纬度*/
        if(Application.getInstance().mlocation!=null&&mMapView!=null) {
            mLocation = Application.getInstance().mlocation;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(mLocation.getRadius())
                    .direction(100)
                            // 设置定位数据的纬度
                    .latitude(mLocation.getLatitude())
                            // 设置定位数据的经度
                    .longitude(mLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(mLocation.getLatitude(),
                        mLocation.getLongitude());
                // newLatLng moves only the map centre and keeps the current zoom level.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            /*若传递了标记信息，执行定点标记*/
            if(getIntent().getExtras()!=null)
                mark(getIntent().getExtras());///执行定点标记
        }
    }
    @SuppressLint("ShowToast")
    private void mark(final Bundle bundle) {/*定点标记功能*/
        switch (bundle.getString("action")){
            case "md":///生成标记图
                BitmapDescriptor bdbitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_gcoding);
                // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates put the
                // marker at latitude 0, longitude 0.
                LatLng llB = new LatLng(bundle.getDouble("lat"),bundle.getDouble("lng"));
                OverlayOptions option = new MarkerOptions()
                        .position(llB)
                        .icon(bdbitmap);
                mBaiduMap.addOverlay(option);
                // Replaces any marker listener set earlier, and reads "store_name" from the
                // captured bundle at tap time.
                mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker arg0) {
                        Toast.makeText(BaiduMapActivity.this,
                                bundle.getString("store_name"),Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                });
                break;
            case "gas":///圈定加油站
                // Reads the shared location again rather than mLocation; both are the same
                // non-null object here.
                LatLng ll= new LatLng(Application.getInstance().mlocation.getLatitude(),
                        Application.getInstance().mlocation.getLongitude());;
                // 初始化搜索模块，注册事件监听
                mPoiSearch = PoiSearch.newInstance();
                PoiNearbySearchOption option1 =new PoiNearbySearchOption();
                option1.keyword("加油站");
                option1.location(ll);
                // The Baidu search radius is in metres, so this covers 10 km around the current
                // position.
                option1.radius(10000);
                mPoiSearch.searchNearby(option1);
                mPoiSearch.setOnGetPoiSearchResultListener(new mySearchListenner());
                mSuggestionSearch = SuggestionSearch.newInstance();
                mSuggestionSearch
                        .setOnGetSuggestionResultListener(new myGetSuggestionResult());
                break;
            case "shops":///点查选点
                // A static list filled elsewhere; when it is null or empty, no shop markers or
                // listener are added.
                List<Shop> shoplist=HomeFragment.shopList;
                if(shoplist!=null){
                    // The map keeps one marker listener, so the one set last must know every
                    // marker's shop.
                    final HashMap<Marker, Shop> shops = new HashMap<Marker, Shop>();
                    for(final Shop shop:shoplist){
                        LatLng llshop=shop.getLocation();
                        bm=BitmapDescriptorFactory.
                                fromResource(R.drawable.icon_gcoding);
                        // addOverlay returns the general Overlay type; the cast holds because
                        // MarkerOptions always yields a Marker.
                        final Marker ma=(Marker)mBaiduMap.addOverlay(
                                new MarkerOptions().position(llshop).icon(bm));
                        shops.put(ma, shop);
                        mBaiduMap.setOnMarkerClickListener(new BaiduMap
                                .OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                // The tapped marker's own shop, whichever iteration set this
                                // listener.
                                final Shop shop = shops.get(marker);
                                if(shop!=null){
                                    new AlertDialog.Builder(BaiduMapActivity.this)
                                            .setTitle("选择店铺")
                                            .setMessage(shop.getName())
                                            .setPositiveButton("选择",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent=new Intent();
                                                            intent.putExtra("name",shop.getName());
                                                            intent.putExtra("address", shop.getAddress());
                                                            // The caller receives result code 101 with "name"
                                                            // and "address" extras and then this screen closes;
                                                            // "取消" only dismisses the dialog.
                                                            BaiduMapActivity.this.setResult(101,intent);
                                                            BaiduMapActivity.this.finish();
                                                        }
                                                    })
                                            .setNegativeButton("取消",null)
                                            .create()
                                            .show();
                                }
                                return false;
                            }
                        });
                    }
                }
                break;
        }
    }
    //在地图上显示搜索的位置
    private class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // The index refers to the full point list of the result given to setData in
            // onGetPoiResult.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
            return true;
        }
    }
    /**
     * Receives both the list search and the detail search started by MyPoiOverlay.
     */
    public class mySearchListenner implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            // Failed detail lookups show nothing.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(BaiduMapActivity.this,
                        result.getName()+": " + result.getAddress(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetPoiResult(PoiResult result) {
            // A null result or "not found" shows a message; any other error code matches neither
            // branch and leaves the map unchanged.
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(BaiduMapActivity.this, "未找到结果",
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Removes all earlier overlays before drawing the new result set.
                mBaiduMap.clear();
                MyPoiOverlay poioverlay = new MyPoiOverlay(mBaiduMap);
                // The overlay becomes the map's marker listener, so taps reach its onPoiClick.
                mBaiduMap.setOnMarkerClickListener(poioverlay);
                poioverlay.setData(result);
                poioverlay.addToMap();
                // Fits the camera so that every returned point is visible.
                poioverlay.zoomToSpan();
                return;
            }
        }
    }
    public class myGetSuggestionResult implements OnGetSuggestionResultListener {
        @Override
        public void onGetSuggestionResult(SuggestionResult arg0) {
        }
    }
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Only the icon kept from the last shop marker is recycled; it is null unless the "shops"
        // branch ran.
        if(bm!=null)bm.recycle();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
