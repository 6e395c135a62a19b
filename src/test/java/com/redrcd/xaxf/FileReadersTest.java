/*
 * Checks two FileUtil classes. The audio one returns a file's bytes, or null when reading fails.
 * The common one turns a chosen uri into a local path, copying a content: uri's bytes into the
 * cache under the file's name.
 */
package com.redrcd.xaxf;

import android.net.Uri;

import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.utils.FileUtil;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FileReadersTest extends AppTestBase {

    @Test
    public void audioReadersGiveTheBytesOrNull() throws Exception {
        File file = new File(TUIKit.getAppContext().getCacheDir(), "a.pcm");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, com.tencent.qcloud.uikit.common.component.audio.FileUtil.readFile(file));
        // A path beneath a regular file can't be opened, so this read fails and must give null
        // rather than throw.
        assertNull(com.tencent.qcloud.uikit.common.component.audio.FileUtil.readFile(new File(file, "missing")));
        assertNull(com.tencent.qcloud.uikit.common.component.audio.FileUtil.readAudioFile(TUIKit.getAppContext(), "missing.pcm"));
    }

    @Test
    public void aChosenFilesPathComesFromFileAndContentAddresses() throws Exception {
        assertEquals("/sdcard/a.pdf", FileUtil.getPathFromUri(Uri.parse("file:///sdcard/a.pdf")));
        Uri content = Uri.parse("content://downloads/documents/report.pdf");
        // Robolectric's resolver returns these two bytes when the uri is opened.
        shadowOf(TUIKit.getAppContext().getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[]{7, 8}));
        String path = FileUtil.getPathFromUri(content);
        assertEquals(FileUtil.getCacheFilePath("report.pdf"), path);
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(new File(path).toPath()));
    }
}
