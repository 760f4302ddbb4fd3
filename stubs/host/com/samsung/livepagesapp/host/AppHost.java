package com.samsung.livepagesapp.host;

/*
 * The app's host here: Robolectric stands for the Android device. It launches the activity that
 * the manifest names as launcher, as Android would, runs the main looper until the app waits for
 * the user, and draws the screen into a PNG. It drives no screen and checks nothing.
 */

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {

    private AppHost() {
    }

    /** The device's network: connected Wi-Fi, or none. */
    public static void setWifi(boolean on) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? wifi : null);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        waitForUser();
        return activity;
    }

    /**
     * Runs the main looper while work comes back from the network and background threads, until
     * none has come for a while and none of the app's requests or background loads still runs, or
     * for a minute at the most. The while holds on the wall clock and on the host's clock, so a
     * timer set for less than it falls due inside the wait however slow the machine. Timers fall
     * due as the clock moves on; they alone do not keep the wait going.
     */
    public static void waitForUser() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 60_000;
        long quietSince = System.currentTimeMillis();
        long quietSinceOnClock = SystemClock.uptimeMillis();
        while (System.currentTimeMillis() < deadline) {
            if (!looper.isIdle()) {
                looper.runOneTask();
                quietSince = System.currentTimeMillis();
                quietSinceOnClock = SystemClock.uptimeMillis();
                continue;
            } else if (appWorkRunning()) {
                quietSince = System.currentTimeMillis();
                quietSinceOnClock = SystemClock.uptimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1_500
                    && SystemClock.uptimeMillis() - quietSinceOnClock > 1_500) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            for (int task = 0; task < 1_000 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
        }
    }

    /**
     * Whether another thread runs the app's own code (a background task or thread, a request
     * through the app's interceptor), an OkHttp call or a Glide load: their results are still to
     * come back to the main thread. Idle pool threads hold none of these on their stacks.
     */
    private static boolean appWorkRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String type = frame.getClassName();
                if (type.startsWith("com.samsung.livepagesapp.") && !type.startsWith("com.samsung.livepagesapp.host.")
                        && !type.startsWith("com.samsung.livepagesapp.server.")
                        || type.startsWith("okhttp3.RealCall$AsyncCall")
                        || type.startsWith("com.bumptech.glide.load.engine.DecodeJob")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the activity's window, and the dialogs over it, into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String window : windows.getViewRootNames()) {
            View view = windows.getRootView(window);
            if (view == root || !view.isShown() || view.getWidth() == 0) {
                continue;
            }
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
