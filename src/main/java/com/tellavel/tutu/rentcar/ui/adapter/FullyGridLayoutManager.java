package com.tellavel.tutu.rentcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * Grid layout manager for a RecyclerView inside a scroll view, which then shows all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * A ScrollView measures its child with an unbounded height that still carries the screen
     * height; treated as a limit, it would cut the grid to one screen. Reporting 0 for an unbounded
     * height makes the measuring pass lay out every row.
     */
    @Override
    public int getHeight() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
