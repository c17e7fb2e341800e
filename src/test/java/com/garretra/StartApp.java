package com.garretra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garretra.testing.Backend;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's launcher (README): Robolectric is the device. Starts the backend stand-in
 * on 127.0.0.1, points the app at it, launches SplashScreen, follows it to MainActivity, prints
 * what is on screen and saves a screenshot. Not a test: `mvn test` does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in on " + backend.server.baseUrl());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen hands off by starting MainActivity and finishing. Robolectric records
        // that start but does not launch it, so the recorded intent is built into an activity by
        // hand.
        Backend.waitUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        View root = main.getWindow().getDecorView();
        // More than eight visible texts is taken as the sign that the home content has arrived.
        // waitUntil fails after 10 seconds if it never does.
        Backend.waitUntil(() -> texts(root, new ArrayList<>()).size() > 8);

        BottomNavigationView nav = main.findViewById(R.id.navi);
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", selected tab: "
                + nav.getMenu().findItem(nav.getSelectedItemId()).getTitle());
        System.out.println("Visible texts: " + texts(root, new ArrayList<>()));

        View content = main.findViewById(R.id.container);
        // Math.max(1, ...) keeps createBitmap from throwing when the container has a zero width or
        // height, e.g. before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        File png = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * A depth-first walk that appends texts to out in child order and returns out.
     */
    private static List<String> texts(View view, List<String> out) {
        // isShown is false for a view that is hidden itself or has a hidden ancestor, so those
        // texts and empty texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
