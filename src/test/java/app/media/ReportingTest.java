/*
 * Robolectric tests for diagnostics reporting. The Firebase objects used here expose their
 * recorded keys, logs, events and user ids as fields, which reset clears before each test. The
 * tests check that a started service fills Crashlytics and Analytics only when the reporting
 * preference is on, and the device status formatting. An issue report is mailed to a local
 * aiosmtpd server run through Python. After a successful send the first log archive is gone, and
 * after a failed one it is present.
 */
package app.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.dornefen.ptt.PTTService;
import com.dornefen.ptt.TestApp;
import com.dornefen.util.RunnableWithParameter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    private ServiceController<PTTService> controller;
    private Process smtp;
    /**
     * Both are shared singletons across tests, which is why reset clears their state.
     */
    private final FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();
    private final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(TestApp.app());

    @Before
    public void reset() {
        // collectionEnabled starts false, so a test can see whether reporting switched it on.
        crash.customKeys.clear(); crash.logs.clear(); crash.userId = null; crash.collectionEnabled = false;
        fa.userProperties.clear(); fa.events.clear(); fa.userId = null;
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        // waitFor makes sure the server process has exited before the next test starts.
        if (smtp != null) { smtp.destroy(); smtp.waitFor(); }
    }

    /**
     * Writes a Boolean or an Integer with commit, so the value is stored before the code under
     * test reads it; any other type fails the Integer cast.
     */
    private void prefs(String key, Object v) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(TestApp.app()).edit();
        (v instanceof Boolean ? e.putBoolean(key, (Boolean) v) : e.putInt(key, (Integer) v)).commit();
    }

    /** As at app start with the setting on. */
    private void reportingOn() {
        prefs("reporting_enabled", true);
        Diagnostics.initialize(TestApp.app());
    }

    @Test
    public void withReportingOnTheServiceReportsStatusKeysUserAndLogLines() throws Exception {
        reportingOn();
        controller = TestApp.startService("22=bob", "6=secret");
        // With the preference on, starting the service enables collection.
        assertTrue(crash.collectionEnabled);
        for (String k : new String[]{"Screen ON", "Foreground", "Uptime", "Heap Size", "WiFi enabled"}) {
            assertNotNull(k, crash.customKeys.get(k));
            // Each status key carries the same value in the Crashlytics keys and in the Analytics
            // user properties.
            assertEquals(k, crash.customKeys.get(k), fa.userProperties.get(k));
        }
        assertEquals("127.0.0.1:5060", crash.customKeys.get("SIP"));
        assertEquals("127.0.0.1:8080", fa.userProperties.get("XDMS"));
        assertEquals("bob", crash.userId);
        assertEquals("bob", fa.userId);
        assertTrue(crash.logs.contains("PTTService created"));
        // Every log line becomes one Analytics event, so the two counts match.
        assertEquals(crash.logs.size(), fa.events.size());
        // A warn call adds a SELECT_CONTENT event whose bundle maps the tag to the message and
        // carries the priority.
        Logger.warn("T", "line");
        Pair<String, Bundle> last = fa.events.get(fa.events.size() - 1);
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, last.first);
        assertEquals("line", last.second.getString("T"));
        assertEquals(android.util.Log.WARN, last.second.getInt("priority"));
    }

    @Test
    public void withReportingOffNothingReachesFirebase() throws Exception {
        // Initialized without setting the preference, so reporting stays off.
        Diagnostics.initialize(TestApp.app());
        controller = TestApp.startService("22=bob", "6=secret");
        Logger.info("T", "line");
        // The connection check shows the service really ran, so the empty records below are not
        // due to an early failure.
        assertTrue(controller.get().isConnected());
        assertFalse(crash.collectionEnabled);
        assertTrue(crash.customKeys.isEmpty() && crash.logs.isEmpty() && crash.userId == null);
        assertTrue(fa.userProperties.isEmpty() && fa.events.isEmpty() && fa.userId == null);
    }

    @Test
    public void deviceStatusRules() {
        reportingOn();
        // Values below 1024 print as plain bytes; above that the value is divided by 1024 per unit
        // with two decimals: 2048 gives 2.00 kB, 5242880 = 5 × 1024² gives 5.00 MB, and 3 << 30
        // gives 3.00 GB.
        assertEquals("1023 B", Diagnostics.formatBytes(1023));
        assertEquals("2.00 kB", Diagnostics.formatBytes(2048));
        assertEquals("5.00 MB", Diagnostics.formatBytes(5242880));
        assertEquals("3.00 GB", Diagnostics.formatBytes(3L << 30));
        // Moving the start 3725000 ms back means 3725 s, that is 1 h 2 min 5 s, shown as 01:02:05.
        Diagnostics.instance.startTime = System.currentTimeMillis() - 3725000;
        TelephonyManager tm = TestApp.app().getSystemService(TelephonyManager.class);
        // an unknown cell stops the loop: the keys before it stay and the WiFi key is still written
        shadowOf(tm).setAllCellInfo(Arrays.<CellInfo>asList(new CellInfoGsm(), new CellInfoWcdma()));
        Diagnostics.logDeviceStatus(TestApp.app());
        assertEquals("01:02:05", crash.customKeys.get("Uptime"));
        assertEquals("0", crash.customKeys.get("Signal level"));
        assertEquals("true", crash.customKeys.get("WiFi enabled"));
    }

    private boolean report(int port) throws Exception {
        // The port goes through preferences, so the task sends to this test's server.
        prefs("smtp_port", port);
        AtomicReference<Boolean> sent = new AtomicReference<>();
        // The task reports success or failure through this callback.
        RunnableWithParameter<Boolean> cb = sent::set;
        // Runs the task on a plain thread and waits up to 30 s; if the callback never ran,
        // sent.get() is null and unboxing it to boolean throws.
        Thread t = new Thread(new IssueReportTask(new IssueSession(), cb, "sip:bob@x", "Pixel", "15", "3.1",
                "ACME", "no audio", "x", "sip:p", "http://xdms", "http://rcs"));
        t.start();
        t.join(30000);
        return sent.get();
    }

    private static int freePort() throws Exception {
        // Port 0 asks the system for a free port, which is closed again and handed to the server.
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    @Test
    public void issueReportMailsTextAndArchivesAndDeletesTheFirst() throws Exception {
        int port = freePort();
        File dir = new File(TestApp.app().getCacheDir(), "mail");
        // Starts aiosmtpd with a Mailbox handler that stores messages under dir; its output is
        // discarded.
        smtp = new ProcessBuilder("/usr/bin/python3", "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:" + port,
                "-c", "aiosmtpd.handlers.Mailbox", dir.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls every 100 ms until the port accepts a connection, and rethrows after 102 failed
        // tries, roughly ten seconds.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) { break; }
            catch (Exception e) { if (i > 100) throw e; Thread.sleep(100); }
        }
        // Logger is initialized so that the next line lands in the log that gets archived.
        Logger.init(TestApp.app());
        Logger.info("T", "before the report");
        assertTrue(report(port));
        // The Mailbox handler stores each received message as a file under dir/new.
        File[] mails = new File(dir, "new").listFiles();
        assertEquals(1, mails.length);
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(mails[0]));
        assertEquals("[Issue Report] Android Issue", m.getSubject());
        MimeMultipart mp = (MimeMultipart) m.getContent();
        String text = (String) mp.getBodyPart(0).getContent();
        assertTrue(text, text.contains("User URI = sip:bob@x\n") && text.contains("Issue Description: no audio\n"));
        // One text part plus three archives, named by index 0 to 2.
        assertEquals(4, mp.getCount());
        for (int i = 0; i < 3; i++) assertEquals("DornefenLog_" + i + ".zip", mp.getBodyPart(i + 1).getFileName());
        ZipInputStream zip = new ZipInputStream(mp.getBodyPart(1).getInputStream());
        zip.getNextEntry();
        // Log lines take the form priority letter, slash, tag, colon, message.
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("I/T: before the report"));
        File logs = Logger.getLogDirectory();
        // After the successful send, archive 0 is gone while archives 1 and 2 remain.
        assertFalse(new File(logs, "DornefenLog_0.zip").exists());
        assertTrue(new File(logs, "DornefenLog_1.zip").exists() && new File(logs, "DornefenLog_2.zip").exists());

        // With the server stopped the send fails, the callback gets false, and archive 0 exists
        // again.
        smtp.destroy();
        smtp.waitFor();
        assertFalse(report(port));
        assertTrue(new File(logs, "DornefenLog_0.zip").exists());
    }
}
