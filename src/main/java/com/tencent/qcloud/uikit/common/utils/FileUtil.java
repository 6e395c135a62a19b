/*
 * Turns file and content addresses into a local path; content is copied into a "file" folder in
 * the app cache.
 */
package com.tencent.qcloud.uikit.common.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.tencent.qcloud.uikit.TUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Where a downloaded file of this name is kept.
     */
    public static String getCacheFilePath(String fileName) {
        // Lies under the app's cache directory, which Android may clear when storage runs low.
        return TUIKit.getAppContext().getCacheDir() + "/file/" + fileName;
    }

    /**
     * A file: address gives its own path; a content: address is copied into the file cache under
     * its display name; when the content can't be read, no file stands at the returned path.
     */
    public static String getPathFromUri(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = TUIKit.getAppContext().getContentResolver();
        // Fallback name, kept when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // getName keeps only the last path component, so a display name containing slashes can't
        // place the copy outside the cache folder. An earlier copy with the same name is
        // overwritten.
        File file = new File(getCacheFilePath(new File(name).getName()));
        file.getParentFile().mkdirs();
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. A null stream from openInputStream fails
            // at this read and lands in the catch.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure while opening or copying ends here; the partial copy is removed.
            file.delete();
        }
        return file.getPath();
    }
}
