/*
 * Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper; not served by any
 * registry here), with only the members the app calls: the cropper lets the user pick an image, crops
 * its centre to the aspect ratio asked for and returns the file URI of the cropped JPEG.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    /** A cropper that first asks the user for the image. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result of CropImageActivity, or null when it gave none (cancelled or failed). */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null && data.getData() != null ? new ActivityResult(data.getData()) : null;
    }

    /** The crop's settings; start() opens CropImageActivity with them. */
    public static final class ActivityBuilder {
        private final Intent options = new Intent();

        ActivityBuilder() {
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putExtra(CropImageActivity.ASPECT_X, aspectRatioX).putExtra(CropImageActivity.ASPECT_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setMinCropResultSize(int minWidth, int minHeight) {
            options.putExtra(CropImageActivity.MIN_WIDTH, minWidth).putExtra(CropImageActivity.MIN_HEIGHT, minHeight);
            return this;
        }

        /** The result comes to the fragment's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class).putExtras(options);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** Where the cropped image was written. */
    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
