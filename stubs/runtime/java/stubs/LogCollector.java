package stubs;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.log.nano.ClientLog.BatchReportEvent;
import com.kuaishou.protobuf.log.nano.ClientLog.ReportEvent;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the log library's collector, POST /log/collect: it un-gzips and parses the batch
 * (ClientLog.BatchReportEvent), keeps its events and answers result 1 with the next upload period,
 * or result 0 while a test has asked it to refuse.
 */
public class LogCollector {
    public static final String PATH = "/log/collect";

    /** The events received, oldest first. */
    public static final List<ReportEvent> events = new CopyOnWriteArrayList<>();
    /** The upload period it answers, the one the demo's kanas.properties sets. */
    private static final long NEXT_PERIOD_MS = 2000;
    private static final AtomicInteger refusals = new AtomicInteger();

    static void install(LocalServer server) {
        server.route(PATH, request -> {
            BatchReportEvent batch;
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(request.raw))) {
                batch = MessageNano.mergeFrom(new BatchReportEvent(), LocalServer.readAll(in));
            }
            if (refusals.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                System.out.println("collector: refused an upload of " + batch.event.length + " events");
                return "{\"result\":0,\"error_msg\":\"refused\"}";
            }
            events.addAll(Arrays.asList(batch.event));
            return "{\"result\":1,\"next_request_period_in_ms\":" + NEXT_PERIOD_MS + "}";
        });
    }

    /** The next uploads answer result 0, so many times. */
    public static void refuse(int uploads) {
        refusals.set(uploads);
    }

    /** Forgets the events and refusals of earlier runs. */
    public static void reset() {
        events.clear();
        refusals.set(0);
    }

    /** One line for each event received, such as "task task" or "page enter PageId". */
    public static List<String> received() {
        List<String> lines = new ArrayList<>();
        for (ReportEvent event : events) {
            lines.add(describe(event));
        }
        return lines;
    }

    static String describe(ReportEvent e) {
        if (e.pageShowEvent != null) {
            String[] actions = {"?", "enter", "leave", "resume"};
            return "page " + actions[e.pageShowEvent.action % 4] + " " + e.pageShowEvent.name;
        }
        if (e.taskEvent != null) {
            return "task " + e.taskEvent.action + " " + e.taskEvent.params;
        }
        if (e.elementShowEvent != null) {
            return "element " + e.elementShowEvent.action + " " + e.elementShowEvent.params
                    + " on " + e.elementShowEvent.page;
        }
        if (e.exceptionEvent != null) {
            return "exception " + e.exceptionEvent.type + " " + e.exceptionEvent.message.split("[#\n]")[0];
        }
        ClientStat.StatPackage stat = e.statPackage;
        if (stat != null && stat.launchEvent != null) {
            return "launch mode " + stat.launchEvent.mode + " source " + stat.launchEvent.source;
        }
        if (stat != null && stat.deviceStatEvent != null) {
            return "device " + stat.deviceStatEvent.model + " battery " + stat.deviceStatEvent.battery
                    + " memory used " + Math.round(stat.deviceStatEvent.memoryUsage) + "%";
        }
        return "event " + e.clientIncrementId;
    }
}
