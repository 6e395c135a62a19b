package com.tencent.qcloud.uikit.customactivity;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;

import java.util.List;

/**
 * Binds groups into a selectable list on top of BaseMultiItemQuickAdapter, where each item's type
 * picks one of two registered layouts. convert fills the avatar, name and member count for every
 * row and, for MULTI_TYPE rows only, the checkbox state from the item. The click listener is only
 * stored through its setter.
 */
public class GroupAdapter extends BaseMultiItemQuickAdapter<GroupItem, BaseViewHolder> {
    public static final int SINGLE_TYPE = 0;
    public static final int MULTI_TYPE = 1;

    private List<GroupItem> dataList;
    private ItemClickListener itemClickListener;

    public GroupAdapter(@Nullable List<GroupItem> data) {
        super(data);

        // Each item's type must be one of these two constants for the base adapter to find a
        // layout.
        addItemType(SINGLE_TYPE, R.layout.select_group_item);
        addItemType(MULTI_TYPE, R.layout.select_group_item2);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupItem item) {


        String faceUrl = item.getGroupInfo().getFaceUrl();
        if (!TextUtils.isEmpty(faceUrl)) {
            Glide.with(TUIKit.getAppContext()).load(faceUrl).apply(RequestOptions.
                    bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.avatar));

        } else {
            // The pending load is cleared first so a recycled row does not show the previous
            // group's avatar.
            Glide.with(TUIKit.getAppContext()).clear((ImageView) helper.getView(R.id.avatar));
            helper.setImageResource(R.id.avatar, R.drawable.default_head);
        }

        helper.setText(R.id.title,  item.getGroupInfo().getName());
        // The member count is shown inside a fixed label, for example 25 members gives "群成员(25人)".
        helper.setText(R.id.memberCount, "群成员(" + item.getGroupInfo().getMemberNum() + "人)");
        // Only the MULTI_TYPE layout is read for a checkbox, and its state comes from the item,
        // not from the view.
        if (item.getType() == MULTI_TYPE){
            CheckBox checkBox = helper.getView(R.id.checkbox);
            checkBox.setChecked(item.isChecked());
        }
    }

    /**
     * Adds a checkbox field read from the same id that the base holder also looks up.
     */
    class MultiGroupViewHolder extends GroupViewHolder{
        private CheckBox checkBox;
        public MultiGroupViewHolder(View item) {
            super(item);
            this.checkBox = item.findViewById(R.id.checkbox);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder{
        private View item;
        private ImageView avatar;
        private TextView title;
        private TextView memberCount;
        private CheckBox checkBox;


        public GroupViewHolder(View item) {
            super(item);
            this.item = item;
            this.avatar = item.findViewById(R.id.avatar);
            this.title = item.findViewById(R.id.title);
            this.memberCount = item.findViewById(R.id.memberCount);
            this.checkBox = item.findViewById(R.id.checkbox);
        }

    }

    /**
     * Receives the clicked view and its adapter position.
     */
    public interface ItemClickListener{
        void onItemClick(View view, int position);
    }
}
