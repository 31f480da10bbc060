/*
 * Stand-in for the SmartRefreshLayout 1.0.x library: a FrameLayout around its list that starts a
 * refresh or a load-more and calls the listeners.
 * - Refresh: autoRefresh(), or a pull down while the list is at its top: the content follows the
 *   finger at half speed and a release past REFRESH_DISTANCE_DP (60dp, so about 120dp of finger
 *   travel) starts it.
 * - Load-more, while enabled (setEnableLoadmore, on by default): a pull up past the same distance
 *   while the list is at its end, or, while auto load-more is also on (setEnableAutoLoadmore, on
 *   by default), the list scrolled by the user down to its end. The list is the first
 *   RecyclerView or AbsListView inside this layout (the layout sets the AbsListView's
 *   OnScrollListener), else the first child, which then only takes part in the pulls.
 * A refresh or load-more that is running ignores a new start until finishRefresh/finishLoadmore
 * ends it (after the delay they are given). No header or footer views are drawn.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int REFRESH_DISTANCE_DP = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    /** 0 while no pull is going on, 1 for a pull down (refresh), -1 for a pull up (load-more). */
    private int pullDirection;
    private float pullOffset;

    private final RecyclerView.OnScrollListener recyclerEndListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && enableAutoLoadmore && !recyclerView.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    /** Only a scroll by the user counts, not the calls an AbsListView makes when it lays out. */
    private final AbsListView.OnScrollListener listEndListener = new AbsListView.OnScrollListener() {
        private int scrollState = SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollState != SCROLL_STATE_IDLE && enableAutoLoadmore && totalItemCount > 0
                    && !view.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        View list = findList(child);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(recyclerEndListener);
        } else if (list instanceof AbsListView) {
            ((AbsListView) list).setOnScrollListener(listEndListener);
        }
    }

    /** The first RecyclerView or AbsListView in view and its descendants, or null. */
    private static View findList(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The view whose scroll position decides whether a pull starts: the list inside this layout if
     * there is one, otherwise the first child.
     */
    private View scrollTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View list = findList(getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pullDirection == 0) {
                    View target = scrollTarget();
                    if (target == null) {
                        break;
                    }
                    if (dy > touchSlop && !refreshing && refreshListener != null
                            && !target.canScrollVertically(-1)) {
                        pullDirection = 1;
                    } else if (dy < -touchSlop && canLoadmore() && !target.canScrollVertically(1)) {
                        pullDirection = -1;
                    }
                    if (pullDirection != 0) {
                        // The children lose the gesture from here on.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pullDirection != 0) {
                    float offset = dy / 2;
                    setPullOffset(pullDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection != 0) {
                    int direction = pullDirection;
                    boolean reached = Math.abs(pullOffset) >= triggerDistance
                            && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    pullDirection = 0;
                    setPullOffset(0);
                    if (reached) {
                        if (direction > 0) {
                            autoRefresh();
                        } else {
                            startLoadmore();
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps the gesture when no child takes it (an empty or hidden list), so that a pull still
     * reaches dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && refreshListener != null) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setPullOffset(float offset) {
        pullOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private boolean canLoadmore() {
        return enableLoadmore && !loading && loadmoreListener != null;
    }

    private void startLoadmore() {
        if (!canLoadmore()) {
            return;
        }
        loading = true;
        loadmoreListener.onLoadmore(this);
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || refreshListener == null) {
            return false;
        }
        refreshing = true;
        refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }
}
