/*
 * Runs a background job that reschedules itself: while holding MdmState.lock, it writes a
 * time-stamped WatchLog row in a transaction when MdmState.enabled is set, then sleeps 5000 ms
 * with the lock still held. The work runs on a single-thread executor, and doWork waits for its
 * result. Unless the run ends with a CancellationException, it cancels all work tagged
 * MDMWatchlogTAG and enqueues a fresh one-time request for this class, so each run queues the
 * next.
 */
package com.dornefen.ptt.mdm;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.Logger;
import app.ptt.core.mdm.MdmState;
import app.ptt.core.mdm.db.entity.WatchLog;

import com.dornefen.ptt.mdm.db.MDMDataBase;

import kotlin.Lazy;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WakeLockWorker extends Worker {

    public final String tag;
    public final long timeoutMillis;
    public final Lazy database;
    public final Context context;

    public WakeLockWorker(final Context context, final WorkerParameters params) {
        super(context, params);

        this.context = context;
        this.tag = "WakeLockWorker";
        this.timeoutMillis = 5000;
        this.database = kotlin.LazyKt.lazy(DatabaseProvider.INSTANCE);
    }

    @Override
    public final ListenableWorker.Result doWork() {

        final ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor.submit(new Runnable() {

                @Override
                public final void run() {

                    synchronized (MdmState.lock) {
                        Exception exception = null;
                        try {
                            if (MdmState.enabled) {
                                ((MDMDataBase) database.getValue()).runInTransaction(new Runnable() {

                                    @Override
                                    public final void run() {

                                        // The id is always 0, and the WatchLog table's id column
                                        // has no AUTOINCREMENT, so every run writes under the same
                                        // key.
                                        final WatchLog watchLog = new WatchLog(0, System.currentTimeMillis());
                                        Logger.log(tag, "working... " + watchLog);
                                        ((MDMDataBase) database.getValue()).watchLogDao().insert(watchLog);
                                    }
                                });
                            }

                            // The sleep runs inside the synchronized block, so other code that
                            // locks MdmState.lock waits at least 5000 ms, and the next request is
                            // enqueued only after it.
                            Thread.sleep(timeoutMillis);
                        } catch (Exception ex) {
                            // Exceptions are logged and kept rather than rethrown, so the task
                            // ends normally and doWork still returns success.
                            exception = ex;
                            Logger.log(Log.ERROR, tag, "working error...", ex);
                        } finally {
                            // Reschedule this worker unless the work was cancelled
                            if (!(exception instanceof CancellationException)) {
                                final WorkManager workManager = WorkManager.getInstance(context);
                                workManager.cancelAllWorkByTag("MDMWatchlogTAG");
                                final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(WakeLockWorker.class);
                                builder.addTag("MDMWatchlogTAG");
                                workManager.enqueue(builder.build());
                            }
                        }
                    }
                }
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            // get blocks until the task finishes; only an interrupt of this thread, or a Throwable
            // that escapes the task's own catch, reaches here and is rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            // Shutting down lets the executor's single thread exit once the task is done, instead
            // of leaving one idle thread behind per run.
            executor.shutdown();
        }

        return new ListenableWorker.Result.Success();
    }
}
