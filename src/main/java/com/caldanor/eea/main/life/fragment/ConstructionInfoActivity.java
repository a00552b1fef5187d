/*
 * Displays construction projects for the current city both as markers on an AMap map and as a
 * list, fetched from the buildList endpoint with the city code from RequestParams. The map is set
 * up in onCreate, the MapView and a location client follow the activity's lifecycle callbacks, and
 * the first successful location fix is forwarded to the map's location layer. Tapping a marker
 * fills a bottom panel whose tap opens ConstructionDetailActivity for that project; the title
 * button switches between map and list, and the back key collapses open lists before leaving.
 */
package com.caldanor.eea.main.life.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.caldanor.eea.R;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.government.bean.HallDetailBean;
import com.caldanor.eea.main.life.fragment.adapter.ConstructionListAdapter;
import com.caldanor.eea.main.life.fragment.bean.ConstructionInfoBean;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as its own location source, info window adapter and marker and map click listener;
 * setUpMap registers it for each of these with the map.
 */
public class ConstructionInfoActivity extends AppCompatActivity implements LocationSource, AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapClickListener, View.OnClickListener {
    private AMap aMap;
    private MapView mapView;

    //定位相关变量
    private LocationSource.OnLocationChangedListener mListener = null;
    /**
     * Created lazily in startLocation and destroyed and nulled in stopLocation, so every resume
     * builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private TextView tv_maporlist;
    private TextView cons_title;
    private TextView cons_time;
    private ImageView iv_con_back;
    private ListView result_listview, filter_listview;

    /**
     * Only the first successful fix is forwarded and stored in lat, lng and city; later fixes are
     * ignored for the life of the activity.
     */
    private boolean isFirst = true;
    private String city;
    private double lat;
    private double lng;

    /**
     * Holds the last fetched projects; entry i is the project for optionList entry i and for
     * marker i.
     */
    private ArrayList<ConstructionInfoBean> constructionInfoBeen = new ArrayList<ConstructionInfoBean>();
    private ConstructionListAdapter hallListAdapter;
    /**
     * True while list mode is shown, false in map mode.
     */
    private boolean showType = false;
    private ArrayList<MarkerOptions> optionList = new ArrayList<MarkerOptions>();
    private LinearLayout gov_hall_layout;

    private SystemBarTintManager tintManager;
    /**
     * The last tapped marker, whose info window onMapClick hides.
     */
    private Marker curMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the translucent status flag is on the window before the
        // content view is set.
        initWindow();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.construction_info_activity);
        initView();
        // MapView must receive onCreate with the saved state before getMap is used; onResume,
        // onPause, onSaveInstanceState and onDestroy below forward the rest of the lifecycle to
        // it.
        mapView.onCreate(savedInstanceState);
        getAmap();
        // Fetching comes after getAmap because the response handler clears and fills aMap.
        ConstructionInfo();


        iv_con_back.setOnClickListener(this);
        tv_maporlist.setOnClickListener(this);
    }

    @TargetApi(19)
    private void initWindow() {
        // On API levels below 19 no flag is added and tintManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //创建状态栏管理器
            tintManager = new SystemBarTintManager(this);
            //设置状态栏颜色
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            //激活状态栏
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a successful fix; a null location, a failed fix, or any fix after the
        // first leaves everything unchanged.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && isFirst) {
            if (mListener != null) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            }
            lat = aMapLocation.getLatitude();
            lng = aMapLocation.getLongitude();
            city = aMapLocation.getCity();
            isFirst = false;
        }
    }

    private void initInfoWindow(View v, Marker marker) {
        TextView title = (TextView) v.findViewById(R.id.gov_infowindow_title);
        TextView content = (TextView) v.findViewById(R.id.gov_infowindow_content);
        HallDetailBean hallDetail = (HallDetailBean) marker.getObject();
        title.setText(hallDetail.getName());
        content.setText(hallDetail.getDistance());
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both window callbacks inflate the same gov_infowindow layout and fill its title and
        // content through initInfoWindow.
        View v = View.inflate(this, R.layout.gov_infowindow, null);
        initInfoWindow(v, marker);
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View v = View.inflate(this, R.layout.gov_infowindow, null);
        initInfoWindow(v, marker);
        return v;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // AMap hands its listener here when it activates the location layer enabled in setUpMap;
        // deactivate clears it so onLocationChanged stops forwarding.
        mListener = listener;
    }


    @Override
    public void deactivate() {
        mListener = null;
    }


    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the bottom panel and the last marker's info window; neither
        // may exist yet, hence the null checks.
        if (null != gov_hall_layout && gov_hall_layout.getVisibility() == View.VISIBLE) {
            gov_hall_layout.setVisibility(View.GONE);
        }

        if (null != curMarker) {
            curMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        curMarker = marker;
        // The marker's attached object is the ConstructionInfoBean set when markers were added;
        // returning false keeps the map's default marker handling.
        intBottomView((ConstructionInfoBean)marker.getObject());
        return false;
    }

    public void initView() {
        iv_con_back = (ImageView) findViewById(R.id.iv_construction_back);
        tv_maporlist = (TextView) findViewById(R.id.tv_maporlist);
        mapView = (MapView) findViewById(R.id.iv_construction_mapView);
        result_listview = (ListView) findViewById(R.id.construction_result_listview);
        filter_listview = (ListView) findViewById(R.id.construction_filter_listview);
        // The adapter starts empty and receives the project list in the buildList response.
        hallListAdapter = new ConstructionListAdapter();
        result_listview.setAdapter(hallListAdapter);
    }

    private void getAmap() {
        // The map is fetched and configured only once; later calls do nothing.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        UiSettings settings = aMap.getUiSettings();
        aMap.setLocationSource(this);// 设置定位监听
        settings.setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        settings.setCompassEnabled(true);
        settings.setZoomControlsEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Location runs only while the activity is in the foreground; onPause stops it again.
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void startLocation() {
        // The client and its high-accuracy options are built once per start and stop cycle, then
        // started on every call.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this.getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        //启动定位
        mlocationClient.startLocation();
    }

    private void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the client makes the next startLocation build a new one, since the old one was
        // destroyed.
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first hides the filter list, then the result list, and only when both are hidden
        // leaves the screen.
        if (filter_listview.getVisibility() == View.VISIBLE) {
            filter_listview.setVisibility(View.GONE);
        } else if (result_listview.getVisibility() == View.VISIBLE) {
            result_listview.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void ConstructionInfo() {
        // The city code from RequestParams selects which city's projects are listed.
        String url = "https://www.cityservice.example/eea/s/life/buildList?cityCode=" + RequestParams.getCityCode(this);
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(ConstructionInfoActivity.this, ConstructionInfoActivity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // Only resultCode 90502 is handled; other codes leave list and markers as they
                // were, and request errors show a server-error toast.
                switch (resultCode) {
                    case 90502:
                        List<ConstructionInfoBean> cityBean = FastJsonUtils.getArray(response, ConstructionInfoBean.class);
                        // Clearing before addAll replaces the previous results, and SetData passes
                        // this same list object to the adapter.
                        constructionInfoBeen.clear();
                        constructionInfoBeen.addAll(cityBean);
                        hallListAdapter.SetData(constructionInfoBeen);
                        // List visibility follows showType only for a non-empty result; an empty
                        // one keeps the current visibility while the markers are still cleared.
                        if (cityBean.size() > 0) {
                            if (showType) {
                                result_listview.setVisibility(View.VISIBLE);
                            } else {
                                result_listview.setVisibility(View.GONE);
                            }
                        }
                        int hall_detail_size = constructionInfoBeen.size();
                        // Clearing both the map and optionList stops a refetch from stacking
                        // markers; for three projects, three options are built and three markers
                        // added.
                        aMap.clear();
                        optionList.clear();
                        for (int i = 0; i < hall_detail_size; i++) {
                            MarkerOptions option = new MarkerOptions();
                            option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ConstructionInfoActivity.this.getResources(), R.drawable.cons)));
                            option.position(new LatLng(constructionInfoBeen.get(i).getLat(), constructionInfoBeen.get(i).getLng()));
                            optionList.add(option);
                        }
                        // The true argument asks AMap to move the camera to take in the new
                        // markers; a null result skips the tagging loop.
                        ArrayList<Marker> markers = aMap.addMarkers(optionList, true);
                        if (markers != null) {
                            int markerSize = markers.size();
                            for (int i = 0; i < markerSize; i++) {
                                // Pairing by index relies on the markers coming back in optionList
                                // order, which is also the order of constructionInfoBeen.
                                ConstructionInfoBean bean = constructionInfoBeen.get(i);
                                Marker marker = markers.get(i);
                                marker.setTitle(bean.getName());
                                // The bean stored here is what onMarkerClick reads back for the
                                // bottom panel.
                                marker.setObject(bean);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };

    }

    private void intBottomView(final ConstructionInfoBean bean) {
        // The panel's views are looked up on the first marker tap and reused afterwards.
        if (null == gov_hall_layout) {
            gov_hall_layout = (LinearLayout) findViewById(R.id.cons_hall_layout);
            cons_title = (TextView) findViewById(R.id.cons_detail_title);
            cons_time = (TextView) findViewById(R.id.cons_time);
        }
        gov_hall_layout.setVisibility(View.VISIBLE);
        cons_title.setText(bean.getName());
        String time = bean.getStartTime();
        cons_time.setText(time);

        // The click listener is replaced on every tap so it carries the bean of the latest tapped
        // marker.
        gov_hall_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ConstructionInfoActivity.this, ConstructionDetailActivity.class);
                intent.putExtra("id", bean.getId());
                // Request code 104 is checked in onActivityResult so the detail screen can close
                // this one too.
                startActivityForResult(intent,104);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_construction_back:
                finish();
                break;
            case R.id.tv_maporlist: {
                // The list is made visible first; the branch for leaving list mode hides it again.
                if (result_listview.getVisibility() == View.GONE) {
                    result_listview.setVisibility(View.VISIBLE);
                }
                // From map mode a tap hides the bottom panel, sets showType, sets the label to
                // tv_map with the gov_map icon and stretches the list to fill its parent; from
                // list mode it restores the tv_list label and icon and hides the list.
                if (!showType) {
                    if (null != gov_hall_layout && gov_hall_layout.getVisibility() == View.VISIBLE) {
                        gov_hall_layout.setVisibility(View.GONE);
                    }
                    showType = true;
                    tv_maporlist.setText(getString(R.string.tv_map));
                    Drawable drawable = getResources().getDrawable(R.drawable.gov_map);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its natural size first; without this the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_maporlist.setCompoundDrawables(drawable, null, null, null);
                    result_listview.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    result_listview.setLayoutParams(lp);
                } else {
                    showType = false;
                    tv_maporlist.setText(getString(R.string.tv_list));
                    Drawable drawable = getResources().getDrawable(R.drawable.find_gov_list);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_maporlist.setCompoundDrawables(drawable, null, null, null);
                    result_listview.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 104: the detail screen returns 104 from its header-left button, so
        // both screens close together, while its back button returns here.
        if (requestCode==104&&resultCode==104){
            finish();
        }
    }
}
