/*
 * Spacing and drawing use the same rule. getItemOffsets reserves SIZE pixels after each item
 * except the last, and onDraw paints a rectangle into exactly that space for each attached child.
 * The last item is found by comparing a child's adapter position with state.getItemCount() - 1, so
 * the divider moves when items are added or removed. Any orientation value other than VERTICAL is
 * treated as horizontal.
 */
package com.tellavel.tutu.rentcar.ui.adapter.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a 1px line of the given colour resource between neighbouring items: below each row for
 * RecyclerView.VERTICAL, right of each column for RecyclerView.HORIZONTAL. The last item gets none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Thickness in pixels, used both for the reserved offset and for the drawn rectangle, so the
     * line fills the gap exactly.
     */
    private static final int SIZE = 1;
    private final int mOrientation;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int colorRes) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, last is 4: positions 0 to 3 reserve a line and position 4 reserves
        // nothing.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, SIZE);
        } else {
            outRect.set(0, 0, SIZE, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int last = state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == RecyclerView.VERTICAL) {
                // The child's bottom margin and its current translation are added, so the line
                // stays under a row while it animates; for bottom 200, margin 8 and no
                // translation, the line covers 208 to 209.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                // The line runs across the parent's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + SIZE, mPaint);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + SIZE, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
