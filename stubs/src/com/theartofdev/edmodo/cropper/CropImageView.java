/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android Image Cropper, not on any
 * registry here): only its Guidelines option, which ActivityEstiloDalbenPerfil.performCrop passes
 * to CropImage's builder. The stand-in cropper has no crop view.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * The library's Guidelines also offers OFF and ON_TOUCH; this one has only ON.
     */
    public enum Guidelines {
        ON
    }
}
