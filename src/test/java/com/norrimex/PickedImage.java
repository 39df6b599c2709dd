package com.norrimex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part when a screen asks to pick an image: the media store's row of one picked PNG
 * (a file in the cache directory) and the picker's reply to the request the screen started.
 */
public final class PickedImage extends ContentProvider {
    private static final String AUTHORITY = "com.norrimex.test.media";
    private static File file;

    /** Answers the image request the activity started last with one picked image. */
    public static void pick(ComponentActivity activity) {
        write(activity);
        Robolectric.setupContentProvider(PickedImage.class, AUTHORITY);
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        activity.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + AUTHORITY + "/images/1")));
    }

    /** Answers a started picker request with one picked image, as its file's uri. */
    public static void reply(Activity activity, Intent request) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(write(activity))));
    }

    private static File write(Activity activity) {
        try {
            file = new File(activity.getCacheDir(), "picked.png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
        cursor.addRow(new Object[] {file.getAbsolutePath()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
