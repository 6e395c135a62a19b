/*
 * Builds the upload endpoint once, at class load, so later changes to HOST don't reach
 * UPLOAD_FILE_URL.
 */
package com.tencent.qcloud.uikit;

/**
 * The backend's address: the system property "backend.url", by default this machine.
 */
public class UrlConstant {
    public static String HOST = System.getProperty("backend.url", "http://127.0.0.1:8080");
    public static String UPLOAD_FILE_URL = HOST + "/file/upload";
}
