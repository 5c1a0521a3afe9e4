/*
 * Turns app calls and activity lifecycle callbacks into ReportEvent protobufs and passes their
 * bytes to a bound log service. Every public entry point is synchronized on the singleton. Events
 * are built and serialized on the caller's thread, then a single worker thread passes them to
 * deliver. deliver calls the service, or queues the bytes in mPending until onServiceConnected
 * flushes them. startWithConfig must run first; before it newEvent returns null and every event is
 * dropped with a warning.
 */
package com.kwai.kanas;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.log.nano.ClientLog;
import com.kuaishou.protobuf.log.nano.ClientLog.ReportEvent;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.concurrent.DefaultThreadFactory;
import com.kwai.kanas.exceptions.KanasNativeCrashHandler;
import com.kwai.kanas.exceptions.KanasUncaughtExceptionHandler;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Task;
import com.kwai.kanas.page.ActivityPageRecord;
import com.kwai.kanas.page.KanasElement;
import com.kwai.kanas.page.PageRecord;
import com.kwai.kanas.services.IKanasService;
import com.kwai.kanas.services.KanasService;
import com.kwai.kanas.utils.DeviceStatCollector;
import com.kwai.kanas.utils.GuavaUtil;
import com.kwai.kanas.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志库入口：把页面、任务、元素、启动、异常与设备统计事件写成 ReportEvent，交给 KanasService
 * 存储并上传。Each event carries its time and the identity of the config and the agent. Realtime
 * events are uploaded at once; the others wait in the store for the timed batch.
 */
public class Kanas implements PageViewCallback {
  private static final String TAG = "Kanas";
  /**
   * Type code given to crashes caught on the Java side, the 1 in addExceptionEvent's parameter
   * doc.
   */
  private static final int EXCEPTION_JAVA = 1;
  /** A launch event made by the library itself: the app's process started with it. */
  private static final int LAUNCH_COLD = 1;
  /**
   * Eager singleton; the mutable state below is read and written under this instance's monitor.
   */
  private static final Kanas sInstance = new Kanas();

  private KanasConfig mConfig;
  private Application mApplication;
  private String mSessionId;
  /** Hands events to the service off the caller's thread. */
  private ExecutorService mWorker;
  /**
   * Set when the binding connects, cleared on disconnect or restart; null makes deliver queue
   * instead of send.
   */
  private IKanasService mService;
  /** Events sent before the service was connected. */
  private final List<Pair<byte[], Integer>> mPending = new ArrayList<>();
  /**
   * Records keyed by activity.hashCode(); record() adds them, and only onActivityDestroyed or a
   * restart removes them.
   */
  private final Map<Integer, ActivityPageRecord> mRecords = new HashMap<>();
  /**
   * Record of the last resumed activity; pausing leaves it, only destroying that activity or a
   * restart clears it.
   */
  private ActivityPageRecord mCurrentRecord;
  /**
   * Only disableAutoPageView changes it and a restart keeps it false; record() applies it to
   * records made later.
   */
  private boolean mAutoPageView = true;

  private final ServiceConnection mConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      // The lock keeps the swap and the flush from interleaving with deliver on the worker, so
      // queued events reach the service before any new one.
      synchronized (Kanas.this) {
        mService = IKanasService.Stub.asInterface(binder);
        // deliver re-enters the held monitor and now finds mService set, so each queued event goes
        // straight to the service in arrival order.
        for (Pair<byte[], Integer> pending : mPending) {
          deliver(pending.first, pending.second);
        }
        mPending.clear();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      synchronized (Kanas.this) {
        // Later events queue in mPending again until onServiceConnected runs on this connection
        // once more.
        mService = null;
      }
    }
  };

  /** One ActivityPageRecord per activity; the resumed one holds the current page. */
  private final Application.ActivityLifecycleCallbacks mLifecycle =
      new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
          // Creating the record here hands its constructor the page active in the previously
          // resumed activity, before this activity becomes current.
          record(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
          synchronized (Kanas.this) {
            // record() also creates an entry for an activity whose onActivityCreated ran before
            // these callbacks were registered.
            mCurrentRecord = record(activity);
            mCurrentRecord.onActivityResumed();
          }
        }

        @Override
        public void onActivityPaused(Activity activity) {
          synchronized (Kanas.this) {
            // mCurrentRecord stays, so pages set between this pause and the next resume still go
            // to this record.
            record(activity).onActivityPaused();
          }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
          synchronized (Kanas.this) {
            // remove returns the destroyed activity's record, or null if it had none; the current
            // record is cleared only when they match.
            if (mRecords.remove(activity.hashCode()) == mCurrentRecord) {
              mCurrentRecord = null;
            }
          }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
      };

  public static Kanas get() {
    return sInstance;
  }

  /**
   * Starts page records, crash monitors, device stats, the launch event and the log service. A
   * second start, with a new application, takes the place of the first.
   */
  public synchronized void startWithConfig(Application application, KanasConfig config) {
    // A non-null application marks an earlier start: its callbacks, binding and worker are torn
    // down and queued events discarded first.
    if (mApplication != null) {
      mApplication.unregisterActivityLifecycleCallbacks(mLifecycle);
      mApplication.unbindService(mConnection);
      // Deliveries already queued on the old worker still run; they wait for this method's lock,
      // then go to mPending or the new service.
      mWorker.shutdown();
      mRecords.clear();
      mCurrentRecord = null;
      mService = null;
      mPending.clear();
    }
    mApplication = application;
    mConfig = config;
    // A fresh session id per start, stamped on every event by newEvent.
    mSessionId = UUID.randomUUID().toString();
    // One thread, so events reach deliver in the order send queued them.
    mWorker = Executors.newSingleThreadExecutor(new DefaultThreadFactory("kanas"));
    application.registerActivityLifecycleCallbacks(mLifecycle);
    // The connection arrives later, on the main thread; events sent until then wait in mPending.
    application.bindService(new Intent(application, KanasService.class), mConnection,
        Context.BIND_AUTO_CREATE);
    // The instanceof check stops a second start from installing another handler over one this
    // library already set.
    if (config.monitorJavaCrash()
        && !(Thread.getDefaultUncaughtExceptionHandler() instanceof KanasUncaughtExceptionHandler)) {
      Thread.setDefaultUncaughtExceptionHandler(new KanasUncaughtExceptionHandler());
    }
    if (config.monitorNativeCrash()) {
      final KanasNativeCrashHandler nativeCrashHandler = new KanasNativeCrashHandler(application);
      // Runs on the worker, off the caller's thread, and ahead of any event this call sends later.
      mWorker.execute(new Runnable() {
        @Override
        public void run() {
          nativeCrashHandler.install();
          nativeCrashHandler.checkNativeCrashes();
        }
      });
    }
    new DeviceStatCollector(application, config).start();
    if (config.autoLaunchEvent()) {
      ClientStat.LaunchEvent launchEvent = new ClientStat.LaunchEvent();
      launchEvent.mode = LAUNCH_COLD;
      addAppLaunchEvent(launchEvent);
    }
  }

  public synchronized KanasConfig getConfig() {
    return mConfig;
  }

  public synchronized void disableAutoPageView() {
    mAutoPageView = false;
    for (ActivityPageRecord record : mRecords.values()) {
      record.disableAutoPageView();
    }
  }

  /**
   * Switches the resumed activity to the page, which is entered and the one before it left.
   */
  public synchronized void setCurrentPage(Page page) {
    // Pages set before the first resume, or after the current activity is destroyed, are dropped,
    // not queued.
    if (mCurrentRecord == null) {
      Log.w(TAG, "no activity is resumed, page dropped: " + page.name());
      return;
    }
    mCurrentRecord.switchToPage(page);
  }

  public synchronized void addTaskEvent(Task task) {
    ClientLog.TaskEvent taskEvent = new ClientLog.TaskEvent();
    taskEvent.action = task.action();
    taskEvent.details = GuavaUtil.fromNullable(task.details(), "");
    taskEvent.params = toJson(task.params());
    taskEvent.operationType = task.operationType();
    taskEvent.sessionId = GuavaUtil.fromNullable(task.sessionId(), "");
    taskEvent.status = task.status();
    taskEvent.type = task.type();
    // The page name is taken when the event is built, not when it is delivered.
    taskEvent.page = activePageName();
    ReportEvent event = newEvent();
    if (event != null) {
      event.taskEvent = taskEvent;
      send(event, task.realtime());
    }
  }

  /**
   * The element is also kept as the active page's last shown one.
   */
  public synchronized void addElementShowEvent(Element element) {
    // With no resumed activity the element is still reported, only not remembered.
    if (mCurrentRecord != null) {
      mCurrentRecord.getActivePage().setElement(new KanasElement(element.action(), element.params()));
    }
    ClientLog.ElementShowEvent elementEvent = new ClientLog.ElementShowEvent();
    elementEvent.action = element.action();
    elementEvent.details = GuavaUtil.fromNullable(element.details(), "");
    elementEvent.params = toJson(element.params());
    elementEvent.page = activePageName();
    ReportEvent event = newEvent();
    if (event != null) {
      event.elementShowEvent = elementEvent;
      send(event, element.realtime());
    }
  }

  public synchronized void addAppLaunchEvent(ClientStat.LaunchEvent launchEvent) {
    ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
    statPackage.launchEvent = launchEvent;
    addStatEvent(statPackage);
  }

  public synchronized void addStatEvent(ClientStat.StatPackage statPackage) {
    ReportEvent event = newEvent();
    if (event != null) {
      event.statPackage = statPackage;
      // Stat events, launch events included, are always stored, never realtime.
      send(event, false);
    }
  }

  /**
   * @param type 1 a Java exception, 4 a native crash dump
   */
  public synchronized void addExceptionEvent(String message, int type) {
    ReportEvent event = exceptionEvent(message, type);
    if (event != null) {
      // Queued like other events, so this returns before the service has the bytes.
      send(event, false);
    }
  }

  /**
   * Hands the crash to the log service before returning, on the crashing thread, since the process
   * may end next (before the service is connected it can only wait in memory).
   */
  public synchronized void addCrashEventBlocking(String message) {
    ReportEvent event = exceptionEvent(message, EXCEPTION_JAVA);
    if (event != null) {
      // Delivers on this thread, skipping mWorker, so the crash is not left behind in the worker's
      // queue.
      deliver(MessageNano.toByteArray(event), KanasService.TYPE_STORED);
    }
  }

  /**
   * @param type 10 for the activity itself, 11 for a page inside it
   * @param action 1 enter, 2 leave, 3 resume
   */
  @Override
  public synchronized void addPageShowEvent(PageRecord page, int type, int action,
      Integer actionType, Integer status, Long createDuration, boolean singlePage,
      boolean subPage) {
    ClientLog.PageShowEvent pageEvent = new ClientLog.PageShowEvent();
    pageEvent.name = page.name;
    pageEvent.identity = page.identity.toString();
    // An empty referName marks a page with no refer page.
    pageEvent.referName = page.referPage == null ? "" : page.referPage.name;
    pageEvent.params = toJson(page.getParams());
    pageEvent.details = GuavaUtil.fromNullable(page.getDetails(), "");
    pageEvent.type = type;
    pageEvent.action = action;
    // A null optional value is sent as 0.
    pageEvent.actionType = GuavaUtil.fromNullable(actionType, 0);
    pageEvent.status = GuavaUtil.fromNullable(status, 0);
    pageEvent.createDuration = GuavaUtil.fromNullable(createDuration, 0L);
    pageEvent.createPageCost = page.getCreatePageCost();
    // Stay length is filled only on leave (action 2); other actions keep the field's default.
    if (action == 2) {
      pageEvent.stayLength = page.getStayLength();
    }
    ReportEvent event = newEvent();
    if (event != null) {
      event.pageShowEvent = pageEvent;
      send(event, false);
    }
  }

  private ActivityPageRecord record(Activity activity) {
    synchronized (this) {
      ActivityPageRecord record = mRecords.get(activity.hashCode());
      if (record == null) {
        // Made on first lookup, with the current record's active page, or null when no activity
        // was resumed yet, and this as its PageViewCallback.
        record = new ActivityPageRecord(activity,
            mCurrentRecord == null ? null : mCurrentRecord.getActivePage(), this);
        if (!mAutoPageView) {
          record.disableAutoPageView();
        }
        mRecords.put(activity.hashCode(), record);
      }
      return record;
    }
  }

  private String activePageName() {
    // Empty when no activity is resumed yet or the current one was destroyed.
    return mCurrentRecord == null ? "" : mCurrentRecord.getActivePage().name;
  }

  private ReportEvent exceptionEvent(String message, int type) {
    ReportEvent event = newEvent();
    if (event != null) {
      event.exceptionEvent = new ClientLog.ExceptionEvent();
      event.exceptionEvent.type = type;
      event.exceptionEvent.message = message;
    }
    return event;
  }

  /**
   * An event with the time and the identity of the app, the device and the user; null before the
   * first start, when there is nowhere to send it.
   */
  private ReportEvent newEvent() {
    if (mConfig == null) {
      Log.w(TAG, "not started, event dropped");
      return null;
    }
    KanasAgent agent = mConfig.agent();
    ReportEvent event = new ReportEvent();
    // Wall-clock time at build, so a queued event keeps the time it happened.
    event.clientTimestamp = System.currentTimeMillis();
    event.sessionId = mSessionId;
    event.deviceId = GuavaUtil.fromNullable(mConfig.deviceId(), "");
    event.productName = mConfig.productName();
    event.product = mConfig.product();
    event.platform = mConfig.platform();
    event.channel = mConfig.channel();
    event.clientId = GuavaUtil.fromNullable(mConfig.clientId(), "");
    // The agent is asked on every event, so a change of user shows on the next event.
    event.userId = GuavaUtil.fromNullable(agent.userId(), "");
    event.token = GuavaUtil.fromNullable(agent.token(), "");
    event.sid = GuavaUtil.fromNullable(agent.sid(), "");
    event.networkType = NetworkUtils.getType(mConfig.context());
    return event;
  }

  private void send(ReportEvent event, boolean realtime) {
    // Serialized on the caller's thread while the monitor is held, so later changes to the event
    // cannot reach the bytes.
    final byte[] contents = MessageNano.toByteArray(event);
    final int type = realtime ? KanasService.TYPE_REALTIME : KanasService.TYPE_STORED;
    // mWorker is always set here: send follows a non-null newEvent, which needs startWithConfig to
    // have run.
    mWorker.execute(new Runnable() {
      @Override
      public void run() {
        deliver(contents, type);
      }
    });
  }

  private synchronized void deliver(byte[] contents, int type) {
    // The monitor makes this check and the add atomic against onServiceConnected, so nothing slips
    // into mPending after the flush.
    if (mService == null) {
      mPending.add(Pair.create(contents, type));
      return;
    }
    try {
      // A failed binder call is only logged; the event is not queued again.
      mService.send(contents, type);
    } catch (RemoteException e) {
      Log.e(TAG, "send failed", e);
    }
  }

  private static String toJson(Bundle params) {
    JSONObject json = new JSONObject();
    if (params != null) {
      for (String key : params.keySet()) {
        try {
          // A key whose put throws is logged and skipped; the other keys are kept.
          json.put(key, JSONObject.wrap(params.get(key)));
        } catch (JSONException e) {
          Log.w(TAG, "param dropped: " + key, e);
        }
      }
    }
    // A null Bundle gives {}.
    return json.toString();
  }
}
