package com.calbevan.hardapps;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/** Test images: writing a JPEG of one colour, counting pixels of a colour, waiting for Glide. */
final class Images {

    static File jpeg(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        jpeg(new FileOutputStream(file), width, height, color);
        return file;
    }

    static void jpeg(OutputStream out, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Pixels of the file within 60 of the colour on each channel. */
    static int count(String path, int color) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int found = 0;
        for (int pixel : pixels) {
            int far = 0;
            for (int shift = 0; shift < 24; shift += 8) {
                far = Math.max(far, Math.abs((pixel >> shift & 255) - (color >> shift & 255)));
            }
            found += far < 60 ? 1 : 0;
        }
        return found;
    }

    /** Idles the main looper until Glide has put a drawable in the view. */
    static void await(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
