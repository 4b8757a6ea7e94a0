/*
 * Shows the image named by the "uri" extra inside the relMainFrame layout and lets the user stack
 * items onto it by round trips to EditStickerActivity. Each item button snapshots the whole frame
 * to a JPEG in app-internal storage and starts the editor with that file and a type label (request
 * code 10). When the editor answers with result code 10, its "fromsticker" URI replaces userUri
 * and is reloaded, so every later snapshot includes the earlier edits. Save and share both render
 * the same frame to FOLDER_NAME under createdFileName. Save then runs a media scan and, after a
 * delay, asks whether to start over.
 */
package com.calbevan.hardapps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.calbevan.hardapps.R;
import com.calbevan.hardapps.utils.onTaskComplete;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class FrameActivity extends BaseActivity {

    private String createdFileName;
    /**
     * userUri is the image currently shown in imgMain: it starts as the launching intent's value
     * and is replaced by each sticker-edit result. imageToUpload is only set by a result for
     * galleryRequest.
     */
    private Uri imageToUpload,userUri;
    /**
     * Shared stream field used by tempSaveFile and share. Each of them opens and closes it within
     * its own call.
     */
    private FileOutputStream fo;
    /**
     * Request code compared in onActivityResult against gallery results.
     */
    private int galleryRequest=6;

    private RelativeLayout relMainFrame;
    private ImageView imgMain,imgTattoo,imgSave,imgShare,imgHair,imgEyes,imgEyelesh,imgFlower,imgBow,imgMangal,imgTika,imgEaring,imgNeckles,imgCrown,imgButterfly;
    private static int count= 0;

    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        initControl();
    }

    private void initControl()
    {
        // Built once per activity instance, so every save and share from this screen writes the
        // same file name and deletes the previous copy first.
        createdFileName="Image-"+utility.getFileName()+".jpg";
        // The launching intent must carry the "uri" extra as a string. It is the first image
        // loaded into imgMain.
        userUri=Uri.parse(getIntent().getStringExtra("uri"));

        relMainFrame=findViewById(R.id.relMainFrame);
        imgMain=findViewById(R.id.imgMain);
        imgTattoo=findViewById(R.id.imgTattoo);
        imgSave=findViewById(R.id.imgSave);
        imgShare=findViewById(R.id.imgShare);
        imgHair=findViewById(R.id.imgHair);
        imgEyes=findViewById(R.id.imgEyes);
        imgEyelesh=findViewById(R.id.imgEyelesh);
        imgFlower=findViewById(R.id.imgFlower);
        imgBow=findViewById(R.id.imgBow);
        imgMangal=findViewById(R.id.imgMangal);
        imgTika=findViewById(R.id.imgTika);
        imgEaring=findViewById(R.id.imgEaring);
        imgNeckles=findViewById(R.id.imgNeckles);
        imgCrown=findViewById(R.id.imgCrown);
        imgButterfly=findViewById(R.id.imgButterfly);

        // Every item button, plus save and share, goes to onViewClicked, which picks the action by
        // comparing the view reference.
        imgMangal.setOnClickListener(this::onViewClicked);
        imgTika.setOnClickListener(this::onViewClicked);
        imgEaring.setOnClickListener(this::onViewClicked);
        imgNeckles.setOnClickListener(this::onViewClicked);
        imgCrown.setOnClickListener(this::onViewClicked);
        imgButterfly.setOnClickListener(this::onViewClicked);
        imgHair.setOnClickListener(this::onViewClicked);
        imgEyes.setOnClickListener(this::onViewClicked);
        imgEyelesh.setOnClickListener(this::onViewClicked);
        imgFlower.setOnClickListener(this::onViewClicked);
        imgBow.setOnClickListener(this::onViewClicked);
        imgTattoo.setOnClickListener(this::onViewClicked);
        imgSave.setOnClickListener(this::onViewClicked);
        imgShare.setOnClickListener(this::onViewClicked);

        // Runs after imgMain is bound, since Glide loads into it.
        loadImage();
    }

    /**
     * Each item button hands a fixed type label to tempSaveFile, which forwards it unchanged as
     * the "type" extra. Save and share have their own paths.
     */
    public void onViewClicked(View view) {
         if (view==imgTattoo)
        {
            tempSaveFile("Tattoo");
        }
        else if (view==imgSave)
        {
            // saveImage runs only after the user confirms through utility's dialog.
            utility.showConfirmationDialog("Do you want to save your creation?", new onTaskComplete() {
                @Override
                public void onComplete(String value) {
                    saveImage();
                }
            });
        }
        else if (view==imgShare)
        {
            share();
        }
        else if (view==imgMangal)
        {
             tempSaveFile("Mangal");
         }
        else if (view==imgTika)
        {
             tempSaveFile("tika");
         }
        else if (view==imgEaring)
        {
             tempSaveFile("Earrings");
         }
        else if (view==imgNeckles)
        {
             tempSaveFile("Necklace");
         }
        else if (view==imgCrown)
        {
             tempSaveFile("crown");
         }
        else if (view==imgButterfly)
        {
             tempSaveFile("butterfly");
         }
        else if (view==imgHair)
        {
             tempSaveFile("Hair");
         }
        else if (view==imgEyes)
        {
             tempSaveFile("Eye");
         }
        else if (view==imgEyelesh)
        {
             tempSaveFile("Eyelashes");
         }
        else if (view==imgFlower)
        {
             tempSaveFile("flower");
         }
        else if (view==imgBow)
        {
            tempSaveFile("Bow");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Stores the picked URI and notifies content observers. The displayed image is not changed
        // here.
        if (requestCode == galleryRequest && resultCode == RESULT_OK)
        {
            imageToUpload= data.getData();
            getContentResolver().notifyChange(imageToUpload, null);
        }
        // Both the request code and the result code must be 10. The "fromsticker" string becomes
        // the new base image, so the next snapshot starts from the edited picture.
        if (requestCode == 10 && resultCode == 10) {
            userUri = Uri.parse(data.getStringExtra("fromsticker"));
            loadImage();
        }
    }

    private void loadImage()
    {
        // fitCenter scales the whole image to fit inside imgMain without cropping it. The memory
        // cache stays enabled.
        Glide.with(this).load(userUri).fitCenter().skipMemoryCache(false).into(imgMain);
    }

    @Override
    public void onBackPressed() {
        // The dialog is kept in a field so both button callbacks can dismiss it. "Yes" also
        // finishes the activity, while "No" only closes the dialog.
        alertDialog= new AlertDialog.Builder(this).setTitle("Alert").setMessage("Do you want to exit?").setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
            }
        }).show();
    }



    private void tempSaveFile(String type)
    {
        count++;
        // Enabling the drawing cache makes getDrawingCache return a bitmap of relMainFrame as
        // currently laid out: the base image with every overlay view on top.
        relMainFrame.setDrawingCacheEnabled(true);
        Bitmap bitmap = relMainFrame.getDrawingCache();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compressed at quality 100 into memory first, then written to the file in one call below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        try {
            // Snapshots go under picFolder in the app's internal files directory, which is created
            // on first use.
            String dirAdditionalPath="/picFolder/";
            String dirPath = this.getFilesDir() + dirAdditionalPath;
            File dir = new File(dirPath);

            if(!dir.exists())
            {
                dir.mkdirs();
            }

            // The name is a random number from 0 to 99999, for example ".../picFolder/4821.jpg".
            // If the same number comes up again, createNewFile leaves the existing file and the
            // stream overwrites it.
            String photoPath=dirPath+new Random().nextInt(100000)+".jpg";

            File newfile=new File(photoPath);
            newfile.createNewFile();

            fo = new FileOutputStream(newfile);
            fo.write(stream.toByteArray());
            fo.close();
            // The snapshot's file URI travels as the "imguri" string with the type. Request code
            // 10 is what onActivityResult matches for the returned edit.
            Uri uri=Uri.fromFile(newfile);
            // Turning the cache off releases the bitmap, so the next snapshot renders the frame
            // again instead of reusing a stale image.
            relMainFrame.setDrawingCacheEnabled(false);
            startActivityForResult(new Intent(this, EditStickerActivity.class).putExtra("type",type).putExtra("imguri", uri.toString()), 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void share()
    {
        try {
            relMainFrame.setDrawingCacheEnabled(true);
            Bitmap bitmap = relMainFrame.getDrawingCache();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // FOLDER_NAME comes from BaseActivity and is created if it is missing.
            File f=new File(FOLDER_NAME);
            if(!f.exists())
            {
                f.mkdirs();
            }
            File file = new File(f, createdFileName);
            // A file left over from an earlier save or share with the same name is removed, so the
            // shared image matches the current frame.
            if(file.exists())file.delete();

            try {
                file.createNewFile();
                fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The file is exposed through FileProvider with MainActivity.AUTHORITY, so FOLDER_NAME
            // must lie inside that provider's configured paths. Otherwise getUriForFile throws,
            // and the outer catch skips the share.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, MainActivity.AUTHORITY, file));
            // The accompanying text carries a store link built from this app's package name.
            share.putExtra(Intent.EXTRA_TEXT, "Use this app create best photo frame and sticker   \n Download Link:https://play.google.com/store/apps/details?id=" +getPackageName());
            startActivity(share);
            relMainFrame.setDrawingCacheEnabled(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Shows a progress dialog and renders the frame straight into the output file. A media scan
     * follows, then a success prompt after 3000 ms. Any failure takes the error branch instead.
     */
    private void saveImage() {

        utility.showProgressDialog();

        try {
            relMainFrame.setDrawingCacheEnabled(true);
            // buildDrawingCache forces the render so getDrawingCache has a current bitmap.
            relMainFrame.buildDrawingCache();
            Bitmap bitmap = relMainFrame.getDrawingCache();
            File f=new File(FOLDER_NAME);
            if(!f.exists())
            {
                f.mkdirs();
            }
            File file = new File(f, createdFileName);
            if(file.exists())file.delete();


            FileOutputStream fout = new FileOutputStream(file);
            // Compresses directly into the file stream, unlike share, which buffers the bytes in
            // memory first.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

            // Asks the media scanner to index the new file so gallery apps can list it. The
            // completion callback does nothing.
            MediaScannerConnection.scanFile(FrameActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            utility.hideProgressDialog();
            utility.showOkDialog("Something went wrong. Please try again later.", "Okay", new onTaskComplete() {
                @Override
                public void onComplete(String value) {
                    // NEW_TASK together with CLEAR_TASK discards the current back stack, so
                    // MainActivity becomes the only activity.
                    startActivity(new Intent(FrameActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            });
            return;
        }
        // The success prompt waits 3000 ms before hiding the progress dialog. Its callback
        // restarts MainActivity as the only activity in a new task. Otherwise the user stays on
        // this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                utility.hideProgressDialog();
                utility.showConfirmationDialog("Photo saved Successfully! Do you want create new one or continue editing?"
                        ,"Create New"
                        ,"Continue Editing"
                        , new onTaskComplete() {
                            @Override
                            public void onComplete(String value) {
                                startActivity(new Intent(FrameActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
            }
        },3000);
        // Runs right away, not after the delayed prompt, because postDelayed returns immediately.
        relMainFrame.setDrawingCacheEnabled(false);
    }
}
