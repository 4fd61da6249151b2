/*
 * Runs the MDM side of the client as one process-wide instance, reached through
 * Companion.getInstance. init must run before any offline fix is sent, because it sets the
 * database that sendOfflineLocations reads. attach supplies the client whose presence handle
 * carries the fixes, and release drops it. start raises the shared MdmState flag before it
 * enqueues a tagged WakeLockWorker request, and stop cancels that tag before it lowers the flag.
 * Companion.onConnected hands the send to a single background thread, so one send finishes before
 * the next begins.
 */
package app.ptt.core.mdm;

import android.content.Context;
import android.location.Location;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.media.Logger;
import app.ptt.core.PttpHandles;
import app.ptt.core.mdm.db.dao.LocationDao;

import com.dornefen.ptt.PttpModuleJNI;
import com.dornefen.ptt.PttpPresenceLocation;
import com.dornefen.ptt.mdm.WakeLockWorker;
import com.dornefen.ptt.mdm.db.MDMDataBase;
import com.dornefen.ptt.pttp;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import util.location.LocationConverter;

/**
 * MDM of the app: while started, WakeLockWorker writes a heartbeat (WatchLog) row on each run;
 * location fixes stored while offline (OfflineLocationTask) are sent on the next connection.
 */
public final class MdmController {

    /**
     * Static access point; callers get the controller and report connections only through this
     * object.
     */
    public static final Companion Companion = new Companion();

    private static final String TAG = "MDMController";
    private static final String WORK_TAG = "MDMWatchlogTAG";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * controller to another thread.
     */
    private static volatile MdmController instance;

    /**
     * Only the context from the first getInstance call is kept for the life of the process;
     * contexts passed later are ignored.
     */
    private final Context context;
    // Database work must not run on the main thread, where onConnected is called.
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Package-visible so OfflineLocationTask can insert rows; it stays null until init runs.
     */
    volatile MDMDataBase database;
    /**
     * Volatile, so a release on one thread is seen by the executor thread that sends the fixes.
     */
    private volatile pttp client;

    private MdmController(final Context context) {
        this.context = context;
    }

    public final void init() {
        database = MdmDatabaseHolder.getDatabase();
    }

    public final void attach(final pttp client) {
        this.client = client;
    }

    public final void start() {
        // The flag is set before the request is enqueued, so the first worker run already sees MDM
        // as on.
        MdmState.enabled = true;
        final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(WakeLockWorker.class);
        builder.addTag(WORK_TAG);
        // Each start call enqueues one more one-time request; all of them carry WORK_TAG, so a
        // single stop cancels them all.
        WorkManager.getInstance(context).enqueue(builder.build());
    }

    public final void stop() {
        WorkManager.getInstance(context).cancelAllWorkByTag(WORK_TAG);
        MdmState.enabled = false;
    }

    public final void release() {
        // After this, a connection sends nothing, and the stored fixes stay in the table until a
        // client is attached again.
        client = null;
    }

    /**
     * Sends each stored offline fix as the client's presence location and removes it once sent.
     */
    private void sendOfflineLocations() {
        // The field is read once into a local, so a release during the loop cannot turn the client
        // null halfway through.
        final pttp client = this.client;
        if (client == null) {
            // With no client the rows are neither sent nor deleted, so they wait for the next
            // connection.
            return;
        }

        final LocationDao locationDao = database.locationDao();
        final List<app.ptt.core.mdm.db.entity.Location> stored = locationDao.getAll();
        Logger.debug(TAG, "sending " + stored.size() + " offline locations");
        for (final app.ptt.core.mdm.db.entity.Location row : stored) {
            // TAG is given as the provider name of the rebuilt fix; its time comes from the stored
            // date in milliseconds.
            final Location location = new Location(TAG);
            location.setLatitude(row.getLatitude());
            location.setLongitude(row.getLongitude());
            location.setAccuracy(row.getAccuracy());
            location.setTime(row.getDate());

            final PttpPresenceLocation presenceLocation = LocationConverter.toPresenceLocation(location);
            PttpModuleJNI.pttp_presence_update_location(PttpHandles.getPresenceHandle(client.handle),
                    PttpPresenceLocation.getCPtr(presenceLocation), presenceLocation);
            // Each row is deleted right after it is sent, so if a later row throws, the rows
            // already sent are not sent again.
            locationDao.deleteById(row.getId());
        }
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Double-checked locking: the lock is taken only while no instance exists yet.
         */
        public final MdmController getInstance(final Context context) {
            if (instance == null) {
                synchronized (this) {
                    if (instance == null) {
                        instance = new MdmController(context);
                    }
                }
            }
            return instance;
        }

        public final void onConnected() {
            final MdmController controller = instance;
            // No controller yet means nothing is queued, and the stored rows wait for a later
            // connection.
            if (controller == null) {
                return;
            }

            // This hands the work to the controller's single thread, so onConnected returns at
            // once and the database is never touched on the caller's thread.
            controller.executor.execute(new Runnable() {

                @Override
                public final void run() {
                    controller.sendOfflineLocations();
                }
            });
        }
    }
}
