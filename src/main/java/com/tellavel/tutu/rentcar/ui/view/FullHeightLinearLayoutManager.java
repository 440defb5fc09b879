package com.tellavel.tutu.rentcar.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * Vertical layout manager for a RecyclerView inside a scroll view, which then shows all its rows.
 */
public class FullHeightLinearLayoutManager extends LinearLayoutManager {

    public FullHeightLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * A ScrollView measures its child with an unbounded height that still carries the screen
     * height; treated as a limit, it would cut the list to one screen. Reporting 0 for an unbounded
     * height makes the measuring pass lay out every row.
     */
    @Override
    public int getHeight() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
