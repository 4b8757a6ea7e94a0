package com.calbevan.hardapps.utils;

/**
 * Called when the user accepts a dialog or a task ends.
 */
public interface onTaskComplete {
    void onComplete(String value);
}
