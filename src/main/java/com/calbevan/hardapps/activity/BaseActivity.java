package com.calbevan.hardapps.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.calbevan.hardapps.utils.Utility;

import java.io.File;

/**
 * Shared by every screen: the dialogs and helpers of Utility, the folder of saved creations and
 * the storage permission.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public final String FOLDER_NAME = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/HardApps";
    public final Utility utility = new Utility(this);

    /**
     * True when the storage permission is granted; otherwise asks for it and returns false.
     */
    public boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 1);
        return false;
    }

    public void deleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
