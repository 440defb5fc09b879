/*
 * Serves a RecyclerView from a list of items, with an optional header view at position 0 and a
 * single empty-state row when the list is null or empty. Subclasses supply the row layout and fill
 * rows in onBindingViewHolder. onCreateViewHolder inflates a layout per view type, and each
 * VirtualViewHolder hands binding back to the adapter and attaches a click handler. When a header
 * is set, adapter positions and list indexes differ by one, and onBindViewHolder and onItemClicked
 * convert between them. addHeadView, addDatas, setDatas and deleteItem end with
 * notifyDataSetChanged, so every row is rebuilt.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tellavel.tutu.rentcar.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHeaderRecyclerAdapter<T> extends RecyclerView.Adapter<BaseHeaderRecyclerAdapter.VirtualViewHolder> {
    List<T> mDatas;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; subclasses read it while binding.
     */
    Context fakerContext;
    /**
     * The three view-type values only need to differ from each other; TYPE_DEFAULT_VIEW is what
     * getViewTypeByPosition returns unless a subclass overrides it.
     */
    final int TYPE_EMPTY_VIEW = 819;
    final int TYPE_HEAD_VIEW = 820;
    final int TYPE_DEFAULT_VIEW = 621;
    /**
     * Returned by getHeadViewResID, yet a header row never inflates a layout, because
     * onCreateViewHolder uses the supplied header view instead.
     */
    private final int HEAD_RES_ID = -9527;

    BaseDuoItemRecyclerAdapter.OnRecyclerViewItemClickedListener mOnItemClickedListener;
    private View head;

    /**
     * Setting a header shifts every data row down by one position, and passing null removes it
     * again.
     */
    public void addHeadView(View head) {
        this.head = head;
        notifyDataSetChanged();
    }

    public BaseHeaderRecyclerAdapter() {
        super();
        mDatas = new ArrayList<T>();
    }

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

    public void setDatas(List<T> list) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // at the next refresh.
        mDatas = list;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public VirtualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        fakerContext = parent.getContext();
        View view;
        if (viewType == TYPE_HEAD_VIEW) {
            // The same header view object is used for every header holder, with its layout params
            // reset to full width and wrapped height.
            view = head;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutByType(viewType), parent, false);
        }
        return new VirtualViewHolder(view, this, viewType);
    }

    @Override
    public void onBindViewHolder(VirtualViewHolder holder, int position) {
        // with a header the data index is shifted by one; the header row reads index 0
        if (mDatas != null && mDatas.size() > (head == null ? position : Math.max(position - 1, 0))) {
            // Example with a header and 3 items: positions 1 to 3 bind items 0 to 2, and position
            // 0 binds item 0 into the holder whose type is TYPE_HEAD_VIEW. With a header and an
            // empty list, position 1 is the empty row; the check 0 > 0 fails, so nothing is bound.
            if(head == null) {
                holder.bind(mDatas.get(position), position);
            } else {
                holder.bind(mDatas.get(position > 0 ? position - 1 : 0), position);
            }
        }
    }

    /**
     * pos is the adapter position. With a header it is reduced by one before it reaches the
     * listener, so tapping position 3 reports index 2, and a tap on position 0 is not reported.
     */
    protected void onItemClicked(T data, int pos, RecyclerView.Adapter adapter) {
        if (mOnItemClickedListener != null) {
            if(head == null) {
                mOnItemClickedListener.onItemClicked(data, pos, adapter);
            } else if (pos > 0) {
                mOnItemClickedListener.onItemClicked(data, pos - 1, adapter);
            }
        }
    }

    protected int getLayoutByType(int type) {
        return type == TYPE_EMPTY_VIEW ? getEmptyViewResID() : (type == TYPE_HEAD_VIEW ? getHeadViewResID() : getContentViewID());
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first. After it, a null or empty list yields TYPE_EMPTY_VIEW for
        // every remaining position, and a non-empty list asks getViewTypeByPosition, which takes
        // no position here.
        return head != null && position == 0 ? TYPE_HEAD_VIEW : (mDatas != null && mDatas.size() != 0 ? getViewTypeByPosition() : TYPE_EMPTY_VIEW);
    }

    public int getRealCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    protected int getViewTypeByPosition() {
        return TYPE_DEFAULT_VIEW;
    }

    @Override
    public int getItemCount() {
        // Examples: 5 items with a header give 6; no items with a header give 2, the header plus
        // the empty row; no items without a header give 1, the empty row alone.
        return mDatas != null && mDatas.size() != 0 ? (head != null ? mDatas.size() + 1 : mDatas.size()) : (head != null ? 2 : 1);
    }

    public boolean isDataEmpty() {
        return mDatas == null || mDatas.size() == 0;
    }

    protected abstract int getContentViewID();

    /**
     * Called from the holder's constructor, and only when the list is non-empty at the moment the
     * holder is created.
     */
    public abstract void onInitViewHolder(VirtualViewHolder vh, View view);

    protected abstract void onBindingViewHolder(View view, T data, int position, int type);

    public void setOnItemClickListener(BaseDuoItemRecyclerAdapter.OnRecyclerViewItemClickedListener listener) {
        this.mOnItemClickedListener = listener;
    }

    /**
     * itemPosition is an index into the data list, not an adapter position; an index at or past
     * the end is ignored and causes no refresh.
     */
    protected void deleteItem(int itemPosition) {
        if(mDatas.size() > itemPosition) {
            mDatas.remove(itemPosition);
            notifyDataSetChanged();
        }
    }

    protected int getEmptyViewResID() {
        return R.layout.item_no_datas;
    }

    protected int getHeadViewResID() {
        return HEAD_RES_ID;
    }

    /**
     * Captures the data and adapter position of one bind; the adapter's onItemClicked then applies
     * the header offset.
     */
    private static class OnItemClickListener<T> implements View.OnClickListener {

        T mData;
        int mPosition;
        BaseHeaderRecyclerAdapter mAdapter;

        public OnItemClickListener(T data, int pos, BaseHeaderRecyclerAdapter adapter) {
            mData = data;
            mPosition = pos;
            mAdapter = adapter;
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemClicked(mData, mPosition, mAdapter);
        }
    }

    public static class VirtualViewHolder<T> extends RecyclerView.ViewHolder {

        private View mItemView;
        private T mData;
        private int mPosition;
        private int mType;
        private BaseHeaderRecyclerAdapter mBindAdapter;

        public VirtualViewHolder(View itemView, BaseHeaderRecyclerAdapter adapter, int viewType) {
            super(itemView);
            mBindAdapter = adapter;
            mItemView = itemView;
            mType = viewType;
            init();
        }

        public void init() {
            if (mBindAdapter.getDatas() != null && mBindAdapter.getDatas().size() > 0) {
                mBindAdapter.onInitViewHolder(this, mItemView);
            }
        }

        public void bind(T data, int position) {
            this.mData = data;
            mBindAdapter.onBindingViewHolder(mItemView, data, position, mType);
            this.mPosition = position;
            // A fresh listener is attached on every bind, because a recycled view must report its
            // new data and position.
            mItemView.setOnClickListener(new OnItemClickListener<T>(mData, position, mBindAdapter));
        }

        public T getData() {
            return mData;
        }

        public View getItemView() {
            return mItemView;
        }

        public int getItemPosition() {
            return mPosition;
        }

        public int getItemType() {
            return mType;
        }
    }
}
