/*
 * Lets a service provider choose which order types they accept from a server-supplied list shown
 * in a grid, then saves that choice. Loading is chained: orderOfferType fetches the options into
 * serviceTypeInfos and, only on a 200 reply, calls getOrderType. getOrderType marks the previously
 * saved choice as selected and then gives the list to the grid adapter. Taps toggle each item's
 * select flag and redraw the grid. The next button maps the selection to a type code and posts it
 * with saveOrderType, and the from extra decides whether a successful save closes the screen or
 * opens an authentication screen chosen by the type extra.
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
import com.beldenia.rwq.base.model.ServiceTypeInfo;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener, OnBottomDragListener {

    private final static String TAG = "ServiceTypeActivity";

    private TextView next;
    /**
     * Passed on to the next authentication screen; "1" routes to IDActivity, any other value to
     * ServiceProviderAuthActivity.
     */
    private String type;
    /**
     * A value of 100 relabels the button and makes a successful save finish this screen instead of
     * opening authentication.
     */
    private int from;

    private GridViewAdapter gridAdapter;
    private GridView lvBaseListGv;
    /**
     * Shared state: replaced when the options load, flipped by taps and read when saving. The
     * adapter's list holds the same objects, so flag changes here show on its next redraw.
     */
    private List<ServiceTypeInfo> serviceTypeInfos = new ArrayList<ServiceTypeInfo>();

    // Intent
    public static Intent createIntent(Context context,String type,int from) {
        Intent intent = new Intent(context, ServiceTypeActivity.class);
        intent.putExtra("INTENT_TYPE",type);
        intent.putExtra("INTENT_FROM",from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.service_type_activity, this);
        type = getIntent().getStringExtra("INTENT_TYPE");
        // A missing extra defaults to 0, which takes the authentication path after saving.
        from = getIntent().getIntExtra("INTENT_FROM",0);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        next = findView(R.id.next);
        if(from == 100) {
            next.setText("保存");
        }
        lvBaseListGv = findView(R.id.lvBaseListGv);
        gridAdapter = new GridViewAdapter(this);
        lvBaseListGv.setAdapter(gridAdapter);
        lvBaseListGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i addresses serviceTypeInfos directly, which works because setInfoData
                // copied that list into the adapter in the same order.
                if(serviceTypeInfos.get(i).getSelect() == 1) {   // 表示已选择
                    serviceTypeInfos.get(i).setSelect(0);
                }else  {
                    serviceTypeInfos.get(i).setSelect(1);
                }
                // setSeclection ignores its argument and only notifies the adapter, so every cell
                // is rebuilt with its current flag.
                gridAdapter.setSeclection(i);
            }
        });
    }

    @Override
    public void initData() {
        showProgressDialog("加载中");
        orderOfferType();
    }

    @Override
    public void initEvent() {
        findView(R.id.next).setOnClickListener(this);
    }


    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                List<ServiceTypeInfo> selectInfo = new ArrayList<ServiceTypeInfo>();
                for(ServiceTypeInfo item : serviceTypeInfos) {
                    if(item.getSelect() == 1) {
                        selectInfo.add(item);
                    }
                }
                // An empty selection stops here, before any request is sent.
                if(selectInfo.size() <= 0) {
                    showShortToast("请选择接单类型");
                    return;
                }
                String typeStr = null;
                // Two selected items map to "0"; a single item maps by its label, "一口价" to "1" and
                // "报价" to "2". Any other single label leaves typeStr null.
                if(selectInfo.size() == 2) {
                    typeStr = "0";
                }else {
                    if(selectInfo.get(0).getDictLabel().equals("一口价")) {
                        typeStr = "1";
                    }else if(selectInfo.get(0).getDictLabel().equals("报价")){
                        typeStr = "2";
                    }
                }
                showProgressDialog("保存中");
                saveOrderType(typeStr);  // 保存
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    // 服务者获取可选的接单类型
    private void orderOfferType() {
        ServiceHttpRequest.orderOfferType(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String result, Exception error) {
                // A null result means the request failed; the dialog is dismissed here because
                // getOrderType will not be called.
                if (result == null) {
                    dismissProgressDialog();
                    showShortToast(error.getMessage());
                    return;
                }
                Log.d("服务者获取可选的接单类型",result);
                BaseInfo baseInfo = JSONObject.parseObject(result, BaseInfo.class);
                if(baseInfo.getCode().equals("200")) {
                   // This replaces the list with a new object, and the grid is only filled later
                   // in getOrderType. On a non-200 code the grid stays empty.
                   serviceTypeInfos = JSON.parseObject(baseInfo.getData().toString(), new TypeReference<ArrayList<ServiceTypeInfo>>() {});
                   // The saved type is fetched only after the options exist, because that reply is
                   // applied to these objects.
                   getOrderType();
                }else {
                    showShortToast(baseInfo.getMsg());
                }
                dismissProgressDialog();
            }
        });
    }

    // 服务者获取自己保存的接单类型
    private void getOrderType() {
        ServiceHttpRequest.getOrderType(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String result, Exception error) {
                if (result == null) {
                    dismissProgressDialog();
                    showShortToast(error.getMessage());
                    return;
                }
                Log.d("服务者获取自己保存的接单类型",result);
                BaseInfo baseInfo = JSONObject.parseObject(result, BaseInfo.class);
                if(baseInfo.getCode().equals("200")) {
                   // The saved code uses the same mapping as the save button. "0" selects every
                   // item, while "1" or "2" selects only the item with the matching label. Null
                   // data leaves every flag as parsed.
                   if(baseInfo.getData() != null) {
                       String saveType =  baseInfo.getData().toString();
                       for(ServiceTypeInfo info : serviceTypeInfos) {
                           if("0".equals(saveType)) {
                               info.setSelect(1);
                           }
                           if("1".equals(saveType)) {
                               if(info.getDictLabel().equals("一口价")) {
                                   info.setSelect(1);
                               }
                           }
                           if("2".equals(saveType)) {
                               if(info.getDictLabel().equals("报价")) {
                                   info.setSelect(1);
                               }
                           }
                       }
                   }
                   // This runs on any 200 reply, so the grid is filled even when nothing was saved
                   // before.
                   gridAdapter.setInfoData(serviceTypeInfos);
                }else {
                    showShortToast(baseInfo.getMsg());
                }
                dismissProgressDialog();
            }
        });
    }

    // 保存服务者设置的接单类型
    private void saveOrderType(String saveType) {
        ServiceHttpRequest.saveOrderType(0, saveType,new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String result, Exception error) {
                if (result == null) {
                    dismissProgressDialog();
                    showShortToast(error.getMessage());
                    return;
                }
                Log.d("服务者保存接单类型",result);
                BaseInfo baseInfo = JSONObject.parseObject(result, BaseInfo.class);
                // On success with from 100 the screen closes; otherwise the next screen is started
                // with request code 100.
                if(baseInfo.getCode().equals("200")) {
                    // 跳转
                  if(from == 100) {
                      finish();
                  }else {
                      if(type.equals("1")) { // 需要填写认证
                          startActivityForResult(IDActivity.createIntent(context,type, 0), 100);
                      }else {
                          startActivityForResult(ServiceProviderAuthActivity.createIntent(context,type, 0), 100);
                      }
                  }
                }else {
                    showShortToast(baseInfo.getMsg());
                }
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grid adapter over its own list, which only setInfoData fills. Selected cells get a green
     * rounded background with white text.
     */
    private class GridViewAdapter extends BaseAdapter {
        Context context;
        LayoutInflater layoutInflater;

        GridViewAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        private List<ServiceTypeInfo> info = new ArrayList<ServiceTypeInfo>();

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
            // The row id is the item's dict code passed through Long.valueOf.
            return Long.valueOf(info.get(position).getDictCode());
        }

        public void setInfoData(List<ServiceTypeInfo> newInfo) {
            // Clearing and adding copies references, not items, so later flag changes on those
            // objects appear on redraw. Invalidation makes the grid rebuild its cells.
            info.clear();
            info.addAll(newInfo);
            notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position with no reuse, so an unselected cell never
            // inherits the green style of a recycled selected one.
            convertView =  layoutInflater.inflate(R.layout.service_type_grid_item, null);
            TextView resultName = (TextView) convertView.findViewById(R.id.tvGridItemName);
            if(info.get(position).getSelect() == 1) {
                resultName.setBackground(getResources().getDrawable(R.drawable.round_green));
                resultName.setTextColor(Color.WHITE);
            }
            resultName.setText(info.get(position).getDictLabel());
            return convertView;
        }

        public void setSeclection(int position) {
            notifyDataSetChanged();
        }
    }
}
