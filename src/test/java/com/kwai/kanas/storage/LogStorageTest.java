/*
 * Checks LogStorage on the Robolectric application. Events are stored as serialized ReportEvent
 * bytes and read back oldest first, with clientIncrementId set to the id addLog returned. They are
 * removed by event or by id. Upload failures are counted per row, while the time of the first
 * failure is kept.
 */
package com.kwai.kanas.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.log.nano.ClientLog.ReportEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogStorageTest {
    private final LogStorage storage = new LogStorage(RuntimeEnvironment.getApplication());

    private long add(long timestamp) {
        ReportEvent event = new ReportEvent();
        event.clientTimestamp = timestamp;
        return storage.addLog(MessageNano.toByteArray(event));
    }

    private static long[] ids(ReportEvent[] events) {
        long[] ids = new long[events.length];
        for (int i = 0; i < events.length; i++) {
            ids[i] = events[i].clientIncrementId;
        }
        return ids;
    }

    @Test
    public void logsComeOutOldestFirstWithTheirRowIdsUntilDeleted() {
        // Timestamps fall as ids rise (30, 20, 10), so getLogs can only be ordered by insertion
        // id, not by timestamp.
        long first = add(30);
        long second = add(20);
        long third = add(10);
        ReportEvent[] oldest = storage.getLogs(2);
        assertArrayEquals(new long[] {first, second}, ids(oldest));
        assertEquals(30, oldest[0].clientTimestamp);
        // The bound is strict: the third row's own id is left out.
        assertArrayEquals(new long[] {first, second}, ids(storage.getLogsLessThanId(third)));
        storage.deleteLogs(oldest);
        assertArrayEquals(new long[] {third}, ids(storage.getLogs(10)));
        storage.deleteLog(third);
        assertEquals(0, storage.getLogs(10).length);
    }

    @Test
    public void failedUploadsAreCountedFromTheFirstFailure() throws Exception {
        long id = add(1);
        storage.updateUploadFailedInfo(id);
        long firstFailure = storage.getUploadFailedTime(id);
        // The pause makes a second failure time differ from the first, so an overwritten time
        // would fail the last check.
        Thread.sleep(5);
        storage.updateUploadFailedInfo(id);
        assertEquals(2, storage.getUploadFailedCount(id));
        assertEquals(firstFailure, storage.getUploadFailedTime(id));
    }
}
