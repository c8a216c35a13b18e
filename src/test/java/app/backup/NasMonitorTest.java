/*
 * Two Robolectric tests of how NAS reachability reaches the rest of the app. The first registers a
 * receiver for both actions with the IntentSender and installs that same sender as NasMonitor's
 * broadcaster. It then feeds status codes to a NasMonitor.NasStatusCallback and idles the main
 * looper so the queued broadcasts are delivered. The second starts KeepAliveListenerImpl's probing
 * against a host that does not answer, cuts each wait short through the class's static lock, and
 * collects every status it reports. NasMonitor's broadcaster and connection flag are static, so
 * both outlive a single callback object.
 */
package app.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.hihonor.hidisk.samba.task.KeepAliveListenerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import broadcast.IntentSender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The NAS keep-alive status reaches the screens as one connect or disconnect broadcast each. */
@RunWith(RobolectricTestRunner.class)
public class NasMonitorTest {
    /**
     * The receiver's filter holds only these two actions, so anything NasMonitor sends under
     * another action never lands in the received list.
     */
    private static final String DISCONNECT = "com.hihonor.android.common.uilogic.NasMonitor.DISCONNECT";
    private static final String CONNECT = "com.hihonor.android.common.uilogic.NasMonitor.CONNECT";

    @Test
    public void hostLostAndBackBroadcastDisconnectThenConnectOnce() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(DISCONNECT);
        filter.addAction(CONNECT);
        IntentSender sender = IntentSender.getInstance(context);
        sender.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        // The receiver below is registered on this sender, so installing it here is what lets the
        // callback's broadcasts reach the list.
        NasMonitor.setBroadcaster(sender);
        NasMonitor.NasStatusCallback callback = new NasMonitor.NasStatusCallback();

        // The same failure is reported twice, yet the expected list holds a single DISCONNECT, so
        // a repeated status must add no second broadcast.
        callback.serverStatusCallback(-1, "unknown host");
        callback.serverStatusCallback(-1, "unknown host");
        // Broadcasts are delivered on the main looper, so nothing lands in the list until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, NasMonitor.isConnected());

        // Status 2 brings the link back. The 0 that follows must neither drop it, since
        // isConnected stays true, nor add a broadcast, since the list ends with one CONNECT.
        callback.serverStatusCallback(2, "online");
        callback.serverStatusCallback(0, "other");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, NasMonitor.isConnected());
        List<String> expected = new ArrayList<>();
        expected.add(DISCONNECT);
        expected.add(CONNECT);
        // List equality compares element by element, so the order DISCONNECT then CONNECT is
        // checked as well as the count.
        assertEquals(expected, received);
    }

    /** A server that stays out of reach is reported down once, not again after every three failed probes. */
    @Test
    public void keepAliveReportsAServerOutOfReachOnce() throws Exception {
        // A copy-on-write list, because reports are added by the probing side while the test
        // thread reads the list at the end.
        List<Integer> reports = new CopyOnWriteArrayList<>();
        KeepAliveListenerImpl listener = new KeepAliveListenerImpl();
        listener.registerListener((status, ip) -> reports.add(status), "203.0.113.1");
        // wakes the probe thread from its 5 s wait between probes, so that the probes follow each other
        Object lock = ReflectionHelpers.getStaticField(KeepAliveListenerImpl.class, "lock");
        try {
            // The loop runs for 15000 ms and wakes the lock every 100 ms, about 150 wakeups, so
            // many failed probes happen within the window.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        } finally {
            // Unregistering in finally stops the probing even when the loop is interrupted, so no
            // probe thread is left running into later tests.
            listener.unregisterListener();
        }
        // Exactly one -1 over the whole window: a report for each later run of failures would make
        // this list longer.
        assertEquals(List.of(-1), reports);
    }
}
