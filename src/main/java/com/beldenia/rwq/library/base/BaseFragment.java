/*
 * Base for fragments hosted in a BaseActivity. onAttach stores the host as context, and
 * onCreateView saves the inflater and container that setContentView later uses to inflate view.
 * findView searches inside that view. The progress dialog and toast helpers forward to the host.
 * toActivity starts screens from this fragment, asking for a result when requestCode is not
 * negative, and then sets the host's transition.
 */
package com.beldenia.rwq.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldenia.rwq.R;

/**
 * Describe:Fragment 的基类，所在的 Activity 须为 BaseActivity
 * 子类在 onCreateView 中先调用 super.onCreateView，再 setContentView，返回 view
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 所在的 Activity
     */
    protected BaseActivity context = null;

    /**
     * setContentView 创建的布局
     */
    protected View view = null;

    protected LayoutInflater inflater = null;
    protected ViewGroup container = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast fails with ClassCastException when the host is not a BaseActivity.
        this.context = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 须在 super.onCreateView 之后调用
     * @param layoutResID
     */
    public void setContentView(int layoutResID) {
        // attachToRoot is false, so the inflated view gets container's layout params but is not
        // added to it; the subclass returns it from onCreateView.
        view = inflater.inflate(layoutResID, container, false);
    }

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // view is null until setContentView has run, so look-ups must come after it.
        return (V) view.findViewById(id);
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * 见 BaseActivity.showProgressDialog，可在任意线程调用
     */
    public void showProgressDialog(String message) {
        context.showProgressDialog(message);
    }

    /**
     * 见 BaseActivity.dismissProgressDialog，可在任意线程调用
     */
    public void dismissProgressDialog() {
        context.dismissProgressDialog();
    }

    /**
     * 见 BaseActivity.showShortToast，可在任意线程调用
     */
    public void showShortToast(String text) {
        context.showShortToast(text);
    }

    public void toActivity(Intent intent) {
        // -1 makes this a plain start that returns no result.
        toActivity(intent, -1);
    }

    /**
     * @param intent
     * @param requestCode >= 0 时结果回到这个 Fragment 的 onActivityResult
     */
    public void toActivity(Intent intent, int requestCode) {
        toActivity(intent, requestCode, true);
    }

    /**
     * @param intent
     * @param requestCode >= 0 时结果回到这个 Fragment 的 onActivityResult
     * @param showAnimation false 时不显示切换动画
     */
    public void toActivity(Intent intent, int requestCode, boolean showAnimation) {
        if (requestCode < 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
        if (showAnimation) {
            context.overridePendingTransition(R.anim.fade, R.anim.hold);
        } else {
            // Passing 0, 0 turns off both the enter and exit animations for this transition.
            context.overridePendingTransition(0, 0);
        }
    }
}
