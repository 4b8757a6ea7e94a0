/*
 * Stand-in for the image cropper library: the crop shape the app names. Rectangles only.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    public enum CropShape {
        RECTANGLE
    }
}
