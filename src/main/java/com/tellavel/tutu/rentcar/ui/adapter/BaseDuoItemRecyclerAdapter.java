package com.tellavel.tutu.rentcar.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter whose rows may use different layouts. Subclasses give the count, the view type and the
 * data of each position and the layout of each view type; a row click hands the row's data to the
 * listener of setOnItemClickListener.
 */
public abstract class BaseDuoItemRecyclerAdapter extends RecyclerView.Adapter<BaseDuoItemRecyclerAdapter.VirtualViewHolder> {

    public interface OnRecyclerViewItemClickedListener {
        void onItemClicked(Object data, int pos, RecyclerView.Adapter adapter);
    }

    protected OnRecyclerViewItemClickedListener mOnRecyclerViewItemClickedListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickedListener listener) {
        this.mOnRecyclerViewItemClickedListener = listener;
    }

    @Override
    public VirtualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutByType(viewType), parent, false);
        final VirtualViewHolder holder = new VirtualViewHolder(view);
        // Set once per row; a binding may replace or clear it for rows that handle their own clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnRecyclerViewItemClickedListener != null) {
                    mOnRecyclerViewItemClickedListener.onItemClicked(getDataByPosition(pos), pos, BaseDuoItemRecyclerAdapter.this);
                }
            }
        });
        onInitViewHolder(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VirtualViewHolder holder, int position) {
        onBindingViewHolder(holder.itemView, getDataByPosition(position), position, holder.getItemViewType());
    }

    @Override
    public int getItemCount() {
        return getTotalItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewTypeByPosition(position);
    }

    protected abstract int getTotalItemCount();

    protected abstract void onBindingViewHolder(View itemView, Object data, int position, int viewType);

    /**
     * Called once for each created holder, before its first bind.
     */
    protected abstract void onInitViewHolder(VirtualViewHolder vh, View v);

    protected abstract int getViewTypeByPosition(int position);

    protected abstract int getLayoutByType(int viewType);

    protected abstract Object getDataByPosition(int position);

    public static class VirtualViewHolder extends RecyclerView.ViewHolder {
        public VirtualViewHolder(View itemView) {
            super(itemView);
        }
    }
}
