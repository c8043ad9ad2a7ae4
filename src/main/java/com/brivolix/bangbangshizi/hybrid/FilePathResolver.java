/*
 * A file uri returns its own path. A content uri is queried for the MediaStore DATA column, and
 * the first row's value is returned.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The local file path behind a file: or content: uri, or null. */
public class FilePathResolver {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // try-with-resources closes the cursor, and any exception from the query or the read
            // is printed and leads to null.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Other schemes, such as http, and queries with no rows give null.
        return null;
    }
}
