/*
 * Screen where the user builds a task: a name, a description, assignees picked on
 * SelectMemberActivity, a deadline from a bottom time picker, a reminder from a bottom list
 * dialog, and attachments uploaded one by one over HTTP. Each picker writes its choice straight
 * into a TextView, and createTask later reads those texts back, so the visible text is the state
 * that validation and the result depend on. Uploaded files become FileItems in fileItemList, which
 * FileAdapter shows and whose delete callback removes entries. On a valid create, the task is
 * serialized with fastjson and returned under CREATE_TASK_JSON with CREATE_TASK_RESULT_CODE, and
 * the screen closes.
 */
package com.tencent.qcloud.uikit.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.tencent.qcloud.uikit.L;
import com.tencent.qcloud.uikit.ListDialogAdapter;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.UrlConstant;
import com.tencent.qcloud.uikit.common.component.datepicker.builder.TimePickerBuilder;
import com.tencent.qcloud.uikit.common.component.datepicker.listener.OnTimeSelectChangeListener;
import com.tencent.qcloud.uikit.common.component.datepicker.listener.OnTimeSelectListener;
import com.tencent.qcloud.uikit.common.component.datepicker.view.TimePickerView;
import com.tencent.qcloud.uikit.common.utils.FileUtil;
import com.tencent.qcloud.uikit.common.utils.T;
import com.tencent.qcloud.uikit.db.ChatGroupDb;
import com.tencent.qcloud.uikit.db.UserConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建任务
 */
public class CreateTaskActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView cancel;
    private TextView selectMembers; //执行人
    private TextView selectTime;  //完成时间
    private TextView noticeText;
    private EditText taskName;
    private EditText taskDes;
    private RecyclerView recyclerview;
    private ImageView voiceButton;
    private ImageView fileButton;
    private LinearLayout toSelectMember;
    private LinearLayout toSelectTime;
    private LinearLayout notice;
    private Button create;
    protected Dialog uploadDialog;

    /**
     * Shares fileItemList by reference, so every change to that list must be followed by a notify
     * call on this adapter to keep the rows in step.
     */
    FileAdapter fileAdapter;
    List<FileAdapter.FileItem> fileItemList = new ArrayList<>();
    /**
     * Reminder labels, held in the order whose index createTask turns into the numeric notice
     * type.
     */
    List<String> itemList = new ArrayList<>();
    /**
     * Members returned by SelectMemberActivity. The list is replaced as a whole on each return and
     * is read by createTask to build the assignee map.
     */
    ArrayList<TaskMember> selectedMemberList = new ArrayList<>();

    /**
     * Rebuilt on every tap of the deadline row.
     */
    private TimePickerView mDatePicker;

    /**
     * Request code that onActivityResult matches to recognize the member picker's result.
     */
    public static final int SELECT_MEMBER_REQUEST = 4210;
    public static final int CREATE_TASK_REQUEST_CODE = 1234;  //请求码
    public static final int CREATE_TASK_RESULT_CODE = 1233;  //结果码
    public static final String CREATE_TASK_JSON = "CREATE_TASK_JSON";  //结果数据键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);
        initView();
    }

    private void initView() {
        cancel = findViewById(R.id.cancel);
        selectMembers = findViewById(R.id.selectMembers);
        selectTime = findViewById(R.id.selectTime);
        noticeText = findViewById(R.id.noticeText);
        taskName = findViewById(R.id.taskName);
        taskDes = findViewById(R.id.taskDes);
        recyclerview = findViewById(R.id.recyclerview);
        voiceButton = findViewById(R.id.voiceButton);
        fileButton = findViewById(R.id.fileButton);
        toSelectMember = findViewById(R.id.toSelectMember);
        toSelectTime = findViewById(R.id.toSelectTime);
        notice = findViewById(R.id.notice);
        create = findViewById(R.id.create);

        notice.setOnClickListener(this);
        create.setOnClickListener(this);
        toSelectTime.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        toSelectMember.setOnClickListener(this);
        cancel.setOnClickListener(this);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(fileAdapter = new FileAdapter(fileItemList));
        // Removes the entry at the row's current position and animates only that row away.
        fileAdapter.setDeleteFileListener(new FileAdapter.DeleteFileListener() {
            @Override
            public void deleteClick(int position) {
                fileItemList.remove(position);
                fileAdapter.notifyItemRemoved(position);
            }
        });

        // Index 0 is the no-reminder option, and createTask subtracts one from the index, so the
        // order of these adds fixes the values sent.
        itemList.add("不提醒");
        itemList.add("截止前15分钟");
        itemList.add("截止前1小时");
        itemList.add("截止前3小时");
        itemList.add("截止前一天");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.toSelectMember) { //选择成员
            // The member list passed in by whoever started this screen is forwarded unchanged to
            // the picker.
            ArrayList<TaskMember> memberList = (ArrayList<TaskMember>) getIntent().getSerializableExtra("memberList");
            Intent memberIntent = new Intent(this, SelectMemberActivity.class);
            memberIntent.putExtra(SelectMemberActivity.MEMBER_LIST,memberList);
            startActivityForResult(memberIntent,SELECT_MEMBER_REQUEST);
        } else if (id == R.id.fileButton) {
            startSendFile();
        } else if (id == R.id.notice) {
            // Picking a row writes its label into noticeText, which is the only record of the
            // choice.
            DialogPlus dialog = DialogPlus
                    .newDialog(this)
                    .setAdapter(new ListDialogAdapter(itemList, this))
                    .setGravity(Gravity.BOTTOM)     // 列表View显示在底部
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            dialog.dismiss();
                            noticeText.setText(itemList.get(position));
                        }
                    })
                    .create();
            dialog.show();
        } else if (id == R.id.toSelectTime) {  //选择时间
            mDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // HH is the 24-hour field, so an afternoon time is written as 14:05:09 rather
                    // than 02:05:09. createTask sends this text unchanged as the end time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = simpleDateFormat.format(date);
                    selectTime.setText(time);
                }
            })
                    .setContentTextSize(14)
                    .setCancelColor(getResources().getColor(R.color.circle_border))
                    .setSubmitColor(getResources().getColor(R.color.red_text))
                    .setType(new boolean[]{true, true, true, true, true, true})
                    .isDialog(true)
                    .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                        @Override
                        public void onTimeSelectChanged(Date date) {
                            Log.i("pvTime", "onTimeSelectChanged");
                        }
                    })
                    .build();

            // When the picker runs as a dialog, its container is stretched to full width and
            // pinned to the bottom, and the window slides in from the bottom. Without a window,
            // only the layout change applies.
            Dialog mDialog = mDatePicker.getDialog();
            if (mDialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                mDatePicker.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                }
            }
            mDatePicker.show();
        } else if (id == R.id.create) {
            createTask();
        }
    }

    /**
     * 创建任务
     */
    private void createTask() {
        // All inputs are read from the views, so whatever a picker last wrote into its TextView is
        // what gets sent.
        String taskNameStr = taskName.getText().toString();
        String taskDesStr = taskDes.getText().toString();
        String taskMember = selectMembers.getText().toString();
        String endTime = selectTime.getText().toString();
        String noticeType = noticeText.getText().toString();
        // Name and description must both be non-empty. Only then are the three pickers checked in
        // order, and the first one still showing 请选择 stops creation with its own toast.
        if(!TextUtils.isEmpty(taskNameStr)&&!TextUtils.isEmpty(taskDesStr)){
            if(taskMember.equals("请选择")){
                T.showShort(this,"请选择执行人");
                return;
            }
            if(endTime.equals("请选择")){
                T.showShort(this,"请选择任务截止时间");
                return;
            }
            if(noticeType.equals("请选择")){
                T.showShort(this,"请选择提醒类型");
                return;
            }
            // Keyed by user id, so a member listed twice appears once, with the later name.
            Map<String,String> assignsMap = new HashMap<>();
            for (TaskMember member :selectedMemberList){
                assignsMap.put(member.getUserId(),member.getUserName());
            }
            // The site id comes from the profile saved locally through ChatGroupDb.saveUserConfig.
            UserConfig userConfig = new ChatGroupDb(this).getUserConfig();
            TaskBean taskBean = new TaskBean();
            taskBean.setSiteId(userConfig.getSiteId());
            taskBean.setMessage(taskNameStr);
            taskBean.setDesc(taskDesStr);
            taskBean.setContentType("Task");
            TaskBean.AttrDataBean attrDataBean = new TaskBean.AttrDataBean();
            List<String> urlList = new ArrayList<>();
            // Attachment URLs are sent in the order the files were uploaded, minus any that were
            // deleted.
            for(FileAdapter.FileItem item:fileItemList){
                urlList.add(item.getUrl());
            }
            attrDataBean.setAttr(urlList);
            attrDataBean.setTaskEndTime(endTime);
            attrDataBean.setAssigns(assignsMap);
            // Subtracting one from the label's index gives, for example, 不提醒 → 0 − 1 = −1, 截止前15分钟
            // → 0 and 截止前一天 → 3.
            attrDataBean.setNoticeType(itemList.indexOf(noticeType)-1);

            // The device id lookup can throw, for example without the phone-state permission, and
            // the empty catch then leaves deviceId empty. On M and later, a second lookup by slot
            // 0 is tried when the first one gives nothing.
            String deviceId = "";
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
                if (TextUtils.isEmpty(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    deviceId = tm.getDeviceId(0);
                }
            } catch (Exception e) {
            }
            // The message id is the device id followed by the current epoch milliseconds, or only
            // the milliseconds when no device id was found.
            taskBean.setMessageId(deviceId+System.currentTimeMillis());
            taskBean.setAttrData(attrDataBean);
            String taskJson = JSON.toJSONString(taskBean);

            Intent intent = new Intent();
            intent.putExtra(CREATE_TASK_JSON,taskJson);
            // The caller reads the JSON from the result intent, which is returned with this custom
            // result code instead of RESULT_OK.
            setResult(CREATE_TASK_RESULT_CODE,intent);
            finish();
        }else{
            T.showShort(this,"请输入任务名称、任务描述");
        }
    }

    /**
     * 选择文件发送
     */
    private void startSendFile() {

        // Opens the system content picker for any MIME type, limited to openable items, under
        // request code 1011, which onActivityResult checks.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //指定查找某种类型的文件。
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1011);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null intent ends handling for both requests, so a pick that returns no intent leaves
        // the previous selection and label untouched.
        if (data == null) return;
        switch (requestCode) {
            case 1011:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Uri uri = data.getData();
                // The content URI is turned into a file path, and only a path that names an
                // existing file is uploaded.
                String filePath = FileUtil.getPathFromUri(uri);
                File file = new File(filePath);
                if (file.exists()) {
                    //上传文件
                    uploadFile(file);
                }
                break;
            case SELECT_MEMBER_REQUEST:
                // The returned list replaces the earlier selection outright.
                selectedMemberList = (ArrayList<TaskMember>)data.getSerializableExtra(SelectMemberActivity.SELECTED_MEMBER_LIST);
                String name = "";
                // Names are joined with 、 between them, so [A, B, C] gives A、B、C, and a single
                // member gives just its name.
                for(int i=0;i<selectedMemberList.size();i++){
                    name += selectedMemberList.get(i).getUserName();
                    if(i<selectedMemberList.size()-1){
                        name += "、";
                    }
                }
                selectMembers.setText(name);
                break;
        }
    }

    private void uploadFile(final File file) {
        // A new progress dialog is made for each upload. Its callbacks keep their own dialog, so an
        // upload started before another ends cancels only its own. It is shown in onStart and
        // cancelled and cleared in both onSuccess and onFailure.
        uploadDialog = new Dialog(this, R.style.my_dailog);
        final Dialog dialog = uploadDialog;
        uploadDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.simple_progress_dialog, null, false);// 得到加载view
        final TextView dialogTitle = v.findViewById(R.id.dialogText);
        uploadDialog.setContentView(v);//设置布局

        // The file goes as a body field named file in a POST to the upload endpoint, with progress
        // and outcome reported through the RequestCallBack below.
        String uploadUrl = UrlConstant.UPLOAD_FILE_URL;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("file",file);
        httpUtils.send(HttpRequest.HttpMethod.POST, uploadUrl, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
                // Progress text starts at 0% before any onLoading call arrives.
                dialogTitle.setText("已上传"+ 0 +"%");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.d("httpUtilsUpload","onSuccess"+responseInfo.result);
                dialog.cancel();
                uploadDialog = null;
                // A StateCode of 200 means success, and the first element of the Data array then
                // carries the stored file's Url.
                JSONObject retObject = JSON.parseObject(responseInfo.result);
                Integer stateCode = retObject.getInteger("StateCode");
                if(stateCode==200){
                    JSONArray dataArray = retObject.getJSONArray("Data");
                    JSONObject dataObject = (JSONObject) dataArray.get(0);
                    String url = dataObject.getString("Url");
                    //去掉Url中的查询参数
                    if(!TextUtils.isEmpty(url)){
                        // Everything from the first ? onward is dropped, so a/b.png?x=1&y=2
                        // becomes a/b.png. An empty or missing Url adds no attachment and shows no
                        // toast.
                        int index = url.indexOf("?");
                        if(index >= 0){
                            url = url.substring(0,index);
                        }
                        FileAdapter.FileItem fileItem = new FileAdapter.FileItem();
                        fileItem.setFileName(file.getName());
                        fileItem.setUrl(url);
                        // The new FileItem goes to the end of the shared list, and the adapter
                        // redraws all rows.
                        fileItemList.add(fileItem);
                        fileAdapter.notifyDataSetChanged();
                    }
                }else{
                    T.showShort(CreateTaskActivity.this,"上传文件失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.cancel();
                uploadDialog = null;
                T.showShort(CreateTaskActivity.this,"上传文件失败");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // The percentage is computed in long arithmetic with the multiplication first, so
                // 512 of 2048 bytes gives 51200 / 2048 = 25 instead of truncating to 0.
                dialogTitle.setText("已上传"+ (100*current/total) +"%");
                L.d("httpUtilsUpload","current/total:  " + current +"/"+ total);
            }
        });
    }
}
