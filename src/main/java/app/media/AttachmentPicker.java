/*
 * Lets the user attach an image or a video. A click on the given button either asks which kind to
 * attach, when both kinds are allowed, or goes straight to the one allowed kind. Choosing a kind
 * fills mimeType, captureAction, fileName and storageDir, then opens a second dialog offering
 * gallery or camera. Gallery picks use request code 6, and camera captures use code 8 with an
 * output uri in storageDir. The host activity must forward its results to onActivityResult, which
 * starts a SendAttachmentThread that reads uri, activity and sender from this picker.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuInflater;
import android.view.View;

import androidx.core.content.FileProvider;

import app.ptt.core.AppUtils;

import app.widget.dialog.ChoiceDialog;

import com.dornefen.ptt.R;

import java.io.File;

public class AttachmentPicker implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Set together when a kind is chosen. The gallery and camera branches read them, so the kind
     * must be chosen before the source.
     */
    public String mimeType, fileName, storageDir, captureAction;
    public Activity activity;
    public boolean allowImages, allowVideos;
    public AttachmentListener sender;
    /**
     * For a camera capture, set just before the capture activity starts. For a gallery pick,
     * replaced by the result data. SendAttachmentThread reads it as the source to send.
     */
    public Uri uri;

    public AttachmentPicker(Activity activity, View button, boolean allowImages, boolean allowVideos, AttachmentListener sender) {
        this.activity = activity;
        this.allowImages = allowImages;
        this.allowVideos = allowVideos;
        this.sender = sender;
        button.setOnClickListener(this);
    }

    /**
     * Posted on the default EventBus by SendAttachmentThread: false when sending starts and true
     * after the sink has been called.
     */
    public static class ProgressEvent {
        public boolean value = false;

        public ProgressEvent(boolean value) {
            this.value = value;
        }
    }

    /**
     * Both dialogs register this object as their listener, and the switch in
     * onClick(DialogInterface, int) matches the menu item ids.
     */
    public final void showSourceDialog() {
        ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity);
        new MenuInflater(activity).inflate(R.menu.menu_attachment_source, builder.menu);
        builder.menuInflated = true;
        builder.listener = this;
        ChoiceDialog dialog = new ChoiceDialog(activity, builder.theme);
        dialog.builder = builder;
        dialog.show();
    }

    /**
     * The application context, which SendAttachmentThread uses for the content resolver and path
     * lookups.
     */
    public final Context getContext() {
        return activity.getApplicationContext();
    }

    @Override
    public void onClick(View v) {
        // If neither kind is allowed, a click does nothing.
        if (allowImages && allowVideos) {
            ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity);
            new MenuInflater(activity).inflate(R.menu.menu_attachment_kind, builder.menu);
            builder.menuInflated = true;
            builder.listener = this;
            ChoiceDialog dialog = new ChoiceDialog(activity, builder.theme);
            dialog.builder = builder;
            dialog.show();
        } else if (allowImages) {
            // No dialog exists on this path, so null is passed; the switch never reads the dialog
            // argument.
            onClick(null, R.id.attach_image);
        } else if (allowVideos) {
            onClick(null, R.id.attach_video);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case R.id.attach_video:
                mimeType = "video/*";
                captureAction = MediaStore.ACTION_VIDEO_CAPTURE;
                fileName = MediaFiles.createFileName(".mp4");
                storageDir = AppUtils.getVideoDir(activity);
                showSourceDialog();
                break;
            case R.id.attach_image:
                mimeType = "image/*";
                captureAction = MediaStore.ACTION_IMAGE_CAPTURE;
                fileName = MediaFiles.createFileName(".jpg");
                storageDir = AppUtils.getImageDir(activity);
                showSourceDialog();
                break;
            case R.id.gallery:
                // A plain ACTION_PICK with only a type is tried first. If no activity handles it,
                // a chooser opens that offers GET_CONTENT plus a pick over external images. Both
                // paths report back under request code 6.
                try {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType(mimeType);
                    activity.startActivityForResult(galleryIntent, 6);
                } catch (ActivityNotFoundException ex) {
                    Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getContentIntent.setType(mimeType);
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);
                    Intent chooserIntent = Intent.createChooser(getContentIntent, "");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});
                    activity.startActivityForResult(chooserIntent, 6);
                }
                break;
            case R.id.camera:
                Intent captureIntent = new Intent(captureAction);
                File captureFile = new File(storageDir, fileName);
                // Stored before launching, because onActivityResult for code 8 reads the file
                // location from this field and not from the result intent.
                uri = FileProvider.getUriForFile(activity.getBaseContext(), "com.dornefen.ptt.fileprovider", captureFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Grants read access on the uri to the app that handles the capture.
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (MediaStore.ACTION_VIDEO_CAPTURE.equals(captureAction)) {
                    // Video only: a limit of 60 seconds and 200 * 1024 * 1024 = 209,715,200 bytes.
                    // The size extra is passed as a long.
                    captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
                    captureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) 200 * 1024 * 1024);
                }


                // If no camera app resolves the intent, nothing starts and no result ever arrives.
                if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(captureIntent, 8);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by the hosting activity with its activity result. A picked gallery item (6) or a
     * finished camera capture into uri (8) is prepared and sent by a SendAttachmentThread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 6 needs OK plus data carrying a uri. Code 8 needs only OK. Any other code is
        // ignored. For example, (8, OK, null) proceeds, while (6, OK, null) returns.
        if (resultCode != Activity.RESULT_OK || (requestCode == 6 ? data == null || data.getData() == null : requestCode != 8)) {
            return;
        }
        if (requestCode == 6) {
            uri = data.getData();
        }
        new SendAttachmentThread(this).start();
    }

    /**
     * Declares no methods. SendAttachmentThread casts sender to AttachmentSink before calling it.
     */
    public interface AttachmentListener {
    }
}
