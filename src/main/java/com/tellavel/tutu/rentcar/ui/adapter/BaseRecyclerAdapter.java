package com.tellavel.tutu.rentcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of one row layout over a list. Subclasses supply the layout and the binding; a row click
 * goes to onItemClicked, which by default hands it to the listener of setOnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.VirtualViewHolder> {
    List<T> mDatas;
    Context fakerContext;

    BaseDuoItemRecyclerAdapter.OnRecyclerViewItemClickedListener mOnItemClickedListener;

    public BaseRecyclerAdapter() {
        super();
        mDatas = new ArrayList<T>();
    }

    /**
     * With clean true the rows are replaced by the list, otherwise the list is appended.
     */
    public void addDatas(List<T> list, boolean clean) {
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        if (clean) {
            mDatas.clear();
        }
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so its later changes show on the next refresh.
     */
    public void setDatas(List<T> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public VirtualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subclasses use this context while binding; it exists once the first holder is created.
        fakerContext = parent.getContext();
        View view = LayoutInflater.from(fakerContext).inflate(getContentViewID(), parent, false);
        VirtualViewHolder<T> holder = new VirtualViewHolder<T>(view, this, viewType);
        onInitViewHolder(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VirtualViewHolder holder, int position) {
        holder.bind(mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    protected void onItemClicked(T data, int pos, RecyclerView.Adapter adapter) {
        if (mOnItemClickedListener != null) {
            mOnItemClickedListener.onItemClicked(data, pos, adapter);
        }
    }

    public void setOnItemClickListener(BaseDuoItemRecyclerAdapter.OnRecyclerViewItemClickedListener listener) {
        this.mOnItemClickedListener = listener;
    }

    protected abstract int getContentViewID();

    /**
     * Called once for each created holder, before its first bind.
     */
    public abstract void onInitViewHolder(VirtualViewHolder vh, View view);

    protected abstract void onBindingViewHolder(View view, T data, int position, int viewType);

    public static class VirtualViewHolder<T> extends RecyclerView.ViewHolder {

        private T mData;
        private int mPosition;
        private final int mType;
        private final BaseRecyclerAdapter<T> mBindAdapter;

        public VirtualViewHolder(View itemView, BaseRecyclerAdapter<T> adapter, int viewType) {
            super(itemView);
            mBindAdapter = adapter;
            mType = viewType;
            // The click reads the data and position of the row the holder shows at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBindAdapter.onItemClicked(mData, mPosition, mBindAdapter);
                }
            });
        }

        void bind(T data, int position) {
            mData = data;
            mPosition = position;
            mBindAdapter.onBindingViewHolder(itemView, data, position, mType);
        }

        public T getData() {
            return mData;
        }

        public int getItemPosition() {
            return mPosition;
        }
    }
}
