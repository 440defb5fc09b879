/*
 * Adds fixed pixel gaps around each RecyclerView item, except that the item at adapter position 0
 * gets no top gap.
 */
package com.tellavel.tutu.rentcar.ui.adapter.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于设置RecyclerView的Item间隙
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpace;
    private int leftSpace;
    private int rightSpace;
    private int bottomSpace;

    /**
     * The arguments run top, right, bottom, left, which differs from the order of the fields.
     */
    public SpacesItemDecoration(int top, int right, int bottom, int left) {
        this.topSpace = top;
        this.leftSpace = left;
        this.rightSpace = right;
        this.bottomSpace = bottom;
    }
    /**
     * Only the top gap is set and the other three stay 0; with a space of 10, item 0 gets no
     * offsets and every later item gets 10 above it.
     */
    public SpacesItemDecoration(int space) {
        this.topSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpace;
        outRect.left = leftSpace;
        outRect.top = topSpace;
        outRect.right = rightSpace;

        //不设置第一项的顶部间隙
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 0;
        }
    }



}
