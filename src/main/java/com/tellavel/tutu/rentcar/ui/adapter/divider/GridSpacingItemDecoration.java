package com.tellavel.tutu.rentcar.ui.adapter.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item gaps for a grid of spanCount columns, given in the order of SpacesItemDecoration (top,
 * right, bottom, left). Every cell gets the bottom gap and, except in the first row, the top gap.
 * Neighbouring columns are left + right apart and the outer edges get none; each cell's share of
 * that depends on its column, so all cells keep the same width.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int topSpace;
    private final int rightSpace;
    private final int bottomSpace;
    private final int leftSpace;
    private final int spanCount;

    public GridSpacingItemDecoration(int top, int right, int bottom, int left, int spanCount) {
        this.topSpace = top;
        this.rightSpace = right;
        this.bottomSpace = bottom;
        this.leftSpace = left;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        int gap = leftSpace + rightSpace;
        // e.g. gap 30 over 3 columns: insets (0,20) (10,10) (20,0), each cell gives up 20.
        outRect.left = column * gap / spanCount;
        outRect.right = gap - (column + 1) * gap / spanCount;
        outRect.top = position < spanCount ? 0 : topSpace;
        outRect.bottom = bottomSpace;
    }
}
