// Stand-in for the IM SDK and its server (com.tencent.imsdk): an in-memory IM service with only the members this project calls.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.*;

public class TIMManager {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_IO = 6006;
    private static final TIMManager INSTANCE = new TIMManager();
    private static final File STORE = new File(System.getProperty("java.io.tmpdir"), "imsdk-store");
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private volatile TIMUserConfig config;
    private volatile String user, token;

    public static TIMManager getInstance() { return INSTANCE; }
    public void setUserConfig(TIMUserConfig c) { config = c; }
    public TIMUserConfig getUserConfig() { return config; }
    public String getLoginUser() { return user; }
    public String getOfflinePushToken() { return token; }

    public void login(String userId, String userSig, TIMCallBack cb) {
        // Any non-empty userSig is accepted, whereas the real SDK has the server verify it.
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "userId and userSig must not be empty");
            return;
        }
        user = userId;
        TIMConnListener l = config == null ? null : config.getConnectionListener();
        if (l != null) post(l::onConnected);
        ok(cb);
    }

    public void logout(TIMCallBack cb) {
        if (user == null) { fail(cb, ERR_NOT_LOGGED_IN, "not logged in"); return; }
        user = null;
        ok(cb);
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversations.computeIfAbsent(type + "/" + peer, k -> new TIMConversation(type, peer));
    }

    public void setOfflinePushToken(String t, TIMCallBack cb) {
        if (user == null) { fail(cb, ERR_NOT_LOGGED_IN, "not logged in"); return; }
        // The token is only kept in memory, and no offline push is ever sent.
        token = t;
        ok(cb);
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
    static void ok(TIMCallBack cb) { if (cb != null) post(cb::onSuccess); }
    static void fail(TIMCallBack cb, int code, String desc) { if (cb != null) post(() -> cb.onError(code, desc)); }
    static <T> void ok(TIMValueCallBack<T> cb, T v) { if (cb != null) post(() -> cb.onSuccess(v)); }
    static void fail(TIMValueCallBack<?> cb, int code, String desc) { if (cb != null) post(() -> cb.onError(code, desc)); }

    // Copies a local file into the store under a new uuid, which is returned.
    static String store(String path) throws IOException {
        STORE.mkdirs();
        String id = UUID.randomUUID().toString();
        Files.copy(new File(path).toPath(), new File(STORE, id).toPath());
        return id;
    }

    // Copies the stored file to path on a worker thread; answers on the main thread.
    static void fetch(String id, String path, TIMCallBack cb) {
        new Thread(() -> {
            File src = new File(STORE, String.valueOf(id));
            if (id == null || !src.isFile()) { fail(cb, ERR_INVALID_PARAMETERS, "nothing stored for " + id); return; }
            try {
                File dst = new File(path).getAbsoluteFile();
                dst.getParentFile().mkdirs();
                Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ok(cb);
            } catch (Exception e) {
                fail(cb, ERR_IO, "copy failed: " + e);
            }
        }, "imsdk-copy").start();
    }
}
