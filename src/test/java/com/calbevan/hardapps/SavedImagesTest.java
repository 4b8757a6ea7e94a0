/*
 * Robolectric test of the saved-images gallery and the pager it opens. It writes JPEGs into
 * FOLDER_NAME while SavedImageActivity is running, and uses pause then resume to make the list
 * reload. It then follows a tap into SlidingImageActivity, swipes the pager, and checks that the
 * up arrow closes both screens.
 */
package com.calbevan.hardapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calbevan.hardapps.activity.SavedImageActivity;
import com.calbevan.hardapps.activity.SlidingImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void savedImagesAppearOnResumeOpenOnTheTappedOneAndSwipe() throws Exception {
        ActivityController<SavedImageActivity> controller = Robolectric.buildActivity(SavedImageActivity.class).setup();
        SavedImageActivity saved = controller.get();
        RecyclerView rvImages = saved.findViewById(R.id.rvImages);
        // With no files, the empty message shows and the list is hidden.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.textNoImage).getVisibility());
        assertEquals(View.GONE, rvImages.getVisibility());
        for (String name : new String[]{"a", "b", "c"}) {
            Support.jpeg(new File(saved.FOLDER_NAME, name + ".jpg"), 60, 60, Color.BLUE);
        }
        // Files added while the screen is open appear only after it resumes.
        controller.pause().resume();
        Support.idle();
        assertEquals(3, rvImages.getChildCount());
        // Tapping the second cell must open the pager at position 1.
        rvImages.getChildAt(1).performClick();
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(SlidingImageActivity.class.getName(), open.getComponent().getClassName());

        SlidingImageActivity sliding = Robolectric.buildActivity(SlidingImageActivity.class, open).setup().get();
        Support.idle();
        ViewPager viewPager = sliding.findViewById(R.id.viewPager);
        assertEquals(1, viewPager.getCurrentItem());
        int time = 0;
        // A quick leftward drag from x 300 to 20, with events 20 ms apart, turns the pager from
        // page 1 to page 2.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_UP, 20}}) {
            viewPager.dispatchTouchEvent(MotionEvent.obtain(0, time += 20, step[0], step[1], 200, 0));
        }
        assertEquals(2, viewPager.getCurrentItem());
        shadowOf(sliding).clickMenuItem(android.R.id.home);
        assertTrue(sliding.isFinishing());

        Support.jpeg(new File(saved.FOLDER_NAME, "d.jpg"), 60, 60, Color.BLUE);
        controller.pause().resume();
        // After the next resume, a fourth file raises the count to 4.
        assertEquals(4, rvImages.getAdapter().getItemCount());
        shadowOf(saved).clickMenuItem(android.R.id.home);
        assertTrue(saved.isFinishing());
    }
}
