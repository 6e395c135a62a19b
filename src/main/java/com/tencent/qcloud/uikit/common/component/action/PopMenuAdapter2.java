/*
 * Binds popup-menu actions into rows of a BaseQuickAdapter list. Each row shows the action's name,
 * and only the row for the final list entry hides its divider.
 */
package com.tencent.qcloud.uikit.common.component.action;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.uikit.R;

import java.util.List;

public class PopMenuAdapter2 extends BaseQuickAdapter<PopMenuAction,BaseViewHolder> {

    /**
     * The same list passed to the superclass, used to find each item's position.
     */
    private List data;

    public PopMenuAdapter2(int layoutResId, @Nullable List<PopMenuAction> data) {
        super(layoutResId, data);
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, PopMenuAction item) {
        helper.setText(R.id.pop_menu_label,item.getActionName());
        // indexOf returns the first equal element, so an action equal to an earlier one reports
        // that earlier index.
        if (data.indexOf(item)==data.size()-1){
            // With false, setGone sets the divider to GONE.
            helper.setGone(R.id.divider,false);
        }else {
            helper.setGone(R.id.divider,true);
        }
    }
}
