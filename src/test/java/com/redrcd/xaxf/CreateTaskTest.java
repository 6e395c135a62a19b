/*
 * Drives CreateTaskActivity under Robolectric, opened with three members that have no avatars. The
 * tests cover picking assignees, choosing the end time and reminder, uploading and deleting files,
 * recycled member rows, and the create button's checks and JSON result. A screen started for a
 * result is built by the test from the recorded intent, and its answer is fed back with
 * receiveResult.
 */
package com.redrcd.xaxf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.db.ChatGroupDb;
import com.tencent.qcloud.uikit.db.UserConfig;
import com.tencent.qcloud.uikit.task.CreateTaskActivity;
import com.tencent.qcloud.uikit.task.MemberAdapter;
import com.tencent.qcloud.uikit.task.SelectMemberActivity;
import com.tencent.qcloud.uikit.task.TaskMember;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateTaskTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start, resume and visible; layout then gives its
     * lists a size.
     */
    private CreateTaskActivity open() {
        ArrayList<TaskMember> members = new ArrayList<>();
        for (String[] m : new String[][]{{"u1001", "张伟"}, {"u1003", "王芳"}, {"u1004", "刘洋"}}) {
            TaskMember member = new TaskMember();
            member.setUserId(m[0]);
            member.setUserName(m[1]);
            members.add(member);
        }
        CreateTaskActivity activity = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent().putExtra("memberList", members)).setup().get();
        layout(activity);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first in child order and returns the first match, which is the outer one when
     * matches nest, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks rows 0 and 2 of the member screen and confirms; returns the screen's result. */
    private static Intent pickMembers(CreateTaskActivity activity) {
        // The click only records the intent for a result and nothing starts, so the picker is
        // built here from that intent.
        activity.findViewById(R.id.toSelectMember).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SelectMemberActivity select = Robolectric.buildActivity(SelectMemberActivity.class, started.intent).setup().get();
        layout(select);
        RecyclerView list = select.findViewById(R.id.groupList);
        assertEquals("张伟\n王芳\n刘洋\n", rows(list));
        // Row 1's member carries an avatar by now although open() gave none.
        assertNotNull(((TaskMember) ((ArrayList<?>) started.intent.getSerializableExtra("memberList")).get(1)).getAvatar());
        // Taps rows 0, 2, 1 and 1; the second tap on row 1 unticks it, leaving rows 0 and 2, so
        // the count reads 2.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(1).performClick();
        assertEquals("已选：2人", text(select, R.id.selectedNum));
        // An always-true condition just idles the looper and lays the screen out once, so the
        // checkboxes reflect the rebound rows.
        waitFor(() -> true);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(!((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        select.findViewById(R.id.selected).performClick();
        // Confirming finishes the picker; receiveResult then hands its result code and intent to
        // the activity's onActivityResult.
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        shadowOf(activity).receiveResult(started.intent, shadowOf(select).getResultCode(), result);
        return result;
    }

    @Test
    public void picksTheMembers() {
        CreateTaskActivity activity = open();
        Intent result = pickMembers(activity);
        assertEquals(2, ((ArrayList<?>) result.getSerializableExtra(SelectMemberActivity.SELECTED_MEMBER_LIST)).size());
        assertEquals("张伟、刘洋", text(activity, R.id.selectMembers));

        // A second visit ends in cancel, and the RESULT_CANCELED answer must leave the earlier
        // choice as it was.
        activity.findViewById(R.id.toSelectMember).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SelectMemberActivity select = Robolectric.buildActivity(SelectMemberActivity.class, started.intent).setup().get();
        select.findViewById(R.id.cancel).performClick();
        assertTrue(select.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(select).getResultIntent());
        assertEquals("张伟、刘洋", text(activity, R.id.selectMembers));
    }

    @Test
    public void picksTheEndTimeAndTheReminder() {
        CreateTaskActivity activity = open();
        activity.findViewById(R.id.toSelectTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2027, 0, 2);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(9);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentMinute(30);
        // DatePicker months count from 0, so month 0 shows as 01; the label gets 00 seconds, and
        // the dialog closes.
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("2027-01-02 09:30:00", text(activity, R.id.selectTime));
        assertTrue(!picker.isShowing());

        // The reminder options appear as a ListView in the activity's window, and the first
        // ListView found is taken as that list.
        activity.findViewById(R.id.notice).performClick();
        waitFor(() -> true);
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        // measure(0, 0) is unspecified in both directions, and the fixed layout gives the list
        // room to create item views, so getChildAt(2) exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // There are five options; clicking position 2 picks the third, whose label the assertion
        // reads.
        assertEquals(5, list.getCount());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("截止前1小时", text(activity, R.id.noticeText));
    }

    /** Chooses each file in the file picker, one before the other's upload ends, and waits until all are listed. */
    private static RecyclerView upload(CreateTaskActivity activity, File... chosen) {
        RecyclerView files = activity.findViewById(R.id.recyclerview);
        int before = files.getAdapter().getItemCount();
        for (File file : chosen) {
            activity.findViewById(R.id.fileButton).performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
            // Each file is returned at once as a file: uri, so the next pick starts while earlier
            // uploads may still be running.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        // Waits on laid-out rows, not on the adapter count, so every new row must also be bound.
        waitFor(() -> files.getChildCount() == before + chosen.length);
        return files;
    }

    @Test
    public void uploadsTheChosenFileAndListsIt() throws Exception {
        CreateTaskActivity activity = open();
        File file = new File(activity.getCacheDir(), "巡查表.pdf");
        // 50000 zero bytes; once the file is listed, the progress dialog's last text must read
        // 100% and the dialog must be closed.
        Files.write(file.toPath(), new byte[50000]);
        RecyclerView files = upload(activity, file);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("已上传100%", ((TextView) progress.findViewById(R.id.dialogText)).getText().toString());
        assertTrue(!progress.isShowing());
        File second = new File(activity.getCacheDir(), "照片.jpg");
        Files.write(second.toPath(), new byte[10]);
        // The same file is chosen twice at once, and both are listed, so duplicates are not
        // merged.
        upload(activity, second, second);
        assertEquals("巡查表.pdf\n照片.jpg\n照片.jpg\n", rows(files));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // Both clicks come before the list is laid out again, so index 2 still names the row that
        // was third; one copy is left.
        files.getChildAt(0).findViewById(R.id.delete).performClick();
        files.getChildAt(2).findViewById(R.id.delete).performClick();
        waitFor(() -> files.getChildCount() == 1);
        assertEquals("照片.jpg\n", rows(files));
        files.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> files.getChildCount() == 0);
    }

    @Test
    public void aRecycledMemberRowDropsThePreviousAvatar() {
        // Only the first member has a bitmap, so row 1 must show the default head.
        List<TaskMember> members = Arrays.asList(new TaskMember(), new TaskMember());
        members.get(0).setAvatar(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertRebindingRowZeroToOneShowsTheDefaultHead(new MemberAdapter(members));
    }

    @Test
    public void createChecksTheFormAndReturnsTheTask() throws Exception {
        UserConfig config = new UserConfig();
        config.setSiteId("7");
        CreateTaskActivity activity = open();
        // The config is saved after launch, so the site id can only reach the task if the activity
        // reads the config when creating.
        new ChatGroupDb(activity).saveUserConfig(config);
        // Checks run in order: name and description, then assignees, then end time. Each tap stops
        // at the first missing part and shows a toast.
        activity.findViewById(R.id.create).performClick();
        assertEquals("请输入任务名称、任务描述", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.taskName)).setText("消防栓巡查");
        ((EditText) activity.findViewById(R.id.taskDes)).setText("检查三楼消防栓");
        activity.findViewById(R.id.create).performClick();
        assertEquals("请选择执行人", ShadowToast.getTextOfLatestToast());
        pickMembers(activity);
        activity.findViewById(R.id.create).performClick();
        assertEquals("请选择任务截止时间", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.selectTime)).setText("2027-01-02 09:30:00");
        ((TextView) activity.findViewById(R.id.noticeText)).setText("截止前一天");
        File file = new File(activity.getCacheDir(), "a.txt");
        Files.write(file.toPath(), "x".getBytes());
        upload(activity, file);

        // With all parts filled, the activity finishes with CREATE_TASK_RESULT_CODE and puts the
        // task as JSON in the result intent.
        activity.findViewById(R.id.create).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(CreateTaskActivity.CREATE_TASK_RESULT_CODE, shadowOf(activity).getResultCode());
        JSONObject task = JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra(CreateTaskActivity.CREATE_TASK_JSON));
        assertEquals("7", task.getString("SiteId"));
        assertEquals("消防栓巡查", task.getString("Message"));
        assertEquals("检查三楼消防栓", task.getString("Desc"));
        JSONObject attr = task.getJSONObject("AttrData");
        // A TreeMap sorts the id keys, so the compared text doesn't depend on JSON key order.
        assertEquals("{\"u1001\":\"张伟\",\"u1004\":\"刘洋\"}", JSON.toJSONString(new java.util.TreeMap<>(attr.getJSONObject("Assigns"))));
        // Setting the reminder label directly, without the list, is enough to yield NoticeType 3.
        assertEquals(3, attr.getIntValue("NoticeType"));
        assertEquals("2027-01-02 09:30:00", attr.getString("TaskEndTime"));
        String url = attr.getJSONArray("Attr").getString(0);
        // The url is a download address on the backend that ends in the file's name.
        assertTrue(url, url.startsWith(backend.url() + "/file/download/") && url.endsWith("/a.txt"));
    }
}
