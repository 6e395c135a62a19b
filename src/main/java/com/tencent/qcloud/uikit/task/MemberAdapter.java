package com.tencent.qcloud.uikit.task;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;

import java.util.List;

/**
 * Binds TaskMember rows with avatar, name and checkbox. The list is held by reference, so the
 * owner's changes need a notify call.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder>{
    private List<TaskMember> dataList;
    private ItemClickListener itemClickListener;
    public static final int SINGLE_TYPE = 0;
    public static final int MULTI_TYPE = SINGLE_TYPE + 1;

    public MemberAdapter(List<TaskMember> memberList){
        dataList = memberList;
    }

    /**
     * item 监听器
     */
    public interface ItemClickListener {
        /**
         * item 监听接口
         * 点击事件响应 Item 方法
         * @param position item 位置
         */
        public void onItemClick(View view,int position);
    }

    /***
     * 设置item点击监听器
     * @param itemClickListener
     */
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder{
        private View item;
        private ImageView avatar;
        private TextView title;
        private CheckBox checkBox;

        public MemberViewHolder(View view){
            super(view);
            item = view;
            avatar = view.findViewById(R.id.avatar);
            title = view.findViewById(R.id.title);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }

    @NonNull
    @Override
    public MemberAdapter.MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(TUIKit.getAppContext());
        View view = layoutInflater.inflate(R.layout.select_member_item,parent,false);
        return new MemberAdapter.MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberAdapter.MemberViewHolder holder, final int position) {
        final TaskMember item = dataList.get(position);
        // A member without a bitmap shows the default head, not the recycled row's avatar.
        if(item.getAvatar()!=null){
            holder.avatar.setImageBitmap(item.getAvatar());
        } else {
            holder.avatar.setImageResource(R.drawable.default_head);
        }
        holder.title.setText(item.getUserName());
        // Rows are rebound after a tap, so the check state is restored from the item.
        holder.checkBox.setChecked(item.isChecked());
        // Rows are clickable only if a listener was set before binding.
        if (itemClickListener != null){
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first and flips the item's flag. The checkbox then shows
                    // item.isChecked() as read afterwards.
                    itemClickListener.onItemClick(v,position);
                    holder.checkBox.setChecked(item.isChecked());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
