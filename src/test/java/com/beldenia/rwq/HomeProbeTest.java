package com.beldenia.rwq;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldenia.rwq.base.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {
    @Before
    public void setUp() {
        Backend.restart();
    }

    @Test
    public void probe() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Backend.login("13900000003");
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Backend.click(a, R.id.homeBottomTab);
        Backend.await(() -> true);
        android.location.LocationManager lm = (android.location.LocationManager) a.getSystemService(android.content.Context.LOCATION_SERVICE);
        System.out.println("PROBE providers=" + lm.getAllProviders() + " gpsEnabled=" + lm.isProviderEnabled("gps"));
        for (String pr : lm.getAllProviders()) System.out.println("PROBE req " + pr + " " + shadowOf(lm).getLocationRequests(pr) + " listeners " + shadowOf(lm).getLocationUpdateListeners(pr));
        for (int i = 0; i < 6; i++) {
            android.location.Location l = new android.location.Location("gps");
            l.setLatitude(39.92); l.setLongitude(116.44); l.setAccuracy(5); l.setTime(System.currentTimeMillis()); l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            Thread.sleep(1000);
            Backend.await(() -> true);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("PROBE i=" + i + " title=" + ((TextView) a.findViewById(R.id.adress_title)).getText() + " loc=" + com.alibaba.fastjson.JSON.toJSONString(com.beldenia.rwq.library.manager.CacheManager.getInstance().get(com.beldenia.rwq.base.model.LocationInfo.class, "localtion")) + " dlg=" + ShadowDialog.getLatestDialog().isShowing());
        }
        for (String pr : lm.getAllProviders()) System.out.println("PROBE req " + pr + " " + shadowOf(lm).getLocationRequests(pr));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Backend.await(() -> true);
        Thread.sleep(1000);
        Backend.await(() -> true);
        print(a.getWindow().getDecorView(), "");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            System.out.println("== dialog showing=" + d.isShowing() + " " + d);
            print(d.getWindow().getDecorView(), "");
        }
    }

    static void print(View view, String ind) {
        String t = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        System.out.println(ind + view.getClass().getSimpleName() + " " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "") + " vis=" + view.getVisibility() + t);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), ind + " ");
            }
        }
    }
}
