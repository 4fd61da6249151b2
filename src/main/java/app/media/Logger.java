/*
 * Every log line goes three ways: to android.util.Log, to a text log file under the app's files
 * directory, and to an optional sink. The file write and the archive rotation share the class
 * lock, so a rotation never runs in the middle of a line being written. Until init sets the
 * directory, the file write and flushLogs return at once, and lines still reach Log and the sink.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's logger. Every line goes to android.util.Log, to the log file in getLogDirectory() (once
 * init has run) and to the sink. flushLogs moves the log file into the archives DornefenLog_0.zip
 * (newest) to DornefenLog_2.zip (oldest) that IssueReportTask sends.
 */
public final class Logger {

    /**
     * Gets each message with its stack trace already added, after Log and the file have taken it.
     */
    public interface LogSink {
        void logMessage(int priority, String tag, String message);
    }

    private static final String LOG_FILE = "DornefenLog.txt";
    private static final int ARCHIVES = 3;

    private static File logDirectory;
    /**
     * setSink is not synchronized, so volatile makes a new sink visible to every logging thread
     * without taking the lock.
     */
    private static volatile LogSink sink;

    private Logger() {
    }

    public static synchronized void init(Context context) {
        logDirectory = new File(context.getFilesDir(), "logs");
        logDirectory.mkdirs();
    }

    public static synchronized File getLogDirectory() {
        return logDirectory;
    }

    public static void setSink(LogSink logSink) {
        sink = logSink;
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void log(int priority, String tag, String msg, Throwable t) {
        // String.valueOf turns a null msg into "null". With a throwable, the stack trace follows
        // on a new line.
        String message = t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t);
        Log.println(priority, tag, message);
        writeLine(priority, tag, message);

        // The sink is read once into a local, so a setSink(null) on another thread between the
        // null check and the call cannot cause a NullPointerException.
        LogSink logSink = sink;
        if (logSink != null) {
            logSink.logMessage(priority, tag, message);
        }
    }

    private static synchronized void writeLine(int priority, String tag, String message) {
        if (logDirectory == null) {
            return;
        }
        File logFile = new File(logDirectory, LOG_FILE);
        // Log.VERBOSE is 2 and Log.ASSERT is 7, so the priority is shifted to an index. For
        // example, WARN (5) gives index 3, which is 'W'. Any priority outside that range is
        // written as '?'.
        char level = priority >= Log.VERBOSE && priority <= Log.ASSERT ? "VDIWEA".charAt(priority - Log.VERBOSE) : '?';
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed for each line, so after flushLogs deletes
        // it, the next line creates a fresh file.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + ' ' + level + '/' + tag + ": " + message + '\n');
        } catch (IOException e) {
            Log.w("Logger", "Cannot write " + logFile + ": " + e);
        }
    }

    /**
     * Shifts the existing archives one place towards DornefenLog_2 (the oldest one drops out and
     * gaps left by deleted archives close), writes the log file into DornefenLog_0.zip and starts a
     * new log file. IssueReportTask attaches all three archives, so a slot with no older log gets
     * an archive with an empty log.
     */
    public static synchronized void flushLogs() {
        if (logDirectory == null) {
            return;
        }
        // Only existing slots are collected, in order from 0 to 2. A missing middle archive leaves
        // a gap that the renames below close.
        List<File> archives = new ArrayList<>();
        for (int i = 0; i < ARCHIVES; i++) {
            File archive = archive(i);
            if (archive.exists()) {
                archives.add(archive);
            }
        }
        // When all three slots are full, the last one (slot 2, the oldest) is removed from the
        // list and deleted, which frees its slot.
        if (archives.size() == ARCHIVES) {
            archives.remove(ARCHIVES - 1).delete();
        }
        // The loop runs backwards, so each archive moves into a slot that is already free. For
        // example, with only slots 0 and 2 present, the list is [0, 2]: slot 2 stays where it is,
        // and slot 0 moves to slot 1.
        for (int i = archives.size() - 1; i >= 0; i--) {
            File target = archive(i + 1);
            if (!archives.get(i).equals(target)) {
                archives.get(i).renameTo(target);
            }
        }

        File logFile = new File(logDirectory, LOG_FILE);
        try {
            writeArchive(archive(0), logFile);
            // Slots above the shifted archives get an empty archive. For example, with only slot 0
            // present before the flush, it moves to slot 1, the log goes into slot 0, and slot 2
            // gets an empty archive.
            for (int i = archives.size() + 1; i < ARCHIVES; i++) {
                writeArchive(archive(i), null);
            }
        } catch (IOException e) {
            Log.w("Logger", "Cannot archive " + logFile + ": " + e);
            // The log file is kept when archiving fails, so its lines are not lost. The archives
            // have already been shifted by this point.
            return;
        }
        logFile.delete();
    }

    private static void writeArchive(File archive, File logFile) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry(LOG_FILE));
            // The entry is written even without a log file, so each archive holds one entry of the
            // same name.
            if (logFile != null && logFile.exists()) {
                try (InputStream in = new FileInputStream(logFile)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at the end of the stream, which ends the copy.
                    while ((count = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, count);
                    }
                }
            }
            zip.closeEntry();
        }
    }

    private static File archive(int number) {
        return new File(logDirectory, "DornefenLog_" + number + ".zip");
    }
}
