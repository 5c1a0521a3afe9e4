package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.kuaishou.Ark.CrashCar.IPlugin;
import com.kuaishou.Ark.CrashCar.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plays the system under Robolectric, which only records what the app asks of it: it runs the
 * activities the app starts on a back stack and hands their results back, grants the permissions
 * the app asks for, passes intents for other programs to the OutsideApps that stand for them (the
 * partner app is installed at launch) and loads the pages of the app's WebViews (Browser). It
 * prints each activity started, each line the demo plugins log, and the dialogs, toasts and
 * floating window the app shows.
 */
public class Device {

    /** Another program on the device, such as the partner app or a browser. */
    public interface OutsideApp {
        /** Takes an intent meant for it, started by caller; false if it is not meant for it. */
        boolean handle(Device device, Activity caller, Intent intent, int requestCode) throws Exception;
    }

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    static {
        // The system runs the app's own services when the app binds them (Robolectric would only
        // record the binding).
        System.setProperty("robolectric.bindRealServices", "true");
        // The runtime's last resort for an exception no one caught; the process goes on here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) ->
                System.out.println("system: FATAL EXCEPTION in " + thread.getName() + ": " + e));
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    public final List<OutsideApp> outsideApps = new ArrayList<>();
    public final Browser browser = new Browser();
    public PartnerApp partnerApp;
    private static Device running;
    private int printedLogs;
    private int printedToasts;
    private Dialog printedDialog;
    private boolean floatShown;

    /**
     * Starts the stand-in servers, puts the device on Wi-Fi, installs the partner app and starts
     * the game's activity. The activities of an earlier launch in this process are closed first,
     * as the system would find none of them running.
     */
    public MainActivity launch() {
        if (running != null) {
            for (int i = running.stack.size() - 1; i >= 0; i--) {
                running.stack.get(i).controller.close();
            }
            running.stack.clear();
        }
        running = this;
        LocalServer.get();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        partnerApp = PartnerApp.install(app());
        outsideApps.add(partnerApp);
        UnityPlayer.messages.clear();
        // The battery service's state, which it keeps as a sticky broadcast.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("temperature", 250).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        // 4 GiB of memory, 1 GiB of it free.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app().getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), null, -1);
        settle();
        return (MainActivity) top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the app run until nothing happened for a short while. */
    public void settle() {
        settle(400, 10000);
    }

    /**
     * Runs the main looper and the system's part until quietMs pass with nothing to do, or
     * maxMs in all.
     */
    public void settle(long quietMs, long maxMs) {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - start < maxMs) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || backgroundBusy();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= system();
            printLogs();
            printScreen();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince >= quietMs) {
                return;
            }
            sleep(20);
        }
    }

    /**
     * Whether the app's background work still runs: AsyncTask's pool, which most of its HTTP calls
     * use, or a message on one of its own looper threads (the usage reports' queue).
     */
    private static boolean backgroundBusy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return true;
        }
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive() && !shadowOf(looper).isIdle()) {
                return true;
            }
        }
        return false;
    }

    /** Does one round of the system's work; true if there was any. */
    private boolean system() {
        boolean busy = false;
        Activity top = top();
        if (top != null) {
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                answered.add(request);
                System.out.println("system: permissions " + String.join(",", request.requestedPermissions) + " granted");
                shadowOf(app()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                busy = true;
            }
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app()).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult next : started) {
            busy = true;
            startIntent(next.intent, top(), next.requestCode);
        }
        busy |= browser.step(top());
        top = top();
        if (top != null && top.isFinishing() && stack.size() > 1) {
            finishTop();
            busy = true;
        }
        return busy;
    }

    private void startIntent(Intent intent, Activity caller, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's own permission dialog, answered in system()
        }
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ActivityInfo activity = info != null ? info.activityInfo : null;
        if (activity != null && activity.packageName.equals(app().getPackageName())) {
            try {
                start(Class.forName(activity.name).asSubclass(Activity.class), intent, caller, requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        for (OutsideApp app : outsideApps) {
            try {
                if (app.handle(this, caller, intent, requestCode)) {
                    return;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        System.out.println("system: started outside app " + Uri.decode(intent.toUri(0)) + (stream != null ? " stream " + stream : ""));
    }

    /** Another program starts an activity, as the partner app does with its replies. */
    public void startFromOutside(Intent intent) {
        startIntent(intent, null, -1);
    }

    private void start(Class<? extends Activity> cls, Intent intent, Activity caller, int requestCode) {
        System.out.println("system: started activity " + cls.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        Entry entry = new Entry();
        entry.controller = Robolectric.buildActivity(cls, intent);
        entry.caller = caller;
        entry.requestCode = requestCode;
        stack.add(entry);
        entry.controller.setup();
    }

    private void finishTop() {
        Entry entry = stack.remove(stack.size() - 1);
        Activity finished = entry.controller.get();
        System.out.println("system: finished " + finished.getClass().getName());
        entry.controller.pause();
        Entry below = stack.get(stack.size() - 1);
        if (entry.requestCode >= 0 && entry.caller != null) {
            ShadowActivity shadow = shadowOf(finished);
            shadowOf(entry.caller).callOnActivityResult(entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        below.controller.resume();
        entry.controller.stop().destroy();
    }

    /** The user presses back on the top activity. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    /** The views with text in the dialog shown last, none when it is closed. */
    public List<TextView> dialogTexts() {
        List<TextView> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<TextView> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The user taps the view showing text in the open dialog, else on the top activity. */
    public void tap(String text) {
        List<TextView> views = dialogTexts();
        collectTexts(top().getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no view " + text + " in an open dialog or on the top activity");
    }

    /** The user goes to the home screen, so the top activity stops, and comes back to it. */
    public void home() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
        System.out.println("system: home screen");
        top.pause().stop();
        settle();
        top.restart().resume();
        settle();
    }

    /** The user taps the floating window the app shows, the finger moving drift pixels. */
    public void tapFloat(int drift) {
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new IllegalStateException("no floating window shown");
        }
        long now = SystemClock.uptimeMillis();
        View root = window.getContentView().getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 + drift, 10 + drift, 0));
        settle();
    }

    private void printScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != printedDialog && dialog.isShowing()) {
            printedDialog = dialog;
            System.out.println("system: dialog " + texts(dialog.getWindow().getDecorView()));
        }
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        for (; printedToasts < toasts.size(); printedToasts++) {
            View view = toasts.get(printedToasts).getView();
            String text = view != null ? texts(view) : "";
            System.out.println("system: toast " + (text.isEmpty() ? ShadowToast.getTextOfLatestToast() : text));
        }
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        if (floatShown != (window != null && window.isShowing())) {
            floatShown = !floatShown;
            System.out.println("system: floating window " + (floatShown ? "shown" : "closed"));
        }
    }

    /** The texts a view shows, joined by " | ". */
    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        List<TextView> views = new ArrayList<>();
        collectTexts(view, views);
        for (TextView text : views) {
            texts.add(text.getText().toString());
        }
        return String.join(" | ", texts);
    }

    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(IPlugin.TAG);
        for (; printedLogs < logs.size(); printedLogs++) {
            System.out.println("log: " + logs.get(printedLogs).msg);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
