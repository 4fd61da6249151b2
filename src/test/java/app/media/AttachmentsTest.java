/*
 * Robolectric tests for attachment picking, the media helpers and the switch row. The test class
 * itself receives onAttachmentReady and, through EventBus, the picker's progress events. Both land
 * in got in arrival order: the false progress value, then path, MIME type, thumbnail path and
 * thumbnail MIME, then true, which opens the latch that send waits on. The helpers click the
 * attach button, answer the latest dialog and pop the started intents, so a test reads as a series
 * of user steps. Other tests check icons, MIME, path and name rules, the size limit under a
 * running service, and the switch row's listeners.
 */
package app.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Switch;

import app.ptt.core.AppUtils;
import app.ptt.core.ui.AttachmentSink;

import com.dornefen.ptt.*;
import com.dornefen.widget.SwitchSetting;
import com.mikepenz.community_material_typeface_library.CommunityMaterial.Icon;
import com.mikepenz.iconics.IconicsDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest implements AttachmentPicker.AttachmentListener, AttachmentSink
{
    /**
     * Set only by tests that start the service, so tearDown destroys it only then.
     */
    private ServiceController<PTTService> svc;
    private Activity act;
    /**
     * A thread-safe list, since results may be added off the test thread while send waits on the
     * latch.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();
    /**
     * Counts down on the first true progress event. JUnit makes a new instance for each test, so
     * every test gets a fresh latch.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception
    {
        // FileProvider keeps the roots of the first test's storage folders in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, hence setAccessible, and being static it is read with a null
        // target; clearing it lets FileProvider URIs resolve against this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() brings the activity to the resumed state, so dialogs and startActivityForResult
        // work on it.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers onProgress; tearDown unregisters it so later tests do not deliver events to
        // this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown()
    {
        EventBus.getDefault().unregister(this);
        if (svc != null)
        {
            // Destroying the service keeps one test's service from carrying into the next.
            svc.destroy();
        }
    }

    @Subscribe
    public void onProgress(AttachmentPicker.ProgressEvent e)
    {
        // Every progress value is recorded, so false also lands in got, ahead of the attachment
        // fields.
        got.add(e.value);
        if (e.value)
        {
            // Only true ends the wait in send.
            done.countDown();
        }
    }

    @Override
    public void onAttachmentReady(String path, String mime, String thumb, String thumbMime)
    {
        // Appends the four values in argument order, which puts them at indices 1 to 4 after the
        // first progress value.
        got.addAll(Arrays.asList(path, mime, thumb, thumbMime));
    }

    private AttachmentPicker click(boolean images, boolean videos)
    {
        // A plain View acts as the attach button; the picker takes over its clicks, so
        // performClick opens the first dialog.
        View button = new View(act);
        AttachmentPicker picker = new AttachmentPicker(act, button, images, videos, this);
        button.performClick();
        return picker;
    }

    private List<CharSequence> choose(int item)
    {
        // Always acts on the most recent dialog, so two calls answer the kind dialog and then the
        // source dialog.
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The items are captured and returned, so callers can check the labels of the dialog they
        // answered.
        List<CharSequence> items = Arrays.asList(d.getItems());
        d.clickOnItem(item);
        return items;
    }

    private Intent started(int request)
    {
        // Pops the next activity started for result. Asserting its request code ties it to a
        // gallery pick (6) or a camera capture (8) in these tests.
        IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(request, r.requestCode);
        return r.intent;
    }

    private void resolves(String action)
    {
        // Registers an activity for the action so the package manager resolves it; without one the
        // camera choice starts nothing, as pickerRules shows.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "cam";
        ri.activityInfo.name = "cam.Camera";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(action), ri);
    }

    private File file(String name, int size) throws Exception
    {
        File f = new File(act.getCacheDir(), name);
        // Writes size zero bytes, so the file length equals size, which the size-limit checks rely
        // on.
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    private List<Object> send(AttachmentPicker picker, int request, Uri data) throws Exception
    {
        // Delivers a successful result with data as the picked URI; camera results pass null, and
        // the picker then uses the URI it stored.
        picker.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(data));
        // Waits up to ten seconds for the true progress event, then returns the shared list with
        // everything received so far.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got;
    }

    private Drawable.ConstantState drawable(int id)
    {
        // ConstantState is compared because getDrawable gives a new Drawable on each call, while
        // drawables from one resource share their state.
        return act.getDrawable(id).getConstantState();
    }

    private static IconicsDrawable icon(Drawable d)
    {
        // The cast lets tests read which icon an IconicsDrawable shows.
        return (IconicsDrawable) d;
    }

    @Test
    public void bothKindsAskKindThenSourceAndGalleryPicks()
    {
        // With both kinds allowed, the first dialog picks the kind (1 is Video) and the second the
        // source (0 is Gallery).
        click(true, true);
        assertEquals(Arrays.asList("Image", "Video"), choose(1));
        assertEquals(Arrays.asList("Gallery", "Camera"), choose(0));
        // A gallery pick is ACTION_PICK under request 6, typed by the chosen kind.
        Intent pick = started(6);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
    }

    @Test
    public void cameraCapturesVideoIntoFileProviderUriWithCaps()
    {
        resolves(MediaStore.ACTION_VIDEO_CAPTURE);
        AttachmentPicker picker = click(true, true);
        // Video first, then Camera.
        choose(1);
        choose(1);
        Intent capture = started(8);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picker keeps the output URI in its uri field, which is how a camera result with null
        // data finds the file.
        assertEquals(picker.uri, uri);
        assertEquals("com.dornefen.ptt.fileprovider", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().matches("ptt.*\\.mp4"));
        // Capture caps: 60 seconds and 200 × 1024 × 1024 = 209715200 bytes.
        assertEquals(60, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        assertEquals(200L * 1024 * 1024, capture.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI's last segment maps back to a file of that name in the app's video directory.
        assertEquals(AppUtils.getVideoDir(act) + "/" + uri.getLastPathSegment(), MediaFiles.getFilePath(act, uri));
    }

    @Test
    public void oneKindSkipsTheKindDialogAndCameraPhotoIsSent() throws Exception
    {
        resolves(MediaStore.ACTION_IMAGE_CAPTURE);
        // Images only, so no kind dialog appears and the first dialog already offers Gallery and
        // Camera.
        AttachmentPicker picker = click(true, false);
        assertEquals(Arrays.asList("Gallery", "Camera"), choose(1));
        Intent capture = started(8);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Image captures carry no duration limit.
        assertFalse(capture.hasExtra(MediaStore.EXTRA_DURATION_LIMIT));
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its photo into the file behind the FileProvider URI
        File photo = new File(MediaFiles.getFilePath(act, uri));
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            // The test writes a 40 by 30 JPEG into the file where the camera would write its
            // photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data: the picker reads the photo from the URI it stored when it started the
        // capture.
        List<Object> r = send(picker, 8, null);
        // Checks got[0] is false, got[2] is the JPEG MIME type and got[5] is true.
        assertEquals(Arrays.asList(false, "image/jpeg", true), Arrays.asList(r.get(0), r.get(2), r.get(5)));
        // The sent file is a byte-for-byte copy of the captured photo.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File((String) r.get(1)).toPath()));
        click(false, true);
        choose(0);
        assertEquals("video/*", started(6).getType());
    }

    @Test
    public void pickedImageIsCopiedWithThumbnail() throws Exception
    {
        File png = new File(act.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png))
        {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A picked file URI comes back through the gallery request code.
        List<Object> r = send(click(true, false), 6, Uri.fromFile(png));
        assertEquals(false, r.get(0));
        assertEquals(true, r.get(5));
        File copy = new File((String) r.get(1));
        // The copy gets a ptt-prefixed name and keeps the .png extension.
        assertTrue(copy.getName().matches("ptt.*\\.png"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("image/png", r.get(2));
        // A thumbnail file is written and, going by the next assertion, typed JPEG even for a PNG
        // source.
        assertTrue(new File((String) r.get(3)).isFile());
        assertEquals("image/jpeg", r.get(4));
    }

    @Test
    public void pickedVideoIsEncodedToMp4() throws Exception
    {
        File mov = file("clip.mov", 64);
        // The extractor is given a 16 by 16 AVC track for this path, so the 64 zero bytes read as
        // a video.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mov.getPath()),
                MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[64]);
        List<Object> r = send(click(false, true), 6, Uri.fromFile(mov));
        // Six entries: both progress values and the four attachment fields.
        assertEquals(6, r.size());
        // The sent file ends in .mp4, while the reported MIME type is still the source's,
        // video/quicktime for .mov.
        assertTrue(((String) r.get(1)).endsWith(".mp4"));
        assertTrue(new File((String) r.get(1)).isFile());
        assertEquals("video/quicktime", r.get(2));
    }

    @Test
    public void mediaFilesIcons()
    {
        // Expected phone log icons for indices 0 to 3, in order.
        Icon[] log = {Icon.cmd_phone_outgoing, Icon.cmd_phone_incoming, Icon.cmd_phone_missed, Icon.cmd_phone_log};
        for (int i = 0; i < 4; i++)
        {
            assertEquals(log[i], icon(MediaFiles.getPhoneLogIcon(i)).getIcon());
        }
        // For the play button, true gives pause and false gives play; for delivery, true gives
        // check and false gives close.
        assertEquals(Icon.cmd_pause, MediaFiles.getPlayButtonIcon(true).getIcon());
        assertEquals(Icon.cmd_play, MediaFiles.getPlayButtonIcon(false).getIcon());
        assertEquals(Icon.cmd_check, MediaFiles.getDeliveryIcon(true).getIcon());
        assertEquals(Icon.cmd_close, MediaFiles.getDeliveryIcon(false).getIcon());
    }

    @Test
    public void contactIconsAndSizeLimitFollowTheService() throws Exception
    {
        svc = TestApp.startService("22=bob", "23=x.org", "98=100");
        // A user that was never handed to the service gets no icon.
        assertNull(MediaFiles.getContactIcon(new PttpUser("Bob", "sip:bob@x.org")));
        PttpUser ann = new PttpUser("Ann", "sip:ann@x.org");
        // After fromContact(ann), whose result is released at once, ann shows the generic account
        // icon.
        PttpUser.fromContact(ann).release();
        assertEquals(Icon.cmd_account, icon(MediaFiles.getContactIcon(ann)).getIcon());
        // ann: a second client of the stand-in presence server
        pttp annClient = new pttp(0);
        try
        {
            annClient.getSettings().setString(22, "ann");
            // Once this client connects, ann's icon becomes the online drawable.
            annClient.getSipService().connect(1);
            assertSame(drawable(R.drawable.contact_online), MediaFiles.getContactIcon(ann).getConstantState());
            // With int setting 26 at 4 the icon is the emergency one; setting it back to 0 clears
            // that before do-not-disturb is tested.
            annClient.getSettings().setInt(26, 4);
            assertSame(drawable(R.drawable.contact_emergency), MediaFiles.getContactIcon(ann).getConstantState());
            annClient.getSettings().setInt(26, 0);
            // Calls the JNI function directly on the second client's handle.
            PttpModuleJNI.pttp_presence_set_do_not_disturb(annClient.handle, true);
            assertSame(drawable(R.drawable.contact_do_not_disturb), MediaFiles.getContactIcon(ann).getConstantState());
            // After disconnect, ann falls back to the account icon.
            annClient.getSipService().disconnect();
            assertEquals(Icon.cmd_account, icon(MediaFiles.getContactIcon(ann)).getIcon());
        }
        finally
        {
            // Runs even when an assertion fails, so the second native client never outlives the
            // test.
            annClient.release();
        }
        // Once the group is added to the service, a plain contact with the group's URI gets the
        // group icon.
        svc.get().addGroup(new PttpGroup("sip:team@x.org"));
        Drawable group = MediaFiles.getContactIcon(new PttpContact("sip:team@x.org"));
        assertSame(drawable(R.drawable.notification_group), group.getConstantState());
        // With the service started as above, 99 bytes pass while 100 bytes, an empty file and a
        // missing path all fail.
        assertTrue(MediaFiles.isWithinSizeLimit(Uri.fromFile(file("a", 99)), act));
        assertFalse(MediaFiles.isWithinSizeLimit(Uri.fromFile(file("b", 100)), act));
        assertFalse(MediaFiles.isWithinSizeLimit(Uri.fromFile(file("c", 0)), act));
        assertFalse(MediaFiles.isWithinSizeLimit(Uri.fromFile(new File("/none")), act));
    }

    @Test
    public void switchRowTogglesOnceAndCallsDelegate()
    {
        SwitchSetting row = new SwitchSetting(act);
        Switch sw = row.findViewById(R.id.checkbox);
        List<View> calls = new ArrayList<>();
        // The delegate records the view it receives and the icon listener records null, so the two
        // are told apart in calls.
        row.setOnDelegateClickListener(calls::add);
        row.setOnIconClickListener(v -> calls.add(null));
        // A row click turns the switch on and calls the delegate with the row.
        row.performClick();
        assertTrue(sw.isChecked());
        // A click on the switch itself turns it off and again passes the row, so calls holds the
        // row twice.
        sw.performClick();
        assertFalse(sw.isChecked());
        assertEquals(Arrays.asList(row, row), calls);
        // While the switch is enabled, an icon click reaches the icon listener.
        row.getChildAt(0).performClick();
        assertEquals(3, calls.size());
        // Once the switch is disabled, neither an icon click nor a row click toggles it or calls
        // any listener.
        sw.setEnabled(false);
        row.getChildAt(0).performClick();
        row.performClick();
        assertFalse(sw.isChecked());
        assertEquals(3, calls.size());
    }

    @Test
    public void pickerRules() throws Exception
    {
        // With activity checks on, starting an intent that no activity resolves fails, hence the
        // chooser action is registered next.
        shadowOf(act.getApplication()).checkActivities(true);
        resolves(Intent.ACTION_CHOOSER);
        AttachmentPicker picker = click(false, true);
        choose(0);
        // A video gallery pick then goes out as a chooser wrapping GET_CONTENT, with a PICK intent
        // among the initial intents.
        Intent chooser = started(6);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("video/*", content.getType());
        Intent pick = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("video/*", pick.getType());
        click(false, true);
        // Camera with no capture activity registered starts nothing.
        choose(1);
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        Uri png = Uri.fromFile(file("p.png", 9));
        // A cancelled result, a null intent, an intent without data and request 7 are all ignored;
        // only the last call yields six entries.
        picker.onActivityResult(6, Activity.RESULT_CANCELED, new Intent().setData(png));
        picker.onActivityResult(6, Activity.RESULT_OK, null);
        picker.onActivityResult(6, Activity.RESULT_OK, new Intent());
        picker.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(png));
        assertEquals(6, send(picker, 6, png).size());
    }

    @Test
    public void mediaFilesRules() throws Exception
    {
        // Names are ptt, then a date and time down to milliseconds, then the given extension.
        assertTrue(MediaFiles.createFileName(".jpg").matches("ptt\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.\\d{3}\\.jpg"));
        // The extension lookup ignores case, so A.JPG gives image/jpeg, while an unknown extension
        // gives null.
        assertEquals("image/jpeg", MediaFiles.getMimeType(act, Uri.parse("file:///d/A.JPG")));
        assertNull(MediaFiles.getMimeType(act, Uri.parse("file:///d/a.zqx")));
        File mp4 = file("v.mp4", 8);
        // A FileProvider content URI is typed from its file too.
        Uri shared = FileProvider.getUriForFile(act, "com.dornefen.ptt.fileprovider", mp4);
        assertEquals("video/mp4", MediaFiles.getMimeType(act, shared));
        // The thumbnail path is empty for a non-media type, for a missing file, and for this
        // 8-byte .mp4 given as a video.
        assertEquals("", MediaFiles.getThumbnailPath(act, Uri.fromFile(mp4), "text/plain"));
        assertEquals("", MediaFiles.getThumbnailPath(act, Uri.fromFile(new File(mp4 + "x")), "image/png"));
        assertEquals("", MediaFiles.getThumbnailPath(act, Uri.fromFile(mp4), "video/mp4"));
        assertEquals(mp4.getPath(), MediaFiles.getFilePath(act, Uri.fromFile(mp4)));
        // A content URI under external_files maps to the app's video directory plus the last
        // segment; the b segment is dropped.
        assertEquals(AppUtils.getVideoDir(act) + "/c.mp4", MediaFiles.getFilePath(act, Uri.parse("content://a/external_files/b/c.mp4")));
        int[] icons = {R.drawable.notification_text, R.drawable.notification_callback, R.drawable.notification_group,
                R.drawable.notification_image};
        // Notification types 0, 2, 3 and 5 pair with the text, callback, group and image icons.
        int[] types = {0, 2, 3, 5};
        for (int i = 0; i < 4; i++)
        {
            assertEquals(icons[i], MediaFiles.getNotificationIcon(types[i]));
        }
    }
}
