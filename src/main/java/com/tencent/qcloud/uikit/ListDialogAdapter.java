/*
 * Adapts a list of strings to a list view or list dialog, one text row per string, and reuses
 * recycled rows. The adapter keeps the caller's list reference, so a change to that list shows up
 * once the adapter is notified.
 */
package com.tencent.qcloud.uikit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per label, for list dialogs.
 */
public class ListDialogAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public ListDialogAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position, so ids don't stay with a string when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this platform layout is a single TextView, which is why the cast below
            // holds for fresh and recycled rows alike.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
