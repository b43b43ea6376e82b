package com.dalravel.dsfactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in DSFactor service (stubs/), waiting for the app's background
 * work, following the screens the app starts, and the device's part (permissions, storage).
 */
final class TestSupport {
    static final String USER_F = "fullcarrier", PASSWORD_F = "Haul2026";

    private TestSupport() {
    }

    /** The stand-in on the port that dsfactor.domain names, from before a test class to after it. */
    static final class Service extends ExternalResource {
        /** Where it keeps what it receives. */
        File store;
        private Process process;

        @Override
        protected void before() throws Exception {
            store = newFolder();
            int port = URI.create(System.getProperty("dsfactor.domain")).getPort();
            process = new ProcessBuilder("python3", "stubs/dsfactor_service.py",
                    "--port", String.valueOf(port), "--store", store.getPath())
                    .redirectErrorStream(true).redirectOutput(new File(store, "service.log")).start();
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    return;
                } catch (Exception notYet) {
                    if (System.currentTimeMillis() > end) throw new IllegalStateException("stand-in did not start");
                    Thread.sleep(50);
                }
            }
        }

        @Override
        protected void after() {
            process.destroy();
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static File newFolder() throws Exception {
        return Files.createTempDirectory("dsfactor").toFile();
    }

    /** Runs the main looper until done holds, while the app's AsyncTasks work on their threads. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device's user grants these permissions. */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A device with its shared storage mounted. */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The screen that from started last, checked to be of that class, now started itself with its
     * intent copied through a Parcel, as a device does (Robolectric hands on the same objects).
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return start(screen, Intent.CREATOR.createFromParcel(parcel));
        } finally {
            parcel.recycle();
        }
    }

    /** The screen that from started last for a result, taken off both of Robolectric's lists. */
    static IntentForResult forResult(Activity from) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        return started;
    }

    /** Waits for an alert other than a progress dialog and gives its message. */
    static AlertDialog alert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
