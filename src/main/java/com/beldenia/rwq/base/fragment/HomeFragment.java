/*
 * Runs the home screen: a rotating banner, a list of nearby orders the user can grab or quote on,
 * and login or verification prompts chosen from the cached token and the verification status the
 * server reports. On creation it asks for location permission and then keeps a location client
 * running. Each fix fills the district code and coordinates that every order-list request sends.
 * When logged in, getProviderInfo fetches the provider status, and providerType and setViewStatus
 * pick the view; only a passed verification leads getGrabs to load the first page. Load-more
 * appends pages into the shared orderInfos list, which item clicks index directly, and list
 * buttons re-check the status before running a grab or a quote.
 */
package com.beldenia.rwq.base.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.activity.GrabDetailActivity;
import com.beldenia.rwq.base.activity.LoginActivity;
import com.beldenia.rwq.base.activity.MainTabActivity;
import com.beldenia.rwq.base.activity.PayActivity;
import com.beldenia.rwq.base.activity.SkillCenterTabActivity;
import com.beldenia.rwq.base.adapter.OrderHomeAdapter;
import com.beldenia.rwq.base.api.HomeHttpRequest;
import com.beldenia.rwq.base.api.OrderHttpRequest;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.model.BannerInfo;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.LocationInfo;
import com.beldenia.rwq.base.model.OrderInfo;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.base.model.UserStatus;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.base.view.OrderHomeView;
import com.beldenia.rwq.library.base.BaseRecyclerFragment;
import com.beldenia.rwq.library.base.BaseView;
import com.beldenia.rwq.library.interfaces.AdapterCallBack;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.ui.EditDialog1;
import com.beldenia.rwq.library.ui.EditDialogWallet;
import com.beldenia.rwq.library.ui.viewpage.BannerComponent;
import com.beldenia.rwq.library.ui.viewpage.ColorBar;
import com.beldenia.rwq.library.ui.viewpage.Indicator;
import com.beldenia.rwq.library.ui.viewpage.IndicatorViewPager;
import com.beldenia.rwq.library.ui.viewpage.ScrollBar;
import com.beldenia.rwq.library.util.Log;
import com.beldenia.rwq.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页fragment - app主页面
 */
public class HomeFragment extends BaseRecyclerFragment<OrderInfo, OrderHomeView, OrderHomeAdapter> implements OnBottomDragListener, View.OnClickListener, BaseView.OnViewClickListener, BaseView.OnDataChangedListener {

    /**
     * Request code for the company verification screen; when a result comes back under it,
     * onActivityResult reloads the provider status.
     */
    public static final int REQUEST_FROM_HomeFragment = 100;
    /**
     * Request code for the payment screen opened after a grab; with result code 1 it makes
     * onActivityResult jump to the first order tab.
     */
    public static final int REQUEST_HomeFragment_FROM_Pay = 101;
    /**
     * Request code for the payment screen opened after a quote; onActivityResult handles it the
     * same way as REQUEST_HomeFragment_FROM_Pay.
     */
    public static final int REQUEST_HomeFragment_FROM_Pay_BAOJ = 102;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Sent with requestPermissions and matched again in onRequestPermissionsResult before location
     * is started.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 110;
    /**
     * Holds the most recently created instance; getInstance returns null until createInstance has
     * run, and each later createInstance replaces the stored reference.
     */
    private static HomeFragment homeFragment;

    /**
     * Callers that later reach this fragment through getInstance must create it here rather than
     * with the constructor.
     */
    public static HomeFragment createInstance() {

        homeFragment = new HomeFragment();
        return homeFragment;
    }

    public static HomeFragment getInstance() {

        return homeFragment;
    }

    private static final String TAG = "HomeFragment";
    private PopupWindow popupWindow;
    private TextView btnCompany, btnCancel, noorderTv, btnPerson, adressTitle;
    private LinearLayout authLL;
    private Button authBt, loginBt;

    /**
     * Shared by three paths: getGrabs replaces it, getMoreGrabs appends to it and uses its size as
     * the next offset, and onItemClick indexes it by adapter position, so it must stay in the
     * order of the rows shown.
     */
    private List<OrderInfo> orderInfos = new ArrayList<>();
    /**
     * Empty until getBanners replaces it after a successful response; banadapter reads its size
     * and items directly.
     */
    private List<BannerInfo> bannerInfoList = new ArrayList<>();

    protected SmartRefreshLayout srlBaseHttpRecycler;
    private ProgressDialog progressDialog;
    private UserStatus userStatus;
    private BannerComponent bannerComponent;
    private RecyclerView rvBaseRecycler;
    /**
     * Holds the ad code of the last successful fix rather than a district name, and is sent as the
     * district argument of every order request; null until a fix succeeds.
     */
    private String district;
    private String lat;
    private String lon;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Used both as the page size sent to the server and as the end-of-data threshold in
     * getMoreGrabs, so any page shorter than 5 rows disables further loading.
     */
    private int pageSize = 5;
    private String price;
    private int accountGuarantee = 0;
    private String baojPrderId;
    /**
     * Set to true on the first successful fix and never reset.
     */
    private boolean isLocation = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setContentView must come before initView so findView can resolve
        // views, and initView must come before initData, because the responses handled there write
        // to views that setView assigns. When permission is already granted, location starts
        // before initView, so the listener expects its first callback only after adressTitle has
        // been assigned.
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.home_fragment);

        progressDialog = new ProgressDialog(getContext());
        // Only the coarse permission is checked. Without it, a dialog explains the need, and its
        // confirm button requests both coarse and fine location, leaving the rest to
        // onRequestPermissionsResult. Cancel only dismisses the dialog, so no client is created
        // and district, lat and lon stay null.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //判断当前是否已经获取了定位权限
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("业务需要开启定位权限才能使用");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else {
            //已经申请了定位权限
            progressDialog = ProgressDialog.show(getContext(), "", "定位中...");
            progressDialog.setCancelable(false);
            initLocation();
            startLocation();
        }
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * Shows the list or the empty-order message, and always hides both the verification panel and
     * the login button, so it fits only a logged-in, verified state. For example, an empty page
     * from getGrabs ends here with showNoOrder true.
     */
    private void setViewShow(boolean showNoOrder) {
        authLL.setVisibility(View.GONE);

        loginBt.setVisibility(View.GONE);
        if (showNoOrder) {
            noorderTv.setVisibility(View.VISIBLE);
            noorderTv.setText("没有单子");
            rvBaseRecycler.setVisibility(View.GONE);
        } else {
            noorderTv.setVisibility(View.GONE);
            rvBaseRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views, the banner, the refresh callbacks and the verification popup once; every
     * other method that touches adressTitle, noorderTv, rvBaseRecycler, authLL or loginBt depends
     * on it having run.
     */
    private void setView() {

        adressTitle = findView(R.id.adress_title);
        noorderTv = findView(R.id.noorderTv);
        //轮播
        ViewPager vp = (ViewPager) findViewById(R.id.banner_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.banner_indicator);
        indicator.setScrollBar(new ColorBar(getContext(), Color.WHITE, 0, ScrollBar.Gravity.CENTENT_BACKGROUND));
        // Keeps two pages on each side alive. The component then animates each flip over 800 ms
        // and advances every 5000 ms once onStart calls startAutoPlay.
        vp.setOffscreenPageLimit(2);
        bannerComponent = new BannerComponent(indicator, vp, false);
        bannerComponent.setAdapter(banadapter);
        bannerComponent.setScrollDuration(800);
        bannerComponent.setAutoPlayTime(5000);
        rvBaseRecycler = findView(R.id.rvBaseRecycler);
        srlBaseHttpRecycler = findView(R.id.srlBaseHttpRecycler);
        srlBaseHttpRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.d(TAG, "onRefresh");
                // Logged out, the list is emptied and redrawn. Logged in, only the provider status
                // is reloaded, and the order list follows from setViewStatus when verification has
                // passed.
                if (!Application.getInstance().isLoggedIn()) {
                    orderInfos.clear();
                    if (adapter != null) {
                        adapter.notifyListDataSetChanged();
                    }
                } else {
                    getProviderInfo();
                }
                // The spinner closes after a fixed 1000 ms delay whether or not getProviderInfo
                // has answered yet.
                srlBaseHttpRecycler.finishRefresh(1000);
                isLoading = false;
            }
        });

        srlBaseHttpRecycler.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (Application.getInstance().isLoggedIn()) {
                    // The number of rows already loaded is the server offset; with 10 orders
                    // shown, the request asks for up to 5 rows starting at offset 10.
                    int recordSize = orderInfos.size();
                    getMoreGrabs(recordSize, "0");
                }
                // Closes the load-more indicator after 1000 ms even when no request was sent
                // because the user is logged out.
                srlBaseHttpRecycler.finishLoadmore(1000);

            }
        });

        // The popup is built once and reused by selectAuthType. Its two layout buttons are
        // relabelled as company and personal verification, but onClick still sees their layout
        // ids.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popupwindow, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));  //透明遮罩层
        popupWindow.setOutsideTouchable(true);
        btnCompany = view.findViewById(R.id.btn_camera);
        btnPerson = view.findViewById(R.id.btn_photo);
        btnCompany.setText("公司认证");
        btnCompany.setOnClickListener(this);
        btnPerson.setText("个人认证");
        btnPerson.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        authLL = findView(R.id.authLL);
        authBt = findView(R.id.authBt);
        authBt.setOnClickListener(this);
        loginBt = findView(R.id.loginBt);
        loginBt.setOnClickListener(this);
        // Applies the logged-out state at once, before any request has answered.
        setLogin();

    }

    @Override
    public void initView() {
        // setView runs first so this class's views and listeners are bound before the inherited
        // initialisation.
        setView();

        super.initView();
    }

    /**
     * 下拉刷新触发
     */
    public void onRefreshLoad() {
        // Entry point for other screens. Logged out, it only resets the view to the login prompt;
        // logged in, it triggers the refresh layout, whose onRefresh listener does the actual
        // reload.
        Log.i(TAG, "onRefresh");

        if (!Application.getInstance().isLoggedIn()) {
            setLogin();
        } else {
            srlBaseHttpRecycler.autoRefresh();
        }

    }

    public void updateAuth() {
        // Reloads the provider status, which refreshes the verification view and, once verified,
        // the order list.
        getProviderInfo();
    }

    /**
     * 设置未登录显示
     */
    private void setLogin() {
        // Has no effect when logged in. Logged out, it hides the list and verification panel,
        // shows the login button with the not-logged-in text and empties orderInfos.
        if (!Application.getInstance().isLoggedIn()) {
            loginBt.setVisibility(View.VISIBLE);
            noorderTv.setVisibility(View.VISIBLE);
            noorderTv.setText("没有登录");
            authLL.setVisibility(View.GONE);
            orderInfos.clear();
            rvBaseRecycler.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {

        // The privacy agree and show flags are updated before a client is constructed. Any
        // exception is only printed and leaves locationClient null, after which startLocation's
        // call also fails inside its own catch.
        try {
            AMapLocationClient.updatePrivacyAgree(getActivity().getApplicationContext(), true);
            AMapLocationClient.updatePrivacyShow(getActivity().getApplicationContext(), true, true);

            //初始化client
            locationClient = new AMapLocationClient(getContext());
            locationOption = getDefaultOption();
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous mode with a 2000 ms interval makes the listener fire about every two seconds
        // until destroyLocation stops the client in onDestroy; each callback re-caches the
        // location and rewrites the title.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置不优先使用gps
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        // This setter is static, so the HTTP protocol is set on the option class as a whole rather
        // than on mOption alone.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言为默认语言
        return mOption;
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A failed fix leaves district, lat and lon at their previous values (null if no fix
            // has succeeded yet), but a LocationInfo is still cached and the title still updated.
            // The non-cancelable dialog is dismissed on a fix and on a failure alike.
            if (null != location) {

                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    isLocation = true;
                    progressDialog.dismiss();
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                    // Later requests send the ad code, not getDistrict, as district. The
                    // coordinates are kept as decimal strings, so a latitude of 31.23 is stored as
                    // "31.23".
                    district = location.getAdCode();
                    lat = String.valueOf(location.getLatitude());
                    lon = String.valueOf(location.getLongitude());

                } else {
                    //定位失败
                    progressDialog.dismiss();
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                }

                boolean isWifiOpen = location.getLocationQualityReport().isWifiAble();// 判断wifi是否开启

                int appScanState = location.getLocationQualityReport().getGPSSatellites();// 获取当前搜到的Gps卫星颗数

                sb.append("* 网络类型：" + location.getLocationQualityReport().getNetworkType());
                sb.append("* 网络耗时：" + location.getLocationQualityReport().getNetUseTime());

                // Takes the address fields from the current callback but lat and lon from the
                // fields, so after a failed callback it pairs that callback's address data with
                // the last good coordinates.
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setAdCode(location.getAdCode());
                locationInfo.setAddress(location.getAddress());
                locationInfo.setCity(location.getCity());
                locationInfo.setCityCode(location.getCityCode());
                locationInfo.setDistrict(location.getDistrict());
                locationInfo.setLatitude(lat);
                locationInfo.setLongitude(lon);

                // Saved under the key "localtion", overwriting the previous entry on every
                // callback; readers must use the same key spelling.
                CacheManager.getInstance().save(LocationInfo.class, locationInfo, "localtion");

                // Runs on every callback, so the title follows the latest reported address.
                adressTitle.setText(location.getAddress());
            }
        }
    };
    /**
     * Tabs are empty placeholder views because the ColorBar set in setView draws the indicator;
     * pages are ImageViews reused through convertView.
     */
    private IndicatorViewPager.IndicatorViewPagerAdapter banadapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = new View(container.getContext());
            }
            return convertView;
        }

        @Override
        public View getViewForPage(final int position, View convertView, ViewGroup container) {
            final ImageView imageview;
            if (convertView == null) {
                // A newly created page fills its container, and setScaleType below crops the image
                // to fit.
                imageview = new ImageView(context);
                convertView = imageview;
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                imageview = (ImageView) convertView;
            }
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The bitmap loads asynchronously and is set in onResourceReady; an empty pic URL
            // skips loading.
            if (!StringUtil.isEmpty(bannerInfoList.get(position).getPic())) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(bannerInfoList.get(position).getPic())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imageview.setImageBitmap(resource); // 设置ImageView显示的图片
                            }
                        });
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // Zero pages until getBanners replaces bannerInfoList and notifies this adapter.
            return bannerInfoList.size();
        }
    };

    @Override
    public void setList(List<OrderInfo> list) {
        // Wraps the list in a callback for the inherited setList. The callback creates an
        // OrderHomeAdapter when an adapter is needed and, on each refresh, picks the empty state
        // before handing the list to the adapter. The row-button listener is attached after the
        // inherited call, so adapter must be assigned by then.
        final List<OrderInfo> finalOrder = list;
        setList(new AdapterCallBack<OrderHomeAdapter>() {
            @Override
            public OrderHomeAdapter createAdapter() {
                return new OrderHomeAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // For example, an empty page gives size 0 and shows the no-orders text, while
                // three orders hide the text and show the list; a null list takes the list branch.
                if (finalOrder != null && finalOrder.size() <= 0) {
                    setViewShow(true);
                } else {
                    setViewShow(false);
                }
                adapter.refresh(finalOrder);
            }
        });
        adapter.setOnViewClickListener(this);
    }


    @Override
    public void initData() {

        // Banners load whatever the login state; the provider status, and through it the order
        // list, loads only when logged in.
        getBanners();
        if (Application.getInstance().isLoggedIn()) {
            getProviderInfo();
        }
    }

    @Override
    public void initEvent() {

        super.initEvent();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {

    }


    /**
     * Pages come from getGrabs and getMoreGrabs, so this inherited paging hook does nothing.
     */
    @Override
    public void getListAsync(int page) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no further handling follows.
        return true;
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * 获取轮播图
     */
    protected List<BannerInfo> getBanners() {
        // The request is asynchronous, so the returned list is whatever bannerInfoList held before
        // the call, which is empty on first use. A response that parses to null or has no code
        // returns silently; any code other than "200" shows a toast.
        HomeHttpRequest.banner("provider", 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception e) {
                BaseInfo result = JSONObject.parseObject(json, BaseInfo.class);
                if (result == null) {
                    return;
                }
                if (result.getCode() == null) {
                    return;
                }
                if (result.getCode().equals("200")) {
                    JSONArray jArray = (JSONArray) result.getData();
                    bannerInfoList = jArray.toJavaList(BannerInfo.class);
                    banadapter.notifyDataSetChanged();
                } else {
                    showShortToast("获取banner失败");
                }
            }
        });
        return bannerInfoList;
    }

    protected void getProviderInfo() {

        // Without a cached token, no request is sent and any progress dialog opened by
        // onActivityResult is closed.
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        if (token == null) {
            dismissProgressDialog();
            return;
        }
        HomeHttpRequest.getProviderInfo(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception e) {
                // Closes the dialog that onActivityResult shows before this reload.
                dismissProgressDialog();
                if (json == null) {
                    return;
                }
                BaseInfo result = JSONObject.parseObject(json, BaseInfo.class);
                // Code "200" with data is parsed into a UserStatus and passed to providerType.
                // "401" shows the not-logged-in text and the login button, and other codes only
                // show a toast.
                if (result.getCode().equals("200")) {
                    if (result.getData() == null) {
                        return;
                    }
                    userStatus = JSONObject.parseObject(result.getData().toString(), UserStatus.class);
                    providerType(userStatus);
                } else if (result.getCode().equals("401")) {
                    showNoAuthTip(true, "没有登录");
                    loginBt.setVisibility(View.VISIBLE);
                } else {
                    showShortToast("获取认证状态失败");
                }

            }
        });
    }

    /**
     * @param orderId 抢单或报价订单id
     * @param p       1:抢单 2：报价
     */
    protected void getProviderInfo1(String orderId, int p) {

        // Fetches the status again before each grab or quote. The action goes ahead only on code
        // "200" with data; any other code ends without a message.
        HomeHttpRequest.getProviderInfo(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception e) {
                if (json == null) {
                    return;
                }
                BaseInfo result = JSONObject.parseObject(json, BaseInfo.class);
                if (result.getCode().equals("200")) {
                    if (result.getData() == null) {
                        showShortToast("获取用户认证信息失败");
                        return;
                    }
                    // For p 1, a progress dialog opens before the confirmation dialog in
                    // receivingOrder, and that dialog's No button or the grab response closes it.
                    if (p == 1) {

                        showProgressDialog("抢单中");
                        receivingOrder(orderId);
                    } else if (p == 2) {

                        new EditDialogWallet(getContext(), "报价(元)", "", "请输入价格", true, 1, new EditDialogWallet.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive, String content) {
                                // The wallet dialog was created with request code 1, which is
                                // checked here. An empty price is rejected with a toast.
                                if (requestCode == 1 && isPositive) {
                                    if (content.isEmpty()) {
                                        showShortToast("价格不能为空");
                                        return;
                                    }
                                    // The text is stored in price and passed unchanged to
                                    // orderOffer; no numeric check is made here.
                                    price = content;
                                    showProgressDialog("报价中");
                                    orderOffer(orderId, content);

                                }
                            }
                        }).show();

                    }

                }

            }
        });
    }

    /**
     * 更具当前用户类型和认证状态处理界面
     *
     * @param userStatus
     */
    private void providerType(UserStatus userStatus) {

        // The numeric fields arrive as strings and are parsed with Integer.valueOf and parseInt,
        // so a null or non-numeric value throws NumberFormatException out of the response
        // callback. The status is copied into the current user and saved before the view changes.
        User user = Application.getInstance().getCurrentUser();
        int providerType = Integer.valueOf(userStatus.getProviderType());
        int authStatus = Integer.valueOf(userStatus.getAuthStatus());
        String alipay = userStatus.getAlipay();
        String alipayName = userStatus.getAlipayName();
        accountGuarantee = Integer.parseInt(userStatus.getAccountGuarantee());
        if (user != null) {
            user.setProviderType(providerType);
            user.setAuthStatus(authStatus);
            user.setAccountGuarantee(accountGuarantee);
            user.setAlipay(alipay);
            user.setAlipayName(alipayName);
            Application.getInstance().saveCurrentUser(user);
            // Only provider types 0, 1 and 2 are handled; any other value leaves both popup
            // buttons as they were.
            if (user.getProviderType() == 0) {
                //0为全部可选
                btnCompany.setVisibility(View.VISIBLE);
                btnPerson.setVisibility(View.VISIBLE);
            } else if (user.getProviderType() == 1) {
                //1为个人
                btnCompany.setVisibility(View.GONE);
                btnPerson.setVisibility(View.VISIBLE);
            } else if (user.getProviderType() == 2) {
                //2为公司
                btnCompany.setVisibility(View.VISIBLE);
                btnPerson.setVisibility(View.GONE);
            }
        }

        // Runs even when no current user is stored; in that case the view depends on authStatus
        // alone.
        setViewStatus(authStatus, user);
    }

    private void setViewStatus(int authStatus, User user) {
        // Case 2 shows the list and loads the first page; the other known states show a message
        // and set up the verification button. For example, authStatus 1 shows the reviewing text
        // with a disabled button, and because the user's status is not 2, showLoginAuth then
        // reveals the verification panel.
        switch (authStatus) {
            //”authStatus” : 0, //0:'未认证',1:'待审核',2:'通过',3:'不通过',
            case 0:
                showNoAuthTip(true, "没有认证");
                authBt.setEnabled(true);
                authBt.setText("立即认证");
                break;
            case 1:
                showNoAuthTip(true, "审核中");
                authBt.setText("审核中");
                authBt.setEnabled(false);
                break;
            case 2:
                showNoAuthTip(false, "");
                // With no fix yet, the first page request is posted 1000 ms later, so a fix that
                // arrives in that time is included. It is sent once either way, with whatever
                // district holds at that moment.
                if (StringUtil.isEmpty(district)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getGrabs(0, "0");
                        }
                    }, 1000);
                } else {
                    getGrabs(0, "0");
                }

                break;
            case 3:
                showNoAuthTip(true, "审核不通过，再次申请");
                authBt.setText("审核不通过，再次申请");
                authBt.setEnabled(true);
                authBt.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.round_empty_green));
                break;
            default:
                break;
        }

        // A verified user skips showLoginAuth so the panel does not cover the order list; a null
        // user always reaches it.
        if (user != null) {
            if (user.getAuthStatus() == 2) {
                return;
            }
        }
        showLoginAuth(user);
    }

    private void showLoginAuth(User user) {
        // Logged in, the verification panel replaces the login button; logged out, the login
        // button replaces the panel.
        if (Application.getInstance().isLoggedIn()) {
            authLL.setVisibility(View.VISIBLE);
            loginBt.setVisibility(View.GONE);
        } else {
            authLL.setVisibility(View.GONE);
            loginBt.setVisibility(View.VISIBLE);
        }
    }

    private void showNoAuthTip(boolean showNetNoAuth, String hint) {
        // Switches between the order list and a text message; the message text changes only when
        // the list is hidden.
        if (showNetNoAuth) {
            rvBaseRecycler.setVisibility(View.GONE);
            noorderTv.setVisibility(View.VISIBLE);
            noorderTv.setText(hint);
        } else {
            rvBaseRecycler.setVisibility(View.VISIBLE);
            noorderTv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取抢单列表
     */
    protected void getGrabs(int recordSize, String flag) {

        // Sends the given offset and pageSize with the current district, lon and lat, which may
        // still be null; callers here pass offset 0. Once a response is parsed, orderInfos is
        // cleared even if the result is null or has no code. On "200" it is replaced by a new
        // list, and load-more is switched back on after getMoreGrabs may have disabled it.
        OrderHttpRequest.getGrabs(0, district, flag, lon, lat, recordSize, pageSize, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception e) {
                BaseInfo result = JSONObject.parseObject(json, BaseInfo.class);
                orderInfos.clear();
                if (result == null) {
                    return;
                }
                if (result.getCode() == null) {
                    return;
                }
                if (result.getCode().equals("200")) {
                    String rows = String.valueOf(result.getRows());
                    orderInfos = JSON.parseObject(rows, new TypeReference<ArrayList<OrderInfo>>() {
                    });
                    srlBaseHttpRecycler.setEnableLoadmore(true);
                    srlBaseHttpRecycler.setEnableAutoLoadmore(true);
                    onLoadSucceed(0, orderInfos);
                } else {
                    orderInfos.clear();
                    showShortToast("获取抢单失败");
                }
            }
        });
    }

    /**
     * 获取抢单列表
     */
    protected void getMoreGrabs(int recordSize, String flag) {

        OrderHttpRequest.getGrabs(0, district, flag, lon, lat, recordSize, pageSize, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception e) {
                Log.i(TAG, "获取抢单列表" + json);
                // Appends to orderInfos and pushes the whole list through onLoadSucceed again; a
                // non-"200" code leaves the list unchanged. Example: with 10 rows loaded, the
                // server returns 3, fewer than pageSize 5, so loading is disabled, the list grows
                // to 13 and the no-more-data toast appears 3000 ms later.
                BaseInfo result = JSONObject.parseObject(json, BaseInfo.class);
                if (result == null) {
                    return;
                }
                if (result.getCode() == null) {
                    return;
                }
                if (result.getCode().equals("200")) {
                    String rows = String.valueOf(result.getRows());
                    List<OrderInfo> orderList = JSON.parseObject(rows, new TypeReference<ArrayList<OrderInfo>>() {
                    });
                    if (orderList.size() < pageSize) {
                        srlBaseHttpRecycler.setEnableLoadmore(false);
                        srlBaseHttpRecycler.setEnableAutoLoadmore(false);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast("没有数据了");
                            }
                        }, 3000);

                    }
                    orderInfos.addAll(orderList);
                    onLoadSucceed(0, orderInfos);
                } else {
                    showShortToast("获取抢单失败");
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Banner autoplay runs only between onStart and onStop; bannerComponent must already
        // exist, and setView creates it during onCreateView.
        super.onStart();
        // 开始自动翻页
        bannerComponent.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 结束自动翻页
        bannerComponent.stopAutoPlay();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes orderInfos directly, so the adapter must show that list in the same
        // order. The order is serialised to JSON and passed with "1" to GrabDetailActivity.
        OrderInfo orderInfo = orderInfos.get(position);
        String orderinfo = JSONObject.toJSONString(orderInfo);
        startActivity(GrabDetailActivity.createIntent(context, "1", orderinfo));

    }

    private void startLocation() {
        // Reapplies the option before starting. Exceptions, including a null client after a failed
        // initLocation, are printed and swallowed.
        try {
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Setting both fields to null makes a repeated call do nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onClick(View v) {

        // Company verification waits for a result under request 100, so coming back reloads the
        // provider status. Personal verification uses toActivity without a result, so no reload
        // follows, and both fall back to the login screen when logged out. The login button passes
        // 1, which matches the requestCode 1 branch in onActivityResult.
        switch (v.getId()) {
            case R.id.authBt:
                selectAuthType();
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
            case R.id.btn_camera://公司认证
                popupWindow.dismiss();
                if (Application.getInstance().isLoggedIn()) {
                    startActivityForResult(SkillCenterTabActivity.createIntent(context, "2", 0), REQUEST_FROM_HomeFragment);
                } else {
                    startActivityForResult(LoginActivity.createIntent(context, 0), REQUEST_FROM_HomeFragment);
                }

                break;
            case R.id.btn_photo://个人认证
                popupWindow.dismiss();
                if (Application.getInstance().isLoggedIn()) {
                    toActivity(SkillCenterTabActivity.createIntent(context, "1", 0));
                } else {
                    toActivity(LoginActivity.createIntent(context, 0));
                }

                break;
            case R.id.loginBt:
                toActivity(LoginActivity.createIntent(context, 0), 1);
                break;
        }

    }

    private void selectAuthType() {
        // Shows the popup at the bottom with a freshly inflated view as its parent argument and
        // dims the activity window to alpha 0.5. The dismiss listener restores alpha 1, so every
        // way of closing the popup, outside taps included, undims the window.
        View bottomView = View.inflate(getActivity(), R.layout.user_edit_activity, null);
        popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);

        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks are independent, so one result can match more than one branch. Request 100
        // opens a dialog that getProviderInfo later closes, and request 1 reloads the first page
        // only if a token is now cached. Result code 1 with request 101 or 102 switches
        // MainTabActivity to fragment 0 and the order fragment to its first page.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FROM_HomeFragment) {
            showProgressDialog("加载中...");
            getProviderInfo();
        }
        if (requestCode == 1) {
            UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
            if (token == null) {
                return;
            }
            getGrabs(0, "0");
        }
        if (resultCode == 1) {
            if (requestCode == REQUEST_HomeFragment_FROM_Pay) {
                // Expects MainTabActivity on the activity stack; when its order fragment is null,
                // no tab switch happens.
                MainTabActivity activity = (MainTabActivity) ActivityStackManager.getActivity(MainTabActivity.class);
                OrderFragment orderFragment = activity.getOrderFragment();
                if (orderFragment != null) {
                    activity.selectFragment(0);
                    orderFragment.getIndicatorViewPager().setCurrentItem(0, false);
                }
            }
            if (requestCode == REQUEST_HomeFragment_FROM_Pay_BAOJ) {
                MainTabActivity activity = (MainTabActivity) ActivityStackManager.getActivity(MainTabActivity.class);
                OrderFragment orderFragment = activity.getOrderFragment();
                if (orderFragment != null) {
                    activity.selectFragment(0);
                    orderFragment.getIndicatorViewPager().setCurrentItem(0, false);
                }
            }
        }
    }

    /**
     * 列表item按钮点击
     *
     * @param recyclerView
     * @param view
     */
    @Override
    public void onViewClick(BaseView bv, View view) {
        // The row's status text picks the action and its tag holds the order id. "去抢单" runs the
        // grab path with p 1 and "去报价" the quote path with p 2; any other text does nothing.
        TextView tvStatus = (TextView) bv.findViewById(R.id.tvOrderStatusInfo);
        String status = (String) tvStatus.getText();
        String orderId = (String) tvStatus.getTag();
        if (status.equals("去抢单")) {
            getProviderInfo1(orderId, 1);
        } else if (status.equals("去报价")) {
            getProviderInfo1(orderId, 2);

        }
    }

    private void orderOffer(String orderId, String price) {
        // Inside the callback, price is the parameter, which equals the field set in
        // getProviderInfo1. On "200" it shows a toast and reloads the first page; codes other than
        // "200" and "6001" toast the server message.
        ServiceHttpRequest.orderOffer(0, orderId, price, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String json, Exception e) {
                Log.d("报价单报价接口", json);
                // Closes the progress dialog from getProviderInfo1 before parsing, so it closes
                // even when the response cannot be used.
                dismissProgressDialog();
                BaseInfo result = JSONObject.parseObject(json, BaseInfo.class);
                if (result == null) {
                    return;
                }
                if (result.getCode() == null) {
                    return;
                }
                if (result.getCode().equals("200")) {
                    showShortToast("报价成功，到我的订单中查看");
                    getGrabs(0, "0");
                } else if (result.getCode().equals("6001")) {
                    // On code 6001, a dialog with request code 1000 asks for a deposit. Its
                    // positive button stores the order id in baojPrderId and opens the payment
                    // screen with "102", the id and the price, for a result under
                    // REQUEST_HomeFragment_FROM_Pay_BAOJ.
                    new EditDialog1(getContext(), "报价单", "请您到个人中心我的钱包中缴纳诚信保证金，之后报价就不需要每次支付相应金额的单次保证金了。订单完成后没有问题保证金会全额原路退回"
                            , "", true, 1000, new EditDialog1.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive, String content) {
                            if (isPositive && requestCode == 1000) {
                                baojPrderId = orderId;
                                startActivityForResult(PayActivity.createIntent(getActivity(), "102", orderId, price), REQUEST_HomeFragment_FROM_Pay_BAOJ);

                            }
                        }
                    }).show();
                } else {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    private void receivingOrder(String orderId) {
        // The grab request is sent only after the user confirms; declining closes the progress
        // dialog that getProviderInfo1 opened.
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("是否去抢单？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ServiceHttpRequest.receivingOrder(0, orderId, new OnHttpResponseListener() {
                            @Override
                            public void onHttpResponse(int requestId, String json, Exception e) {
                                Log.d("抢单返回的信息", json);
                                dismissProgressDialog();
                                BaseInfo result = JSONObject.parseObject(json, BaseInfo.class);
                                if (result == null) {
                                    return;
                                }
                                if (result.getCode() == null) {
                                    return;
                                }
                                if (result.getCode().equals("200")) {
                                    showShortToast("抢单成功,到我的订单查找");
                                    getGrabs(0, "0");
                                } else if (result.getCode().equals("6001")) {
                                    // On code 6001, a prompt titled as a successful grab asks for
                                    // a deposit. Its positive button with request code 1000 opens
                                    // the payment screen with "101" and no price, for a result
                                    // under REQUEST_HomeFragment_FROM_Pay.
                                    new EditDialog1(getContext(), "抢单成功", "请您到个人中心我的钱包中缴纳诚信保证金，之后抢单就不需要每次支付相应金额的单次保证金了。订单完成后没有问题保证金会全额原路退回"
                                            , "", true, 1000, new EditDialog1.OnDialogButtonClickListener() {
                                        @Override
                                        public void onDialogButtonClick(int requestCode, boolean isPositive, String content) {
                                            // Runs for either button, so the list reloads even
                                            // when payment is declined.
                                            getGrabs(0, "0");
                                            if (isPositive && requestCode == 1000) {
                                                startActivityForResult(PayActivity.createIntent(getActivity(), "101", orderId, null), REQUEST_HomeFragment_FROM_Pay);

                                            }
                                        }
                                    }).show();
                                } else {
                                    showShortToast(result.getMsg());
                                }
                            }
                        });

                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismissProgressDialog();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the permission back instead of using grantResults. On success it runs the same
        // dialog, initLocation and startLocation sequence as onCreateView; a denial leaves
        // location off with no message.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                progressDialog = ProgressDialog.show(getContext(), "", "定位中...");
                progressDialog.setCancelable(false);
                initLocation();
                startLocation();
            }
        }
    }
}
