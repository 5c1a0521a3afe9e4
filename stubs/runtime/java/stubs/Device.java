package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.kuaishou.Ark.CrashCar.IPlugin;
import com.kuaishou.Ark.CrashCar.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system under Robolectric, which only records what the app asks of it: it runs the
 * activities the app starts on a back stack and hands their results back, grants the permissions
 * the app asks for, and passes intents for other programs to the OutsideApps that stand for them.
 * It prints each activity started and each line the demo plugins log.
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
    private int printedLogs;

    /** Starts the stand-in servers and the game's activity. */
    public MainActivity launch() {
        LocalServer.get();
        UnityPlayer.messages.clear();
        // The battery service's state, which it keeps as a sticky broadcast.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("temperature", 250).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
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
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= system();
            printLogs();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince >= quietMs) {
                return;
            }
            sleep(20);
        }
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
        System.out.println("system: started outside app " + intent.toUri(0));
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
