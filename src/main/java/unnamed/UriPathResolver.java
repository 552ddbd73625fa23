/*
 * Turns a picked Uri into a filesystem path. A file Uri gives its path directly. A system-picker
 * document Uri is mapped by its authority to an external-storage path, a downloads row or a media
 * row. Any other content Uri is queried for its DATA column. getPath tries these in that order,
 * and getDocumentPath falls back to the same DATA query when it does not know the authority.
 * Unmatched or unparseable document ids give null.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file path behind a picked image Uri: file:// Uris give their path, content:// Uris
 * are looked up in the MediaStore DATA column. On Android 4.4 and up, document Uris from the
 * system picker (media, downloads, external storage) are resolved first. Returns null when no
 * path can be found.
 */
public class UriPathResolver {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The version check comes first so isDocumentUri, added in API 19, is never called on
        // older releases. The document branch must precede the content branch, because document
        // Uris also use the content scheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            return getDocumentPath(context, uri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * 4.4 选择器返回的文档 Uri
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        // The document id is the provider's own key, and how it is split below depends on the
        // authority.
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();

        if ("com.android.externalstorage.documents".equals(authority)) {
            // docId 形如 "primary:DCIM/a.jpg"
            String[] split = docId.split(":", 2);
            // With limit 2 only the first colon splits, so a path holding colons stays whole. For
            // example, "primary:DCIM/a.jpg" gives the external storage directory plus
            // "/DCIM/a.jpg". Any volume other than primary gives null.
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }

        if ("com.android.providers.downloads.documents".equals(authority)) {
            // An id such as "raw:/storage/x.pdf" already carries the path after its four-character
            // prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            // Otherwise the id must be a numeric row id, appended to the public downloads Uri
            // before that row's DATA column is read. A non-numeric id ends in null through the
            // catch.
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        if ("com.android.providers.media.documents".equals(authority)) {
            // docId 形如 "image:1234"
            String[] split = docId.split(":", 2);
            if (split.length != 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            // The type prefix picks the collection, and the part after the colon is bound as the
            // _ID argument. For example, "image:1234" queries the images table for _ID=1234.
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                    new String[]{split[1]});
        }

        // Any other authority is queried directly, the same way as a plain content Uri.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Reads the DATA column of the first row the Uri gives; null if there is none.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.MediaColumns.DATA;
        try {
            // Only the DATA column is projected, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection,
                    selectionArgs, null);
            // A null cursor, an empty result or a missing column all fall through to the null
            // return.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // 没有读取权限或提供者不支持该列
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when getString returns early or the
            // query throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
