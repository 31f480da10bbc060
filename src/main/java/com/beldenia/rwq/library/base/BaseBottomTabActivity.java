/*
 * Switches among fragments from a row of tab views. initView resolves the click ids and the groups
 * of highlight ids and makes one fragment slot per tab. initData shows the fragment at
 * currentPosition, and initEvent wires each tab to selectTab and then selectFragment. Fragments
 * are created on demand and kept in their slots. They are hidden rather than removed when another
 * tab is chosen, so each keeps its state.
 */
package com.beldenia.rwq.library.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Describe:底部 Tab 切换 Fragment 的 Activity 的基类
 * 点击第 i 个 Tab 时先回调 selectTab(i)，再 selectFragment(i)；打开时显示第 0 个
 */
public abstract class BaseBottomTabActivity extends BaseActivity {

    /**
     * 当前显示的 Fragment 的位置
     */
    protected int currentPosition = 0;

    private View[] vTabClickViews;
    private View[][] vTabSelectViews;
    private Fragment[] fragments;

    /**
     * @return 各 Tab 可点击的控件 id
     */
    protected abstract int[] getTabClickIds();

    /**
     * @return 若干组控件 id，每组按 Tab 顺序，选中的 Tab 对应的控件 setSelected(true)
     */
    protected abstract int[][] getTabSelectIds();

    /**
     * 第一次选中第 position 个 Tab 时创建它的 Fragment
     */
    protected abstract Fragment getFragment(int position);

    /**
     * @return 放 Fragment 的容器 id
     */
    public abstract int getFragmentContainerResId();

    /**
     * 点击了第 position 个 Tab，在切换 Fragment 之前回调
     */
    protected abstract void selectTab(int position);

    @Override
    public void initView() {
        int[] tabClickIds = getTabClickIds();
        vTabClickViews = new View[tabClickIds.length];
        for (int i = 0; i < tabClickIds.length; i++) {
            vTabClickViews[i] = findView(tabClickIds[i]);
        }

        int[][] tabSelectIds = getTabSelectIds();
        vTabSelectViews = new View[tabSelectIds.length][];
        for (int i = 0; i < tabSelectIds.length; i++) {
            vTabSelectViews[i] = new View[tabSelectIds[i].length];
            for (int j = 0; j < tabSelectIds[i].length; j++) {
                vTabSelectViews[i][j] = findView(tabSelectIds[i][j]);
            }
        }

        // One slot per clickable tab. A slot stays null until that tab is first selected.
        fragments = new Fragment[tabClickIds.length];
    }

    @Override
    public void initData() {
        selectFragment(currentPosition);
    }

    @Override
    public void initEvent() {
        // Relies on initView having filled vTabClickViews, so initView must run first.
        for (int i = 0; i < vTabClickViews.length; i++) {
            final int position = i;
            vTabClickViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                    selectFragment(position);
                }
            });
        }
    }

    /**
     * 选中第 position 个 Tab 的控件，隐藏当前 Fragment，显示第 position 个（第一次时创建并加入）
     * @param position
     */
    public void selectFragment(int position) {
        for (View[] views : vTabSelectViews) {
            for (int j = 0; j < views.length; j++) {
                // Example: with position 2, view index 2 of every group is selected and every
                // other view in that group is deselected.
                views[j].setSelected(j == position);
            }
        }

        if (fragments[position] == null) {
            fragments[position] = getFragment(position);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On the first call currentPosition equals position, so nothing is hidden. A tab clicked
        // again is shown without hiding itself.
        if (currentPosition != position && fragments[currentPosition] != null) {
            transaction.hide(fragments[currentPosition]);
        }
        if (!fragments[position].isAdded()) {
            transaction.add(getFragmentContainerResId(), fragments[position]);
        }
        transaction.show(fragments[position]).commit();
        // Runs the commit at once, so isAdded is already true on the next selectFragment and the
        // same fragment is not added twice.
        getSupportFragmentManager().executePendingTransactions();

        currentPosition = position;
    }
}
