/*
 * Finds government service halls near the user and shows them as map markers and as a list,
 * narrowed by town, distance, network point type, work time and a typed search key. Nothing loads
 * until the location client reports its first successful fix. That fix stores the coordinates,
 * fires three requests that fill the filter dropdowns, and runs a first search limited to the 2000
 * distance label. Each search replaces the marker set and the list. Tapping a marker fills a
 * bottom panel with routing, dialing and detail actions. The four filter headers share one
 * dropdown list, keyed by currentType, and picking an item updates one criterion field and
 * searches again.
 */
package com.caldanor.eea.main.government.govfind;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.government.HallDetailActivity;
import com.caldanor.eea.main.government.bean.HallDetailBean;
import com.caldanor.eea.main.government.govfind.adapter.HallListAdapter;
import com.caldanor.eea.main.government.govfind.bean.CityBean;
import com.caldanor.eea.main.government.govfind.bean.PointTypeBean;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the map's location source and receives fixes from the location client. It also builds
 * the marker info window and handles marker and map taps. setUpMap connects the map side and
 * startLocation connects the client side.
 */
public class GovFindActivity extends AppCompatActivity implements LocationSource, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate. While non-null, onLocationChanged passes the
     * first fix to it so the map draws its location dot.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in startLocation, then stopped, destroyed and nulled in stopLocation, so
     * every resume works with a newly built client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private SystemBarTintManager tintManager;//沉浸式改变状态栏颜色
    private RelativeLayout find_gov_back, hall_tel_rl, hall_navi_rl, hall_detail_rl;
    /**
     * Each header holds an Integer tag: 1 while its dropdown is the open one, 0 otherwise.
     * initImageVewArrow writes the tag and OnClick reads it to decide whether a second tap closes
     * the list.
     */
    private RelativeLayout location_filter, distance_filter, netpoint_type_filter, work_time_filter;
    /**
     * filter_listview is one dropdown shared by all four filters, and each header tap sets its
     * adapter. result_listview shows the halls returned by the last search.
     */
    private ListView filter_listview, result_listview;
    private ImageView location_arrow, distance_arrow, netpoint_type_arrow, work_time_arrow;
    private TextView hall_list, work_time_name, netpoint_type_name, distance_num, town_name,hall_detail_title,
            hall_detail_work_time, hall_detail_distance, hall_detail_address;
    /**
     * Server rows behind the dropdown labels. Slot 0 of each label array is "all", so label index
     * p maps to row p-1 in these lists.
     */
    private ArrayList<PointTypeBean> netPointType = new ArrayList<PointTypeBean>();
    private ArrayList<PointTypeBean> workTimeType = new ArrayList<PointTypeBean>();
    private ArrayList<CityBean> cityBeans = new ArrayList<CityBean>();
    private EditText search_key;
    private ArrayAdapter work_time_adapter, distance_adapter, net_point_adapter, city_type_adapter;
    /**
     * Labels of the distance dropdown, indexed directly by the chosen position. The last entry
     * equals the "all" text, and choosing it clears the distance filter. The strings are read
     * through the application object because this initializer runs before onCreate.
     */
    private String[] distances = {
            MyApplication.get().getString(R.string.distance_500),
            MyApplication.get().getString(R.string.distance_1000),
            MyApplication.get().getString(R.string.distance_2000),
            MyApplication.get().getString(R.string.distance_5000),
            MyApplication.get().getString(R.string.tv_all)};
    /**
     * Names the filter the dropdown currently shows: "location", "distance", "netpoint" or "work".
     * Item clicks dispatch on it, and it stays empty until the first header tap.
     */
    private String currentType = "";
    /**
     * Search criteria. An empty string means no filter, and getSearchDataFromNet appends only the
     * non-empty ones to the URL.
     */
    private String key = "";
    private String townName = "";
    private String distance = "";
    private String netpointType = "";
    private String workTime = "";
    private HallListAdapter hallListAdapter;
    /**
     * Stays 0 until the first fix. getSearchDataFromNet treats a 0 in either coordinate as no
     * position and skips the request.
     */
    private double lat;
    private double lng;
    private String city;
    /**
     * A fix starts loading only while this is true. It is cleared after the first fix and set
     * again when a search finds no coordinates, so the next fix retries the full load.
     */
    private boolean isFirst = true;
    /**
     * Label arrays for the work time, network point and town dropdowns. Each stays null until its
     * request returns 90502, and its header stays unclickable until then.
     */
    private String[] worktime;
    private ArrayList<HallDetailBean> hallDetailBeans = new ArrayList<HallDetailBean>();
    /**
     * True while the list view mode is selected by the hall_list toggle. Search responses read it
     * to decide whether the result list is shown.
     */
    private boolean showType = false;
    /**
     * Reused for every search and cleared before each rebuild, so option i always matches
     * hallDetailBeans entry i.
     */
    private ArrayList<MarkerOptions> optionList = new ArrayList<>();
    /**
     * The last tapped marker. Its info window is hidden on map taps and on any header tap.
     */
    private Marker curMarker;
    private LinearLayout gov_hall_layout;
    private PDUtils pdUtils = PDUtils.getInstance();
    private String[] netPoint;
    private String[] cityName;
    /**
     * Counts finished filter requests, successes and errors alike. CheckIsFinish closes the shared
     * dialog when the count reaches 3.
     */
    private int netRequestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView, so the translucent status flag is set when the content is
        // first laid out.
        initWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_gov_activity);
        initView();
        // The MapView must receive onCreate with the saved state before getMap is used. The other
        // lifecycle callbacks below forward onResume, onPause, onSaveInstanceState and onDestroy
        // to it in the same way.
        mapView.onCreate(savedInstanceState);
        // Only prepares the map and its listeners. Data loading waits for the first location fix.
        getAmap();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        // 19 is KITKAT. On older systems the status bar keeps its default look and tintManager
        // stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * 请求初始化过滤数据，网点类型，工作时间，当前城市信息
     */
    private void getInitFilter() {
        // One dialog covers all three requests. Only CheckIsFinish closes it, once the third
        // callback has run.
        pdUtils.showProgressDialog(this,"",getString(R.string.progressing));
        String netPointUrl = "https://service.example/eea/s/hall/queryPointType?cityCode=" + RequestParams.getCityCode(this);
        // No method is called on this object after construction, so creating it is what issues the
        // request. The callbacks below run when the response or error arrives.
        new MyOkHttpUtils(false, GovFindActivity.this, netPointUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(GovFindActivity.this,getString(R.string.common_error_server));
                // Errors count toward the three as well, so the dialog closes even when a request
                // fails.
                netRequestCount++;
                CheckIsFinish();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // The count is increased before parsing. The dialog can therefore close on any
                // result code, and a code other than 90502 leaves netPointType, netPoint and the
                // header state unchanged.
                netRequestCount++;
                CheckIsFinish();
                switch (resultCode) {
                    case 90502:
                        List<PointTypeBean> pointTypeBeen = FastJsonUtils.getArray(response, PointTypeBean.class);
                        netPointType.clear();
                        netPointType.addAll(pointTypeBeen);
                        int net_point_size = netPointType.size();
                        // One extra slot holds "all" at index 0. For example, two returned types A
                        // and B give the array ["all", A, B].
                        netPoint = new String[net_point_size+1];
                        netPoint[0] = getString(R.string.tv_all);
                        for (int i = 1; i <=net_point_size; i++) {
                            netPoint[i] = netPointType.get(i-1).getNetpointType();
                        }
                        // Enabled only after a 90502 response, once netPoint is built.
                        netpoint_type_filter.setClickable(true);
                        break;
                }
            }
        };
        String workTimeUrl = "https://service.example/eea/s/dict/getList?type=workTimeType";
        // Same pattern as the network point request, but it uses each row's content as the
        // dropdown label.
        new MyOkHttpUtils(false, GovFindActivity.this, workTimeUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(GovFindActivity.this,getString(R.string.common_error_server));
                netRequestCount++;
                CheckIsFinish();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                netRequestCount++;
                CheckIsFinish();
                switch (resultCode) {
                    case 90502:
                        // A 90502 response rebuilds workTimeType and worktime. A dropdown position
                        // p > 0 later maps back to workTimeType.get(p-1).
                        List<PointTypeBean> workTypeBeen = FastJsonUtils.getArray(response, PointTypeBean.class);
                        workTimeType.clear();
                        workTimeType.addAll(workTypeBeen);
                        int work_time_size = workTimeType.size();
                        worktime = new String[work_time_size+1];
                        worktime[0] = getString(R.string.tv_all);
                        for (int i = 1; i <= work_time_size; i++) {
                            worktime[i] = workTimeType.get(i-1).getContent();
                        }
                        work_time_filter.setClickable(true);
                        break;
                }
            }
        };
        String cityUrl = "https://service.example/eea/s/hall/getTownList?cityCode=" + RequestParams.getCityCode(this);
        // Loads the towns of the current city code for the location filter, following the same
        // pattern and counter as the other two requests.
        new MyOkHttpUtils(false, GovFindActivity.this, cityUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(GovFindActivity.this,getString(R.string.common_error_server));
                netRequestCount++;
                CheckIsFinish();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                netRequestCount++;
                CheckIsFinish();
                switch (resultCode) {
                    case 90502:
                        // Copies the rows into cityBeans and builds cityName with "all" first, so
                        // a town at index i of the list appears at dropdown position i+1.
                        List<CityBean> cityBean = FastJsonUtils.getArray(response, CityBean.class);
                        cityBeans.clear();
                        for (int i = 0; i < cityBean.size(); i++) {
                            if (cityBean != null) {
                                cityBeans.add(cityBean.get(i));
                            }
                        }
                        int city_size = cityBeans.size();
                        cityName = new String[city_size+1];
                        cityName[0] = getString(R.string.tv_all);
                        for (int i = 1; i <= city_size; i++) {
                            cityName[i] = cityBeans.get(i-1).getTownName();
                        }
                        location_filter.setClickable(true);
                        break;
                }
            }
        };
    }

    /**
     * 计算所有接口是否请求结束
     */
    private void CheckIsFinish() {
        // Three is the number of requests started by getInitFilter. Resetting the count lets a
        // later getInitFilter call count from zero again.
        if (netRequestCount == 3){
            netRequestCount = 0;
            pdUtils.closeProgressDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Location restarts on every resume, but only a fix arriving while isFirst is true
        // triggers loading.
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // stopLocation destroys the client, so the next onResume builds a fresh one.
        stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * 初始化布局文件，事件监听
     */
    private void initView() {
        find_gov_back = (RelativeLayout) findViewById(R.id.find_gov_back);
        find_gov_back.setOnClickListener(new OnClick());
        hall_list = (TextView) findViewById(R.id.hall_list);
        hall_list.setOnClickListener(new OnClick());
        mapView = (MapView) findViewById(R.id.mapView);
        location_filter = (RelativeLayout) findViewById(R.id.location_filter);
        // All headers start with tag 0, meaning closed.
        location_filter.setTag(0);
        location_filter.setOnClickListener(new OnClick());
        location_arrow = (ImageView) findViewById(R.id.location_arrow);
        distance_filter = (RelativeLayout) findViewById(R.id.distance_filter);
        distance_filter.setTag(0);
        distance_filter.setOnClickListener(new OnClick());
        distance_arrow = (ImageView) findViewById(R.id.distance_arrow);
        netpoint_type_filter = (RelativeLayout) findViewById(R.id.netpoint_type_filter);
        netpoint_type_filter.setTag(0);
        netpoint_type_filter.setOnClickListener(new OnClick());
        netpoint_type_arrow = (ImageView) findViewById(R.id.netpoint_type_arrow);
        work_time_filter = (RelativeLayout) findViewById(R.id.work_time_filter);
        work_time_filter.setTag(0);
        work_time_filter.setOnClickListener(new OnClick());
        work_time_arrow = (ImageView) findViewById(R.id.work_time_arrow);
        filter_listview = (ListView) findViewById(R.id.filter_listview);
        work_time_name = (TextView) findViewById(R.id.work_time_name);
        netpoint_type_name = (TextView) findViewById(R.id.netpoint_type_name);
        distance_num = (TextView) findViewById(R.id.distance_num);
        town_name = (TextView) findViewById(R.id.town_name);
        search_key = (EditText) findViewById(R.id.search_key);
        // Every edit to the search box triggers a full search that also applies the active
        // filters. Clearing the box hides the result list instead of searching.
        search_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getSearchDataFromNet reads the key from the EditText again, so this assignment
                // and that one always agree.
                key = s.toString();
                if (key.length() > 0) {
                    getSearchDataFromNet();
                } else {
                    result_listview.setVisibility(View.GONE);
                }
            }
        });

        // Handles a pick from the shared dropdown. What the picked position means depends on which
        // header opened the list.
        filter_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentType.equals("location")) {
                    if (position == 0){
                        townName = "";
                        town_name.setText(getString(R.string.tv_all));
                    }else {
                        // The -1 offset skips the "all" slot. For example, position 2 selects
                        // cityBeans.get(1).
                        townName = cityBeans.get(position-1).getTownName();
                        town_name.setText(townName);
                    }

                } else if (currentType.equals("distance")) {
                    // Distance positions index distances directly because that array ends with
                    // "all" instead of starting with it.
                    distance = distances[position];
                    // The match is made by text. Picking the last entry sets distance to "", so
                    // the next search sends no distance parameter.
                    if (distance.equals(getString(R.string.tv_all))){
                        distance_num.setText(getString(R.string.tv_all));
                        distance = "";
                    }else {
                        distance_num.setText(distance);
                    }
                } else if (currentType.equals("netpoint")) {
                    if (position == 0){
                        netpointType = "";
                        netpoint_type_name.setText(getString(R.string.tv_all));
                    }else {
                        // Same offset rule as the town filter: position p selects
                        // netPointType.get(p-1).
                        netpointType = netPointType.get(position-1).getNetpointType();
                        netpoint_type_name.setText(netPointType.get(position - 1).getNetpointType());
                    }
                } else if (currentType.equals("work")) {
                    if (position == 0){
                        workTime = "";
                        work_time_name.setText(getString(R.string.tv_all));
                    }else {
                        workTime = workTimeType.get(position-1).getContent();
                        work_time_name.setText(workTime);
                    }
                }
                // Closes the dropdown, searches with the updated criteria, then resets every
                // header's arrow, tag and background.
                filter_listview.setVisibility(View.GONE);
                getSearchDataFromNet();
                initImageVewArrow("all");
            }
        });
        result_listview = (ListView) findViewById(R.id.result_listview);
        hallListAdapter = new HallListAdapter();
        result_listview.setAdapter(hallListAdapter);

        // The three filters fed by server data start disabled and are enabled by their responses.
        // The distance filter stays clickable because its labels are local.
        location_filter.setClickable(false);
        netpoint_type_filter.setClickable(false);
        work_time_filter.setClickable(false);

    }

    /**
     * 初始化底部大厅信息显示信息
     */
    private void intBottomView(HallDetailBean bean) {
        // The panel's views are looked up on the first marker tap only. A null gov_hall_layout
        // therefore means the panel has never been shown, which onMapClick, OnClick and
        // onBackPressed check.
        if (gov_hall_layout == null) {
            gov_hall_layout = (LinearLayout) findViewById(R.id.gov_hall_layout);
            hall_detail_distance = (TextView) findViewById(R.id.hall_detail_distance);
            hall_detail_title = (TextView) findViewById(R.id.hall_detail_title);
            hall_detail_address = (TextView) findViewById(R.id.hall_detail_address);
            hall_detail_work_time = (TextView) findViewById(R.id.hall_detail_work_time);
            hall_navi_rl = (RelativeLayout) findViewById(R.id.hall_navi_rl);
            hall_tel_rl = (RelativeLayout) findViewById(R.id.hall_tel_rl);
            hall_detail_rl = (RelativeLayout) findViewById(R.id.hall_detail_rl);
        }
        gov_hall_layout.setVisibility(View.VISIBLE);
        hall_detail_distance.setText(bean.getDistance());
        hall_detail_title.setText(bean.getName());
        hall_detail_address.setText(bean.getAddress());
        // Example: workTime "9-17", an empty Saturday time and Sunday "10-12" give the weekday1
        // label plus "9-17", a space, then the weekday3 label plus "10-12". When only Saturday is
        // set, the text starts with a space, which trim removes.
        String time = "";
        // The negated check runs the branch when a time is present, matching the phone button
        // below, where isValidate true means no number. Each present group is appended, a space
        // apart, in weekday, Saturday, Sunday order.
        if (!StringUtils.isValidate(bean.getWorkTime())){
            time =getString(R.string.msg_weekday1) + bean.getWorkTime();
        }
        if (!StringUtils.isValidate(bean.getSatWorkTime())){
            time += " " + getString(R.string.msg_weekday2) + bean.getSatWorkTime();
        }
        if (!StringUtils.isValidate(bean.getSunWorkTime())){
            time += " " + getString(R.string.msg_weekday3) + bean.getSunWorkTime();
        }

        hall_detail_work_time.setText(time.trim());
        // The three listeners are replaced on every call, so each captures the bean of the most
        // recently tapped marker.
        hall_navi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GovFindActivity.this, RouteActivity.class);
                // RouteActivity receives the hall's coordinates in the "lng" and "lat" extras.
                intent.putExtra("lng", bean.getLng());
                intent.putExtra("lat", bean.getLat());
                startActivity(intent);
            }
        });
        hall_tel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tel = bean.getConsultTel();
                if (StringUtils.isValidate(tel)) {
                    ToastUtil.showLongToast(GovFindActivity.this, getString(R.string.msg_no_phone));
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in. It does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                }

            }
        });
        hall_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GovFindActivity.this, HallDetailActivity.class);
                // The id is turned into a string by concatenation and sent with type "hall".
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("type","hall");
                startActivity(intent);
            }
        });
    }

    /**
     *  通过经纬度获取数据
     */
    private void getSearchDataFromNet() {
        // The dialog is shown first and closed right away when there is no position yet. isFirst
        // is reset, so the next location fix runs the whole load again.
        pdUtils.showProgressDialog(this,"",getString(R.string.progressing));
        if (lng == 0 || lat == 0){
            isFirst = true;
            pdUtils.closeProgressDialog();
            return;
        }
        String url;
        // Coordinates and the city code are always sent. Each optional criterion is appended only
        // when it is non-empty.
        url = "https://service.example/eea/s/hall/search?lng=" + lng + "&lat=" + lat + "&cityCode=" + RequestParams.getCityCode(this);
        key = search_key.getText().toString();
        if (!key.isEmpty()) {
            // Only the typed key is URL-encoded. The other values are appended exactly as they are
            // stored.
            url += "&key=" + Uri.encode(key);
        }
        if (!townName.isEmpty()) {
            url += "&townName=" + townName;
        }
        if (!distance.isEmpty()) {
            // Strips the 米 character from the stored field itself, so a label of the form "500米"
            // is sent as 500 and stays stripped for later searches.
            distance = distance.replace("米", "");
            url += "&distance=" + distance;
        }
        if (!netpointType.isEmpty()) {
            url += "&netpointType=" + netpointType;
        }
        if (!workTime.isEmpty()) {
            url += "&workTime=" + workTime;
        }

        // A 90502 response replaces every result. The error path closes the dialog and leaves the
        // old results in place.
        new MyOkHttpUtils(false, GovFindActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(GovFindActivity.this,getString(R.string.common_error_server));
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        List<HallDetailBean> cityBean = FastJsonUtils.getArray(response, HallDetailBean.class);
                        hallDetailBeans.clear();
                        hallDetailBeans.addAll(cityBean);
                        // The list adapter gets the same list that the marker loop below indexes.
                        hallListAdapter.SetData(hallDetailBeans);
                        // Visibility changes only when there are results. An empty result leaves
                        // result_listview as it was.
                        if (cityBean.size() > 0) {
                            if (showType){
                                result_listview.setVisibility(View.VISIBLE);
                            }else {
                                result_listview.setVisibility(View.GONE);
                            }
                        }
                        int hall_detail_size = hallDetailBeans.size();
                        // Removes everything drawn on the map, including the previous search's
                        // markers, before the new set is added.
                        aMap.clear();
                        optionList.clear();
                        for (int i = 0; i < hall_detail_size; i++) {
                            MarkerOptions option = new MarkerOptions();
                            option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                    .decodeResource(getResources(), R.drawable.gov_location)));
                            // LatLng takes latitude first, then longitude.
                            option.position(new LatLng(hallDetailBeans.get(i).getLat(), hallDetailBeans.get(i).getLng()));
                            optionList.add(option);
                        }
                        ArrayList<Marker> markers = aMap.addMarkers(optionList, true);
                        if (markers != null) {
                            int markerSize = markers.size();
                            // Markers are matched to beans by position, so marker i gets
                            // hallDetailBeans entry i. The bean stored as the marker object is
                            // what the info window and the tap handler read.
                            for (int i = 0; i < markerSize; i++) {
                                HallDetailBean bean = hallDetailBeans.get(i);
                                Marker marker = markers.get(i);
                                marker.setTitle(bean.getName());
                                marker.setSnippet(bean.getAddress());
                                marker.setObject(bean);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * 得到以dp为单位的相应px
     */
    public int convertDpToPixel(float dp) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by 160 gives the scale factor. For example, 480 dpi gives 3.0, so 16
        // dp becomes 48 px. The cast truncates fractions: 15 dp at 240 dpi is 22.5, which becomes
        // 22.
        float px = dp * (metrics.densityDpi / 160.0F);
        return (int) px;
    }

    /**
     * 自定义infowinfow窗口
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods build the same view from the marker's bean. Because getInfoWindow
        // returns a non-null view, the map uses it as the whole window.
        View view = View.inflate(this, R.layout.gov_infowindow, null);
        initInfoWindow(view, marker);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = View.inflate(this, R.layout.gov_infowindow, null);
        initInfoWindow(view, marker);
        return view;
    }

    /**
     * 实现Marker的信息窗口显示
     */
    private void initInfoWindow(View view, Marker marker) {
        TextView title = (TextView) view.findViewById(R.id.gov_infowindow_title);
        TextView content = (TextView) view.findViewById(R.id.gov_infowindow_content);
        // Every marker added by getSearchDataFromNet carries a HallDetailBean. The second line
        // shows the distance, not the address.
        HallDetailBean bean = (HallDetailBean) marker.getObject();
        title.setText(bean.getName());
        content.setText(bean.getDistance());
    }

    /**
     * 点击某marker调用该函数，显示底部大厅信息
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default tap handling, which shows the info window, while
        // the bottom panel is filled at the same moment.
        curMarker = marker;
        intBottomView((HallDetailBean) marker.getObject());
        return false;
    }

    /**
     * 按此函数地图隐藏infowindow
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on an empty part of the map hides both the bottom panel and the info window.
        if (gov_hall_layout != null && gov_hall_layout.getVisibility() == View.VISIBLE) {
            gov_hall_layout.setVisibility(View.GONE);
        }
        if (curMarker != null){
            curMarker.hideInfoWindow();
        }
    }

    /**
     * 控制图标外框和箭头图标
     */
    private void initImageVewArrow(String type) {
        // For a filter name, only that header is marked open: up arrow, tag 1 and a gray
        // background. "all" marks every header closed, and any other string changes nothing.
        if ("all".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_down);
            netpoint_type_arrow.setImageResource(R.drawable.gov_down);
            work_time_arrow.setImageResource(R.drawable.gov_down);
            distance_arrow.setImageResource(R.drawable.gov_down);
            location_filter.setTag(0);
            netpoint_type_filter.setTag(0);
            work_time_filter.setTag(0);
            distance_filter.setTag(0);
            location_filter.setBackgroundColor(getResources().getColor(R.color.white));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.white));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.white));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.white));
        } else if ("location".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_up);
            netpoint_type_arrow.setImageResource(R.drawable.gov_down);
            work_time_arrow.setImageResource(R.drawable.gov_down);
            distance_arrow.setImageResource(R.drawable.gov_down);
            location_filter.setTag(1);
            netpoint_type_filter.setTag(0);
            work_time_filter.setTag(0);
            distance_filter.setTag(0);
            location_filter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.white));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.white));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.white));
        } else if ("netpoint".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_down);
            netpoint_type_arrow.setImageResource(R.drawable.gov_up);
            work_time_arrow.setImageResource(R.drawable.gov_down);
            distance_arrow.setImageResource(R.drawable.gov_down);
            location_filter.setTag(0);
            netpoint_type_filter.setTag(1);
            work_time_filter.setTag(0);
            distance_filter.setTag(0);
            location_filter.setBackgroundColor(getResources().getColor(R.color.white));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.white));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.white));
        } else if ("work".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_down);
            netpoint_type_arrow.setImageResource(R.drawable.gov_down);
            work_time_arrow.setImageResource(R.drawable.gov_up);
            distance_arrow.setImageResource(R.drawable.gov_down);
            location_filter.setTag(0);
            netpoint_type_filter.setTag(0);
            work_time_filter.setTag(1);
            distance_filter.setTag(0);
            location_filter.setBackgroundColor(getResources().getColor(R.color.white));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.white));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.white));
        } else if ("distance".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_down);
            netpoint_type_arrow.setImageResource(R.drawable.gov_down);
            work_time_arrow.setImageResource(R.drawable.gov_down);
            distance_arrow.setImageResource(R.drawable.gov_up);
            location_filter.setTag(0);
            netpoint_type_filter.setTag(0);
            work_time_filter.setTag(0);
            distance_filter.setTag(1);
            location_filter.setBackgroundColor(getResources().getColor(R.color.white));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.white));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.white));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
        }
    }

    /**
     * 初始化AMap对象
     */
    private void getAmap() {
        // The null check keeps setUpMap from registering the listeners a second time.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        // Registering this as the location source makes the map call activate and deactivate on
        // it.
        aMap.setLocationSource(this);// 设置定位监听
        uiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);//设置普通地图
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        uiSettings.setCompassEnabled(true); //设置指南针
        uiSettings.setZoomControlsEnabled(false); //取消显示缩放按钮
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 定位回调监听
        if (amapLocation != null) {
            // Error code 0 means the fix succeeded. Any fix with another code is ignored.
            if (amapLocation.getErrorCode() == 0) {
                // Only the first successful fix after start, or after a search reset isFirst,
                // stores a position and loads data. Later fixes neither move the stored position
                // nor refresh results.
                if (isFirst) {
                    if (mListener != null) {
                        mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    }
                    lat = amapLocation.getLatitude();
                    lng = amapLocation.getLongitude();
                    city = amapLocation.getCity();
                    isFirst = false;
                    getInitFilter();
                    // The distance is set before the search, so the first request is limited to
                    // the 2000 label, with 米 stripped inside getSearchDataFromNet.
                    distance = getString(R.string.distance_2000);
                    getSearchDataFromNet();
                }
            }
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        if (mlocationClient == null) {
            // The client gets the application context rather than the activity.
            mlocationClient = new AMapLocationClient(getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
        }
        // Runs on every resume. Results arrive in onLocationChanged.
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (mlocationClient != null) {
            // The client is stopped and destroyed, then the field is nulled so startLocation
            // builds a new client next time.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map passes this listener once its location layer is active. It receives the first
        // fix in onLocationChanged.
        mListener = listener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * One handler serves the back button, the list/map toggle and the four filter headers. Each
     * click first hides the bottom panel and any open info window.
     */
    private class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (gov_hall_layout != null && gov_hall_layout.getVisibility() == View.VISIBLE) {
                gov_hall_layout.setVisibility(View.GONE);
            }
            if (curMarker != null){
                curMarker.hideInfoWindow();
            }
            int id = view.getId();
            switch (id) {
                case R.id.find_gov_back:
                    finish();
                    break;
                case R.id.hall_list:
                    // Showing the list here only matters for the branch that switches to list
                    // mode. The other branch hides it again a few lines later.
                    if (result_listview.getVisibility() == View.GONE) {
                        result_listview.setVisibility(View.VISIBLE);
                    }
                    initImageVewArrow("all");
                    if (filter_listview.getVisibility() == View.VISIBLE) {
                        filter_listview.setVisibility(View.GONE);
                    }
                    // Switching to list mode sets the label and icon to "map" and stretches the
                    // result list to fill its parent. Switching back restores the "list" label and
                    // icon and hides the list.
                    if (!showType) {
                        showType = true;
                        hall_list.setText(getString(R.string.tv_map));
                        Drawable drawable = getResources().getDrawable(R.drawable.gov_map);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        hall_list.setCompoundDrawables(drawable, null, null, null);
                        result_listview.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        result_listview.setLayoutParams(lp);
                    }else {
                        showType = false;
                        hall_list.setText(getString(R.string.tv_list));
                        Drawable drawable = getResources().getDrawable(R.drawable.find_gov_list);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        hall_list.setCompoundDrawables(drawable, null, null, null);
                        result_listview.setVisibility(View.GONE);
                    }
                    break;
                case R.id.location_filter:
                    // All four headers follow the same rules. If the dropdown is open and this
                    // header's tag is 1, the tap closes it. If it is open for another filter, the
                    // tap switches to this one. If it is closed, the tap opens it.
                    currentType = "location";
                    if (filter_listview.getVisibility() == View.VISIBLE) {
                        int tag = (int) location_filter.getTag();
                        if (tag == 1) {
                            filter_listview.setVisibility(View.GONE);
                            initImageVewArrow("all");
                        } else {
                            initImageVewArrow(currentType);
                        }
                    } else if (filter_listview.getVisibility() == View.GONE) {
                        filter_listview.setVisibility(View.VISIBLE);
                        initImageVewArrow(currentType);
                    }
                    // The adapter is built on the first tap from the array at that moment and
                    // reused afterwards. The header is clickable only after cityName has been
                    // built.
                    if (city_type_adapter == null) {
                        city_type_adapter = new ArrayAdapter(GovFindActivity.this, R.layout.find_gov_filter_item, R.id.filter_title, cityName);
                    }
                    filter_listview.setAdapter(city_type_adapter);
                    break;
                case R.id.distance_filter:
                    currentType = "distance";
                    if (filter_listview.getVisibility() == View.VISIBLE) {
                        int tag = (int) distance_filter.getTag();
                        if (tag == 1) {
                            filter_listview.setVisibility(View.GONE);
                            initImageVewArrow("all");
                        } else {
                            initImageVewArrow(currentType);
                        }
                    } else if (filter_listview.getVisibility() == View.GONE) {
                        filter_listview.setVisibility(View.VISIBLE);
                        initImageVewArrow(currentType);
                    }
                    if (distance_adapter == null) {
                        // The distance labels are local, so this adapter can be built from the
                        // very first tap.
                        distance_adapter = new ArrayAdapter(GovFindActivity.this, R.layout.find_gov_filter_item, R.id.filter_title, distances);
                    }
                    filter_listview.setAdapter(distance_adapter);
                    break;
                case R.id.netpoint_type_filter:
                    currentType = "netpoint";
                    if (filter_listview.getVisibility() == View.VISIBLE) {
                        int tag = (int) netpoint_type_filter.getTag();
                        if (tag == 1) {
                            filter_listview.setVisibility(View.GONE);
                            initImageVewArrow("all");
                        } else {
                            initImageVewArrow(currentType);
                        }
                    } else if (filter_listview.getVisibility() == View.GONE) {
                        filter_listview.setVisibility(View.VISIBLE);
                        initImageVewArrow(currentType);
                    }
                    if (net_point_adapter == null) {
                        // Built once from netPoint, which exists by the time this header becomes
                        // clickable.
                        net_point_adapter = new ArrayAdapter(GovFindActivity.this, R.layout.find_gov_filter_item, R.id.filter_title, netPoint);
                    }
                    filter_listview.setAdapter(net_point_adapter);
                    break;
                case R.id.work_time_filter:
                    currentType = "work";
                    if (filter_listview.getVisibility() == View.VISIBLE) {
                        int tag = (int) work_time_filter.getTag();
                        if (tag == 1) {
                            filter_listview.setVisibility(View.GONE);
                            initImageVewArrow("all");
                        } else {
                            initImageVewArrow(currentType);
                        }
                    } else if (filter_listview.getVisibility() == View.GONE) {
                        filter_listview.setVisibility(View.VISIBLE);
                        initImageVewArrow(currentType);
                    }
                    if (work_time_adapter == null) {
                        // Built once from worktime, which exists by the time this header becomes
                        // clickable.
                        work_time_adapter = new ArrayAdapter(GovFindActivity.this, R.layout.find_gov_filter_item, R.id.filter_title, worktime);
                    }
                    filter_listview.setAdapter(work_time_adapter);
                    break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes one layer per press: first the dropdown, then the result list, then the
        // bottom panel. Only when none of these is showing does it leave the activity.
        if (filter_listview.getVisibility() == View.VISIBLE) {
            filter_listview.setVisibility(View.GONE);
            initImageVewArrow("all");
        }else if (result_listview.getVisibility() == View.VISIBLE) {
            result_listview.setVisibility(View.GONE);
        }else if (gov_hall_layout != null && gov_hall_layout.getVisibility() == View.VISIBLE) {
            gov_hall_layout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
