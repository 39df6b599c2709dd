/*
 * Stand-in for the ImagePicker library (com.esafirm.imagepicker; not served by any registry here),
 * with only the members the app calls: it opens the system's picker for images and turns what comes
 * back into Images whose paths are copies in the app's cache directory.
 */
package com.esafirm.imagepicker.features;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    /** The request code of start(): the one every caller checks in onActivityResult. */
    private static final int REQUEST_CODE = 111;

    /** Kept from create() for getImages(), which is given only the result intent. */
    private static Context appContext;

    private final Fragment fragment;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        appContext = fragment.requireContext().getApplicationContext();
        return new ImagePicker(fragment);
    }

    /** Several images may be picked (also the default). */
    public ImagePicker multi() {
        return this;
    }

    public void start() {
        start(REQUEST_CODE);
    }

    /** Opens the system's image picker; the result comes to the fragment's onActivityResult. */
    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The images of a picker result (one or several), or null when there is none. */
    public static List<Image> getImages(Intent data) {
        if (data == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<Image> images = new ArrayList<Image>();
        for (int i = 0; i < uris.size(); i++) {
            Image image = copy(uris.get(i), i);
            if (image != null) {
                images.add(image);
            }
        }
        return images;
    }

    /** Copies the image at uri into the cache directory; null if it can't be read. */
    private static Image copy(Uri uri, int index) {
        if ("file".equals(uri.getScheme()) || appContext == null) {
            File file = new File(uri.getPath());
            return new Image(file.getName(), file.getAbsolutePath());
        }
        String name = uri.getLastPathSegment();
        Cursor cursor = appContext.getContentResolver()
                .query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        File dir = new File(appContext.getCacheDir(), "imagepicker");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "_" + new File(name).getName());
        try {
            InputStream in = appContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        return new Image(name, file.getAbsolutePath());
    }
}
