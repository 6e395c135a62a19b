/*
 * Reads a whole file into a byte array, either from the app assets by name or from a File on disk.
 * Both methods size the buffer with available(), make one read call and print the stack trace on
 * failure.
 */
package com.tencent.qcloud.uikit.common.component.audio;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static byte[] readAudioFile(Context context, String name) {
        try {
            // Open the asset file as the input stream
            InputStream ins = context.getAssets().open(name);
            // Read the entire asset as the byte array
            byte[] buffer = new byte[ins.available()];
            // The return count of read is not checked, so the buffer is returned as allocated.
            ins.read(buffer);
            ins.close();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so callers must handle null.
        return null;
    }

    public static byte[] readFile(File file) {
        // Declared before the try so that finally can close it even when opening succeeds but
        // reading throws.
        FileInputStream fis = null;
        byte[] buffer = null;
        try {
            fis = new FileInputStream(file);
            buffer = new byte[fis.available()];
            fis.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This is null if opening failed, or the allocated buffer if read threw afterwards.
        return buffer;
    }
}
