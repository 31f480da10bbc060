/*
 * Runs the app from its launcher screen through each screen that the previous one started,
 * printing each screen's visible text and any dialog still showing. Each activity is built with
 * setup, given time for its asynchronous loading, printed, and then replaced by the next activity
 * it started. The loop ends when a screen starts nothing.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: Robolectric is its host. Starts the backend stand-in, launches the
 * manifest's launcher intent, follows the screens it opens, and prints what each one shows.
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Restarts the server before the first screen makes its requests.
        Backend.restart();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The one-second sleep between the two awaits gives the loads started during setup
            // time to reply before printing.
            Backend.await(() -> true);
            Thread.sleep(1000);
            Backend.await(() -> true);
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            // The latest dialog can come from an earlier screen, so it is printed only while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            // Only the first activity a screen started is followed, and null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        Backend.server.stop();
    }

    /**
     * Walks the view tree depth-first; a view that is not VISIBLE is skipped along with all its
     * children, and empty texts are not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
