/*
 * Narrows BaseRecyclerAdapter to app entries: rows get an ItemViewHolder, whose findViewById goes
 * through the holder's view cache, and setClickListener hands a ClickListener to the base
 * adapter's tap handling.
 */
package com.smart.messenger.pro.base;

import android.view.View;

import com.smart.messenger.pro.util.ChatAppBean;

import java.util.List;

/**
 * A BaseRecyclerAdapter over app entries.
 */
public abstract class BaseAppAdapter extends BaseRecyclerAdapter {

    public BaseAppAdapter(List<ChatAppBean> apps, int layoutId) {
        super(apps, layoutId);
    }

    @Override
    protected BaseViewHolder newViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    public void setClickListener(ClickListener clickListener) {
        setOnItemClickListener(clickListener);
    }

    public interface ClickListener extends OnItemClickListener {
    }

    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Same cached lookup as getView, so repeated calls for one id search the row only once.
         */
        public View findViewById(int id) {
            return getView(id);
        }
    }
}
