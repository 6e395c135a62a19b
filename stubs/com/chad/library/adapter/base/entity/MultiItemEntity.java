// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library), which no registry serves: only the members this project calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
