/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): an item that tells a
 * multi-type adapter its row type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
