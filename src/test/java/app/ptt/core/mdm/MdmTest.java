/*
 * Drives the MDM feature of a started PTT service under Robolectric, with WorkManager rebuilt so
 * that its internal tasks and the workers' doWork calls collect in two queues and run only when a
 * test polls them. setUp clears the static MDM controller and database and installs that
 * WorkManager before each test. pump drains the task queue, and live reads the unfinished
 * heartbeat requests through it. rows, await and bg read the MDM tables on one background thread.
 * Tests switch settings 104 and 105 through apply and then check MdmState, the scheduled
 * heartbeats and the WatchLog and Location tables.
 */
package app.ptt.core.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.location.Location;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dornefen.ptt.PTTService;
import com.dornefen.ptt.PttpPresenceLocation;
import com.dornefen.ptt.PttpSettings;
import com.dornefen.ptt.PttpUser;
import com.dornefen.ptt.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MdmTest
{
    /**
     * All database reads and the table clearing go through this single thread by way of bg, so
     * none of them runs on the main test thread.
     */
    private static final ExecutorService BG = Executors.newSingleThreadExecutor();
    // WorkManager's own tasks, and the workers' doWork calls, run only when the test runs them.
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * A test takes the oldest dispatched worker with poll and runs it on its own thread.
     */
    private final Queue<Runnable> work = new ConcurrentLinkedQueue<>();
    private ServiceController<PTTService> controller;

    @Before
    public void setUp() throws Exception
    {
        // The MDM controller and database are static singletons; nulling them makes this test's
        // service build new ones for the fresh application instead of reusing the previous test's.
        for (Class<?> c : new Class<?>[] {MdmDatabaseHolder.class, MdmController.class})
        {
            java.lang.reflect.Field f = c.getDeclaredField(c == MdmController.class ? "instance" : "database");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Both the task executor and the worker executor only enqueue, so no WorkManager work
        // happens unless pump or the test runs it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(TestApp.app(),
                new Configuration.Builder().setExecutor(work::add).build(), new WorkManagerTaskExecutor(tasks::add), true));
    }

    @After
    public void tearDown()
    {
        if (controller != null)
        {
            controller.destroy();
        }
        WorkManagerImpl.setDelegate(null);
        // MdmState.enabled is static; resetting it keeps the next test from starting with MDM
        // already on.
        MdmState.enabled = false;
    }

    /**
     * Alternates main-looper idling with running one queued task, so tasks that post to the looper
     * or enqueue further tasks are drained too; it returns only when the queue is empty right
     * after an idle.
     */
    private void pump()
    {
        for (Runnable r; ; r.run())
        {
            TestApp.idle();
            if ((r = tasks.poll()) == null)
            {
                return;
            }
        }
    }

    /** Tagged heartbeat requests not yet finished (enqueued or running), after WorkManager's tasks ran. */
    private Set<UUID> live() throws Exception
    {
        // The query is requested before pump because its result is computed by a queued
        // WorkManager task; get is called only after pump has run that task.
        com.google.common.util.concurrent.ListenableFuture<List<WorkInfo>> f =
                WorkManager.getInstance(TestApp.app()).getWorkInfosByTag("MDMWatchlogTAG");
        pump();
        Set<UUID> ids = new HashSet<>();
        for (WorkInfo i : f.get())
        {
            // Succeeded, failed and cancelled requests are left out, so a cancelled predecessor
            // does not count.
            if (!i.getState().isFinished())
            {
                ids.add(i.getId());
            }
        }
        return ids;
    }

    private static <T> T bg(Callable<T> c) throws Exception
    {
        return BG.submit(c).get();
    }

    private static double[] rows(String sql) throws Exception
    {
        return bg(() -> {
            // Reads column 0 of each row as a double; an empty result gives an empty array.
            try (Cursor c = MdmDatabaseHolder.getDatabase().query(sql, null))
            {
                double[] v = new double[c.getCount()];
                for (int i = 0; c.moveToNext(); i++)
                {
                    v[i] = c.getDouble(0);
                }
                return v;
            }
        });
    }

    /** Waits (bounded) for the background tasks until the table holds n rows. */
    private static double[] await(String sql, int n) throws Exception
    {
        double[] v = rows(sql);
        // Up to 200 further reads about 10 ms apart; if the count never reaches n, the last read
        // is returned and the caller's length assertion reports the mismatch.
        for (int i = 0; i < 200 && v.length != n; i++, v = rows(sql))
        {
            Thread.sleep(10);
        }
        return v;
    }

    private static Location fix(double latitude)
    {
        Location l = new Location("gps");
        l.setLatitude(latitude);
        // The 8.5 longitude comes back from presence as 8500000, degrees times one million, as
        // asserted after reconnecting.
        l.setLongitude(8.5);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private void apply(boolean s104, boolean s105)
    {
        // Writes both flags into the client's settings, then signals the XDM state change so the
        // service re-evaluates MDM from them.
        PttpSettings settings = controller.get().getPttpClient().getSettings();
        settings.setBool(104, s104);
        settings.setBool(105, s105);
        controller.get().onXdmServiceStateChanged();
    }

    @Test
    public void xdmSettingsStartAndStopMdm() throws Exception
    {
        // The start ran MDM; the XDM synchronization after connecting stops it (104 unset).
        controller = TestApp.startService();
        assertFalse(MdmState.enabled);
        assertTrue(live().isEmpty());

        apply(true, false);
        assertTrue(MdmState.enabled);
        // Enabling MDM schedules exactly one tagged heartbeat request.
        assertEquals(1, live().size());
    }

    @Test
    public void heartbeatWritesWhileOnAndReschedulesItself() throws Exception
    {
        controller = TestApp.startService("104=true");
        // IDs of the heartbeat scheduled at start, used below to show that the run replaced it.
        Set<UUID> before = live();
        // Runs the first dispatched worker on the test thread; pump then lets WorkManager record
        // its outcome and the successor it scheduled.
        work.poll().run();
        pump();
        assertEquals(1, rows("SELECT date FROM WatchLog").length);
        // The run cancelled every tagged request and left exactly its successor.
        Set<UUID> after = live();
        assertEquals(1, after.size());
        assertFalse(before.containsAll(after));

        apply(false, false);
        // The table is emptied off the main thread, so any row found below can only come from the
        // next run.
        bg(() -> {
            MdmDatabaseHolder.getDatabase().clearAllTables();
            return null;
        });
        // A run dispatched before MDM went off.
        work.poll().run();
        pump();
        assertEquals(0, rows("SELECT date FROM WatchLog").length);
    }

    @Test
    public void offlineFixesAreStoredAndSentOnNextConnect() throws Exception
    {
        controller = TestApp.startService("22=carol", "6=pw", "104=true", "105=true");
        PTTService service = controller.get();
        // The connect's own sending of stored fixes runs on the controller's thread: let it finish
        Field sender = MdmController.class.getDeclaredField("executor");
        sender.setAccessible(true);
        ((ExecutorService) sender.get(service.mdmController)).submit(() -> { }).get();
        service.disconnect();
        TestApp.idle();
        assertFalse(service.isConnected());

        // With the service offline and both settings on, the fix goes to the Location table rather
        // than to presence.
        service.locationListener.onLocationChanged(fix(47.25));
        assertEquals(47.25, await("SELECT latitude FROM Location", 1)[0], 0);

        service.connect();
        TestApp.idle();
        assertTrue(service.isConnected());
        // Reconnecting sends the stored fix and removes it; presence then holds 47.25 as 47250000.
        assertEquals(0, await("SELECT latitude FROM Location", 0).length);
        PttpPresenceLocation sent = new PttpUser("carol", "sip:carol@127.0.0.1").getLocation();
        assertEquals(47250000, sent.getLatitude());
        assertEquals(8500000, sent.getLongitude());
    }

    @Test
    public void offlineLocationNeedsMdmAndSetting105() throws Exception
    {
        controller = TestApp.startService("31=false");
        // Each case is {setting 104, setting 105}; only the first has both on.
        boolean[][] cases = {{true, true}, {true, false}, {false, true}, {false, false}};
        for (int i = 0; i < cases.length; i++)
        {
            apply(cases[i][0], cases[i][1]);
            assertEquals(cases[i][0], MdmSettings.isEnabled());
            assertEquals(cases[i][0], MdmState.enabled);
            assertEquals(i == 0, MdmSettings.locationOfflineEnabled);
            // Each case sends a fix whose latitude is its index, so a stored latitude identifies
            // the case that stored it.
            controller.get().locationListener.onLocationChanged(fix(i));
        }
        // Gives fixes from the later cases time to be stored if they were; await alone would
        // return as soon as the first row appears.
        Thread.sleep(200);
        double[] stored = await("SELECT latitude FROM Location", 1);
        assertEquals(1, stored.length);
        // Only latitude 0, the fix from the case with both settings on, was kept.
        assertEquals(0, stored[0], 0);
    }
}
