/*
 * Home screen that gets a photo from the gallery or the camera, crops it to a fixed 4:3 or 3:4
 * shape and hands it to FilterActivity. Gallery, camera and saved-images actions only proceed when
 * checkPermission allows them. Rate, more-apps and share go straight to utility. onActivityResult
 * chains the steps: a camera or gallery result goes to cropUri, which measures the bitmap and
 * starts the cropper. The crop result goes to loadUri, which starts FilterActivity with the URI
 * and size. Camera captures use a fixed temporary file under the public Pictures/picFolder
 * directory, which is deleted when the user confirms exit.
 */
package com.calbevan.hardapps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.calbevan.hardapps.R;
import com.calbevan.hardapps.utils.onTaskComplete;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class MainActivity extends BaseActivity{

    /**
     * FileProvider authority used here and by FrameActivity. It must match the provider declared
     * for the app.
     */
    static final String AUTHORITY = "com.calbevan.hardapps.provider";
    /**
     * Request codes that tell camera and gallery results apart. The crop result uses CropImage's
     * own code.
     */
    private static final int CAMERA_REQUEST = 3,GALLERY_REQUEST = 4;

    private TextView textGallery,textCamera,textSaved,textRate,textShare,textMoreApps;
    /**
     * outputFileUri is kept between openCamera and the camera result because the capture is read
     * back from this URI, not from the returned intent.
     */
    private Uri outputFileUri,imageToUploadUri;
    /**
     * Size of the most recently decoded bitmap, overwritten by cropUri and loadUri.
     */
    private int height,width;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initControl();
    }

    private void initControl()
    {
        textGallery=findViewById(R.id.textGallery);
        textCamera=findViewById(R.id.textCamera);
        textSaved=findViewById(R.id.textSaved);
        textRate=findViewById(R.id.textRate);
        textShare=findViewById(R.id.textShare);
        textMoreApps=findViewById(R.id.textMoreApps);

        textGallery.setOnClickListener(this::onViewClicked);
        textCamera.setOnClickListener(this::onViewClicked);
        textSaved.setOnClickListener(this::onViewClicked);
        textRate.setOnClickListener(this::onViewClicked);
        textShare.setOnClickListener(this::onViewClicked);
        textMoreApps.setOnClickListener(this::onViewClicked);

        loadAds();
    }


    private void loadAds() {
        // The ads SDK is initialized before the banner's first request is built.
        MobileAds.initialize(MainActivity.this);
        mAdView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Picks the action by comparing the view reference. When checkPermission returns false, the
     * gallery, camera and saved buttons do nothing here.
     */
    public void onViewClicked(View view) {
        if (view==textGallery)
        {
            if (checkPermission())
            {
                openGallery();
            }
        }
        else if (view==textCamera)
        {
            if (checkPermission())
            {
                openCamera();
            }
        }
        else if (view==textSaved)
        {
            if (checkPermission())
            {
                startActivity(new Intent(MainActivity.this,SavedImageActivity.class));
            }
        }
        else if (view==textRate)
        {
            utility.rateTheApp();
        }
        else if (view==textMoreApps)
        {
            utility.moreApps();
        }
        else if (view==textShare)
        {
            utility.shareTheApp();
        }
    }

    private void openGallery()  {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chooser lists ACTION_GET_CONTENT targets and adds a MediaStore ACTION_PICK as an
        // extra initial option, so both kinds of picker are offered.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "Select Image");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{galleryIntent});
        // setFlags replaces any flags already on the chooser with only the read-URI grant.
        chooser.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(chooser, GALLERY_REQUEST);

    }

    private void openCamera()  {
        String dirAdditionalPath="/picFolder/";
        // Public Pictures/picFolder, the same directory onBackPressed deletes on exit.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+dirAdditionalPath;
        File dir = new File(dirPath);
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        // The fixed name "tmp.jpg" means every capture overwrites the previous one.
        String photoPath=dirPath+"tmp.jpg";
        File newfile=new File(photoPath);
        try {
            newfile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A FileProvider content URI lets the camera app write the capture. This requires that the
        // provider's paths cover the public Pictures folder.
        outputFileUri = FileProvider.getUriForFile(this, AUTHORITY,newfile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_REQUEST);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                loadUri(result.getUri());
            }
        }
        // The camera wrote into outputFileUri, so that URI is cropped, not anything in data.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            cropUri(outputFileUri);
        }
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
            try {
                imageToUploadUri = data.getData();
                if(imageToUploadUri.toString().contains("image")
                        || imageToUploadUri.toString().contains("jpg")
                        || imageToUploadUri.toString().contains("jpeg"))
                {
                    getContentResolver().notifyChange(imageToUploadUri, null);
                    // The picked URI is turned into a file path by utility.getPath and then
                    // wrapped in this app's FileProvider URI. A null path or a path outside the
                    // provider throws and lands in the catch below, which shows the same dialog.
                    cropUri(FileProvider.getUriForFile(MainActivity.this, AUTHORITY, new File(utility.getPath(imageToUploadUri))));
                }
                else
                {
                    utility.showOkDialog("Invalid file! Please choose valid image file", "Choose Image", new onTaskComplete() {
                        @Override
                        public void onComplete(String value) {
                            openGallery();
                        }
                    });
                }
            } catch (Exception e) {
                utility.showOkDialog("Invalid file! Please choose valid image file", "Choose Image", new onTaskComplete() {
                    @Override
                    public void onComplete(String value) {
                        openGallery();
                    }
                });
            }
        }
    }

    private void loadUri(Uri uri)
    {
        // Decodes the cropped image only to measure it. The width and height travel with the URI
        // string to FilterActivity.
        Bitmap bitmap = utility.getBitmap(uri.getPath());
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        Intent intent=new Intent(MainActivity.this, FilterActivity.class);
        intent.putExtra("uri",uri.toString());
        intent.putExtra("width",width);
        intent.putExtra("height",height);
        startActivity(intent);
    }

    private void cropUri(Uri uri)
    {
        // A null bitmap means the file could not be decoded. The user is then offered the gallery,
        // even when the image came from the camera.
        Bitmap bitmap = utility.getBitmap(utility.getFilePathForN(uri));
        if (bitmap==null)
        {
            utility.showOkDialog("Invalid file! Please choose valid image file", "Choose Image", new onTaskComplete() {
                @Override
                public void onComplete(String value) {
                    openGallery();
                }
            });
            return;
        }

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // Strictly wider images get a fixed 4:3 crop, and square or taller ones get 3:4. For
        // example, 4000x3000 gives 4:3, and 3000x3000 gives 3:4.
        if (width>height)
        {
            CropImage.activity(uri)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setFixAspectRatio(true).setAspectRatio(4, 3).start(MainActivity.this);
        }
        else
        {
            CropImage.activity(uri)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setFixAspectRatio(true).setAspectRatio(3, 4).start(MainActivity.this);
        }

    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("EXIT")
                .setMessage("Are you sure you want to close this app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "Yes" deletes the temporary camera folder before finishing. "NO" has an
                        // empty handler, so the dialog just closes.
                        deleteRecursive(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/picFolder/"));
                        finish();
                    }
                })
                .setNegativeButton("Rate This Apps", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        utility.rateTheApp();
                    }
                })
                .setNeutralButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

}
