/*
 * Drives the splash screen under Robolectric to check the consent flow. A first launch shows an
 * agreement dialog. Agreeing clears the flag read by SaveUtil.INSTANCE.getPrivate() and moves on
 * to MainTabActivity. Cancelling finishes the splash without starting anything.
 */
package com.beldenia.rwq;

import android.app.Dialog;
import android.content.Intent;

import com.beldenia.rwq.base.activity.MainTabActivity;
import com.beldenia.rwq.base.activity.SplashActivity;
import com.beldenia.rwq.base.util.SaveUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void firstLaunchAgreementThenMainTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.serviceDialogAgree).performClick();
        // Agreeing must turn the flag false, and the second build further down relies on that.
        assertFalse(SaveUtil.INSTANCE.getPrivate());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second launch in the same test, after consent, must still lead straight to
        // MainTabActivity.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelFinishesAndKeepsTheFlag() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cancel only finishes the splash: no next activity is started and the flag stays true.
        ShadowDialog.getLatestDialog().findViewById(R.id.serviceDialogCancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(SaveUtil.INSTANCE.getPrivate());
    }
}
