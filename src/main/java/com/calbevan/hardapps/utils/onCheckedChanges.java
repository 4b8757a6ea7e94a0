package com.calbevan.hardapps.utils;

/**
 * Called when a cell of a list of images is tapped.
 */
public interface onCheckedChanges {
    void onImageClick(int position);
}
