/*
 * Builds and emails an issue report on whatever thread runs it. It attaches three log archives
 * from the log directory and composes a plain-text body from the device and account values
 * captured at construction. It then sends the mail through MailSender and reports the outcome to
 * the callback. The callback runs once per run, from the finally block, with true only when
 * sending and the deletion that follows completed without an exception.
 */
package app.media;

import android.util.Log;

import com.dornefen.util.RunnableWithParameter;

import java.io.File;
import java.util.ArrayList;

public class IssueReportTask implements Runnable {

    public final IssueSession session;
    public final RunnableWithParameter callback;

    public final String userUri;
    public final String phoneModel;
    public final String osVersion;
    public final String appVersion;
    public final String company;
    public final String description;
    public final String userDomain;
    public final String proxyUri;
    public final String xdmsUrl;
    public final String rcsUrl;

    /**
     * Captures every report value up front, so run needs no other state. No argument is checked,
     * and a null string later appears as "null" in the body.
     */
    public IssueReportTask(IssueSession session,
                           RunnableWithParameter callback,
                           String userUri,
                           String phoneModel,
                           String osVersion,
                           String appVersion,
                           String company,
                           String description,
                           String userDomain,
                           String proxyUri,
                           String xdmsUrl,
                           String rcsUrl) {
        this.session = session;
        this.callback = callback;
        this.userUri = userUri;
        this.phoneModel = phoneModel;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.company = company;
        this.description = description;
        this.userDomain = userDomain;
        this.proxyUri = proxyUri;
        this.rcsUrl = rcsUrl;
        this.xdmsUrl = xdmsUrl;
    }

    @Override
    public void run() {
        // Stays false unless every step through the archive deletion succeeds.
        boolean sent = false;

        try {
            MailSender mailSender = new MailSender("issue.reporter@mail.example", "PASSWORD_PLACEHOLDER");

            ArrayList<File> mediaList = new ArrayList<>();

            File logDirectory = Logger.getLogDirectory();
            // flushLogs runs before the mail is sent, so whatever it writes to the log directory
            // is in place when the attachments are read.
            Logger.flushLogs();

            // Always attaches DornefenLog_0 to DornefenLog_2. This loop does not check whether each
            // file exists.
            for (int logNumber = 0; logNumber <= 2; logNumber++) {
                String fileName = "DornefenLog_" + logNumber + ".zip";

                File logArchive = new File(logDirectory, fileName);

                mediaList.add(logArchive);
            }

            String userUriString = "User URI = " + userUri + "\n";
            String phoneModelString = "Phone Model = " + phoneModel + "\n";
            String osVersionString = "O/S Version = " + osVersion + "\n";
            String appVersionString = "App Version = " + appVersion + "\n";
            String userDomainString = "User Domain = " + userDomain + "\n";
            String proxyUriString = "Proxy Uri = " + proxyUri + "\n";
            String xdmsUrlString = "XDMS Url = " + xdmsUrl + "\n";
            String rcsUrlString = "RCS Url = " + rcsUrl + "\n";

            String companyString = "Company: " + company + "\n";
            String descriptionString = "Issue Description: " + description + "\n";

            // Body layout: a header, one "Label = value" line per device or account field, then a
            // second header followed by the company and description entered by the user.
            String text = "New Issue Report\n--------------------------------\n\n" +

                    userUriString + phoneModelString + osVersionString + appVersionString + userDomainString +
                    proxyUriString + xdmsUrlString + rcsUrlString +

                    "\nUser Submitted Information\n--------------------------------\n\n" +
                    companyString + descriptionString;

            mailSender.send("[Issue Report] Android Issue", text,
                    "issue.reporter@mail.example",
                    "bugs@support.example",
                    mediaList);

            // Only DornefenLog_0.zip is deleted after a successful send; the other two archives
            // stay on disk.
            mediaList.get(0).delete();

            sent = true;

        } catch (Exception e) {
            // Any failure, including one from the mail send, is logged at DEBUG level with its
            // stack trace; the exception's message may be null.
            Logger.log(Log.DEBUG, "IssueReporter", e.getMessage(), e);

        } finally {
            // Runs on both the success and the failure path, so callers always learn the outcome;
            // an exception from the callback itself propagates out of run.
            callback.run(sent);
        }
    }
}
