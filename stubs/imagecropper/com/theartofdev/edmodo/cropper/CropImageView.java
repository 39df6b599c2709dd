/*
 * Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper; not served by any
 * registry here), with only the members the app calls.
 */
package com.theartofdev.edmodo.cropper;

/** Holds the crop window's guideline modes (the stand-in shows no crop window). */
public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
