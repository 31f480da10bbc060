/*
 * Lets a service provider choose the cities it takes orders in. On create it reads the cached
 * location, shows it and asks for the open cities of its adCode; that list replaces regionInfos,
 * then getProviderCity marks the already-saved cities and hands the list to the grid adapter.
 * Tapping a cell toggles that RegionInfo's select flag and redraws the grid. The next button joins
 * the selected city codes with commas and saves them; afterwards a from value of 100 closes the
 * screen, and any other value opens ServiceTypeActivity for a result.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.LocationInfo;
import com.beldenia.rwq.base.model.RegionInfo;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegionActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, OnBottomDragListener {

    private final static String TAG = "RegionActivity";
    private TextView locationTv;
    private TextView next;

    /**
     * Read from CacheManager in initData; its adCode picks which open cities are requested.
     */
    private LocationInfo locationInfo;// 当前位置信息

    /**
     * Replaced wholesale by serviceOpenCity; the adapter keeps its own list holding the same
     * RegionInfo objects, so toggling an element here shows up in the grid.
     */
    private List<RegionInfo> regionInfos = new ArrayList<>();
    private GridView lvBaseListGv;
    private GridViewAdapter gridAdapter;
    private String type;
    /**
     * 100 marks the save-and-close mode: the button reads "保存" and a successful save finishes
     * instead of moving on.
     */
    private int from;


    /**
     * Extras are read back in onCreate under the same two keys, with from defaulting to 0.
     */
    public static Intent createIntent(Context context, String shopType, int from) {
        return new Intent(context, RegionActivity.class)
                .putExtra("INTENT_TYPE", shopType)
                .putExtra("INTENT_FROM", from);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.region_activity, this);
        type = getIntent().getStringExtra("INTENT_TYPE");
        from = getIntent().getIntExtra("INTENT_FROM", 0);
        initView();
        initData();
        initEvent();

    }

    @Override
    public void initView() {
        locationTv = findView(R.id.locationTv);
        next = findView(R.id.next);

        if (from == 100) {
            next.setText("保存");
        }


        lvBaseListGv = findView(R.id.lvBaseListGv);
        gridAdapter = new GridViewAdapter(this);
        lvBaseListGv.setAdapter(gridAdapter);

        lvBaseListGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes regionInfos, which lines up with the adapter's list because
                // the grid is only filled through setInfoData(regionInfos).
                if (regionInfos.get(position).getSelect() == 1) {
                    regionInfos.get(position).setSelect(0);
                } else {
                    regionInfos.get(position).setSelect(1);
                }
                // The position is ignored; the call only redraws so each cell reflects its select
                // flag.
                gridAdapter.setSeclection(position);// * 选中后改变颜色
            }
        });


    }

    private class GridViewAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;
        Context context;
        private List<RegionInfo> info = new ArrayList<>();

        GridViewAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return info.size();
        }

        @Override
        public Object getItem(int position) {
            return info.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are city ids, not positions.
            return info.get(position).getCityId();
        }

        /**
         * Copies the references into the adapter's own list, so later replacement of regionInfos
         * does not affect what is shown.
         */
        public void setInfoData(List<RegionInfo> data) {
            this.info.clear();
            this.info.addAll(data);
            notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every cell instead of reusing convertView, so
            // unselected cells start from the layout's default look and need no reset.
            View view = layoutInflater.inflate(R.layout.region_grid_item,
                    null);
            // gridView 中的textView
            TextView tName = (TextView) view
                    .findViewById(R.id.tvGridItemName);

            // Selected cells get the green rounded background and white text.
            if (info.get(position).getSelect() == 1) {
                tName.setBackground(getResources().getDrawable(R.drawable.round_green));
                tName.setTextColor(Color.WHITE);
            }
            tName.setText(info.get(position).getName());
            return view;
        }

        public void setSeclection(int position) {
            notifyDataSetChanged();
        }
    }


    @Override
    public void initData() {
        //接受定位服务传递的定位信息
        locationInfo = CacheManager.getInstance().get(LocationInfo.class, "localtion");
        // Location info comes from the cache under the key "localtion", so it must have been
        // stored there under that exact key.
        locationTv.setText("当前城市:" + locationInfo.getCity() + "-" + locationInfo.getDistrict());
        // Each path of the serviceOpenCity callback dismisses this dialog.
        showProgressDialog("加载中");
        //服务区域
        serviceOpenCity(locationInfo.getAdCode());

    }

    @Override
    public void initEvent() {
        // Looks up the same view as the next field and registers the click listener on it.
        TextView next = findView(R.id.next);
        next.setOnClickListener(this);
    }


    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next: {
                // Collects every city whose select flag is 1, covering both saved ones marked on
                // load and later taps.
                final List<RegionInfo> info = new ArrayList<>();
                for (RegionInfo temp : regionInfos) {
                    if (temp.getSelect() == 1) {
                        info.add(temp);
                    }
                }
                if (info.size() > 0) {
                    StringBuilder citycode = new StringBuilder();
                    for (RegionInfo cityInfo : info) {
                        citycode.append(cityInfo.getCitycode()).append(",");
                    }
                    // Drops the trailing comma: codes 10 and 20 build "10,20," and become "10,20".
                    // The list is non-empty here, so the builder always has a comma to remove.
                    citycode.deleteCharAt(citycode.length() - 1);
                    String cityCodes = citycode.toString();
                    showProgressDialog("保存中");
                    saveProviderCity(cityCodes);
                } else {
                    showShortToast("请选择服务区域");
                }
            }


        }
    }


    /**
     * 服务商接单区域列表
     */
    private void serviceOpenCity(String adCode) {
        ServiceHttpRequest.serviceOpenCity(0, adCode, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int what, String response, Exception exception) {
                // A null response means the request failed; the dialog is closed and the exception
                // message shown.
                if (response == null) {
                    dismissProgressDialog();
                    showShortToast(exception.getMessage());
                    return;
                }
                Log.d("获取开通的区域列表", response);
                BaseInfo baseInfo = JSONObject.parseObject(response, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    if (baseInfo.getData() != null) {
                        // On 200 with data, the parsed list replaces regionInfos; without data the
                        // previous, initially empty, list stays.
                        regionInfos = JSON.parseObject(baseInfo.getData().toString(), new TypeReference<ArrayList<RegionInfo>>() {
                        });
                    }
                    // Saved cities are fetched only after the open list is in place so there are
                    // entries to mark; on a non-200 code the grid stays empty.
                    getProviderCity();
                } else {
                    showShortToast(baseInfo.getMsg());
                }
                // Runs before getProviderCity answers, so the grid may still be empty for a moment
                // after the dialog closes.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 提交服务商接单区域
     */
    private void saveProviderCity(String cityCodes) {
        ServiceHttpRequest.saveProviderCity(0, cityCodes, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int what, String response, Exception exception) {
                if (response == null) {
                    dismissProgressDialog();
                    showShortToast(exception.getMessage());
                    return;
                }
                Log.d("保存", response);
                BaseInfo baseInfo = JSONObject.parseObject(response, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    if (from == 100) {
                        finish();
                    } else {
                        // Request code 100 goes to onActivityResult, which only calls super.
                        startActivityForResult(ServiceTypeActivity.createIntent(context, type, 0), 100);
                    }
                } else {
                    showShortToast(baseInfo.getMsg());
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * 服务商接单区域获取
     */
    private void getProviderCity() {
        ServiceHttpRequest.getProviderCity(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int what, String response, Exception exception) {
                if (response == null) {
                    showShortToast(exception.getMessage());
                    return;
                }
                Log.d("获取保存的区域", response);
                BaseInfo baseInfo = JSONObject.parseObject(response, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    if (baseInfo.getData() != null) {
                        // The saved codes come as one comma-separated string, e.g. "10,20" becomes
                        // ["10","20"], each compared with the city's citycode as text.
                        List<String> citiesCode = Arrays.asList(baseInfo.getData().toString().split(","));
                        if (citiesCode.size() > 0) {
                            for (RegionInfo regionInfo : regionInfos) {
                                for (String cityCode : citiesCode) {
                                    if (cityCode.equals(String.valueOf(regionInfo.getCitycode()))) {
                                        regionInfo.setSelect(1);
                                    }
                                }
                            }
                        }
                    }
                    // The list reaches the grid even when no saved data came back, in which case
                    // every open city shows unselected.
                    gridAdapter.setInfoData(regionInfos);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
