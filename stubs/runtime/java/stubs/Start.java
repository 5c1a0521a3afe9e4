package stubs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.kuaishou.Ark.CrashCar.MainActivity;
import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.allin.client.Share;
import com.kwai.opensdk.allin.client.model.ShareModel;
import com.kwai.opensdk.allin.internal.plugins.AllInUser;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.sdk.KwaiSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;


/**
 * The start: runs the app under Robolectric and plays the engine, the user and the push servers
 * from a command file (-Dstart=FILE; the format is in the README). It prints what the engine
 * receives, what the demo plugins log and what the system starts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static int printedEvents;

    /** The game's listener for live authorization: prints its result. */
    private static final ILiveListener LIVE = new ILiveListener() {
        @Override
        public void onSuccess(LiveInfo info) {
            System.out.println("game <- live onSuccess uid=" + info.getUserId() + " service_token=" + info.getServiceToken());
        }

        @Override
        public void onFail(int code, String msg) {
            System.out.println("game <- live onFail " + code + " " + msg);
        }
    };

    @Test
    public void run() throws Exception {
        String file = System.getProperty("start", "start/demo.txt");
        Device device = new Device();
        MainActivity main = device.launch();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            run(device, main, line);
            device.settle();
        }
    }

    private static void run(Device device, MainActivity main, String line) throws Exception {
        String[] words = line.split("\\s+");
        String rest = words.length > 1 ? line.substring(line.indexOf(words[1], words[0].length())) : "";
        switch (words[0]) {
            case "call":
                call(main, Arrays.copyOfRange(words, 1, words.length));
                break;
            case "type":
                ((TextView) view(device.top(), words[1])).setText(rest.substring(words[1].length()).trim());
                break;
            case "click":
                view(device.top(), words[1]).performClick();
                break;
            case "tap":
                device.tap(rest);
                break;
            case "share":
                share(words[1], rest.substring(words[1].length()).trim());
                break;
            case "back":
                device.back();
                break;
            case "link":
                device.browser.tap(rest);
                break;
            case "float":
                device.tapFloat(0);
                break;
            case "home":
                device.home();
                break;
            case "live":
                KwaiSDK.requestLive(device.top(), AllInUser.getInstance().getGameId(), AllInUser.getInstance().getToken(), LIVE);
                break;
            case "wait":
                device.settle(Long.parseLong(words[1]), Long.parseLong(words[1]) + 10000);
                // The device's clock moves on too, so the work the app delayed falls due.
                ShadowSystemClock.advanceBy(Duration.ofMillis(Long.parseLong(words[1])));
                break;
            case "push":
                push(words[1], rest.substring(words[1].length()).trim());
                break;
            case "refuse":
                LogCollector.refuse(Integer.parseInt(words[1]));
                break;
            case "logs":
                List<String> events = LogCollector.received();
                for (; printedEvents < events.size(); printedEvents++) {
                    System.out.println("collector: " + events.get(printedEvents));
                }
                break;
            case "server":
                for (LocalServer.Request request : LocalServer.get().received(words[1])) {
                    System.out.println("server: " + request.method + " " + request.path + " " + request.query + " " + request.body());
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    /** The engine calls a plugin of the main activity: call FIELD METHOD ARGS... */
    private static void call(MainActivity main, String[] words) throws Exception {
        Field field = MainActivity.class.getField(words[0]);
        Object plugin = field.get(main);
        for (Method method : plugin.getClass().getMethods()) {
            if (!method.getName().equals(words[1])) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            String[] args = Arrays.copyOfRange(words, 2, words.length);
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                boolean last = i == types.length - 1;
                values[i] = last && types[i] == String[].class
                        ? Arrays.copyOfRange(args, Math.min(i, args.length), args.length)
                        : (i < args.length ? args[i] : "");
            }
            Object result;
            try {
                result = method.invoke(plugin, values);
            } catch (InvocationTargetException e) {
                // Nothing catches it on the engine's thread: it goes to the thread's last resort.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e.getCause());
                return;
            }
            if (result != null) {
                System.out.println("engine: " + words[1] + " returned " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no method " + words[1] + " on " + words[0]);
    }

    /** The engine shares: share TYPE MODEL, MODEL a JSON object of ShareModel's fields. */
    private static void share(String type, String json) throws Exception {
        ShareModel model = new ShareModel();
        JSONObject fields = new JSONObject(json);
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Field field = ShareModel.class.getField(key);
            field.set(model, field.getType() == int.class ? fields.getInt(key) : fields.getString(key));
        }
        Share.share(model, (code, msg) -> System.out.println("engine: share result " + code + " " + msg),
                Integer.parseInt(type));
    }

    /** The push servers deliver: push clientid ID | message TEXT | notification TEXT | click TEXT. */
    private static void push(String kind, String text) {
        PushManager push = PushManager.getInstance();
        boolean delivered;
        switch (kind) {
            case "clientid":
                delivered = push.deliverClientId(text);
                break;
            case "message":
                delivered = push.deliverMessage(text.getBytes(StandardCharsets.UTF_8));
                break;
            case "notification":
            case "click":
                delivered = push.deliverNotification(text, kind.equals("click"));
                break;
            default:
                throw new IllegalArgumentException("unknown push " + kind);
        }
        System.out.println("push servers: " + kind + (delivered ? " delivered" : " not delivered, the push SDK is not running"));
    }

    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in " + activity.getClass().getName());
        }
        return view;
    }
}
