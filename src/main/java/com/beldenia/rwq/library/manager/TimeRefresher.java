/*
 * Runs repeating callbacks on the main thread, with one timer per tag. Each timer is a TimeHolder
 * that reposts itself on a main-looper Handler after every onTimerRefresh. Adding a tag first
 * stops any timer already under it. Removing one clears its pending post and marks it stopped, so
 * a run already in progress does not post again.
 */
package com.beldenia.rwq.library.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:定时刷新，每个 tag 一个计时器，按各自的间隔在主线程回调
 */
public class TimeRefresher {

    private static TimeRefresher instance;

    public static synchronized TimeRefresher getInstance() {
        if (instance == null) {
            instance = new TimeRefresher();
        }
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, TimeHolder> timeMap = new HashMap<>();

    /**
     * 添加计时器，立即回调 onTimerStart，之后每隔 duration 毫秒回调 onTimerRefresh；
     * 同一个 tag 已有的计时器先被移除
     * @param tag
     * @param duration 毫秒
     * @param listener
     */
    public void addTimeRefreshListener(String tag, long duration, OnTimeRefreshListener listener) {
        removeTimeRefreshListener(tag);
        TimeHolder holder = new TimeHolder(duration, listener);
        timeMap.put(tag, holder);
        listener.onTimerStart();
        // The first onTimerRefresh comes one duration after onTimerStart, not at once. For
        // example, a duration of 1000 gives refreshes near 1 s, 2 s and 3 s.
        handler.postDelayed(holder, duration);
    }

    /**
     * 移除计时器，回调 onTimerStop；没有这个 tag 时什么都不做
     * @param tag
     */
    public void removeTimeRefreshListener(String tag) {
        TimeHolder holder = timeMap.remove(tag);
        if (holder != null) {
            // removeCallbacks alone cannot stop a holder whose run is executing at that moment, so
            // the flag is cleared as well.
            holder.running = false;
            handler.removeCallbacks(holder);
            holder.listener.onTimerStop();
        }
    }

    private class TimeHolder implements Runnable {
        private final long duration;
        private final OnTimeRefreshListener listener;
        private boolean running = true;

        TimeHolder(long duration, OnTimeRefreshListener listener) {
            this.duration = duration;
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.onTimerRefresh();
            // onTimerRefresh 里可能已移除这个计时器
            if (running) {
                handler.postDelayed(this, duration);
            }
        }
    }

    public interface OnTimeRefreshListener {
        void onTimerStart();

        void onTimerRefresh();

        void onTimerStop();
    }
}
