/*
 * Draws a horizontal timeline in one purple paint: a stroked circle in the middle holds a
 * day-count label, and a filled arrowhead sits at the right end. setDays stores the count and
 * invalidates the view. The next onDraw then formats the label through a string resource and lays
 * out every shape from the measured width and height.
 */
package com.tellavel.tutu.rentcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.utils.ResourcesUtil;

public class CarTimeView extends View {
    /**
     * Day count shown in the circle; it stays 0 until setDays is called.
     */
    private int mDays;

    public CarTimeView(Context context) {
        super(context);
    }

    public CarTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDays(int days) {
        mDays = days;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // Circle radius and arrowhead size scale with the width: a 200px-wide view gets radius 50
        // and arrow length 10.
        int circleRadius = viewWidth / 4;
        int length = viewWidth / 20;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(ResourcesUtil.getColor(R.color.call_car_now_purple));
        paint.setTextSize(this.sp2px(14));
        String days = ResourcesUtil.getString(R.string.num_days, mDays);
        float textWidth = paint.measureText(days);
        // The two line segments stop at the circle's edges, so the stroke never runs through the
        // label.
        canvas.drawLine(0.0F, viewHeight / 2, viewWidth / 2 - circleRadius, viewHeight / 2, paint);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleRadius, paint);
        canvas.drawLine(viewWidth / 2 + circleRadius, viewHeight / 2, viewWidth, viewHeight / 2, paint);
        // The text is centred horizontally by its measured width. Its baseline sits half the 14sp
        // text size below the centre line, which roughly centres the glyphs vertically.
        canvas.drawText(days, viewWidth / 2 - textWidth / 2.0F, viewHeight / 2 + this.sp2px(14) / 2, paint);
        Path path = new Path();
        path.reset();
        // The triangle's tip is at the right end of the line; its base is one length back and
        // spans one length above and below the centre line.
        path.moveTo(viewWidth, viewHeight / 2);
        path.lineTo(viewWidth - length, viewHeight / 2 - length);
        path.lineTo(viewWidth - length, viewHeight / 2 + length);
        path.close();
        // The style switches to FILL only after the stroked shapes are drawn, so the arrowhead
        // alone is solid.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    /**
     * Converts sp to pixels with the font scale and rounds to the nearest pixel: 14sp at scale 2.0
     * gives 28.5, which truncates to 28.
     */
    private final int sp2px(float spValue) {
        float fontScale = this.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5F);
    }
}
