/*
 * Checks the main tab screen. The bottom tabs switch among three fragments with exactly one shown,
 * and reselecting the home tab reloads the auth state from the server. A double back press exits,
 * and a demo screen reads its type extra and closes on a drag near the bottom. The exit test
 * installs a SecurityManager so that an exit call surfaces as a SecurityException instead of
 * ending the JVM.
 */
package com.beldenia.rwq;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldenia.rwq.base.activity.MainTabActivity;
import com.beldenia.rwq.base.activity.demoActivity;
import com.beldenia.rwq.base.fragment.HomeFragment;
import com.beldenia.rwq.base.fragment.OrderFragment;
import com.beldenia.rwq.base.fragment.PersonFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    @Rule
    public final TestRule backend = Backend.rule();

    /**
     * Returns the single added, unhidden fragment, or null if there is none; the assertion fails
     * if a tab switch leaves a second fragment visible.
     */
    private static Fragment shown(MainTabActivity activity) {
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertTrue("one fragment shown", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsSwitchFragments() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // OrderFragment is shown first, with its bottom tab selected.
        assertTrue(shown(activity) instanceof OrderFragment);
        assertTrue(activity.findViewById(R.id.OrderIvBottomTab).isSelected());

        Backend.click(activity, R.id.homeBottomTab);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.homeTvBottomTab).isSelected());
        assertFalse(activity.findViewById(R.id.OrderTvBottomTab).isSelected());

        Backend.click(activity, R.id.personBottomTab);
        assertTrue(shown(activity) instanceof PersonFragment);
        assertTrue(activity.findViewById(R.id.personIvBottomTab).isSelected());

        Backend.click(activity, R.id.OrderBottomTab);
        assertTrue(shown(activity) instanceof OrderFragment);
        // Three fragments after visiting each tab once, so returning to a tab reuses its fragment
        // rather than adding another.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void homeReselectRefreshesAuthState() {
        String phone = "13900000003";
        // Logs in before the activity is built so the home fragment loads for this phone; with the
        // server's status for it, the list becomes visible.
        Backend.login(phone);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Backend.click(activity, R.id.homeBottomTab);
        View list = activity.findViewById(R.id.rvBaseRecycler);
        Backend.await(() -> list.getVisibility() == View.VISIBLE);

        // Setting the server's auth status to 1 and tapping home again must refetch. The button
        // then shows the review label and is disabled, and the list is hidden.
        Backend.server.setAuthStatus(phone, 1);
        Backend.click(activity, R.id.homeBottomTab);
        TextView authBt = activity.findViewById(R.id.authBt);
        Backend.await(() -> "审核中".contentEquals(authBt.getText()));
        assertFalse(authBt.isEnabled());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is empty so that installing the manager and the rest of the test are not
        // blocked; only checkExit throws, carrying the status in the message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The first press shows the exit hint; a second press with no time advanced must exit
            // with status 0, which arrives here as the SecurityException.
            back(activity);
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            back(activity);
            fail("second back press within 2 s did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
            // Only the first press showed a toast.
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            // Restored in finally so that a failed assertion cannot leave exits blocked for later
            // tests.
            System.setSecurityManager(previous);
        }
    }

    /**
     * Sends a full down and up pair, then idles so that any posted work runs before the next
     * assertion.
     */
    private static void back(MainTabActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void demoScreenReadsTypeAndClosesOnBottomDrag() throws Exception {
        // createIntent carries "101"; the private type field is read by reflection to check that
        // the activity took it from the intent.
        demoActivity activity = Robolectric.buildActivity(demoActivity.class,
                demoActivity.createIntent(RuntimeEnvironment.getApplication(), "101")).setup().get();
        assertNotNull(activity.findViewById(R.id.lvBaseListGv));
        Field type = demoActivity.class.getDeclaredField("type");
        type.setAccessible(true);
        assertEquals("101", type.get(activity));

        View decor = activity.getWindow().getDecorView();
        float w = decor.getWidth(), h = decor.getHeight();
        // Needs a laid-out window so that the drags can be placed at fractions of its size.
        assertTrue(w > 0 && h > 0);
        // A right-to-left drag at 20% of the height leaves the screen open; the same drag at 90%
        // finishes it.
        drag(activity, w * 0.9f, h * 0.2f, w * 0.1f, h * 0.2f);
        assertFalse(activity.isFinishing());
        drag(activity, w * 0.9f, h * 0.9f, w * 0.1f, h * 0.9f);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a three-event gesture at 0, 100 and 200 ms after the down event. The move is halfway
     * across in x and already at the final y1.
     */
    private static void drag(demoActivity activity, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y1, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
