/*
 * Every Uri given to this provider resolves to the same file, which photoFile rebuilds from the
 * context's files directory on each call, so the path part of the Uri plays no role in openFile,
 * getType or delete. openFile hands the caller a descriptor in the access mode it asked for, so
 * another process can write or read the file through it. query, insert and update do nothing, and
 * no state is kept between calls.
 */
package com.dalravel.dsfactor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the one photo file kept in the app's internal storage, where the camera writes its photo
 * when external storage is not mounted. Deleting the Uri deletes the file.
 */
public class InternalStorageContentProvider extends ContentProvider {
    /**
     * Callers pass this Uri, but because the path is ignored, any Uri that reaches this provider
     * opens the same file.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dalravel.dsfactor.internalstorage/");
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    private File photoFile() {
        return new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns strings such as "r", "w" or "rw" into descriptor flags and throws
        // IllegalArgumentException for an unknown mode; opening for read when the file does not
        // exist throws FileNotFoundException.
        return ParcelFileDescriptor.open(photoFile(), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports one row removed only when the file existed and was deleted, and zero otherwise,
        // including when no photo was ever written.
        return photoFile().delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
