package app.media;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dornefen.ptt.DornefenPushToTalk;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail with a text body and file attachments over SMTP. The server comes from the app
 * settings (default SharedPreferences) "smtp_host" (a String, default "localhost") and
 * "smtp_port" (an int, default 25). The account logs in where the server offers AUTH.
 */
public class MailSender {

    private static final String KEY_SMTP_HOST = "smtp_host";
    private static final String KEY_SMTP_PORT = "smtp_port";

    private final String user;
    private final String password;

    public MailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * Throws when a file cannot be read or the server cannot be reached or refuses the mail.
     */
    public void send(String subject, String body, String from, String to, List<File> files)
            throws MessagingException, IOException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DornefenPushToTalk.appContext);
        Properties properties = new Properties();
        properties.put("mail.smtp.host", preferences.getString(KEY_SMTP_HOST, "localhost"));
        properties.put("mail.smtp.port", String.valueOf(preferences.getInt(KEY_SMTP_PORT, 25)));
        Session session = Session.getInstance(properties);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject);

        Multipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body);
        multipart.addBodyPart(text);
        for (File file : files) {
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.attachFile(file);
            multipart.addBodyPart(attachment);
        }
        message.setContent(multipart);

        Transport.send(message, user, password);
    }
}
