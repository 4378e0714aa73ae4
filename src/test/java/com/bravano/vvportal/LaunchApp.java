/*
 * Starts the whole app once against a BackendServer on a free port and records what its main
 * screen shows. The launcher activity is looked up through the package manager, and AppStart
 * drives it through the handshake to the main screen. The clock and real time then advance for
 * three rounds, after which the decor view is drawn into a PNG with native graphics and its tree
 * is printed. The server is created inside the test, so the @After hook stops it only if the test
 * got that far.
 */
package com.bravano.vvportal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * "Start the program": mvn -q test -Dtest=LaunchApp -Dapp.type=bookset|store|dict|microlib
 * (not matched by surefire's default includes). The server stand-in answers the launcher's
 * handshake with that app type; the launcher then opens the main screen, which is given a few
 * seconds to fill in; its view tree is printed and saved as target/launch-TYPE.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    private BackendServer server;

    @After
    public void stopServer() {
        // The server is still null when the test failed before starting it.
        if (server != null) server.stop();
    }

    @Test
    public void launch() throws Exception {
        // Any name other than store, microlib or dict falls through appTypeOf to 2, the same type
        // as bookset.
        String type = System.getProperty("app.type", "bookset");
        server = BackendServer.start(0);
        server.setAppType(AppStart.appTypeOf(type));
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first activity that answers MAIN/LAUNCHER for this package; an empty list
        // makes get(0) throw.
        String name = found.get(0).activityInfo.name;
        System.out.println("APP " + app.getClass().getName() + " package " + app.getPackageName() + " launcher " + name);
        Activity screen = AppStart.start(app, name);
        System.out.println("MAIN SCREEN " + screen.getClass().getName());
        // a user looks a few seconds: the screen's delayed posts (the store's first tab) and their requests run
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppTestBase.settle();
        }
        View root = screen.getWindow().getDecorView();
        capture(root, new File("target/launch-" + type + ".png"));
        dump(root, 0);
    }

    static void capture(View root, File file) throws Exception {
        // Uses the same 480 x 800 phone size as AppTestBase.layout, so the picture matches what
        // the tests lay out.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + file);
    }

    static void dump(View v, int depth) {
        // A gone view is skipped along with everything under it, while an invisible one is printed
        // and marked.
        if (v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        // Only ids whose top byte is 0x7f, the app's own package, get a name: 0x7f0a0012 >>> 24
        // gives 0x7f, while a framework id starts with 0x01 and stays unnamed, and a failed lookup
        // is ignored.
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getVisibility() == View.INVISIBLE) sb.append(" (invisible)");
        // Left and top are relative to the parent, so a child at [0,0] sits in its parent's
        // corner.
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
