/*
 * Shows one service provider's details, using the provider id, status and "from" value passed in
 * the launching intent. After the layout's name and avatar views are found, a single request loads
 * the provider's info. On a "200" response it builds one fragment per tab title in the order of
 * mTitles, then attaches a pager adapter and the sliding tab bar and fills in the name and avatar.
 * The pager has no pages until that response arrives, because the adapter is created only then.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.fragment.StaffEvaluationFragment;
import com.beldenia.rwq.base.fragment.StaffIntroduceFragment;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.StaffInfo;
import com.beldenia.rwq.base.util.ViewFindUtils;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.ui.CircleImageView;

import java.util.ArrayList;

/**
 * 员工详情界面
 */

public class StaffDetailActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {
    private static final String TAG = "StaffDetailActivity";
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * These titles are also the keys matched when the fragments are built, so their order is the
     * tab order.
     */
    private final String[] mTitles = {"服务介绍", "评价"};
    private MyPagerAdapter mAdapter;
    private TextView name;
    private CircleImageView logo;
    private int from;
    private String providerId;
    private StaffInfo staffInfo;
    private String status;

    /**
     * The extra keys here must match those read in onCreate; a missing "INTENT_FROM" is read as 0.
     */
    public static Intent createIntent(Context context, String data, String status, int from) {
        return new Intent(context, StaffDetailActivity.class).putExtra("INTENT_DATA", data)
                .putExtra("INTENT_STATUS", status).putExtra("INTENT_FROM", from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_detail_activity);
        providerId = getIntent().getStringExtra("INTENT_DATA");
        status = getIntent().getStringExtra("INTENT_STATUS");
        from = getIntent().getIntExtra("INTENT_FROM", 0);
        // initView must run before initData, because the response handler writes into the name and
        // logo views.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        name = findView(R.id.name);
        logo = findView(R.id.logo);
    }

    @Override
    public void initData() {
        getApplyProviderInfo(providerId);
    }

    private void getApplyProviderInfo(String providerId) {
        showProgressDialog("加载中...");
        // Tag 0 identifies this request; the shown handler does not read it.
        ServiceHttpRequest.getApplyProviderInfo(0, providerId, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int tag, @Nullable String json, Exception e) {
                // With no response body the dialog is closed and the screen stays without tabs or
                // name.
                if (json == null) {
                    dismissProgressDialog();
                    return;
                }
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    // The data object is turned back into text and parsed again as a StaffInfo;
                    // the fragments share this one instance.
                    staffInfo = JSONObject.parseObject(baseInfo.getData().toString(), StaffInfo.class);
                    for (String title : mTitles) {
                        if (title.equals("服务介绍")) {
                            // Only the introduction tab receives the "from" value; both tabs
                            // receive the status.
                            mFragments.add(StaffIntroduceFragment.getInstance(title, staffInfo, status, from));
                        }
                        if (title.equals("评价")) {
                            mFragments.add(StaffEvaluationFragment.getInstance(title, staffInfo, status));
                        }

                    }
                    View decorView = getWindow().getDecorView();
                    ViewPager vp = ViewFindUtils.find(decorView, R.id.vp);
                    // The adapter is created after mFragments is filled, since getCount reads its
                    // size at that point.
                    mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                    vp.setAdapter(mAdapter);
                    SlidingTabLayout tabLayout = ViewFindUtils.find(decorView, R.id.tl_1);
                    // Binding the tab bar after the adapter is set lets it take its tab count and
                    // titles from the adapter.
                    tabLayout.setViewPager(vp);
                    vp.setCurrentItem(0);
                    setTextView();
                } else {
                    showShortToast(baseInfo.getMsg());
                }
                // Reached on both the success and the error branch, so the loading dialog always
                // closes once a body arrives.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Needs staffInfo, which is set only on a "200" response just before this call.
     */
    private void setTextView() {
        Glide.with(context).load(staffInfo.getAvatar()).into(logo);
        name.setText(staffInfo.getName());
    }


    @Override
    public void initEvent() {

    }


    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position runs below getCount(), which is 2 after a successful load, so it stays
            // inside mTitles.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
