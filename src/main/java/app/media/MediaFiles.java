/*
 * Turns contacts, call directions, playback and delivery states into icon drawables. It also
 * handles media files: MIME type lookup, resolving a URI to a file path, size checks against a
 * settings limit, and thumbnail creation. getThumbnailPath drives the file side: images are
 * decoded at a reduced sample size, and videos are resolved through getFilePath. The resulting
 * bitmap goes to saveBitmap, which names the file with createFileName, writes a JPEG and passes
 * the path to scanMediaFile. Failures in thumbnail and path lookup are logged or swallowed and
 * come back as an empty string rather than an exception.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.ptt.core.AppUtils;
import app.common.contact.ContactColors;

import androidx.core.content.ContextCompat;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import com.dornefen.ptt.DornefenPushToTalk;
import com.dornefen.ptt.PttpContact;
import com.dornefen.ptt.PttpPresencePoc;
import com.dornefen.ptt.PttpUser;
import com.dornefen.ptt.R;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Static helpers for media files, thumbnails and the icons used in lists and notifications. Most
 * of them take the application context from DornefenPushToTalk.instance.
 */
public class MediaFiles {

    /**
     * Broadcasts a media-scanner request for the given path so the file is indexed and appears in
     * media queries; fileName must be a filesystem path, not a URI string.
     */
    public static void scanMediaFile(Context context, String fileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(fileName));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Direction 0 maps to outgoing, 1 to incoming and 2 to missed; any other value keeps the
     * generic phone-log glyph. Every result is 16 dp in the activity-log color.
     */
    public static Drawable getPhoneLogIcon(int direction) {
        Context context = DornefenPushToTalk.instance.getApplicationContext();

        CommunityMaterial.Icon phoneCMD = CommunityMaterial.Icon.cmd_phone_log;

        switch (direction) {
            case 0:
                phoneCMD = CommunityMaterial.Icon.cmd_phone_outgoing;
                break;

            case 1:
                phoneCMD = CommunityMaterial.Icon.cmd_phone_incoming;
                break;

            case 2:
                phoneCMD = CommunityMaterial.Icon.cmd_phone_missed;
                break;
        }

        IconicsDrawable icon = new IconicsDrawable(context);
        icon.icon(phoneCMD);
        icon.sizeDp(16);
        icon.colorRes(R.color.activity_log_icon);

        return icon;
    }

    /**
     * Shows pause while playing and play otherwise, so the button offers the opposite of the
     * current state; both share the same color and 8 dp padding.
     */
    public static IconicsDrawable getPlayButtonIcon(boolean playing) {
        Context context = DornefenPushToTalk.instance.getApplicationContext();

        if (playing) {
            IconicsDrawable icon = new IconicsDrawable(context);
            icon.icon(CommunityMaterial.Icon.cmd_pause);
            icon.colorRes(R.color.audio_message_play_button_icon);
            icon.paddingDp(8);

            return icon;
        }

        IconicsDrawable icon = new IconicsDrawable(context);
        icon.icon(CommunityMaterial.Icon.cmd_play);
        icon.colorRes(R.color.audio_message_play_button_icon);
        icon.paddingDp(8);

        return icon;
    }

    /**
     * Contacts of type 1 get the group drawable, untinted. For other contacts a hidden user yields
     * null, so callers must accept a null icon. Presence is tested in the order online, emergency,
     * do-not-disturb, so online wins over the others; offline and any remaining status both
     * produce the same 20 dp account glyph.
     */
    public static Drawable getContactIcon(PttpContact contact) {
        Context context = DornefenPushToTalk.instance.getApplicationContext();
        Drawable icon = null;

        // The color derived from the contact paints the account glyph and also serves as the
        // multiply tint below.
        int color = ContactColors.getContactColor(contact);

        if (contact.getType() == 1) {
            icon = ContextCompat.getDrawable(context, R.drawable.notification_group);

        } else {
            PttpUser user = PttpUser.fromContact(contact);

            if (!user.isHidden()) {
                PttpPresencePoc status = user.getPresence();

                if (status.isOnline()) {
                    icon = ContextCompat.getDrawable(context, R.drawable.contact_online);
                } else if (status.isEmergency()) {
                    icon = ContextCompat.getDrawable(context, R.drawable.contact_emergency);
                } else if (status.isDoNotDisturb()) {
                    icon = ContextCompat.getDrawable(context, R.drawable.contact_do_not_disturb);
                } else {
                    if (status.isOffline()) {
                        IconicsDrawable t = new IconicsDrawable(context);
                        t.icon(CommunityMaterial.Icon.cmd_account);
                        t.sizeDp(20);
                        t.paddingDp(2);
                        t.color(color);
                        icon = t;

                    } else {
                        IconicsDrawable t = new IconicsDrawable(context);
                        t.icon(CommunityMaterial.Icon.cmd_account);
                        t.sizeDp(20);
                        t.paddingDp(2);
                        t.color(color);
                        icon = t;
                    }
                }

                if (icon != null) {
                    // Multiply keeps dark pixels dark and pulls light ones toward the contact
                    // color. It applies to the presence drawables and again to the account glyph
                    // that is already colored.
                    icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }
            }
        }

        return icon;
    }

    public static Drawable getDrawerIcon(IIcon icon) {
        Context context = DornefenPushToTalk.instance.getApplicationContext();

        IconicsDrawable t = new IconicsDrawable(context);
        t.icon(icon);
        t.sizeDp(16);
        t.colorRes(R.color.drawer_icon);

        return t;
    }

    /**
     * A check mark in the delivered color when true, a cross in the undelivered color when false.
     */
    public static IconicsDrawable getDeliveryIcon(boolean delivered) {
        Context context = DornefenPushToTalk.instance.getApplicationContext();

        if (delivered) {
            IconicsDrawable icon = new IconicsDrawable(context);
            icon.icon(CommunityMaterial.Icon.cmd_check);
            icon.colorRes(R.color.message_delivered_indicator);

            return icon;
        }

        IconicsDrawable icon = new IconicsDrawable(context);
        icon.icon(CommunityMaterial.Icon.cmd_close);
        icon.colorRes(R.color.message_undelivered_indicator);

        return icon;
    }

    /**
     * Produces "ptt" + yyyy-MM-dd_HH-mm-ss.SSS + extension in the default time zone, so the
     * extension must carry its own dot, as ".jpg" does for saveBitmap. Resolution is one
     * millisecond, so two calls within the same millisecond return the same name.
     */
    public static String createFileName(String extension) {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat mediaDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");

        String fileName = "ptt";
        fileName += mediaDateFormat.format(calendar.getTime());
        fileName += extension;

        return fileName;
    }

    public static Drawable getIconDrawable(int resId) {
        Context context = DornefenPushToTalk.instance.getApplicationContext();

        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * content URIs ask the ContentResolver for the provider's type; any other URI takes the type
     * from the URL's extension, lowercased first. Either path can return null when the type is
     * unknown.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType;

        if (uri.getScheme().equals("content")) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);

        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return mimeType;
    }

    public static String getThumbnailPath(Context context, Uri uri, String mimeType) {
        String thumbnailPath = "";

        // mimeType must be non-null; types other than image/ or video/ return the empty string.
        if (mimeType.startsWith("image/")) {
            try {
                // The first pass decodes bounds only: no bitmap is allocated and only outWidth and
                // outHeight are filled. That pass consumes the stream, which is why a new one is
                // opened for the real decode.
                InputStream imageStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(imageStream, null, options);
                if (imageStream != null) {
                    imageStream.close();
                }

                // halve the sample size until the image fits the target bounds
                int maxWidth = 1024;
                int maxHeight = 768;
                int scale = 1;
                // Doubles the sample size while halving once more would still leave both sides at
                // or above 1024x768. For a 4000x3000 image, scale 1 passes because 2000x1500
                // qualifies, so scale becomes 2; at scale 2, 1000 is under 1024, so decoding uses
                // 2 and gives about 2000x1500. A 1500x1000 image stays at scale 1.
                while ((options.outWidth / scale / 2) >= maxWidth && (options.outHeight / scale / 2) >= maxHeight) {
                    scale *= 2;
                }

                imageStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // inSampleSize shrinks each dimension by this factor during decoding, so memory
                // grows only with the reduced size.
                decodeOptions.inSampleSize = scale;
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
                if (imageStream != null) {
                    imageStream.close();
                }

                if (bitmap != null) {
                    thumbnailPath = saveBitmap(context, bitmap);
                }

            } catch (FileNotFoundException e) {
                Logger.log(Log.ERROR, "FileUtil", "Failed to find image to send: uri=" + uri, e);

            } catch (IOException e) {
                Logger.log(Log.ERROR, "FileUtil", "Error getting bitmap from image to send: uri=" + uri, e);
            }

        } else if (mimeType.startsWith("video/")) {
            // Video thumbnails need a real filesystem path; an empty result from getFilePath means
            // none could be resolved.
            String path = getFilePath(context, uri);
            if (path.isEmpty()) {
                Logger.warn("FileUtil", "Error getting absolute path to video: uri=" + uri);

            } else {
                Logger.info("FileUtil", "Got absolute path to video file: path=" + path);

                // MICRO_KIND requests the smallest thumbnail size the platform offers.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                if (bitmap == null) {
                    Logger.warn("FileUtil", "Error getting bitmap for thumbnail from video: uri=" + uri);

                } else {
                    try {
                        thumbnailPath = saveBitmap(context, bitmap);

                    } catch (IOException e) {
                        Logger.log(Log.ERROR, "FileUtil", "Error saving thumbnail from bitmap from video: uri=" + uri, e);
                    }
                }
            }
        }

        return thumbnailPath;
    }

    /**
     * Resolves a URI to a filesystem path by three rules checked in order. A URI containing
     * "external_files" past its first character maps its last path segment into the "PTT Videos"
     * media directory. Other content URIs read the DATA column of the first matching row, or give
     * "" when there is none. Any other URI uses its path directly, after asking the scanner to
     * index it.
     */
    public static String getFilePath(Context context, Uri uri) {
        String filePath;

        if (uri.toString().indexOf("external_files") > 0) {
            String path = uri.getPath();
            int index = path.lastIndexOf('/');
            String name = null;
            if (index != -1) {
                name = path.substring(index + 1);
            }

            File storage = AppUtils.getMediaDirectory("PTT Videos", context);

            File file = new File(storage.getAbsolutePath() + File.separator + name);
            filePath = file.getAbsolutePath();

        } else if (uri.getScheme().equals("content")) {
            String[] projection = new String[1];
            projection[0] = MediaStore.Video.Media.DATA;
            String path = "";

            Cursor cursor = MediaStore.Video.query(context.getContentResolver(), uri, projection);
            // Only the first row is read; the cursor is closed whether or not a row was found.
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                path = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }

            filePath = path;

        } else {
            // The scanner and the caller both get the URI path.
            scanMediaFile(context, uri.getPath());
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * Size comes from the asset descriptor if it opens. Failing that, content URIs query the SIZE
     * column and other URIs read the file length; a failure in any of these leaves size at 0.
     */
    public static boolean isWithinSizeLimit(Uri uri, Context context) {
        long size = 0;

        ContentResolver cr = context.getContentResolver();
        AssetFileDescriptor fd = null;
        try {
            fd = cr.openAssetFileDescriptor(uri, "r");

        } catch (FileNotFoundException e) {
        }

        if (fd != null) {
            // getLength can return AssetFileDescriptor.UNKNOWN_LENGTH (-1), which fails the size >
            // 0 test below just as 0 does.
            size = fd.getLength();
            try {
                fd.close();
            } catch (IOException e) {
            }

        } else if (uri.getScheme().equals("content")) {
            String[] projection = {MediaStore.MediaColumns.SIZE};

            Cursor cursor = cr.query(uri, projection, null, null, null);
            if (cursor != null) {
                int cindex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                if (cindex != -1) {
                    // Reads the first row; if the cursor is empty, getLong throws and the
                    // Throwable catch leaves size at 0.
                    cursor.moveToFirst();
                    try {
                        size = cursor.getLong(cindex);

                    } catch (Throwable e) {
                    }
                    cursor.close();
                }
            }

        } else {
            File file = new File(uri.getPath());
            size = file.length();
        }

        // The limit is read from the service settings under key 98 and compared directly with the
        // byte count.
        long maxSize = DornefenPushToTalk.instance.getPttService().getSettings().getInt(98);

        // Both bounds are strict: with a limit of 1000, sizes 1 through 999 pass, while 0 (unknown
        // or empty) and 1000 fail.
        boolean withinSizeLimit = size > 0 && size < maxSize;

        return withinSizeLimit;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the "PTT Images" media directory under a
     * timestamped name, then requests a media scan and returns the absolute path. IOExceptions
     * from opening or writing the file reach the caller.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        String fileName = createFileName(".jpg");

        File storage = AppUtils.getMediaDirectory("PTT Images", context);

        File file = new File(storage.getAbsolutePath(), fileName);

        OutputStream outputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        outputStream.flush();
        outputStream.close();

        String filePath = file.getAbsolutePath();

        scanMediaFile(context, filePath);

        return filePath;
    }

    /**
     * Type 2 maps to the callback icon, 3 to group and 5 to image; every other value falls back to
     * the text icon.
     */
    public static int getNotificationIcon(int type) {
        switch (type) {
            case 2:
                return R.drawable.notification_callback;

            case 3:
                return R.drawable.notification_group;

            case 5:
                return R.drawable.notification_image;

            default:
                return R.drawable.notification_text;
        }
    }
}
