/*
 * Drives the app under Robolectric from its welcome pager to the login screen and saves a PNG of
 * each screen. It shows every guide page and clicks a view on the last page. It then opens each
 * activity the previous one starts until none follows, and asserts that the chain ends at
 * LoginActivity.
 */
package com.tellavel.tutu.rentcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tellavel.tutu.rentcar.ui.activity.LoginActivity;
import com.tellavel.tutu.rentcar.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app from its launcher, following each screen it opens itself; each screen is
 * written as a PNG to target/screens/ (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherLeadsThroughGuideAndSplashToLogin() throws Exception {
        // Starts the backend first, so the app's server setting points at it before any screen
        // sends a request.
        TestBackend.get();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.viewpager);
        int shot = 1;
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            // Idling the main looper settles the page change before the shot.
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(welcome, shot++ + "-welcome-" + (page + 1));
        }
        // Looks up a view by id 10000 + count − 1, for example 10002 with three pages.
        pager.findViewById(10000 + pager.getAdapter().getCount() - 1).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity screen = null;
        // The shot counter caps the walk at nine screens, so a cycle of screens still ends. The
        // walk stops early when a screen starts nothing within waitForNextActivity's window.
        while (next != null && shot < 10) {
            screen = TestBackend.start(next);
            screenshot(screen, shot++ + "-" + screen.getClass().getSimpleName());
            next = waitForNextActivity(screen);
        }
        assertEquals(LoginActivity.class, screen.getClass());
    }

    /** Lets time and the network run until the activity starts another one (null after 10 s). */
    static Intent waitForNextActivity(Activity activity) {
        // 200 rounds of 100 ms of looper time make the 10 s, and the short real sleep lets network
        // threads deliver their answers.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has zero width, so it is measured and laid out at 480 ×
        // 800 to give the bitmap a size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
