/*
 * Launches the app once and prints the screen it settles on, its visible texts and a screenshot
 * path; the wait comes from the system property settle, 4000 by default. Native graphics mode lets
 * the screenshot be rendered to real pixels.
 */
package com.torlavik.omitraapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The README's start command: the app started as the launcher does, with the local server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity screen = new Host().launch(Long.getLong("settle", 4000));
        System.out.println("SCREEN: " + screen.getClass().getName());
        System.out.println("TEXTS:\n" + Host.texts(screen.getWindow().getDecorView()));
        File png = new File("target/screenshots/start.png");
        Host.screenshot(screen, png);
        System.out.println("SCREENSHOT: " + png.getAbsolutePath());
    }
}
