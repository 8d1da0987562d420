package com.torlavik.omitraapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.torlavik.omitraapp.db.DBOpener;
import com.torlavik.omitraapp.screens.Splash;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SingleVolley;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.List;
import java.util.function.BooleanSupplier;

import omitra.server.Front;
import omitra.server.LocalServer;

/** Android's part, played under Robolectric: starts screens as the launcher and startActivity ask, and lets them settle. */
public class Host {
    public Activity current;
    /** This device's ANDROID_ID: each Host is a phone of its own. */
    public final String deviceId = String.format("%016x", new Random().nextLong());
    private ActivityController<? extends Activity> controller;

    /** The app's singletons and in-memory markers, and the server, outlive a test in Robolectric's sandbox: start them
     *  afresh and let the new application make its own. The last test's requests are cancelled, so that no late reply
     *  lands in this one. */
    public Host() {
        try {
            if (SingleVolley.getInstance() != null) {
                Field q = SingleVolley.class.getDeclaredField("mRequestQueue");
                q.setAccessible(true);
                RequestQueue old = (RequestQueue) q.get(SingleVolley.getInstance());
                old.cancelAll(request -> true);
                old.stop();
            }
            for (Class<?> c : new Class<?>[]{CommPref.class, CommFunc.class, DBOpener.class, SingleVolley.class}) {
                Field f = c.getDeclaredField("mInstance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CommFunc.setOMitraFrag("");
        CommFunc.setOMitraCloseFrag("");
        CommFunc.clearTrainNum();
        CommFunc.SetMsgbyself();
        LocalServer.stop();
        startServer();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        RuntimeEnvironment.getApplication().onCreate();
    }

    public static void startServer() {
        LocalServer.start();
    }

    /** Starts the app as the launcher intent does and follows the screens it opens for the given time. */
    public Activity launch(long settleMs) {
        startServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Splash.class.getName());
        return open(launcher, settleMs);
    }

    /** Starts the screen an intent names and follows the screens it opens. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent, long settleMs) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (controller != null && current != null && current.isFinishing()) controller.pause().stop().destroy();
            else if (controller != null) controller.pause().stop();
            controller = Robolectric.buildActivity(cls, intent).setup();
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle(settleMs);
    }

    /** Runs the main looper while real time passes (network replies arrive on other threads), following started screens:
     *  as on a device, a started screen comes up before the looper's later messages run. */
    public Activity settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        for (boolean idled = false; ; idled = true) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return open(next, Math.max(0, end - System.currentTimeMillis()));
            if (idled && System.currentTimeMillis() >= end) return current;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { return current; }
        }
    }

    /** Lets the screens settle at least once, then until done holds (at most 15 s); gives the current screen. */
    public Activity until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        do settle(100); while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        return current;
    }

    /** Until closed, every request the app makes gets this status and body (an empty body, an error page); with code 0
     *  the connection is refused, as without a network. */
    public static AutoCloseable answerAll(int code, String body) throws IOException {
        Front s = new Front(ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        }, List.of());
        String port = String.valueOf(s.port), server = System.getProperty("http.proxyPort");
        if (code == 0) s.stop();
        for (String p : new String[]{"http", "https"}) System.setProperty(p + ".proxyPort", port);
        return () -> {
            s.stop();
            for (String p : new String[]{"http", "https"}) System.setProperty(p + ".proxyPort", server);
        };
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    public static void screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
