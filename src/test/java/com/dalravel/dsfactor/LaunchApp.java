/*
 * Starts the app the way a launcher would, under Robolectric, and prints what ends up in front.
 * The permissions the package requests are granted before the first screen exists. The main looper
 * is then run for two seconds, and at most one activity that the first screen started is followed.
 * Finally the front activity's class and title are printed, followed by a depth-first dump of its
 * visible text views.
 */
package com.dalravel.dsfactor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as its host would: the manifest's MAIN/LAUNCHER screen, with the permissions the
 * manifest asks for granted by the device's user. Prints the screen in front and its text. A
 * runner, not a test: README names its command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Granting before the launcher screen is built means its setup already sees every
        // requested permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launcher);
        // Delayed posts, such as a splash screen's timed hand-off, only run when the paused main
        // looper is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Only one hop is followed, so a chain of two automatic starts would still print the
        // middle screen.
        if (next != null) screen = open(next);
        System.out.println("Screen in front: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its window and views exist before printing.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and a null hint prints as an empty string.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + (shown == null ? "" : shown));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
