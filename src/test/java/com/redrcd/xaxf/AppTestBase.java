/*
 * Gives the Robolectric tests shared helpers that drive the main looper, size the current screen
 * so lists create rows, and flatten rows into text. A test calls layout(activity) once. Every
 * later waitFor pass lays that activity out again so rows bound from asynchronous answers appear,
 * and logOut forgets the activity.
 */
package com.redrcd.xaxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.UrlConstant;
import com.tencent.qcloud.uipojo.chat.GroupChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once, points the app at it, and logs the IM user out after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and started lazily, so one server serves every test in the JVM; nothing here stops
     * it.
     */
    protected static BackendServer backend;

    @Before
    public void pointAtBackend() {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        // Reset before each test because a test may point HOST at an unreachable address, and that
        // test calls pointAtBackend again to restore it.
        UrlConstant.HOST = backend.url();
        UrlConstant.UPLOAD_FILE_URL = backend.url() + "/file/upload";
    }

    @After
    public void logOut() {
        laidOut = null;
        TIMManager.getInstance().logout(null);
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds from now; each pass idles, lays out, checks and sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the Runnables that worker threads posted to the main looper, such as
            // HttpClient's answers.
            shadowOf(Looper.getMainLooper()).idle();
            layout(null);
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Activity laidOut;

    /** Lays the activity's window out at a phone's size, so that its lists bind their rows. */
    protected static void layout(Activity activity) {
        if (activity != null) {
            laidOut = activity;
        }
        if (laidOut == null) {
            return;
        }
        View root = laidOut.getWindow().getDecorView();
        // Exact specs force 480 by 1600 pixels whatever the views ask for; rows beyond that height
        // are not created, so rows() sees only what fits.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** Binds one holder to row 0 and then, as a recycled row, to row 1, whose item has no avatar. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static void assertRebindingRowZeroToOneShowsTheDefaultHead(RecyclerView.Adapter adapter) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(TUIKit.getAppContext()), 0);
        adapter.bindViewHolder(holder, 0);
        // Reusing the holder for row 1 imitates recycling; an adapter that sets the image only
        // when an avatar exists would leave row 0's bitmap in place.
        adapter.bindViewHolder(holder, 1);
        ImageView avatar = holder.itemView.findViewById(R.id.avatar);
        assertEquals(R.drawable.default_head, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /**
     * The extras follow the user id, so u7 gets userSig sig-u7 and token token-u7; siteId goes in
     * as the int 1.
     */
    protected static Intent chatIntent(String userId, String groupId, String groupName) {
        return new Intent(Intent.ACTION_MAIN)
                .setClassName("com.redrcd.xaxf", GroupChatActivity.class.getName())
                .putExtra("userId", userId).putExtra("userSig", "sig-" + userId)
                .putExtra("groupId", groupId).putExtra("groupName", groupName)
                .putExtra("token", "token-" + userId).putExtra("siteId", 1);
    }

    /** The texts of a list's rows, each row's text views joined by " | ". */
    protected static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Only attached children are read, so items the adapter holds but has not laid out are
        // left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(texts(list.getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                // Blank texts are skipped and visibility is not checked, so children "A", blank,
                // "B" give "A | B" and a GONE label with text still shows.
                if (!text.isEmpty()) {
                    out.append(out.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return out.toString();
    }
}
