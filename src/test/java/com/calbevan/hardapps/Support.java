/*
 * Robolectric test helpers that write solid-colour JPEGs, count pixels close to a colour, and
 * drive the main looper, dialogs and image loading. idle moves the paused main looper forward 100
 * ms of clock time. press and await call it so that posted work runs before a test checks its
 * results.
 */
package com.calbevan.hardapps;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

final class Support {

    static File jpeg(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        jpeg(new FileOutputStream(file), width, height, color);
        return file;
    }

    static void jpeg(OutputStream out, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The try-with-resources closes the caller's stream, so the File overload never has to
        // close the stream it opens.
        try (out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    static int count(String path, int color) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts when its red, green and blue differences add up to less than 90,
                // so JPEG artefacts still match; for example, (250,10,10) against pure red gives
                // 5+10+10 = 25. Alpha is ignored.
                found += Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 90 ? 1 : 0;
            }
        }
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Waits for Glide. */
    static void await(ImageView view) throws InterruptedException {
        // Polls at most 200 times, about two seconds of real sleeps, and returns quietly if no
        // drawable arrived, so callers must check it themselves.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
