/*
 * Custom view that draws a fixed column of 27 index labels and maps the vertical touch position to
 * one of them. onTouchEvent stores the touched index, which onDraw uses to colour that label blue.
 * It tells the listener only when the index changes, and lifting or cancelling the touch clears
 * the highlight.
 */
package com.tellavel.tutu.rentcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical strip of the letters A to Z and #, each in an equal share of the height. Touching or
 * dragging over it reports each newly touched letter to the listener.
 */
public class QuickIndexBar extends View {

    public interface OnLetterUpdateListener {
        void onLetterUpdate(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterUpdateListener listener;
    private int touchedIndex = -1;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnLetterUpdateListener(OnLetterUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = getHeight() / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.BLUE : Color.DKGRAY);
            // Centres the text in its cell: ascent is negative, so subtracting half of ascent plus
            // descent moves the baseline down from the cell centre by half the glyph height.
            float baseline = cellHeight * i + cellHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The fraction of the height times 27 gives the cell; e.g. on a 540 px tall bar, y
                // = 100 gives 100 / 540 * 27 = 5.0, so index 5, "F".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // A drag above or below the bar can give an index below 0 or past the end;
                // clamping holds it on "A" or "#".
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Moves within the same cell neither redraw nor call the listener again.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterUpdate(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -1 matches no label, so onDraw paints every label grey again.
                touchedIndex = -1;
                invalidate();
                break;
        }
        // Consuming every event, DOWN included, is what makes the view receive the MOVE and UP
        // events that follow.
        return true;
    }
}
