/*
 * Runs off the UI thread to turn the picker's uri into a local file and hand it to the picker's
 * sender as an AttachmentSink. On API 18 and above it first transcodes the source to an mp4 in the
 * video directory through a VideoEncoderThread and waits for it. If that does not succeed, it
 * copies the raw bytes into the video directory under a new name that keeps the source extension.
 * If the copy also fails, the sink receives the path returned by getFilePath.
 */
package app.media;

import android.os.Build;
import android.util.Log;

import app.ptt.core.AppUtils;
import app.ptt.core.TranscodeState;
import app.ptt.core.VideoEncoderThread;
import app.ptt.core.ui.AttachmentSink;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SendAttachmentThread extends Thread {

    public final AttachmentPicker picker;

    public SendAttachmentThread(AttachmentPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        // The false event marks the start; the true event posted after the sink call marks the
        // end.
        EventBus.getDefault().post(new AttachmentPicker.ProgressEvent(false));
        String mimeType = MediaFiles.getMimeType(picker.activity, picker.uri);
        String filePath, thumbnailPath;

        thumbnailPath = MediaFiles.getThumbnailPath(picker.getContext(), picker.uri, mimeType);
        filePath = MediaFiles.getFilePath(picker.getContext(), picker.uri);
        // Extension of the last path segment, empty if it has none
        int dot = filePath.lastIndexOf('.');
        // For "/x/clip.MOV" this gives "MOV". For "/a.b/file" the dot lies before the last slash,
        // so the result is empty and createFileName receives just ".".
        String extension = dot != -1 && dot > filePath.lastIndexOf('/') ? filePath.substring(dot + 1) : "";
        String outputFile = AppUtils.getVideoDir(picker.activity) + File.separator + MediaFiles.createFileName("." + extension);
        // Same path as outputFile, with its extension replaced by mp4
        int outputDot = outputFile.lastIndexOf('.');
        // For example, "dir/abc.jpg" becomes "dir/abc.mp4". A name without a dot in its last
        // segment simply gets ".mp4" appended.
        String transcodedFile = (outputDot != -1 && outputDot > outputFile.lastIndexOf('/')
                ? outputFile.substring(0, outputDot) : outputFile) + ".mp4";

        boolean saved = false;
        // Transcoding runs only on API 18 and up. Below that, saved stays false and the original
        // bytes are copied instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            TranscodeState state = new TranscodeState();
            // A one-element array lets the encoder thread report success, which is read only after
            // join returns.
            boolean res[] = new boolean[]{false};
            try {
                Thread encoderThread = new VideoEncoderThread(state, res, filePath, transcodedFile);
                encoderThread.start();
                encoderThread.join();
            } catch (InterruptedException e) {
                // After an interrupt, whatever res[0] holds at that moment decides whether the
                // copy fallback runs.
                Logger.error("PttVideoTranscoder", "Encoding was interrupted : " + e.getMessage());
            }
            saved = res[0];
        }

        if (saved) {
            filePath = transcodedFile;
        } else {
            InputStream in = null;
            OutputStream out = null;

            try {
                in = picker.getContext().getContentResolver().openInputStream(picker.uri);
                // openInputStream may return null. Then nothing is copied, saved stays false and
                // filePath keeps the path from getFilePath.
                if (in != null) {
                    try {
                        out = new FileOutputStream(outputFile);
                        // Copies in 1024-byte chunks until read returns -1.
                        byte[] imgData = new byte[1024];

                        int length;
                        while ((length = in.read(imgData, 0, imgData.length)) != -1) {
                            out.write(imgData, 0, length);
                        }

                        out.flush();
                    } catch (Throwable copyError) {
                        try {
                            in.close();
                        } catch (Throwable ignored) {
                        }
                        throw copyError;
                    }
                    in.close();
                    // Set only after the whole copy has been flushed, so a partial copy never
                    // replaces filePath.
                    saved = true;
                }
            } catch (FileNotFoundException notFound) {
                Logger.log(Log.ERROR, "FileUtil", "Failed to find image to send: uri=" + picker.uri, notFound);
            } catch (IOException ioError) {
                Logger.log(Log.ERROR, "FileUtil", "Error getting bitmap from image to send: uri=" + picker.uri, ioError);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            if (saved) {
                filePath = outputFile;
            }
        }

        ((AttachmentSink) picker.sender).onAttachmentReady(filePath, mimeType, thumbnailPath, "image/jpeg");
        // Sent after the sink has been given the file path, the detected mime type, the thumbnail
        // path and the fixed thumbnail type "image/jpeg".
        EventBus.getDefault().post(new AttachmentPicker.ProgressEvent(true));
    }

}
