/*
 * Drives the scheme status form's photo field and its save-time location check under Robolectric.
 * Each test opens the form from its dashboard card and finds views by their place in the layout:
 * the capture button, the confirmation banner right after it, and the thumbnail strip inside the
 * SitePhoto view. The capture helper plays the camera app. It writes a JPEG where the capture uri
 * points and feeds a result back. Tests then check the stamped file, thumbnails, dialogs, toasts
 * and saved records, with location set per test through the shadow LocationManager.
 */
package com.lanretra.wssd.WSSD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.LocationService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.cache.DatabaseHelper;
import app.cache.FormDao;
import app.camera.capture.CameraActivity;
import stub.server.StubServer;

/** Photos (take, confirm, delete, view) and the GPS check before a save, on the scheme status form. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLocationTest {

    /**
     * Started in setUp and stopped in tearDown, so every test runs against a freshly started stub
     * server.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Location and phone-state permissions are granted before any form opens, and the camera
        // feature is declared, so every test here starts with both in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, taps the scheme status card on the dashboard and builds the form it opens. */
    private Record_Functional_Scheme_Status openForm() throws Exception {
        return AppTestSupport.openCard(Record_Functional_Scheme_Status.class, "Water Scheme Asset Status");
    }

    /**
     * Returns the first direct child of rootLayout whose class is exactly type, so subclasses
     * never match and null comes back when nothing matches.
     */
    private static <T extends View> T child(Record_Functional_Scheme_Status form, Class<T> type) {
        for (int i = 0; i < form.rootLayout.getChildCount(); i++) {
            if (form.rootLayout.getChildAt(i).getClass() == type) return type.cast(form.rootLayout.getChildAt(i));
        }
        return null;
    }

    /** The strip of thumbnails of the form's photo field. */
    private static LinearLayout strip(Record_Functional_Scheme_Status form) {
        // The SitePhoto view's first child holds one item per photo, and the tests read each item
        // as an image view followed by a delete ImageButton.
        return (LinearLayout) ((ViewGroup) form.keyToView.get("SitePhoto")).getChildAt(0);
    }

    /** The banner under the capture button that confirms the photos. */
    private static LinearLayout banner(Record_Functional_Scheme_Status form) {
        View capture = child(form, Button.class);
        // Relies on the banner being the sibling right after the capture button; if no plain
        // Button were found, indexOfChild(null) gives -1 and child 0 would be returned.
        return (LinearLayout) form.rootLayout.getChildAt(form.rootLayout.indexOfChild(capture) + 1);
    }

    /** Taps Capture, then stands in for the camera app: writes a w x h JPEG (with an EXIF
     * orientation, 0 for none) to the file behind captureUri and returns the given result code;
     * gives back the camera request. */
    private static ShadowActivity.IntentForResult capture(Record_Functional_Scheme_Status form, int w, int h, int orientation, int resultCode)
            throws Exception {
        // Capture must start the camera activity first, because its recorded intent is the one the
        // result is delivered against.
        child(form, Button.class).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // The uri path carries an "/external_files" segment that maps onto the external storage
        // root, e.g. "/external_files/a.jpeg" becomes the file a.jpeg under that root.
        File file = new File(Environment.getExternalStorageDirectory(), CameraActivity.captureUri.getPath().replace("/external_files", ""));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With orientation 0 no EXIF tag is written, so the picture keeps its stored layout.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        // The main looper is idled so any work the form posts while handling the result has
        // finished before the caller asserts.
        shadowOf(form).receiveResult(started.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private static int[] size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header and allocates no pixels; on a decode error
        // outWidth and outHeight are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] {options.outWidth, options.outHeight};
    }

    private static Dialog tapAndGetDialog(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // When the click opens no dialog, this returns whichever dialog was shown last, so callers
        // can compare it with an earlier one.
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the template's required and pattern fields through their views. */
    private static void fill(Record_Functional_Scheme_Status form) {
        // Position 1 is the first entry after position 0; idling after each pick lets listener
        // work posted by one spinner run before the next is set.
        for (String key : new String[] {"Panchayat", "SchemeName", "AssetComponent", "FunctionalStatus"}) {
            ((Spinner) form.keyToView.get(key)).setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((RadioButton) child(form, RadioGroup.class).getChildAt(0)).setChecked(true);
        ((EditText) form.keyToView.get("InspectionDate")).setText("2024-01-15");
        ((EditText) form.keyToView.get("OperatorMobile")).setText("9876543210");
    }

    /** Save, then Yes in the save dialog. */
    private static void save(Record_Functional_Scheme_Status form) throws Exception {
        // The Yes ripple is looked up in the latest dialog, so Save must have opened its dialog or
        // the lookup lands on a stale dialog or none.
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleSave));
        AppTestSupport.tap((RippleView) ShadowDialog.getLatestDialog().findViewById(R.id.rippleYes));
    }

    private static ShadowLocationManager location(Activity activity) {
        // Fetched through the activity under test, so the shadow configured here is that
        // activity's location service.
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private JSONArray savedRecords() {
        // Pending records stored under user id "101", read through a new FormDao on the
        // application context.
        return new FormDao(app).getPendingForms("101");
    }

    @Test
    public void aReturnedPictureBecomesAStampedFileAndAThumbnail() throws Exception {
        Record_Functional_Scheme_Status form = openForm();
        ShadowActivity.IntentForResult camera = capture(form, 800, 600, 0, Activity.RESULT_OK);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // The camera intent's output extra is captureUri, the same uri capture() writes to.
        assertEquals(100, camera.requestCode);
        assertEquals(CameraActivity.captureUri, camera.intent.getParcelableExtra("output"));

        // One path per accepted picture; the stamped copy sits in Wssd_Images and keeps the
        // capture file's name.
        assertEquals(1, CameraActivity.getImagePaths().size());
        File stamped = new File(CameraActivity.getImagePaths().get(0));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Wssd_Images"), stamped.getParentFile());
        assertEquals(CameraActivity.captureUri.getLastPathSegment(), stamped.getName());
        // 800x600 is fitted into 640x480 before the stamp is drawn
        assertEquals(640, size(stamped.getPath())[0]);
        assertEquals(480, size(stamped.getPath())[1]);

        // The strip gains one item whose image is the stamped 640-wide bitmap, not the 800-wide
        // capture, with the delete button as its second child.
        ViewGroup item = (ViewGroup) strip(form).getChildAt(0);
        assertEquals(1, strip(form).getChildCount());
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) item.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(640, thumbnail.getWidth());
        assertTrue(item.getChildAt(1) instanceof ImageButton);
    }

    @Test
    public void deleteAsksThenRemovesTheThumbnailAndItsEntry() throws Exception {
        Record_Functional_Scheme_Status form = openForm();
        capture(form, 800, 600, 0, Activity.RESULT_OK);
        View delete = ((ViewGroup) strip(form).getChildAt(0)).getChildAt(1);

        // No closes the dialog and keeps both the thumbnail and its path. The same delete view is
        // tapped again, and Yes removes both.
        Dialog ask = tapAndGetDialog(delete);
        AppTestSupport.tap((RippleView) ask.findViewById(R.id.rippleDelNo));
        assertFalse(ask.isShowing());
        assertEquals(1, strip(form).getChildCount());
        assertEquals(1, CameraActivity.getImagePaths().size());

        ask = tapAndGetDialog(delete);
        assertTrue(ask.isShowing());
        AppTestSupport.tap((RippleView) ask.findViewById(R.id.rippleDelYes));
        assertFalse(ask.isShowing());
        assertEquals(0, strip(form).getChildCount());
        assertTrue(CameraActivity.getImagePaths().isEmpty());
    }

    @Test
    public void aTapOnTheThumbnailOpensItFullScreen() throws Exception {
        Record_Functional_Scheme_Status form = openForm();
        capture(form, 800, 600, 0, Activity.RESULT_OK);
        ((ViewGroup) strip(form).getChildAt(0)).getChildAt(0).performClick();

        // The thumbnail click starts FullScreenImage; building it from that very intent shows the
        // stamped 640x480 picture.
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(FullScreenImage.class.getName(), opened.getComponent().getClassName());
        FullScreenImage screen = Robolectric.buildActivity(FullScreenImage.class, opened).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgFullScreen)).getDrawable()).getBitmap();
        assertEquals(640, shown.getWidth());
        assertEquals(480, shown.getHeight());
    }

    @Test
    public void aConfirmedPhotoAndTheLastKnownPositionGoIntoTheSavedRecord() throws Exception {
        Record_Functional_Scheme_Status form = openForm();
        fill(form);
        capture(form, 800, 600, 0, Activity.RESULT_OK);
        // Kept now because a successful save empties the path list, as the final assertion checks.
        String path = CameraActivity.getImagePaths().get(0);

        // an unconfirmed photo stops the save
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleSave));
        // Save with an unconfirmed photo toasts imgconfirm and does not go on to store anything.
        assertEquals(form.getString(R.string.imgconfirm), ShadowToast.getTextOfLatestToast());

        // The banner opens the confirm dialog. After Yes, the banner reads uploadedimgmsg and both
        // Capture and the photo's delete button are disabled.
        Dialog confirm = tapAndGetDialog(banner(form));
        AppTestSupport.tap((RippleView) confirm.findViewById(R.id.rippleImageYes));
        assertEquals(form.getString(R.string.uploadedimgmsg), ((TextView) banner(form).getChildAt(0)).getText().toString());
        assertFalse(child(form, Button.class).isEnabled());
        assertFalse(((ViewGroup) strip(form).getChildAt(0)).getChildAt(1).isEnabled());

        // GPS is enabled and a last known position set just before Save; its coordinates must
        // reappear in the record's data, compared within 1e-9.
        location(form).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        location(form).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        save(form);

        assertTrue(form.isFinishing());
        JSONArray saved = savedRecords();
        assertEquals(1, saved.length());
        JSONObject data = new FormDao(app).getFormsByUserAndId("101", saved.getJSONObject(0).getString("Id")).getJSONObject(0).getJSONObject("data");
        assertEquals(18.52, data.getDouble("latitude"), 1e-9);
        assertEquals(73.85, data.getDouble("longitude"), 1e-9);
        // The Images column holds JSON keyed by field name, here SitePhoto mapped to an array with
        // the captured path.
        Cursor images = DatabaseHelper.getInstance(app).executeQuery("select Images from Form_schema");
        images.moveToFirst();
        assertEquals(path, new JSONObject(images.getString(0)).getJSONArray("SitePhoto").getString(0));
        images.close();
        assertTrue(CameraActivity.getImagePaths().isEmpty());
    }

    @Test
    public void withLocationOffASaveStartsTheLocationCheckAndSavesNothing() throws Exception {
        Record_Functional_Scheme_Status form = openForm();
        fill(form);
        // Both providers off, so no position can come from GPS or network.
        location(form).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location(form).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LocationService before = form.syncService;
        save(form);

        // After Yes the save dialog is dismissed, but the form stays open and no record is stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertEquals(0, savedRecords().length());
        // the check ran on a fresh LocationService (its settings request has no answer here)
        assertNotSame(before, form.syncService);
    }

    @Test
    public void aCancelledOrFailedCaptureAddsNothingAndLeavesNothingToConfirm() throws Exception {
        Record_Functional_Scheme_Status form = openForm();
        // RESULT_CANCELED gives the cancel toast and any other non-OK code, 5 here, the failure
        // toast; neither adds a thumbnail or a path.
        capture(form, 800, 600, 0, Activity.RESULT_CANCELED);
        assertEquals("User cancelled the captured image", ShadowToast.getTextOfLatestToast());
        capture(form, 800, 600, 0, 5);
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, strip(form).getChildCount());
        assertTrue(CameraActivity.getImagePaths().isEmpty());

        // With nothing captured, the banner tap toasts captureerror and opens no dialog, shown by
        // the latest dialog staying the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        banner(form).performClick();
        assertEquals(form.getString(R.string.captureerror), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theExifOrientationTurnsThePicture() throws Exception {
        Record_Functional_Scheme_Status form = openForm();
        // ROTATE_90 on an 800x600 capture gives a 480x640 file: the unrotated fitted size with
        // width and height swapped.
        capture(form, 800, 600, ExifInterface.ORIENTATION_ROTATE_90, Activity.RESULT_OK);
        int[] size = size(CameraActivity.getImagePaths().get(0));
        assertEquals(480, size[0]);
        assertEquals(640, size[1]);
    }

    @Test
    public void theLocationCheckAnswersAreToasted() throws Exception {
        Record_Functional_Scheme_Status form = openForm();
        // onActivityResult is called directly with request code 111; RESULT_OK and RESULT_CANCELED
        // each give their own toast.
        form.onActivityResult(111, Activity.RESULT_OK, null);
        assertEquals("Location enabled by user!", ShadowToast.getTextOfLatestToast());
        form.onActivityResult(111, Activity.RESULT_CANCELED, null);
        assertEquals("Location not enabled, user cancelled.", ShadowToast.getTextOfLatestToast());

        // with GPS on the check answers at once, through the service's own context
        location(form).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Built on the form rather than taken from form.syncService, so the test triggers the
        // check itself.
        new LocationService(form).checkLocationEnabled();
        assertEquals("Location service enabled", ShadowToast.getTextOfLatestToast());
    }
}
