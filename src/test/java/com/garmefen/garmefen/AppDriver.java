package com.garmefen.garmefen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import chatserver.ChatServer;

import com.garmefen.garmefen.activate.Activity_InputLogin;
import com.garmefen.garmefen.activate.Activity_InputServer;
import com.garmefen.garmefen.activate.Activity_TestServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Drives the app the way a user does, against the replacement server on free loopback ports: the
 * launcher, the server screen, the login screen. Tests join the app's own classes through it.
 */
public final class AppDriver {
    public final ChatServer server;
    /** Set when the app applied a recent/download reply. */
    private volatile boolean synced;

    public AppDriver() throws Exception {
        this(new String[0]);
    }

    /** As AppDriver(), the server started with these options as well (--seed FILE, --branding DIR). */
    public AppDriver(String[] options) throws Exception {
        String[] args = {"--login-port", "0", "--kernel-port", "0", "--data-port", "0"};
        args = java.util.Arrays.copyOf(args, args.length + options.length);
        System.arraycopy(options, 0, args, 6, options.length);
        server = new ChatServer(args);
        server.start();
        LocalBroadcastManager.getInstance(AppMain.instance).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced = true;
            }
        }, new IntentFilter("com.garmefen.RECENT_CONTACTS_DOWNLOADED"));
        shadowOf(AppMain.instance).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** As AppDriver(), the server loading the seed file given instead of its default one. */
    public AppDriver(String seed) throws Exception {
        this(new String[] {"--seed", seed});
    }

    /**
     * Lets replies and reports still in flight land in this test's app (not in the next test's),
     * then closes the app's kernel session as the logout does (no reconnect) and waits for its
     * link to end, its last reports finding no main screen (not the next test's), then the server.
     */
    public void stop() throws Exception {
        idleUntil(() -> false, 1000);
        AppMain.instance.mainActivity = null;
        if (AppMain.instance.networkMonitor != null) {
            Thread link = AppMain.instance.networkMonitor.connection;
            AppMain.instance.networkMonitor.serverKicked = true;
            AppMain.instance.networkMonitor.reset();
            if (link != null) {
                link.join(5000);
            }
        }
        server.stop();
    }

    /** Runs the main looper, its clock going on, until done says yes; false after ms. */
    public static boolean idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The device is online (so a dropped kernel link is logged in again). */
    public static void online(Activity shown) {
        ConnectivityManager connectivity = shown.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    /** The first text view under view showing text; null when none. */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first input field under view (of a dialog, say); null when none. */
    public static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The chat's message list laid out as on a phone screen, its rows bound. */
    public static View layout(Activity_Chat chat) {
        chat.messageList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chat.messageList.layout(0, 0, 480, 800);
        return chat.messageList;
    }

    /** The row showing text in the chat's message list, laid out as on a phone screen; null when none. */
    public static View row(Activity_Chat chat, String text) {
        return find(layout(chat), text);
    }

    /** The activity that shown (or the app) started, set up; null when none was started. */
    public static Activity next(Activity shown) throws ClassNotFoundException {
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(AppMain.instance).getNextStartedActivity();
        }
        while (next != null && next.getComponent() == null) {
            next = shadowOf(shown).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** A fresh install's first screen: the launcher sends it to the login screen. */
    public Activity_InputLogin launch() throws Exception {
        return (Activity_InputLogin) next(Robolectric.buildActivity(Activity_Main.class).setup().get());
    }

    /** Enters this server's address in the server screen, reached from the login screen. */
    public Activity_InputServer enterServer(Activity_InputLogin login) throws Exception {
        login.findViewById(R.id.login_set_server).performClick();
        Activity_InputServer screen = (Activity_InputServer) next(login);
        screen.edtAddress.setText("127.0.0.1:" + server.getLoginPort());
        return screen;
    }

    /** Types account and password in the login screen and presses the login button. */
    public static void typeLogin(Activity_InputLogin login, String account, String password) {
        ((EditText) login.findViewById(R.id.edt_inputaccount)).setText(account);
        ((EditText) login.findViewById(R.id.edt_inputpswd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Runs the server test screen from the server screen; returns it when all three checks passed. */
    public static Activity_TestServer testServer(Activity_InputServer screen) throws Exception {
        screen.btnTest.performClick();
        Activity_TestServer test = (Activity_TestServer) next(screen);
        int green = test.getColor(R.color.dark_green);
        idleUntil(() -> test.progressData.getVisibility() == View.GONE, 10000);
        if (test.tvItemLogin.getCurrentTextColor() != green || test.tvItemKernel.getCurrentTextColor() != green
                || test.tvItemData.getCurrentTextColor() != green) {
            throw new AssertionError("server test failed");
        }
        return test;
    }

    /** From a fresh launch: the server entered and tested, back to the login screen. */
    public Activity_InputLogin loginScreen() throws Exception {
        Activity_InputLogin login = launch();
        Activity_InputServer screen = enterServer(login);
        testServer(screen).finish();
        screen.finish();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * From a fresh launch: the server entered and tested, back to the login screen, account and
     * password typed and login pressed; returns the Activity_Main shown once the kernel session is
     * logged in and the login sync is done.
     */
    public Activity_Main login(String account, String password) throws Exception {
        Activity_InputLogin login = loginScreen();
        typeLogin(login, account, password);
        return awaitMain(login);
    }

    /**
     * After login was pressed in login: the Activity_Main it started, set up, once the kernel
     * session is logged in and the recent/download reply applied (the opening tab chosen).
     */
    public Activity_Main awaitMain(Activity_InputLogin login) throws Exception {
        synced = false;
        if (!idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                || shadowOf(AppMain.instance).peekNextStartedActivity() != null, 10000)) {
            throw new AssertionError("no activity started after login");
        }
        Activity_Main main = (Activity_Main) next(login);
        if (!idleUntil(() -> AppMain.instance.networkMonitor.authenticated && synced && !main.recentDownloaded, 10000)) {
            throw new AssertionError("kernel session or login sync not done");
        }
        return main;
    }
}
