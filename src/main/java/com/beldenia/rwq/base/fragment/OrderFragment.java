/*
 * Builds a tabbed "my orders" screen with one page per status group. Each page has its own refresh
 * layout, empty hint, adapter and order list, all at the same index as mTitles. getOrders is the
 * only loader: it requests one page for a tab, and an offset of 0 replaces that tab's list while
 * any other offset appends to it. Refresh, load more, tab change, the fragment being shown again,
 * a return from payment and a successful row action all call getOrders. Row buttons are routed in
 * onViewClick by view id and by the status stored in the button's tag.
 */
package com.beldenia.rwq.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.activity.GrabDetailActivity;
import com.beldenia.rwq.base.activity.PayActivity;
import com.beldenia.rwq.base.api.OrderHttpRequest;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.constant.OrderTypeEnum;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.OrderInfo;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.base.view.OrderView;
import com.beldenia.rwq.library.base.BaseAdapter;
import com.beldenia.rwq.library.base.BaseFragment;
import com.beldenia.rwq.library.base.BaseView;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.ui.viewpage.ColorBar;
import com.beldenia.rwq.library.ui.viewpage.Indicator;
import com.beldenia.rwq.library.ui.viewpage.IndicatorViewPager;
import com.beldenia.rwq.library.ui.viewpage.ScrollBar;
import com.beldenia.rwq.library.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 - 按状态分页
 */
public class OrderFragment extends BaseFragment implements BaseView.OnViewClickListener {

    private static final String TAG = "OrderFragment";
    /**
     * PayActivity 支付成功返回 1
     */
    public static final int REQUEST_OrderFragment_FROM_Pay = 101;

    /**
     * 每页的标题和 myOrder 的 status：几个状态用逗号隔开，"0" 为全部
     */
    private final String[] mTitles = {"全部", "待确认", "待服务", "服务中", "已完成", "已取消"};
    /**
     * Must have the same length and order as mTitles; for example tab 1 requests "15,16,24".
     */
    private final String[] mStatus = {"0", "15,16,24", "20,21,25", "30", "39,40,41", "35,36,98,99"};

    /**
     * 每次取的条数，不足一页说明没有更多了
     */
    private int pageSize = 10;

    private IndicatorViewPager indicatorViewPager;
    /**
     * These arrays are parallel and are sized to mTitles.length in initView; getOrders indexes all
     * of them by tab position.
     */
    private View[] pageViews;
    private SmartRefreshLayout[] srlOrderPages;
    private TextView[] tvOrderPageEmptys;
    private OrderAdapter[] adapters;
    /**
     * One list per tab, added in initView; adapters are refreshed with these same lists.
     */
    private List<List<OrderInfo>> orderLists = new ArrayList<>();

    public static OrderFragment createInstance() {
        return new OrderFragment();
    }

    public IndicatorViewPager getIndicatorViewPager() {
        return indicatorViewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.order_fragment);

        // initView must run before initData, because getOrders uses the adapters and refresh
        // layouts created there.
        initView();
        initData();
        initEvent();

        return view;
    }

    @Override
    public void initView() {
        Indicator indicator = findView(R.id.orderIndicator);
        ViewPager vp = findView(R.id.orderViewPager);
        indicator.setScrollBar(new ColorBar(getContext(), Color.rgb(0xCC, 0xEB, 0xD8), 0, ScrollBar.Gravity.CENTENT_BACKGROUND));

        // 每个状态一页：下拉刷新的订单列表和空提示
        int count = mTitles.length;
        pageViews = new View[count];
        srlOrderPages = new SmartRefreshLayout[count];
        tvOrderPageEmptys = new TextView[count];
        adapters = new OrderAdapter[count];
        for (int i = 0; i < count; i++) {
            // Inflated without attaching; the pager adds the page when getViewForPage returns it.
            pageViews[i] = LayoutInflater.from(getContext()).inflate(R.layout.order_page_view, vp, false);
            srlOrderPages[i] = pageViews[i].findViewById(R.id.srlOrderPage);
            tvOrderPageEmptys[i] = pageViews[i].findViewById(R.id.tvOrderPageEmpty);
            ListView lvOrderPage = pageViews[i].findViewById(R.id.lvOrderPage);
            adapters[i] = new OrderAdapter(context);
            adapters[i].setOnViewClickListener(this);
            lvOrderPage.setAdapter(adapters[i]);
            // Added in the same loop, so orderLists index i belongs to page i.
            orderLists.add(new ArrayList<OrderInfo>());
        }

        // A limit equal to the page count keeps all pages attached, so the prebuilt pageViews are
        // never torn down.
        vp.setOffscreenPageLimit(count);
        // The pager adapter is set only after every page exists, because getViewForPage hands back
        // pageViews entries.
        indicatorViewPager = new IndicatorViewPager(indicator, vp);
        indicatorViewPager.setAdapter(pagerAdapter);
    }

    private IndicatorViewPager.IndicatorViewPagerAdapter pagerAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The tab layout's root must be a TextView, because of the cast below.
                convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.order_tab_item, container, false);
            }
            ((TextView) convertView).setText(mTitles[position]);
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            // 页面在 initView 里建好，一直用同一个
            return pageViews[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }
    };

    @Override
    public void initData() {
        // First load: the first tab (index 0) from offset 0.
        getOrders(0, 0);
    }

    @Override
    public void initEvent() {
        for (int i = 0; i < mTitles.length; i++) {
            // A final copy of i for the listeners below.
            final int position = i;
            srlOrderPages[i].setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    getOrders(position, 0);
                    // finishRefresh(1000) ends the spinner after a fixed delay, not when the reply
                    // arrives.
                    srlOrderPages[position].finishRefresh(1000);
                }
            });
            srlOrderPages[i].setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    // 从已有的条数接着取
                    getOrders(position, orderLists.get(position).size());
                    srlOrderPages[position].finishLoadmore(1000);
                }
            });
        }
        // 切到哪页就重新取哪页
        ViewPager vp = findView(R.id.orderViewPager);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a tab reloads it from 0, which drops any pages it had appended.
                getOrders(position, 0);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切回订单 tab 时重新取当前页，登录、抢单或支付后能看到新的状态
        if (!hidden) {
            // Called when a fragment transaction shows or hides this fragment; only showing it
            // reloads.
            getOrders(indicatorViewPager.getCurrentItem(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for this request code with result code 1.
        if (requestCode == REQUEST_OrderFragment_FROM_Pay && resultCode == 1) {
            getOrders(indicatorViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * 我的订单
     *
     * @param position   页，对应 mStatus
     * @param recordSize 从第几条开始取，0 为重新取
     */
    private void getOrders(final int position, final int recordSize) {
        // 没有登录凭证不请求，提示没有登录
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        // Without a token, the tab's list is cleared, the adapter redrawn and the login hint
        // shown; no request is sent.
        if (token == null) {
            orderLists.get(position).clear();
            adapters[position].refresh(orderLists.get(position));
            showEmpty(position, "没有登录");
            return;
        }
        OrderHttpRequest.myOrder(0, mStatus[position], recordSize, pageSize, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String json, Exception e) {
                Log.i(TAG, "我的订单" + json);
                BaseInfo result = JSONObject.parseObject(json, BaseInfo.class);
                if (result == null) {
                    return;
                }
                // Guards the equals call below against a reply with no code.
                if (result.getCode() == null) {
                    return;
                }
                if (result.getCode().equals("200")) {
                    // rows is turned into text and parsed as a list of OrderInfo.
                    String rows = String.valueOf(result.getRows());
                    List<OrderInfo> orderList = JSON.parseObject(rows, new TypeReference<ArrayList<OrderInfo>>() {
                    });
                    List<OrderInfo> orders = orderLists.get(position);
                    // recordSize 0 replaces the tab's list; any other value appends to it.
                    if (recordSize == 0) {
                        orders.clear();
                    }
                    orders.addAll(orderList);
                    // 不足一页就不再加载更多
                    srlOrderPages[position].setEnableLoadmore(orderList.size() >= pageSize);
                    adapters[position].refresh(orders);
                    // The hint shows only when the merged list is empty.
                    showEmpty(position, orders.isEmpty() ? "没有订单" : null);
                } else {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * @param hint 空提示，null 为有订单
     */
    private void showEmpty(int position, String hint) {
        if (hint == null) {
            tvOrderPageEmptys[position].setVisibility(View.GONE);
        } else {
            tvOrderPageEmptys[position].setVisibility(View.VISIBLE);
            tvOrderPageEmptys[position].setText(hint);
        }
    }

    /**
     * 列表item按钮点击：clearOrder、goService 的 tag 是订单状态，orderTag 的 tag 是订单
     */
    @Override
    public void onViewClick(BaseView bv, View v) {
        // Every row click, buttons included, reads the OrderInfo from the orderTag view's tag; a
        // row with no order ignores the click.
        OrderInfo order = (OrderInfo) bv.findViewById(R.id.orderTag).getTag();
        if (order == null) {
            return;
        }
        String orderId = order.getOrderId();
        switch (v.getId()) {
            case R.id.orderTag:
                // Opens the detail screen with the order as JSON; that screen draws it and then
                // fetches the latest copy.
                toActivity(GrabDetailActivity.createIntent(context, "2", JSONObject.toJSONString(order)));
                break;
            case R.id.clearOrder:
                if (v.getTag() == null) {
                    return;
                }
                // 新报价单取消报价，其余取消订单
                if ((Integer) v.getTag() == OrderTypeEnum.type15.getIndex()) {
                    showProgressDialog("取消中..");
                    ServiceHttpRequest.cancelOrderOffer(0, orderId, new ActionListener("已取消报价"));
                } else {
                    showProgressDialog("取消中..");
                    ServiceHttpRequest.cancelOrder(0, orderId, new ActionListener("已取消订单"));
                }
                break;
            case R.id.goService:
                if (v.getTag() == null) {
                    return;
                }
                // Statuses not matched below do nothing.
                int status = (Integer) v.getTag();
                if (status == OrderTypeEnum.type15.getIndex()) {
                    // 报价单去支付：按报价付单次保证金
                    startActivityForResult(PayActivity.createIntent(getActivity(), "111", orderId, order.getPrice()), REQUEST_OrderFragment_FROM_Pay);
                } else if (status == OrderTypeEnum.type24.getIndex()) {
                    // 待支付：付订单保证金
                    startActivityForResult(PayActivity.createIntent(getActivity(), "101", orderId, null), REQUEST_OrderFragment_FROM_Pay);
                } else if (status == OrderTypeEnum.type21.getIndex() || status == OrderTypeEnum.type25.getIndex()) {
                    // 去服务
                    showProgressDialog("提交中..");
                    // Both statuses start the service; success reloads through ActionListener.
                    ServiceHttpRequest.beginService(0, orderId, new ActionListener("开始服务"));
                } else if (status == OrderTypeEnum.type30.getIndex()) {
                    // 提交完成，不带完成图片
                    showProgressDialog("提交中..");
                    // Sends an empty string where the finish image would go.
                    ServiceHttpRequest.finishOrder(0, orderId, "", new ActionListener("已提交完成"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 订单操作的返回：成功提示并重新取当前页
     */
    private class ActionListener implements OnHttpResponseListener {
        /**
         * The toast shown when the server replies "200".
         */
        private final String success;

        ActionListener(String success) {
            this.success = success;
        }

        @Override
        public void onHttpResponse(int requestCode, String json, Exception e) {
            // Every action shows a progress dialog before its request, so the reply closes it
            // first.
            dismissProgressDialog();
            BaseInfo result = JSONObject.parseObject(json, BaseInfo.class);
            if (result == null) {
                return;
            }
            // "200".equals also copes with a null code without a separate check.
            if ("200".equals(result.getCode())) {
                showShortToast(success);
                // Reloads the tab shown now, from offset 0.
                getOrders(indicatorViewPager.getCurrentItem(), 0);
            } else {
                showShortToast(result.getMsg());
            }
        }
    }

    /**
     * 订单列表，每行一个 OrderView
     */
    private static class OrderAdapter extends BaseAdapter<OrderInfo, OrderView> {

        OrderAdapter(Activity context) {
            super(context);
        }

        @Override
        public OrderView createView(int position, ViewGroup parent) {
            // Each row view is an OrderView built for the given parent.
            return new OrderView(context, parent);
        }
    }
}
