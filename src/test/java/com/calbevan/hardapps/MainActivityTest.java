/*
 * Robolectric tests of the start screen: its buttons, picking from the gallery or camera,
 * cropping, rejected files, the storage permission, the store and share intents, and the exit
 * dialog. The helpers click a view, let the main looper run, then read the next activity started
 * for a result. Results are fed back with receiveResult, and assertCropped runs the real
 * CropImageActivity on the crop request to see what size MainActivity passes to FilterActivity.
 */
package com.calbevan.hardapps;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.calbevan.hardapps.activity.FilterActivity;
import com.calbevan.hardapps.activity.MainActivity;
import com.calbevan.hardapps.activity.SavedImageActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // Grants the permission that BaseActivity checks on API 33 and above, so the buttons get
        // past checkPermission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private IntentForResult click(int id) {
        main.findViewById(id).performClick();
        // Lets work posted to the main looper run before the started intent is read.
        Support.idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void pick(Uri uri) {
        IntentForResult chooser = click(R.id.textGallery);
        // The gallery chooser uses request code 4.
        assertEquals(4, chooser.requestCode);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Runs the cropper on the crop request and checks the size that FilterActivity is given. */
    private void assertCropped(int width, int height) {
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The cropper is only created, not started; its result code and intent are then handed to
        // MainActivity.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        // Width and height are joined as WxH so that one assertion checks both.
        assertEquals(width + "x" + height, filter.getIntExtra("width", 0) + "x" + filter.getIntExtra("height", 0));
    }

    @Test
    public void startsWithSixButtonsAndTheAd() {
        for (int id : new int[]{R.id.textGallery, R.id.textCamera, R.id.textSaved, R.id.textRate, R.id.textShare, R.id.textMoreApps, R.id.adView}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void galleryFileAndMediaUrisAreCroppedByOrientation() throws Exception {
        pick(Uri.fromFile(Support.jpeg(new File(main.getFilesDir(), "land.jpg"), 400, 240, Color.RED)));
        // A 400 by 240 landscape photo gives 320 by 240, a 4:3 crop at full height: 240 × 4 / 3 =
        // 320.
        assertCropped(320, 240);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "portrait.jpg");
        Uri media = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Support.jpeg(main.getContentResolver().openOutputStream(media), 300, 500, Color.RED);
        pick(media);
        // A media store uri for a 300 by 500 portrait photo gives 300 by 400, a 3:4 crop at full
        // width: 300 × 4 / 3 = 400.
        assertCropped(300, 400);
    }

    @Test
    public void cameraPhotoIsCropped() throws Exception {
        IntentForResult capture = click(R.id.textCamera);
        // Camera capture uses request code 3; joining it with the action lets one assertion check
        // both.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + 3, capture.intent.getAction() + capture.requestCode);
        // The photo is written to Pictures/picFolder/tmp.jpg before the result arrives with no
        // data, so MainActivity finds it there.
        Support.jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picFolder/tmp.jpg"), 300, 300, Color.RED);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // A 300 by 300 square is cropped like a portrait, 3:4 at full height: 300 × 3 / 4 = 225.
        assertCropped(225, 300);
    }

    @Test
    public void invalidFilesReopenTheGallery() throws Exception {
        File text = new File(main.getFilesDir(), "note.jpg");
        new FileOutputStream(text).close();
        // Both a content uri that no provider serves and an empty file with an image name must be
        // rejected.
        for (Uri uri : new Uri[]{Uri.parse("content://downloads/1"), Uri.fromFile(text)}) {
            pick(uri);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Invalid file! Please choose valid image file", message.getText().toString());
            Support.press(BUTTON_POSITIVE);
            // Pressing OK on the error dialog reopens the gallery with request code 4.
            assertEquals(4, shadowOf(main).getNextStartedActivityForResult().requestCode);
        }
    }

    @Test
    public void withoutPermissionAsksAndGoesNoFurther() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (int id : new int[]{R.id.textGallery, R.id.textCamera, R.id.textSaved}) {
            // A fresh activity is built for each button; with the permission denied, each click
            // must start the system permission request instead of its own screen.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(id).intent.getAction());
        }
    }

    @Test
    public void savedRateMoreAppsAndShare() {
        assertEquals(SavedImageActivity.class.getName(), click(R.id.textSaved).intent.getComponent().getClassName());
        // Rate opens the store details page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=com.calbevan.hardapps", click(R.id.textRate).intent.getDataString());
        assertTrue(click(R.id.textMoreApps).intent.getDataString().contains("/store/apps/developer"));
        assertTrue(click(R.id.textShare).intent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.calbevan.hardapps"));
    }

    @Test
    public void backAsksBeforeExit() {
        File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picFolder");
        temp.mkdirs();
        main.onBackPressed();
        // Neutral keeps the app open, negative opens the store page for rating, and positive
        // deletes Pictures/picFolder and finishes.
        Support.press(BUTTON_NEUTRAL);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        Support.press(BUTTON_NEGATIVE);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("details?id="));
        main.onBackPressed();
        Support.press(BUTTON_POSITIVE);
        assertFalse(temp.exists());
        assertTrue(main.isFinishing());
    }
}
