package com.garmefen.garmefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chatserver.ChatServer;

import com.garmefen.garmefen.activate.Activity_InputServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): the replacement server on free loopback ports, its address entered in the
 * app's own server screen, then the app from AppMain and the launcher activity; prints the texts
 * of the screen it reaches and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ChatServer server = new ChatServer("--login-port", "0", "--kernel-port", "0", "--data-port", "0");
        server.start();
        try {
            Activity shown = next(Robolectric.buildActivity(Activity_Main.class).setup().get());
            // The address goes in through the app's own server screen, as a user enters it.
            shown.findViewById(R.id.login_set_server).performClick();
            Intent intent = shadowOf(shown).getNextStartedActivity();
            ActivityController<Activity_InputServer> serverScreen =
                    Robolectric.buildActivity(Activity_InputServer.class, intent).setup();
            serverScreen.get().edtAddress.setText("127.0.0.1:" + server.getLoginPort());
            serverScreen.pause().stop().destroy();
            ShadowLooper.idleMainLooper();
            View root = shown.getWindow().getDecorView();
            System.out.println("Screen: " + shown.getClass().getName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new java.io.File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            server.stop();
        }
    }

    /** The activity that shown started, set up, or shown itself when it started none. */
    static Activity next(Activity shown) throws ClassNotFoundException {
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next == null) {
            return shown;
        }
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
