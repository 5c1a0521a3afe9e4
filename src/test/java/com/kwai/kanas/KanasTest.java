/*
 * Checks the logging library through the running demo app. Events raised by the game's labels and
 * by the SDK must reach LogCollector: realtime ones at once, the rest in the periodic batch. The
 * launch override clears the collector before the base class starts the app, so each test sees
 * only its own events. await runs the device's loopers and also moves Robolectric's clock, while
 * the 30 s deadline is measured in wall time. The last test calls LogUploader directly for host
 * failover and for a refused upload.
 */
package com.kwai.kanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.kuaishou.Ark.CrashCar.AppTestBase;
import com.kuaishou.Ark.CrashCar.MainActivity;
import com.kuaishou.protobuf.log.nano.ClientLog.BatchReportEvent;
import com.kuaishou.protobuf.log.nano.ClientLog.ReportEvent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.upload.LogUploader;
import com.kwai.opensdk.allin.internal.log.Flog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.LocalServer;
import stubs.LogCollector;

/**
 * The log library as the demo app runs it: events from the game's labels and from the SDK reach
 * the collector stand-in, realtime ones at once and the others in the timed batch.
 */
@RunWith(RobolectricTestRunner.class)
public class KanasTest extends AppTestBase {
    private static final String MAIN = MainActivity.class.getName();
    private static final String PARAMS = "{\"key\":\"value\",\"num\":123}";
    private static final String[] NONE = new String[0];

    @Before
    @Override
    public void launch() {
        // Reset before super.launch, so this run's start events are kept and none from an earlier
        // test remain.
        LogCollector.reset();
        super.launch();
    }

    /** Lets the app (and the device's clock) run until the collector got each event, in 30 s. */
    private List<String> await(String... events) {
        // The deadline is wall time, while each round also moves the device clock by 2 s, so app
        // time runs on independently of it.
        long end = System.currentTimeMillis() + 30000;
        while (!LogCollector.received().containsAll(Arrays.asList(events)) && System.currentTimeMillis() < end) {
            device.settle(100, 1000);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        }
        // The message is the whole received list, so a failure shows what did arrive.
        assertTrue(LogCollector.received().toString(), LogCollector.received().containsAll(Arrays.asList(events)));
        return LogCollector.received();
    }

    @Test
    public void theStartRecordsTheLaunchTheDeviceAndTheActivitysPage() {
        await("launch mode 1 source 0", "device robolectric battery 80 memory used 75%", "page enter " + MAIN);
    }

    @Test
    public void aRealtimeElementGoesOutAtOnceTheOtherLabelsWithTheBatch() {
        // Of these four labels only the element is expected at once; the other three are held for
        // the batch.
        main.pluginKanas.onClick("Element", NONE);
        main.pluginKanas.onClick("Page事件", NONE);
        main.pluginKanas.onClick("Task类型", NONE);
        main.pluginKanas.onClick("Launch类型", NONE);
        String element = "element action " + PARAMS + " on " + MAIN;
        // Unlike await, this loop never moves the device clock, so the timed batch cannot fall due
        // while it waits for the element.
        for (long end = System.currentTimeMillis() + 5000; !LogCollector.received().contains(element)
                && System.currentTimeMillis() < end; ) {
            device.settle(100, 1000);
        }
        List<String> batched = Arrays.asList("page enter PageId", "task task " + PARAMS, "launch mode 0 source 1");
        assertTrue(LogCollector.received().contains(element));
        // None of the batched events may have arrived yet, else they were not held back.
        assertTrue(Collections.disjoint(batched, LogCollector.received()));
        // await now moves the clock, so the batch falls due and brings the three held events along
        // with the main activity's page leave.
        await("page leave " + MAIN, "page enter PageId", "task task " + PARAMS, "launch mode 0 source 1");
    }

    @Test
    public void exceptionsHandedToTheLibraryAreStoredAndUploadedOnce() throws Exception {
        device.launch(); // the activity again: a second start of the library in the same app
        Flog.logException(new IllegalStateException("logged"));
        // Clicked from a separate thread that is joined before waiting. The RuntimeException that
        // follows must be stored even though the library was started twice.
        Thread engine = new Thread(() -> main.pluginKanas.onClick("Java崩溃", NONE), "engine");
        engine.start();
        engine.join();
        String crash = "exception 1 java.lang.RuntimeException: Just test API";
        List<String> received = await("exception 1 java.lang.IllegalStateException: logged", crash);
        // Two starts of the library must not upload the crash twice.
        assertEquals(1, received.stream().filter(crash::equals).count());
    }

    @Test
    public void aBatchRefusedThreeTimesIsRetriedThenTheNextPeriodUploads() {
        // The next three uploads are refused, and await's clock steps give room for the retries
        // and the following period.
        LogCollector.refuse(3);
        main.pluginKanas.onClick("Task类型", NONE);
        await("task task " + PARAMS);
    }

    @Test
    public void theUploaderFailsOverToTheNextHostAndThrowsWhenNotTaken() throws Exception {
        // The first host is expected to fail, so a taken upload shows the uploader moved on to
        // LocalServer.HOST.
        KanasConfig config = Kanas.get().getConfig().toBuilder()
                .hosts(Arrays.asList("http://127.0.0.1:1", LocalServer.HOST)).build();
        BatchReportEvent batch = new BatchReportEvent();
        batch.event = new ReportEvent[] {new ReportEvent()};
        batch.event[0].sessionId = "uploaded";
        new LogUploader(config).upload(batch);
        LogCollector.refuse(1);
        // Both the plain config and the one with encryptLog on must throw IOException when the
        // upload is not taken.
        for (KanasConfig notTaken : Arrays.asList(config, config.toBuilder().encryptLog(true).build())) {
            try {
                new LogUploader(notTaken).upload(batch);
                fail();
            } catch (IOException expected) {
                // Still exactly one event with this session id, so a refused upload adds nothing.
                assertEquals(1, LogCollector.events.stream().filter(e -> e.sessionId.equals("uploaded")).count());
            }
        }
    }
}
