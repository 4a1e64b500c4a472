/*
 * Moves image and document bytes between the app's private storage and a form ready for upload.
 * Pictures are written to files under the app's files folder. Picked content is copied into a
 * cache folder so later code can treat it as a plain path, and getBase64FromPath turns such a path
 * into upload text. Every failure is printed and reported as null or "" rather than thrown.
 */
package com.example.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files picked or made by the app: images saved for upload, picked content copied to a local
 * path, and a file's content as Base64.
 */
public class FileUtil {

    /**
     * Saves the bitmap as a JPEG named "<folder>_<name>.jpg" in the folder under the app's files,
     * replacing an earlier one. Returns null when there is no bitmap or it cannot be written.
     */
    public static File saveImages(Context context, Bitmap bitmap, String folder, String name) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), folder);
        // mkdirs is tried only when the folder is missing; a failed create ends the save with
        // null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Example: folder "profile" and name "7" give files/profile/profile_7.jpg; the same pair
        // always maps to the same file, which FileOutputStream truncates before writing.
        File file = new File(dir, folder + "_" + name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * A local path for the picked content: a file URI's own path, otherwise a copy in the cache
     * folder under the content's display name. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already names a readable path, so nothing is copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Two picks with the same display name share one copy, and the later one replaces the
        // earlier.
        File file = new File(dir, displayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A provider that gives no stream ends the copy with null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** The file's content as Base64, or "" when it cannot be read. */
    public static String getBase64FromPath(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        // The array is sized from the file's length up front; a missing file gives length 0 and
        // then fails to open, which returns "".
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            // read may return fewer bytes than asked for, so the loop keeps filling from the
            // offset until the array is full or the stream ends.
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // Base64.DEFAULT breaks the output into lines of at most 76 characters.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private static String displayName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "file";
        }
        // Every character outside letters, digits, dot, underscore and hyphen becomes "_", e.g.
        // "my photo (1).jpg" becomes "my_photo__1_.jpg"; slashes are replaced too, so the name
        // stays a single path segment.
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
