/*
 * Acts as an uncaught exception handler that writes and uploads a crash report, then ends the app.
 * For a non-null throwable it compares the current time with the last report time kept in config
 * under "time". If at least five seconds have passed, it collects package version and Build fields
 * into deviceInfo and appends the stack trace and cause chain. It then writes a .log file under
 * the external directory's crash folder, hands it to an UploadTask and posts a DispatchRunnable to
 * uiHandler. Afterwards it waits three seconds, finishes the activities in
 * AppMain.instance.pendingList and kills the process.
 */
package app.crash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.garmefen.garmefen.AppMain;

import app.net.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.chat.DispatchRunnable;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Called only when the throwable is null; otherwise this handler ends the process itself.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;
    /**
     * Accumulates version and Build entries as Strings, later flattened into key=value lines.
     */
    public HashMap deviceInfo;
    public static CrashHandler instance;
    public SimpleDateFormat dateFormat;
    public Handler uiHandler;

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        boolean flag2;
        HashMap map = deviceInfo;
        if (th != null) {
            long l = Long.valueOf((String) AppMain.instance.prefs.getFromConfig("time", "0")).longValue();
            long l1 = System.currentTimeMillis();
            // Only report when the previous crash is at least five seconds old
            if (l1 - l >= 5000L) {
                // Saved before the slow reporting work, so a second crash within five seconds of
                // this one takes the kill branch.
                AppMain.instance.prefs.putConfigValue("time", "" + l1);
                String s = "null";
                PackageManager packagemanager = context.getPackageManager();
                try {
                    PackageInfo packageinfo = packagemanager.getPackageInfo(context.getPackageName(), 1);
                    if (packageinfo != null) {
                        String s1 = packageinfo.versionName;
                        // A null versionName is recorded as the string "null"; versionCode is
                        // stored as its decimal string.
                        if (s1 == null)
                            s1 = s;
                        s = "" + packageinfo.versionCode;
                        map.put("versionName", s1);
                        map.put("versionCode", s);
                    }
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    Log.e("CrashHandler", "an error occured when collect package info",
                            nameNotFoundException);
                }
                // Build's fields are static, so get(null) reads them; a field whose value is null
                // throws in toString, is logged and skipped.
                Field arr1[] = Build.class.getDeclaredFields();
                int i1 = arr1.length;
                for (int i = 0; i < i1; i++) {
                    Field field = arr1[i];
                    try {
                        field.setAccessible(true);
                        map.put(field.getName(), field.get(null).toString());
                        Log.d("CrashHandler", field.getName() + " : " + field.get(null));
                    } catch (Exception exception) {
                        Log.e("CrashHandler", "an error occured when collect crash info",
                                exception);
                    }

                }
                StringBuffer stringbuffer = new StringBuffer();
                Iterator iterator = map.entrySet().iterator();
                do {
                    if (!iterator.hasNext())
                        break;
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String s2 = (String) entry.getKey();
                    String s3 = (String) entry.getValue();
                    stringbuffer.append(s2 + "=" + s3 + "\n");
                } while (true);
                Writer writer = new StringWriter();
                PrintWriter printwriter = new PrintWriter(writer);
                // Prints the top trace, then walks getCause and prints each cause's trace into the
                // same writer.
                th.printStackTrace(printwriter);
                for (Throwable throwable1 = th.getCause(); throwable1 != null; throwable1 = throwable1
                        .getCause())
                    throwable1.printStackTrace(printwriter);

                printwriter.close();
                String result = writer.toString();

                AppMain.instance.logDebug("crash : " + result);
                stringbuffer.append(result);
                stringbuffer.append("Version code: " + android.os.Build.VERSION.SDK_INT + "\n");
                stringbuffer.append("Device Model: " + android.os.Build.MODEL + "\n");
                try {

                    long l2 = System.currentTimeMillis();
                    String s4 = dateFormat.format(new Date());
                    String s5 = "1.0.0";
                    try {
                        PackageInfo packageinfo1 = context.getPackageManager().getPackageInfo(
                                context.getPackageName(), 1);
                        if (packageinfo1 != null)
                            s5 = packageinfo1.versionName;
                    } catch (PackageManager.NameNotFoundException nameNotFoundException1) {
                        nameNotFoundException1.printStackTrace();
                    }
                    // Name is versionName, formatted date and epoch millis, e.g.
                    // 1.0.0_<date>-1000.log at millis 1000; 1.0.0 is also used when the package
                    // lookup fails.
                    String s6 = s5 + "_" + s4 + "-" + l2 + ".log";
                    boolean flag1 = true;
                    // Nothing is written or uploaded unless external storage reports "mounted"; a
                    // missing crash directory is created, and if mkdirs fails the report is
                    // dropped.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        String root_path = AppMain.instance.externalDir();
                        String s7 = root_path + "/crash/";
                        File file = new File(s7);
                        if (!file.exists())
                            flag1 = file.mkdirs();
                        if (flag1) {
                            AppMain.instance.logDebug("Crash Filename: " + s7 + s6);
                            FileOutputStream fileoutputstream = new FileOutputStream(s7 + s6);
                            fileoutputstream.write(stringbuffer.toString().getBytes());

                            String crashFile = s7+s6;

                            // Upload the written report
                            UploadTask task = new UploadTask();
                            // The task gets the report's path, form field name and charset, then
                            // execute starts it.
                            task.result= "";
                            task.url= "https://www.sampleapp.example/crash.php?node=sampleapp&os=android";
                            task.filePath= crashFile;
                            task.fieldName= "sampleapp" ;
                            task.charset="UTF-8";
                            task.execute("");


                            fileoutputstream.close();
                        }
                    }
                } catch (Exception exception1) {
                    // Any failure while naming, writing or uploading is only logged; shutdown
                    // proceeds the same way.
                    Log.e("CrashHandler", "an error occured while writing file...", exception1);
                }
                flag2 = true;
                // flag2 true marks that a report was attempted, which skips the default handler
                // below.
                uiHandler.post(new DispatchRunnable(this, 10));
            } else {
                // Crashes within five seconds of the stored time skip reporting and end the
                // process at once. Example: stored 100000, now 103000, difference 3000 is under
                // 5000.
                flag2 = false;
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        } else {
            flag2 = false;
        }

        // Reached with flag2 false only for a null throwable, since the kill branch exits; it goes
        // to the default handler if one is set, else falls through to shutdown.
        if (!flag2 && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, th);
            return;
        }
        try {
            // Blocks the crashing thread for three seconds before teardown; an interrupt is only
            // logged.
            Thread.sleep(3000L);
        } catch (InterruptedException ex) {
            Log.e("CrashHandler", "error : ", ex);
        }

        // Close all open activities before ending the process
        int count = AppMain.instance.pendingList.size();
        for (int i = 0; i < count; ++i) {
            // pendingList elements are cast to Activity; null slots are skipped.
            Activity activity = (Activity) AppMain.instance.pendingList.get(i);
            if (activity != null)
                activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
