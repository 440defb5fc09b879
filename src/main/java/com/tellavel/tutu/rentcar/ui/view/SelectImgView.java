/*
 * Draws a crop frame over a picture and lets the user move or resize it by dragging. Width and
 * height are kept in the ratio PERCENT, which gives a square at 1.0. The frame's position and size
 * live in public static fields seeded from static values on SettingHeadImgActivity when the view
 * is built. The allowed area (limitX, limitY, limitW, limitH) is read from that class on every
 * scroll, so those values must be in place first. On each touch down, the gesture listener records
 * which edge was hit and whether the touch is inside the frame. onScroll then uses that to resize
 * from an edge or move the whole frame, and redraws when the frame changed. onDraw shades
 * everything outside the frame, outlines it and puts a handle icon on each edge's midpoint.
 */
package com.tellavel.tutu.rentcar.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingHeadImgActivity;

public class SelectImgView extends View {

    /**
     * Height-to-width ratio the frame keeps while resizing; with 1.0 every resize produces a
     * square.
     */
    public static final double PERCENT = 1.0;
    private static final int LINE_WIDTH = 2;// 边框宽度
    private static final int FINGER_WDITH = 20;// 手指头能操作图片的宽度
    GestureDetector gestureDetector;
    /**
     * Frame left, top, width and height in view pixels. They are static, so every instance shares
     * them and other classes can read the final frame.
     */
    public static int startWidth = 0, startHeight = 0, startX = 0, startY = 0;
    /**
     * limitWidth is the smallest width a resize may commit. EGE holds the edge hit on the last
     * down: 0 top, 1 bottom, 2 left, 3 right, -1 none.
     */
    private int limitWidth = 0, EGE = 0;
    /**
     * Set on each down when the touch falls within the frame plus the finger margin; onScroll
     * changes nothing while it is false.
     */
    private boolean isInFrame = false;
    // 上下左右四个图标
    private Bitmap bitmap_h = null;
    private Bitmap bitmap_v = null;
    private Paint mPaint;

    public SelectImgView(Context context) {
        super(context);
        // Created before setValues installs the touch listener that forwards every event to this
        // detector.
        gestureDetector = new GestureDetector(new GuestLister());
        setValues();
    }

    /**
     * Resets the frame to the SettingHeadImgActivity starting values, sets the 100px minimum
     * width, installs the touch listener and loads the two handle bitmaps. Calling it again
     * discards any adjustment the user made.
     */
    public void setValues() {
        // 初始化画笔
        mPaint = new Paint();
        startWidth = SettingHeadImgActivity.startWidth;
        startHeight = SettingHeadImgActivity.startHeight;
        startX = SettingHeadImgActivity.startX;
        startY = SettingHeadImgActivity.startY;
        limitWidth = 100;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector, and an up also forces a redraw so the final
                // frame gets painted.
                gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    invalidate();
                }
                // Consuming every event keeps the rest of the gesture coming to this view.
                return true;
            }
        });

        // 给图标赋值
        bitmap_h = BitmapFactory.decodeResource(APP.instance.getResources(), R.mipmap.mv_horizontal);
        bitmap_v = BitmapFactory.decodeResource(APP.instance.getResources(), R.mipmap.mv_vertical);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.slectimg));
        // Four rectangles shade the bands above, left of, right of and below the frame. They span
        // the full SettingHeadImgActivity width and height and leave the frame itself clear.
        canvas.drawRect(0, 0, SettingHeadImgActivity.width, startY, mPaint);
        canvas.drawRect(0, startY, startX, startY + startHeight, mPaint);
        canvas.drawRect(startX + startWidth, startY, SettingHeadImgActivity.width, startY + startHeight, mPaint);
        canvas.drawRect(0, startY + startHeight, SettingHeadImgActivity.width, SettingHeadImgActivity.height, mPaint);
        mPaint.setColor(getResources().getColor(R.color.white));
        // The border is four LINE_WIDTH-thick strips drawn just inside the frame's left, top,
        // right and bottom edges.
        canvas.drawRect(startX, startY, startX + LINE_WIDTH, startY + startHeight, mPaint);
        canvas.drawRect(startX, startY, startX + startWidth, startY + LINE_WIDTH, mPaint);
        canvas.drawRect(startX + startWidth - LINE_WIDTH, startY, startX + startWidth, startY + startHeight, mPaint);
        canvas.drawRect(startX, startY + startHeight - LINE_WIDTH, startX + startWidth, startY + startHeight, mPaint);
        // Left and right handles are centred at the frame's mid-height on each vertical edge, each
        // shifted one pixel toward the inside.
        canvas.drawBitmap(bitmap_h, startX - bitmap_h.getHeight() / 2 + 1, startY + startHeight / 2 - bitmap_h.getWidth() / 2, mPaint);
        canvas.drawBitmap(bitmap_h, startWidth + startX - bitmap_h.getHeight() / 2 - 1, startY + startHeight / 2 - bitmap_h.getWidth() / 2, mPaint);
        // Top and bottom handles are centred at the frame's mid-width on each horizontal edge,
        // each shifted one pixel inward.
        canvas.drawBitmap(bitmap_v, startX - bitmap_v.getHeight() / 2 + startWidth / 2, startY - bitmap_v.getWidth() / 2 + 1, mPaint);
        canvas.drawBitmap(bitmap_v, startX - bitmap_v.getHeight() / 2 + startWidth / 2, startY + startHeight - bitmap_v.getWidth() / 2 - 1, mPaint);

    }

    // 判断按下的点是否在选择框内
    private boolean isInFrame(int x, int y) {
        // Hit test with FINGER_WDITH of slack on every side: a 200px frame at x=100 accepts
        // touches with x from 81 to 319.
        if ((x > startX - FINGER_WDITH && x < startX + startWidth + FINGER_WDITH) && (y > startY - FINGER_WDITH && y < startY + startHeight + FINGER_WDITH)) {
            return true;
        }
        return false;
    }

    // 判断是否操作的是选择框四个边框
    private int isFrameEge(int x, int y) {
        if ((x >= startX && x <= startX + startWidth) && (y >= startY - FINGER_WDITH && y <= startY + LINE_WIDTH + FINGER_WDITH)) {
            EGE = 0;
        } else if ((x >= startX && x <= startX + startWidth) && (y <= startY + startHeight + FINGER_WDITH && y >= startY + startHeight - LINE_WIDTH - FINGER_WDITH)) {
            EGE = 1;
        } else if ((x >= startX - FINGER_WDITH && x <= startX + LINE_WIDTH + FINGER_WDITH) && (y >= startY && y <= startY + startHeight)) {
            EGE = 2;
        } else if ((x >= startX - FINGER_WDITH + startWidth - LINE_WIDTH && x <= startX + startWidth + FINGER_WDITH) && (y >= startY && y <= startY + startHeight)) {
            EGE = 3;
        } else {
            EGE = -1;
        }
        return EGE;
    }

    /**
     * Gesture callbacks that turn down and scroll events into frame edits; fling and long press do
     * nothing beyond the defaults.
     */
    class GuestLister extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Only the initial down chooses the target: EGE and isInFrame are recomputed here and
            // stay fixed for the rest of the gesture.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {

                isInFrame = false;

                // 判断按下的点是否属于合适的范围
                isFrameEge((int) e.getX(), (int) e.getY());
                isInFrame = isInFrame((int) e.getX(), (int) e.getY());
            }

            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The code works on copies of the frame, so a candidate can be checked against the
            // limits before anything is committed.
            boolean isChange = false;
            int x = startX, y = startY, width = startWidth, height = startHeight;

            // 处理操作框的移动
            if (isInFrame) {
                // Top or bottom edge. distanceY is the finger's upward travel since the last
                // event: height changes by twice that, and x and y shift by it, so the frame
                // resizes about its centre. Example for the top edge: dragging up 10px gives
                // distanceY 10, so height grows by 20 and x and y each drop by 10.
                if (EGE == 0 || EGE == 1) {
                    if (EGE == 1) {
                        height = startHeight - (int) distanceY * 2;
                        x = startX + (int) (distanceY / PERCENT);
                        y = startY + (int) distanceY;
                    } else {
                        height = startHeight + (int) distanceY * 2;
                        x = startX - (int) (distanceY / PERCENT);
                        y = startY - (int) distanceY;
                    }
                    // 判断宽高是否超出边界
                    if (x <= SettingHeadImgActivity.limitX) {
                        x = SettingHeadImgActivity.limitX;
                    }
                    if (y <= SettingHeadImgActivity.limitY) {
                        y = SettingHeadImgActivity.limitY;
                    }

                    // Width follows height through PERCENT to keep the aspect ratio.
                    width = (int) (height / PERCENT);
                    // 判断宽高是否到底边
                    if (y + height >= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH || x + width >= SettingHeadImgActivity.limitW + SettingHeadImgActivity.limitX) {
                        if (EGE == 1) {
                            height = startHeight - (int) distanceY * 2;
                            x = x + (int) (distanceY / PERCENT);
                            if (x + (int) (height / PERCENT) >= SettingHeadImgActivity.limitW + SettingHeadImgActivity.limitX) {
                                x = SettingHeadImgActivity.limitW + SettingHeadImgActivity.limitX - (int) (height / PERCENT);
                            }
                            if (x <= SettingHeadImgActivity.limitX) {
                                x = SettingHeadImgActivity.limitX;
                            }
                        } else {
                            if (x + width < SettingHeadImgActivity.limitW + SettingHeadImgActivity.limitX && x > SettingHeadImgActivity.limitX) {
                                x = startX - (int) (distanceY / 2 / PERCENT);
                            }
                            height = startHeight + (int) distanceY;
                        }
                        width = (int) (height / PERCENT);
                    }
                    // The change is committed only if the final candidate lies wholly inside the
                    // limits and its width is between limitWidth and limitW. Otherwise the frame
                    // stays as it was for this event.
                    if (x >= SettingHeadImgActivity.limitX && y >= SettingHeadImgActivity.limitY && (x + width) <= SettingHeadImgActivity.limitW + SettingHeadImgActivity.limitX && (y + height) <= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH && width >= limitWidth && width <= SettingHeadImgActivity.limitW && height <= SettingHeadImgActivity.limitH) {
                        startHeight = height;
                        startWidth = width;
                        startX = x;
                        startY = y;
                        isChange = true;
                    }

                } else if (EGE == 2 || EGE == 3) {
                    if (EGE == 2) {
                        x = startX - (int) (distanceX);
                        y = startY - (int) (distanceX * PERCENT);
                        width = startWidth + (int) (2.0F * distanceX);
                    } else {
                        x = startX + (int) distanceX;
                        y = startY + (int) (distanceX * PERCENT);
                        width = startWidth - (int) (2.0F * distanceX);
                    }
                    height = (int) (width * PERCENT);
                    // 判断宽高是否超出边界
                    if (x <= SettingHeadImgActivity.limitX) {
                        x = SettingHeadImgActivity.limitX;
                    }
                    if (y <= SettingHeadImgActivity.limitY) {
                        y = SettingHeadImgActivity.limitY;
                    }

                    // 判断宽高是否到底边
                    if (y + height >= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH || x + width >= SettingHeadImgActivity.limitW + SettingHeadImgActivity.limitX) {
                        if (EGE == 2) {
                            width = startWidth + (int) distanceX;
                            if (y + height >= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH && x + width >= SettingHeadImgActivity.limitX + SettingHeadImgActivity.limitW) {
                                x = SettingHeadImgActivity.limitX + SettingHeadImgActivity.limitW - width;
                                y = startY - (int) (distanceX * PERCENT);
                            } else if (y + height >= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH) {
                                y = startY - (int) (distanceX * PERCENT);
                                width = startWidth + (int) (distanceX) * 2;
                            }
                        } else {
                            width = startWidth - (int) distanceX;
                            if (y + height >= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH && x == SettingHeadImgActivity.limitX) {
                                y = startY + (int) (distanceX * PERCENT);
                            } else if (y + height >= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH) {
                                y = startY + (int) (distanceX * PERCENT);
                                width = startWidth - (int) (distanceX) * 2;
                            }
                        }
                        height = (int) (width * PERCENT);
                        if (y + height >= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH) {
                            y = SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH - height;
                        }
                        if (y <= SettingHeadImgActivity.limitY) {
                            y = SettingHeadImgActivity.limitY;
                        }
                    }

                    // Same commit test as for the top and bottom edges.
                    if (y >= SettingHeadImgActivity.limitY && x >= SettingHeadImgActivity.limitX && (x + width) <= SettingHeadImgActivity.limitW + SettingHeadImgActivity.limitX && (y + height) <= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH && width >= limitWidth && width <= SettingHeadImgActivity.limitW && height <= SettingHeadImgActivity.limitH) {
                        startHeight = height;
                        startWidth = width;
                        startX = x;
                        startY = y;
                        isChange = true;
                    }
                } else {

                    // A touch inside the frame but off every edge band moves the whole frame by
                    // the scroll delta. The strict test requires a gap from every limit. When it
                    // fails, each axis still moves if the frame fits on that axis and is clamped
                    // at the left and top limits, so the frame slides along a boundary instead of
                    // stopping.
                    if ((startX - (int) distanceX) > SettingHeadImgActivity.limitX && (startY - (int) distanceY) > SettingHeadImgActivity.limitY && ((startX - (int) distanceX) + startWidth) < (SettingHeadImgActivity.limitW + SettingHeadImgActivity.limitX) && ((startY - (int) distanceY) + startHeight) < (SettingHeadImgActivity.limitH + SettingHeadImgActivity.limitY)) {
                        startX = startX - (int) distanceX;
                        startY = startY - (int) distanceY;
                        isChange = true;
                    } else {
                        x = startX - (int) distanceX;
                        y = startY - (int) distanceY;

                        if (y <= SettingHeadImgActivity.limitY + SettingHeadImgActivity.limitH - startHeight) {
                            startY = y;
                        }
                        if (x <= SettingHeadImgActivity.limitX + SettingHeadImgActivity.limitW - startWidth) {
                            startX = x;
                        }
                        if (x <= SettingHeadImgActivity.limitX) {
                            startX = SettingHeadImgActivity.limitX;
                        }
                        if (y <= SettingHeadImgActivity.limitY) {
                            startY = SettingHeadImgActivity.limitY;
                        }
                        isChange = true;
                    }
                }
            }

            // The view redraws only when the frame changed. The return value is ignored, because
            // the touch listener consumes every event anyway.
            if (isChange)
                invalidate();
            return false;
        }

    }
}
