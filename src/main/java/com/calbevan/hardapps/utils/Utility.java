/*
 * Groups helpers that need an Activity: modal dialogs that report the accepted button through
 * onTaskComplete, a progress dialog kept in a field between show and hide, intents for the app
 * store page and for sharing, and file helpers. The file helpers carry images between screens.
 * getPath or getFilePathForN turns a picked uri into a file path, and getBitmap decodes a path.
 * saveBitmap writes a bitmap to a new file and returns its file uri, which callers pass on as a
 * string and turn back into a path with Uri.getPath.
 */
package com.calbevan.hardapps.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dialogs, store links and file helpers shared by the screens. Created by BaseActivity.
 */
public class Utility {

    private static final String STORE = "https://play.google.com/store/apps/";

    private final Activity activity;
    private ProgressDialog progressDialog;

    public Utility(Activity activity) {
        this.activity = activity;
    }

    public String getFileName() {
        // Locale.US keeps the digits ASCII whatever the device locale; two calls within the same
        // second return the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public void showConfirmationDialog(String message, onTaskComplete onTaskComplete) {
        showConfirmationDialog(message, "Yes", "No", onTaskComplete);
    }

    public void showConfirmationDialog(String message, String yes, String no, onTaskComplete onTaskComplete) {
        // The dialog can't be cancelled, so only a button closes it; No just dismisses it, and the
        // callback receives the Yes label.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(yes, (dialog, which) -> onTaskComplete.onComplete(yes))
                .setNegativeButton(no, null)
                .show();
    }

    public void showOkDialog(String message, String button, onTaskComplete onTaskComplete) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> onTaskComplete.onComplete(button))
                .show();
    }

    public void showProgressDialog() {
        // The dialog is indeterminate and can't be cancelled; the field keeps the latest one for
        // hideProgressDialog.
        progressDialog = ProgressDialog.show(activity, null, "Please wait...", true, false);
    }

    public void hideProgressDialog() {
        // Does nothing if no dialog has ever been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void rateTheApp() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "details?id=" + activity.getPackageName())));
    }

    public void moreApps() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "developer?id=calbevan")));
    }

    public void shareTheApp() {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Use this app create best photo frame and sticker \n Download Link:" + STORE + "details?id=" + activity.getPackageName()));
    }

    /**
     * The path of a file uri, or of a media store uri through its data column.
     */
    public String getPath(Uri uri) {
        // A file uri needs no lookup; any other uri is queried for the media DATA column, and the
        // result is null when no row comes back.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Copies a content uri to a file of the app and returns its path, or null when unreadable.
     */
    public String getFilePathForN(Uri uri) {
        // There is one fixed cache file, so each call overwrites the copy made by the previous
        // call.
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap to a new JPEG file of the app and returns its file uri.
     */
    public Uri saveBitmap(Bitmap bitmap) throws IOException {
        File dir = new File(activity.getFilesDir(), "picFolder");
        dir.mkdirs();
        // createTempFile picks an unused name of the form Image-...jpg, so saves never overwrite
        // each other.
        File file = File.createTempFile("Image-", ".jpg", dir);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
