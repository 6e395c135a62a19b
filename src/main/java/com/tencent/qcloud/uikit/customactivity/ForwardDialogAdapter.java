/*
 * Binds the GroupItem list given to its constructor into the dialog's list of forward targets. The
 * view type for each position is that item's type field, and onCreateViewHolder inflates the
 * matching layout. Binding loads the group's face URL as a circle-cropped image through Glide, or
 * the default head, then shows the item's own bitmap if it has one, and fills the name only in the
 * name layout.
 */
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
 * Adapter for the selected groups in the forward dialog. AVATAR_TYPE (0) is an avatar-only grid
 * cell and AVATAR_NAME_TYPE (1) is a row with avatar and name. These values must match the types
 * set in ForwardDialog.loadData.
 */
public class ForwardDialogAdapter extends RecyclerView.Adapter<ForwardDialogAdapter.AvatarViewHolder> {
    public static final int AVATAR_TYPE = 0;
    public static final int AVATAR_NAME_TYPE = 1;
    /**
     * Held as passed in, not copied; item count and view types are both read from it.
     */
    List<GroupItem> list;
    public ForwardDialogAdapter(List<GroupItem> list){
        this.list = list;
    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // A view type other than the two constants leaves the holder null.
        AvatarViewHolder holder = null;
        // Layouts are inflated with the application context rather than the parent's context.
        Context context = TUIKit.getAppContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType){
            case AVATAR_TYPE:
                holder = new AvatarViewHolder(inflater.inflate(R.layout.select_group_dialog_item, viewGroup, false));
                break;
            case AVATAR_NAME_TYPE:
                holder = new AvatarNameViewHolder(inflater.inflate(R.layout.select_group_dialog_item2, viewGroup, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's type must be set before binding, as loadData does in the dialog.
        return list.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
        GroupItem item = list.get(position);

        String faceUrl = item.getGroupInfo().getFaceUrl();
        if (!TextUtils.isEmpty(faceUrl)) {
            Glide.with(TUIKit.getAppContext()).load(faceUrl).apply(RequestOptions.
                    bitmapTransform(new CircleCrop())).into(holder.avatar);

        } else {
            // A recycled holder drops the previous group's request and image.
            Glide.with(TUIKit.getAppContext()).clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.default_head);
        }

        // A bitmap stored on the item is set after the URL or default image.
        if (item.getAvatar() != null) {
            holder.avatar.setImageBitmap(item.getAvatar());
        }
        // Only the AVATAR_NAME_TYPE layout has a name view to fill.
        if (holder instanceof AvatarNameViewHolder){
            ((AvatarNameViewHolder) holder).name.setText(item.getGroupInfo().getName());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This extends AvatarViewHolder so one adapter type parameter covers both layouts.
     */
    public static class AvatarNameViewHolder extends ForwardDialogAdapter.AvatarViewHolder{
        private TextView name;
        public AvatarNameViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.name);
        }
    }

    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;

        public AvatarViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
        }
    }

}
