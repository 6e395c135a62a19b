// Stand-in for the vivo push SDK (com.vivo.push): turning push on always succeeds; the regId is a UUID kept in SharedPreferences.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

public class PushClient {
    private final Context context;

    private PushClient(Context context) { this.context = context; }
    public static PushClient getInstance(Context context) { return new PushClient(context); }

    public void turnOnPush(IPushActionListener l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onStateChanged(0));
    }

    /**
     * Makes a regId even before turnOnPush; the vivo SDK receives it from its push service.
     */
    public String getRegId() {
        SharedPreferences sp = context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
        synchronized (PushClient.class) {
            if (!sp.contains("regId")) sp.edit().putString("regId", UUID.randomUUID().toString()).commit();
            return sp.getString("regId", null);
        }
    }
}
