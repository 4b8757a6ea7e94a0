/*
 * Previews a colour filter on a picture and writes the filtered version at a given size. The
 * picture at the "uri" extra's path is shown in imgFilter. Each filter button sets imgFilter's
 * colour filter through chooseFilter, which also marks the chosen button. Next reads that filter
 * back from imgFilter, redraws the picture scaled to the "width" and "height" extras, saves it
 * through Utility.saveBitmap and starts FrameActivity with its uri.
 */
package com.calbevan.hardapps.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevan.hardapps.R;

import java.io.IOException;

/**
 * Shows the cropped image of "uri" with a colour filter of the user's choice. Next writes it,
 * filtered, to a JPEG file and opens FrameActivity on it.
 */
public class FilterActivity extends BaseActivity {

    private Bitmap bitmap;
    private ImageView imgFilter;
    private TextView textOriginal, textGrey, textSepia, textNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        initControl();
    }

    private void initControl() {
        // Decoded once; the filters only change how it is drawn, so the source bitmap itself is
        // never altered.
        bitmap = utility.getBitmap(Uri.parse(getIntent().getStringExtra("uri")).getPath());

        imgFilter = findViewById(R.id.imgFilter);
        textOriginal = findViewById(R.id.textOriginal);
        textGrey = findViewById(R.id.textGrey);
        textSepia = findViewById(R.id.textSepia);
        textNext = findViewById(R.id.textNext);

        textOriginal.setOnClickListener(this::onViewClicked);
        textGrey.setOnClickListener(this::onViewClicked);
        textSepia.setOnClickListener(this::onViewClicked);
        textNext.setOnClickListener(this::onViewClicked);

        imgFilter.setImageBitmap(bitmap);
        // The screen starts with no filter and the Original button marked.
        chooseFilter(textOriginal, null);
    }

    public void onViewClicked(View view) {
        ColorMatrix matrix = new ColorMatrix();
        if (view == textOriginal) {
            chooseFilter(textOriginal, null);
        } else if (view == textGrey) {
            matrix.setSaturation(0);
            chooseFilter(textGrey, matrix);
        } else if (view == textSepia) {
            matrix.setSaturation(0);
            ColorMatrix tint = new ColorMatrix();
            // The picture is desaturated first and its channels then scaled, so a grey of 200
            // becomes red 200, green 190 and blue 164, a brown tint.
            tint.setScale(1f, 0.95f, 0.82f, 1f);
            matrix.postConcat(tint);
            chooseFilter(textSepia, matrix);
        } else if (view == textNext) {
            saveAndNext();
        }
    }

    private void chooseFilter(TextView chosen, ColorMatrix matrix) {
        // A null matrix clears the filter, which is how Original undoes grey or sepia.
        imgFilter.setColorFilter(matrix == null ? null : new ColorMatrixColorFilter(matrix));
        // textNext is not in this array, so its background never changes.
        for (TextView text : new TextView[]{textOriginal, textGrey, textSepia}) {
            text.setBackgroundResource(text == chosen ? R.color.chosen : R.color.button);
        }
    }

    private void saveAndNext() {
        int width = getIntent().getIntExtra("width", 0), height = getIntent().getIntExtra("height", 0);
        Bitmap filtered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Reading the filter from the view keeps the saved image the same as the preview.
        paint.setColorFilter(imgFilter.getColorFilter());
        // A null source rect takes the whole bitmap, stretched to fill width by height.
        new Canvas(filtered).drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        try {
            Uri uri = utility.saveBitmap(filtered);
            startActivity(new Intent(this, FrameActivity.class).putExtra("uri", uri.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
