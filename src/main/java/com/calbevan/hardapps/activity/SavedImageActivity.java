/*
 * Shows every file in FOLDER_NAME as a three-column grid of paths, rebuilding the list on each
 * onResume so new saves and changes made elsewhere appear on return. An empty or missing folder
 * switches to a "no images" message instead of the grid. Tapping a tile opens SlidingImageActivity
 * with the full path list and the tapped position.
 */
package com.calbevan.hardapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevan.hardapps.R;
import com.calbevan.hardapps.adapter.ImagesAdapter;
import com.calbevan.hardapps.utils.onCheckedChanges;

import java.io.File;
import java.util.ArrayList;

public class SavedImageActivity extends BaseActivity {

    /**
     * Rebuilt on every resume. It is cleared first so paths are not added twice.
     */
    private ArrayList<String> listImagesFiles;
    private TextView textNoImage;
    private RecyclerView rvImages;
    private GridLayoutManager gridLayoutManager;
    private Toolbar toolbar;
    private ImagesAdapter imagesAdapter;
    private File[] allFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_images);

        initControl();
    }


    private void initControl() {
        listImagesFiles=new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Creation");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rvImages=findViewById(R.id.rvImages);
        // Three columns, scrolling vertically, not reversed.
        gridLayoutManager=new GridLayoutManager(this, 3,GridLayoutManager.VERTICAL,false);
        rvImages.setLayoutManager(gridLayoutManager);

        textNoImage=findViewById(R.id.textNoImage);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading here rather than in onCreate also refreshes the grid after returning from
        // SlidingImageActivity.
        getSavedImages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar's up arrow closes this screen.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void getSavedImages()
    {
        listImagesFiles.clear();
        File file=new File(FOLDER_NAME);
        // A missing folder sets the message text here. setAdapterToRV then shows the empty state,
        // because the list stays empty.
        if(!file.exists())
        {
            textNoImage.setText("Sorry! You haven't any saved creation.");
            textNoImage.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.GONE);
        }
        if (file.isDirectory()) {
            //listing all the files in the folder
            allFiles = file.listFiles();
            // listFiles returns null on an I/O error. Every entry is added without filtering by
            // type, in the order returned.
            if (allFiles != null && allFiles.length != 0) {
                // add the file paths to the list
                for (File individualFile : allFiles) {
                    listImagesFiles.add(individualFile.getPath());
                }
            }
        }

        setAdapterToRV();
    }

    private void setAdapterToRV()
    {
        // A new adapter is created on every refresh. A click passes the whole path list and the
        // tapped position, with request code 1.
        imagesAdapter=new ImagesAdapter(this, listImagesFiles, new onCheckedChanges() {
            @Override
            public void onImageClick(int position) {
                startActivityForResult(new Intent(SavedImageActivity.this,SlidingImageActivity.class).putExtra("files", listImagesFiles).putExtra("position", position),1);
            }
        });
        // The message text is only set when the folder is missing. For an existing empty folder,
        // the text comes from the layout.
        if(listImagesFiles.isEmpty())
        {
            textNoImage.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.GONE);
        }
        else
        {
            textNoImage.setVisibility(View.GONE);
            rvImages.setVisibility(View.VISIBLE);
        }
        rvImages.setAdapter(imagesAdapter);
    }


}
