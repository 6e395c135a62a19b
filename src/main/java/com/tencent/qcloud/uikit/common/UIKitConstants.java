/*
 * Builds the download folders under the app's private files directory when the class loads, so
 * TUIKit.init must have run first.
 */
package com.tencent.qcloud.uikit.common;

import com.tencent.qcloud.uikit.TUIKit;

public class UIKitConstants {
    private static final String ROOT = TUIKit.getAppContext().getFilesDir().getPath();
    public static final String IMAGE_DOWNLOAD_DIR = ROOT + "/image/download/";
    public static final String VIDEO_DOWNLOAD_DIR = ROOT + "/video/download/";
}
