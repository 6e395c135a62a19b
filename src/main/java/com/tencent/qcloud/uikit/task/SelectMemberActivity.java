/*
 * Lets the user pick task members from a list passed in by the caller, then returns the picks to
 * it. onCreate reads the member list from the starting Intent and gives each named member a text
 * avatar. It then binds that same list to a MemberAdapter. Each row tap flips the member's checked
 * flag in place, updates selectedList and refreshes the count label. The confirm button sends
 * selectedList back as a result and closes the screen; cancel closes it without setting a result.
 */
package com.tencent.qcloud.uikit.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.util.AvatarUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberActivity extends AppCompatActivity implements View.OnClickListener, MemberAdapter.ItemClickListener{

    public static final String TAG = SelectMemberActivity.class.getSimpleName();
    RecyclerView recyclerView;

    MemberAdapter memberAdapter;
    /**
     * Members in the order they were checked; the contains checks in onItemClick keep an entry
     * from being added twice.
     */
    private ArrayList<TaskMember> selectedList = new ArrayList<>();
    LinearLayout selectedInfo;
    Button selectedButton;
    TextView selectedNum;
    /**
     * The same list object the adapter displays, so toggling a member's checked flag here changes
     * what its row shows.
     */
    List<TaskMember> list;

    public static final String MEMBER_LIST = "memberList";
    public static final String SELECTED_MEMBER_LIST = "selected_memberList";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_member);
        // The caller must put a serializable member list under MEMBER_LIST, because the loop below
        // iterates it without a null check.
        list = (List<TaskMember>) getIntent().getSerializableExtra(MEMBER_LIST);

        // Build a text avatar from the last character of each user name
        for (TaskMember taskMember : list) {
            String userName = taskMember.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                // Width is used for both sides, so the avatar is square.
                int width = (int) getResources().getDimension(R.dimen.avatar_width);
                // The isEmpty check guarantees length is at least 1, so for "Alice" this passes
                // "e".
                taskMember.setAvatar(AvatarUtils.getAvatar2(userName.substring(userName.length()-1), width, width));
            }
        }


        recyclerView = findViewById(R.id.groupList);
        selectedInfo = findViewById(R.id.selected_info);
        selectedButton = findViewById(R.id.selected);
        selectedNum = findViewById(R.id.selectedNum);
        selectedButton.setOnClickListener(this);
        memberAdapter = new MemberAdapter(list);
        memberAdapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Finishing without setResult leaves the caller with the default cancelled result.
        if(view.getId() == R.id.cancel){
            finish();
        }else if (view.getId() == R.id.selected) {
            // Confirming with nothing checked does nothing and keeps the screen open.
            if (selectedList.size() > 0) {
                selected();
            }
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        TaskMember member = list.get(position);
        boolean checked = !member.isChecked();
        member.setChecked(checked);
        // Only the tapped row is redrawn, to show its new checked state.
        memberAdapter.notifyItemChanged(position);
        if (checked) {
            if (!selectedList.contains(member)) {
                selectedList.add(member);
            }
        } else {
            if (selectedList.contains(member)) {
                selectedList.remove(member);
            }
        }
        // Recomputed after every toggle from selectedList, so the label always matches the current
        // selection size.
        selectedNum.setText("已选：" + selectedList.size() + "人");

    }

    private void selected() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(SELECTED_MEMBER_LIST, selectedList);
        // The caller has to test for result code 1254 and read the list under
        // SELECTED_MEMBER_LIST.
        setResult(1254, resultIntent);
        finish();
    }
}
