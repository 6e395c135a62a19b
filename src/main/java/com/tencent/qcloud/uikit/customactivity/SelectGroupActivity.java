/*
 * Shows a paged list of the user's groups fetched from a server endpoint, leaving out the group
 * whose id equals the peer of the message being forwarded, and lets the user pick forward targets.
 * onCreate wires the views and adapter, then loadData fetches the first page, and each load-more
 * callback calls loadData again to append the next page to list. In single mode a tap sends that
 * group straight to selected(); in multi mode taps toggle checked flags and keep selectedList in
 * step until the confirm button is pressed. The cancel button either leaves multi mode or closes
 * the screen.
 */
package com.tencent.qcloud.uikit.customactivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.uikit.L;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.UrlConstant;
import com.tencent.qcloud.uikit.common.utils.T;
import com.tencent.qcloud.uikit.db.ChatGroupDb;
import com.tencent.qcloud.uikit.db.UserConfig;
import com.tencent.qcloud.uikit.http.HttpClient;
import com.tencent.qcloud.uikit.http.HttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class SelectGroupActivity extends AppCompatActivity implements View.OnClickListener, GroupAdapter.ItemClickListener {
    public static final String TAG = "SelectGroupActivity";

    TextView multiChoice;
    TextView cancel;
    LinearLayout selectedInfo;
    Button selectedButton;
    TextView selectedNum;

    /**
     * Handed to the adapter in onCreate and appended to in place by loadData, which then notifies
     * the adapter.
     */
    List<GroupItem> list = new ArrayList<>();
    private int pageNo = 0;
    int pageSize = 20;
    /**
     * Holds the kept items of a single page. It is cleared at the start of each loadData and
     * filled in the success callback before being appended to list.
     */
    final List<GroupItem> tempList = new ArrayList<>();
    ProgressDialog dialog;
    RecyclerView recyclerView;
    /**
     * True while multi mode is on. It decides how taps are handled and which row type newly loaded
     * items get.
     */
    boolean multiSelectClick = false;
    GroupAdapter groupAdapter;

    /**
     * The chosen forward targets. In single mode it holds only the tapped group; in multi mode it
     * mirrors the checked items.
     */
    private ArrayList<GroupItem> selectedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        recyclerView = findViewById(R.id.groupList);
        multiChoice = findViewById(R.id.multiChoice);
        cancel = findViewById(R.id.cancel);
        selectedInfo = findViewById(R.id.selected_info);
        selectedButton = findViewById(R.id.selected);
        selectedNum = findViewById(R.id.selectedNum);

        multiChoice.setOnClickListener(this);
        cancel.setOnClickListener(this);
        selectedButton.setOnClickListener(this);

        groupAdapter = new GroupAdapter(list);
        groupAdapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(groupAdapter);

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");

        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Multi mode: flip the item's checked flag, redraw only that row, then add it to
                // or remove it from selectedList. The contains checks keep the same item from
                // being added twice.
                if (multiSelectClick) {
                    GroupItem item = list.get(position);
                    boolean checked = !item.isChecked();
                    item.setChecked(checked);
                    adapter.notifyItemChanged(position);
                    if (checked) {
                        if(!selectedList.contains(item)){
                            selectedList.add(item);
                        }
                    } else {
                        if (selectedList.contains(item)) {
                            selectedList.remove(item);
                        }
                    }
                    selectedNum.setText("已选：" + selectedList.size() + "个群组");

                    // An empty selection shows the prompt instead of a count, so unchecking the
                    // last of one selected group never displays zero.
                    if(selectedList.size() == 0){
                        selectedNum.setText("请选择群组");
                    }
                } else {
                    // Single mode: any earlier selection is dropped, so exactly the tapped group
                    // is forwarded with no confirm step.
                    selectedList.clear();
                    selectedList.add(list.get(position));
                    selected();
                }

            }
        });

        loadData();

        // Each load-more request fetches the next page. Because failures roll pageNo back, a retry
        // asks for the same page again.
        groupAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
    }

    /**
     * Fetches the next page of the user's groups using the stored token and ids, filters it and
     * appends it, then tells the adapter whether more pages remain.
     */
    private void loadData() {
        // The page counter is advanced before the request goes out, and put back if it fails. The
        // offset is 1-based: with pageSize 20, page 1 gives offset 1 and page 2 gives offset 21.
        pageNo++;
        tempList.clear();
        dialog.show();
        int offset = (pageNo- 1) *pageSize +1;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // Token, user id and site id are read from the locally stored user config on every call.
        ChatGroupDb chatGroupDb = new ChatGroupDb(this);
        UserConfig userConfig = chatGroupDb.getUserConfig();
        headers.put("Authorization", "Bearer " + userConfig.getToken());
        HashMap<String, String> params = new HashMap<>();
        String url = UrlConstant.HOST+"/im/group/get/groupList?userId="+ userConfig.getUserId() +"&offset="+offset+"&limit="+pageSize+"&siteId="+userConfig.getSiteId();
        if(TextUtils.isEmpty(url)){
            return;
        }
        HttpClient.getJson(url, params, headers, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                super.onSuccess(statusCode, headers, response);
                L.d(TAG, "获取群组列表成功" + response);
                // Two checks must pass: the HTTP status and the StateCode in the JSON body. If
                // either fails, the spinner closes, pageNo is rolled back and the adapter is told
                // the load failed.
                if(statusCode == 200) {
                    JSONObject body = JSON.parseObject(response);
                    int stateCode = body.getInteger("StateCode");
                    if (stateCode != 200) {
                        dialog.cancel();
                        pageNo--;
                        groupAdapter.loadMoreFail();
                        return;
                    }
                    final JSONArray data = body.getJSONArray("Data");
                    List<GroupItem> pageItems = JSONArray.parseArray(data.toJSONString(), GroupItem.class);
                    for (GroupItem item : pageItems) {
                        // Drops the group the forwarded message belongs to, so a message is not
                        // offered back to its own group. Each kept item gets the row type of the
                        // current mode.
                        if(!item.getGroupInfo().getGroupId().equals(TUIKit.getForwardMsg().getPeer())) {
                            if (multiSelectClick) {
                                item.setType(GroupAdapter.MULTI_TYPE);
                            } else {
                                item.setType(GroupAdapter.SINGLE_TYPE);
                            }
                            tempList.add(item);
                        }
                    }

                    list.addAll(tempList);
                    groupAdapter.notifyDataSetChanged();

                    dialog.cancel();

                    // The end test uses the raw page size before filtering. With pageSize 20, a
                    // full page of 20 that contained the excluded group still adds only 19 rows
                    // but allows another load, while 12 returned rows mark the end.
                    if (data.size() < pageSize) {
                        groupAdapter.loadMoreEnd();
                    } else {
                        groupAdapter.loadMoreComplete();
                    }
                } else {
                    L.d(TAG, "网络请求错误");
                    dialog.cancel();
                    pageNo--;
                    groupAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                L.d(TAG, "网络请求错误");
                dialog.cancel();
                pageNo--;
                groupAdapter.loadMoreFail();
            }
        });
    }


    /**
     * Rewrites the row type of every loaded item for the current mode. Leaving multi mode also
     * unchecks all items, so re-entering it starts with nothing checked.
     */
    private void setDataCanCheck() {

        for (GroupItem item : list) {
            if (multiSelectClick) {
                item.setType(GroupAdapter.MULTI_TYPE);
            } else {
                item.setType(GroupAdapter.SINGLE_TYPE);
                item.setChecked(false);
            }

        }
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.multiChoice) {
            // A second press while already in multi mode does nothing. The first press converts
            // the rows and shows the selection bar.
            if (!multiSelectClick) {
                multiSelectClick = true;
                setDataCanCheck();
                selectedInfo.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.cancel) {
            // Cancel first exits multi mode, clearing the selection and restoring the prompt text.
            // Only a cancel in single mode closes the screen.
            if (multiSelectClick) {
                selectedInfo.setVisibility(View.GONE);
                multiSelectClick = false;
                setDataCanCheck();
                selectedList.clear();
                selectedNum.setText("请选择群组");
            } else {
                finish();
            }
        } else if (v.getId() == R.id.selected) {
            // The confirm button forwards only when at least one group is chosen.
            if (selectedList.size() > 0) {
                selected();
            }else{
                T.showShort(this,"请选择群组");
            }

        }
    }

    /**
     * Puts selectedList under "list" and self=false into the arguments of a new ForwardDialog and
     * shows it. Both the single-tap path and the confirm path end here.
     */
    private void selected() {

        ForwardDialog forwardDialog = new ForwardDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", selectedList);
        bundle.putBoolean("self", false);
        forwardDialog.setArguments(bundle);
        forwardDialog.show(getSupportFragmentManager(), "forwardFragment");
    }

    /**
     * Taps are handled by the BaseQuickAdapter listener registered in onCreate, not here.
     */
    @Override
    public void onItemClick(View view, int position) {

    }
}
