/*
 * Lets the user place stickers over an image and returns the combined picture. onCreate loads the
 * image named by the "imguri" extra and builds one thumbnail for each asset file in the "type"
 * folder. Tapping a thumbnail adds a new draggable copy, centred over the image in relSticker, and
 * dragSticker moves it. On Done, relSticker and all its stickers are drawn to a bitmap and saved
 * through Utility.saveBitmap, and the uri string goes back to the caller with result code 10.
 */
package com.calbevan.hardapps.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevan.hardapps.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows "imguri" and the stickers of assets/"type"/. A tapped sticker goes over the image, where
 * it can be dragged. Done returns the composed image as result code 10 with "fromsticker".
 */
public class EditStickerActivity extends BaseActivity {

    private RelativeLayout relSticker;
    private ImageView imgSticker;
    private LinearLayout llStickers;
    private TextView textDone;
    /**
     * Side of each thumbnail and placed sticker in pixels: 64 dp times the screen density, e.g.
     * 128 px at density 2.
     */
    private int stickerSize;
    /**
     * Offset between the finger and the touched view; all stickers share it, and each ACTION_DOWN
     * resets it for the sticker being touched.
     */
    private float touchX, touchY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sticker);

        initControl();
    }

    private void initControl() {
        stickerSize = (int) (64 * getResources().getDisplayMetrics().density);

        relSticker = findViewById(R.id.relSticker);
        imgSticker = findViewById(R.id.imgSticker);
        llStickers = findViewById(R.id.llStickers);
        textDone = findViewById(R.id.textDone);

        textDone.setOnClickListener(this::onViewClicked);

        // The extra is a uri string, and only its path part is decoded, so a file uri is expected.
        imgSticker.setImageBitmap(utility.getBitmap(Uri.parse(getIntent().getStringExtra("imguri")).getPath()));
        loadStickers(getIntent().getStringExtra("type"));
    }

    private void loadStickers(String type) {
        try {
            // Each file in the folder becomes a thumbnail; its bitmap is decoded once and reused
            // for every copy placed from it.
            for (String name : getAssets().list(type)) {
                Bitmap sticker;
                try (InputStream in = getAssets().open(type + "/" + name)) {
                    sticker = BitmapFactory.decodeStream(in);
                }
                ImageView thumb = new ImageView(this);
                thumb.setImageBitmap(sticker);
                thumb.setOnClickListener(view -> addSticker(sticker));
                llStickers.addView(thumb, stickerSize, stickerSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every tap adds a new view, so the same sticker can be placed several times, with later
     * copies on top.
     */
    private void addSticker(Bitmap sticker) {
        ImageView view = new ImageView(this);
        view.setImageBitmap(sticker);
        view.setOnTouchListener(this::dragSticker);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stickerSize, stickerSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relSticker.addView(view, params);
    }

    /**
     * Keeps the finger-to-view offset taken at ACTION_DOWN: a view at x 50 touched at raw x 100
     * gives touchX -50, so a move to raw x 130 puts the view at 80. Returning true consumes the
     * gesture, which lets the later MOVE events reach this listener.
     */
    private boolean dragSticker(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = view.getX() - event.getRawX();
            touchY = view.getY() - event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.setX(event.getRawX() + touchX);
            view.setY(event.getRawY() + touchY);
        }
        return true;
    }

    public void onViewClicked(View view) {
        if (view == textDone) {
            // The bitmap takes relSticker's laid-out size, so this needs layout to have run;
            // drawing the layout captures the image and stickers as they are shown.
            Bitmap bitmap = Bitmap.createBitmap(relSticker.getWidth(), relSticker.getHeight(), Bitmap.Config.ARGB_8888);
            relSticker.draw(new Canvas(bitmap));
            try {
                Uri uri = utility.saveBitmap(bitmap);
                setResult(10, new Intent().putExtra("fromsticker", uri.toString()));
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
