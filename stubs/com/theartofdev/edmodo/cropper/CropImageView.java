package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the image-cropper library's CropImageView, which no registry here serves: only
 * the Guidelines option that Crop_View passes to the crop request.
 */
public class CropImageView {

    /**
     * When the crop screen shows its guide lines.
     */
    public enum Guidelines {
        /**
         * Only ON exists here; the library's enum also has OFF and ON_TOUCH.
         */
        ON
    }
}
