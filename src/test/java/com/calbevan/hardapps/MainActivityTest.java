package com.calbevan.hardapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ShadowActivity.IntentForResult click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Runs the cropper on the crop request and hands its result back; returns the FilterActivity intent. */
    private Intent cropped() {
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        return filter;
    }

    private static void assertSize(Intent filter, int width, int height) {
        assertEquals(width, filter.getIntExtra("width", 0));
        assertEquals(height, filter.getIntExtra("height", 0));
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog pick(Uri uri) {
        ShadowActivity.IntentForResult chooser = click(R.id.textGallery);
        assertEquals(4, chooser.requestCode);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startsWithSixButtonsAndTheAd() {
        for (int id : new int[]{R.id.textGallery, R.id.textCamera, R.id.textSaved, R.id.textRate, R.id.textShare, R.id.textMoreApps, R.id.adView}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void galleryFileCropsLandscapeToFourByThree() throws Exception {
        File photo = Images.jpeg(new File(main.getFilesDir(), "land.jpg"), 400, 240, Color.RED);
        pick(Uri.fromFile(photo));
        assertSize(cropped(), 320, 240);
    }

    @Test
    public void galleryMediaUriCropsPortraitToThreeByFour() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "portrait.jpg");
        Uri media = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Images.jpeg(main.getContentResolver().openOutputStream(media), 300, 500, Color.RED);
        pick(media);
        assertSize(cropped(), 300, 400);
    }

    @Test
    public void cameraPhotoIsCropped() throws Exception {
        ShadowActivity.IntentForResult capture = click(R.id.textCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(3, capture.requestCode);
        Images.jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picFolder/tmp.jpg"), 300, 300, Color.RED);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertSize(cropped(), 225, 300);
    }

    @Test
    public void invalidFilesReopenTheGallery() throws Exception {
        File text = new File(main.getFilesDir(), "note.jpg");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not an image");
        }
        for (Uri uri : new Uri[]{Uri.parse("content://downloads/1"), Uri.fromFile(text)}) {
            AlertDialog dialog = (AlertDialog) pick(uri);
            assertEquals("Invalid file! Please choose valid image file", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(4, shadowOf(main).getNextStartedActivityForResult().requestCode);
        }
    }

    @Test
    public void withoutPermissionAsksAndGoesNoFurther() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (int id : new int[]{R.id.textGallery, R.id.textCamera, R.id.textSaved}) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(id).intent.getAction());
            assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void savedRateMoreAppsAndShare() {
        assertEquals(SavedImageActivity.class.getName(), click(R.id.textSaved).intent.getComponent().getClassName());
        main.findViewById(R.id.textRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.calbevan.hardapps", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.textMoreApps).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("/store/apps/developer"));
        main.findViewById(R.id.textShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.calbevan.hardapps"));
    }

    @Test
    public void backAsksBeforeExit() {
        File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picFolder");
        temp.mkdirs();
        main.onBackPressed();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("details?id="));
        main.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(temp.exists());
        assertTrue(main.isFinishing());
    }
}
