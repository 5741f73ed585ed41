/*
 * Rows are inflated and wired once, at creation; subclasses bind data in onBindViewHolder, and
 * holders cache child views by id.
 */
package com.smart.messenger.pro.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Rows of one item layout, one per list entry; subclasses bind them. A tap on a row reports the
 * row's position to the listener.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so the count follows later changes to the caller's list once the adapter
     * is notified.
     */
    private List<?> items;
    private int layoutId;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(List<?> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final RecyclerView.ViewHolder holder = newViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so it can be set after rows exist, and a
                // tap with none set does nothing.
                if (onItemClickListener != null) {
                    // The position is read at tap time, not captured at creation, so a recycled
                    // holder reports the entry it now shows.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    protected BaseViewHolder newViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            // A view that isn't found is stored as null and searched for again on the next call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
