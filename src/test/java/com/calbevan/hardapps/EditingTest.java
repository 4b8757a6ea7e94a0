/*
 * Robolectric tests of the editing chain: the filter screen leading to the frame screen, stickers
 * placed and handed back, then saving, sharing and leaving. Each test builds activities from the
 * intents the previous screen started and feeds results back through receiveResult, so the screens
 * are checked in the order a user meets them. Glide is torn down after each test so its state does
 * not carry over into the next.
 */
package com.calbevan.hardapps;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calbevan.hardapps.activity.EditStickerActivity;
import com.calbevan.hardapps.activity.FilterActivity;
import com.calbevan.hardapps.activity.FrameActivity;
import com.calbevan.hardapps.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Makes a one-colour 300 by 400 photo and passes it on as a file uri string, the form the
     * screens expect.
     */
    private static String photo(int color) throws Exception {
        return Uri.fromFile(Support.jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg"), 300, 400, color)).toString();
    }

    private static FrameActivity frame(Intent intent) throws Exception {
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
        // Support.await is called on the main image before the frame screen is used.
        Support.await(frame.findViewById(R.id.imgMain));
        return frame;
    }

    @Test
    public void greyFilterIsWrittenAndShownInTheFrame() throws Exception {
        // The extras carry the photo and the size that the filter screen writes at.
        Intent start = new Intent().putExtra("uri", photo(Color.rgb(200, 60, 30))).putExtra("width", 300).putExtra("height", 400);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, start).setup().get();
        filter.findViewById(R.id.textGrey).performClick();
        filter.findViewById(R.id.textNext).performClick();
        Intent next = shadowOf(filter).getNextStartedActivity();
        Bitmap written = BitmapFactory.decodeFile(Uri.parse(next.getStringExtra("uri")).getPath());
        int pixel = written.getPixel(150, 200);
        // A grey pixel has three equal channels; the tolerance of 3 allows for JPEG rounding.
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 3 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 3);
        assertNotNull(frame(next));
    }

    /** Places and drags the first sticker of a category, then hands the result back. */
    private static void sticker(FrameActivity frame, int button, String type, float dx) throws Exception {
        frame.findViewById(button).performClick();
        // The frame screen must ask for stickers with request code 10 and the category as "type";
        // joining the two into one string, e.g. "Tattoo10", checks both at once.
        IntentForResult started = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(type + 10, started.intent.getStringExtra("type") + started.requestCode);
        EditStickerActivity edit = Robolectric.buildActivity(EditStickerActivity.class, started.intent).setup().get();
        ((ViewGroup) edit.findViewById(R.id.llStickers)).getChildAt(0).performClick();
        Support.idle();
        ViewGroup relSticker = edit.findViewById(R.id.relSticker);
        View placed = relSticker.getChildAt(relSticker.getChildCount() - 1);
        // A DOWN followed by a MOVE of dx pixels sideways shifts the sticker by dx, through the
        // offset kept by EditStickerActivity.
        placed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        placed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        edit.findViewById(R.id.textDone).performClick();
        // The editor's own result code and intent are handed to the frame as if the editor had
        // finished.
        shadowOf(frame).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Support.await(frame.findViewById(R.id.imgMain));
    }

    @Test
    public void stickersOfTwoRoundsAreSaved() throws Exception {
        FrameActivity frame = frame(new Intent().putExtra("uri", photo(Color.WHITE)));
        // Tattoo is shifted 100 px to the left and Eye stays centred, so neither fully covers the
        // other and both colours remain to be counted.
        sticker(frame, R.id.imgTattoo, "Tattoo", -100);
        sticker(frame, R.id.imgEyes, "Eye", 0);
        // A file placed where the save folder should be makes the first save fail.
        File folder = Support.jpeg(new File(frame.FOLDER_NAME), 1, 1, 0);
        frame.findViewById(R.id.imgSave).performClick();
        Support.press(BUTTON_POSITIVE);
        Object error = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The latest dialog is still the same one after three seconds, so no other dialog followed
        // the failed save.
        assertSame(error, ShadowDialog.getLatestDialog());
        folder.delete();
        frame.findViewById(R.id.imgSave).performClick();
        Support.press(BUTTON_POSITIVE);
        // With the blocking file removed, saving gives exactly one file, named with saveBitmap's
        // Image- prefix.
        File[] saved = new File(frame.FOLDER_NAME).listFiles();
        assertTrue(saved.length == 1 && saved[0].getName().startsWith("Image-"));
        assertTrue(Support.count(saved[0].getPath(), Color.RED) > 1000);
        assertTrue(Support.count(saved[0].getPath(), Color.BLUE) > 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A dialog appears after three seconds; accepting it must restart MainActivity and clear
        // the task.
        Support.press(BUTTON_POSITIVE);
        Intent createNew = shadowOf(frame).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), createNew.getComponent().getClassName());
        assertTrue((createNew.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void shareAndBack() throws Exception {
        FrameActivity frame = frame(new Intent().putExtra("uri", photo(Color.GREEN)));
        frame.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(frame).getNextStartedActivity();
        assertEquals("image/jpeg", share.getType());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content uri whose path contains the save folder, and the
        // resolver can read it back as an image.
        assertTrue(shared.getScheme().equals("content") && shared.getPath().contains(frame.FOLDER_NAME));
        assertNotNull(BitmapFactory.decodeStream(frame.getContentResolver().openInputStream(shared)));
        frame.onBackPressed();
        // Declining the exit dialog keeps the frame open; accepting it finishes the frame.
        Support.press(BUTTON_NEGATIVE);
        assertFalse(frame.isFinishing());
        frame.onBackPressed();
        Support.press(BUTTON_POSITIVE);
        assertTrue(frame.isFinishing());
    }
}
