package com.tellavel.tutu.rentcar.ui.view.timepickerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.tellavel.tutu.rentcar.ui.adapter.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing the adapter's item views around the current item, which sits in the
 * middle between two lines. Dragging or flinging moves it item by item; a cyclic wheel wraps
 * around at both ends. Each change of the current item is reported to the changing listener.
 */
public class RollingWheelView extends LinearLayout {

    public interface OnWheelChangedListener {
        void onChanged(RollingWheelView wheel, int oldValue, int newValue);
    }

    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private OnWheelChangedListener changingListener;

    /** Height of one row, known after the first measure. */
    private int itemHeight;
    /** How far the rows are dragged down from their rest place, at most half a row either way. */
    private float offset;
    private float lastTouchY;
    private int lastScrollerY;
    /** True while the scroller runs a fling (which moves items), false while it settles. */
    private boolean flinging;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    public RollingWheelView(Context context) {
        this(context, null);
    }

    public RollingWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -100000, 100000);
                invalidate();
                return true;
            }
        });
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void setOnChangingListener(OnWheelChangedListener listener) {
        changingListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the adapter's range wraps on a cyclic wheel and is clamped otherwise. When
     * animated, the rows slide into place from the side of the old item.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0) {
            index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        }
        if (index == currentItem) {
            return;
        }
        int direction = index > currentItem ? 1 : -1;
        scroller.forceFinished(true);
        flinging = false;
        offset = animated ? direction * itemHeight : 0;
        changeItem(index);
        if (animated && itemHeight > 0) {
            settle();
        } else {
            updateScroll();
        }
    }

    private void changeItem(int index) {
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        if (changingListener != null) {
            changingListener.onChanged(this, old, index);
        }
    }

    /** Rows from one above to one below the visible ones, so a drag never shows a gap. */
    private void rebuildItems() {
        List<View> cached = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            cached.add(getChildAt(i));
        }
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        int first = currentItem - visibleItems / 2 - 1;
        for (int i = first; i < first + visibleItems + 2; i++) {
            int index = cyclic && count > 0 ? (i % count + count) % count : i;
            View convert = cached.isEmpty() ? null : cached.remove(0);
            View item = index >= 0 && index < count ? adapter.getItem(index, convert, this) : null;
            if (item == null) {
                item = adapter.getEmptyItem(convert, this);
            }
            if (item == null) {
                item = new View(getContext());
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rows are measured at their own height; the wheel is as tall as the visible ones.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (getChildCount() > 0 && getChildAt(0).getMeasuredHeight() > 0) {
            itemHeight = getChildAt(0).getMeasuredHeight();
        }
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateScroll();
    }

    /** Puts the current row in the middle of the wheel, moved down by offset. */
    private void updateScroll() {
        int currentTop = getPaddingTop() + (visibleItems / 2 + 1) * itemHeight;
        scrollTo(0, currentTop - (getHeight() - itemHeight) / 2 - Math.round(offset));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float top = getScrollY() + (getHeight() - itemHeight) / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                flinging = false;
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                drag(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flinging) {
                    settle();
                }
                break;
        }
        return true;
    }

    /** Moves the rows by dy; each half row past the middle makes the neighbour the current item. */
    private void drag(float dy) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        offset += dy;
        while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
            offset -= itemHeight;
            changeItem((currentItem - 1 + count) % count);
        }
        while (offset < -itemHeight / 2f && (cyclic || currentItem < count - 1)) {
            offset += itemHeight;
            changeItem((currentItem + 1) % count);
        }
        // At the ends of a wheel that does not wrap the rows go no further than half a row.
        offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
        updateScroll();
    }

    /** Slides the rows back to their rest place. */
    private void settle() {
        flinging = false;
        lastScrollerY = Math.round(offset);
        scroller.startScroll(0, lastScrollerY, 0, -lastScrollerY, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            if (flinging) {
                drag(y - lastScrollerY);
            } else {
                offset = y;
                updateScroll();
            }
            lastScrollerY = y;
            postInvalidate();
        } else if (flinging) {
            settle();
        }
    }
}
