package com.tencent.qcloud.uikit.customactivity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;

import java.util.List;

/**
 * Adapter for the selected groups in the forward dialog. Type1 (0) is an avatar-only grid cell and
 * Type2 (1) is a row with avatar and name. These values must match the types set in
 * ForwardDialog.loadData.
 */
public class ForwardDialogAdapter extends RecyclerView.Adapter<ForwardDialogAdapter.ViewHolder1> {
    public static final int Type1 = 0;
    public static final int Type2 = 1;
    List<GroupItem> list;
    public ForwardDialogAdapter(List<GroupItem> list){
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder1 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHolder1 holder1 = null;
        Context context = TUIKit.getAppContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only view types 0 and 1 get a holder.
        switch (i){
            case Type1:
                holder1 = new ViewHolder1(inflater.inflate(R.layout.select_group_dialog_item, viewGroup, false));
                break;
            case Type2:
                holder1 = new ViewHolder2(inflater.inflate(R.layout.select_group_dialog_item2, viewGroup, false));
                break;
        }
        return holder1;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder1 viewHolder1, int i) {
        GroupItem item = list.get(i);

        String faceUrl = item.getGroupInfo().getFaceUrl();
        if (!TextUtils.isEmpty(faceUrl)) {
            Glide.with(TUIKit.getAppContext()).load(faceUrl).apply(RequestOptions.
                    bitmapTransform(new CircleCrop())).into(viewHolder1.avatar);

        } else {
            // A recycled holder drops the previous group's request and image.
            Glide.with(TUIKit.getAppContext()).clear(viewHolder1.avatar);
            viewHolder1.avatar.setImageResource(R.drawable.default_head);
        }

        // A bitmap stored on the item is applied after the URL request is started.
        if (item.getAvatar() != null) {
            viewHolder1.avatar.setImageBitmap(item.getAvatar());
        }
        // Only the Type2 layout has a name view to fill.
        if (viewHolder1 instanceof ViewHolder2){
            ((ViewHolder2) viewHolder1).name.setText(item.getGroupInfo().getName());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This extends ViewHolder1 so one adapter type parameter covers both layouts.
     */
    public static class ViewHolder2 extends ForwardDialogAdapter.ViewHolder1{
        private TextView name;
        public ViewHolder2(View view) {
            super(view);
            this.name = view.findViewById(R.id.name);
        }
    }

    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        private ImageView avatar;

        public ViewHolder1(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
        }
    }

}
