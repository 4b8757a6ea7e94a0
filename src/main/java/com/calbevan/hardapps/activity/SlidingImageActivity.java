/*
 * Shows a list of image paths in a ViewPager, one full page per image. The "files" extra gives the
 * paths and "position" gives the first page shown. Each page is a new ImageView filled by Glide,
 * added to the pager in instantiateItem and removed in destroyItem. The toolbar's up arrow closes
 * the screen.
 */
package com.calbevan.hardapps.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calbevan.hardapps.R;

import java.util.ArrayList;

/**
 * Shows the saved files of the "files" extra one a page, swipeable, opening on "position".
 */
public class SlidingImageActivity extends BaseActivity {

    private ArrayList<String> listImagesFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_image);

        initControl();
    }

    @SuppressWarnings("unchecked")
    private void initControl() {
        // The extra must be an ArrayList of String; the cast is unchecked, so other element types
        // fail only when a page is built.
        listImagesFiles = (ArrayList<String>) getIntent().getSerializableExtra("files");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return listImagesFiles.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so comparing by
                // identity matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(SlidingImageActivity.this);
                Glide.with(SlidingImageActivity.this).load(listImagesFiles.get(position)).fitCenter().into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so the pager has pages to move to; without the extra it
        // opens on the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The event still goes on to super after finish is called.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
