/*
 * Draws a pill-shaped on/off switch whose green fill and white knob follow start, the knob
 * centre's x position. Dragging sets start directly, clamped to half a height from either end. On
 * release the state flips, and a background thread steps start one pixel per millisecond toward
 * the new end. Each step posts a Handler message, so the redraw is requested from the Handler's
 * thread. A listener, if set, hears the new state at release, before the slide finishes, while
 * setcheck jumps straight to an end without animating.
 */
package com.tellavel.tutu.rentcar.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.utils.ResourcesUtil;

/**
 * 滑动控件
 *
 */
public class SlideButton extends View {
    /**
     * Knob centre x in pixels. It is volatile because the slide thread writes it while draw reads
     * it. Zero means not yet placed, and draw then moves the knob to the left end.
     */
    private volatile int start = 0;
    /**
     * Refreshed on every draw and used for clamping and for the end positions in the touch and
     * setter code.
     */
    private int height;
    private int width;
    /**
     * Gap in pixels between the knob's radius and the track's half-height.
     */
    private final int MARGINS = 4;
    private boolean ischeck = false;
    /**
     * Delay in milliseconds between one-pixel steps of the slide.
     */
    private long sleep = 1;
    private OnCheckListenner oncheck;
    private Handler handler;
    private Thread thread;

    public SlideButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The Handler is bound to the constructing thread's looper, and every message just
        // requests a redraw; the what value carries start but is never read.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                postInvalidate();
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while a slide thread still runs, so one thread at a time moves start.
        if (isEnabled() && (thread == null || !thread.isAlive())) {
            // 请求不拦截触摸事件
            getParent().requestDisallowInterceptTouchEvent(true);
            // Down and move place the knob under the finger, clamped half a height from either
            // end: in a 200x40 view start stays within 20 to 180.
            if (event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_DOWN) {
                // 改变当前控件的位置
                start = (int) event.getX();
                // 当当前开始的位置小于距离的一半时赋值为左边固定不动
                if (start < height / 2) {
                    start = height / 2;
                } else if (start > width - height / 2) {
                    // 在有数值的情况下，控件的范围只能在右边划
                    start = width - height / 2;
                }
                // 重新绘制
                postInvalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Release toggles the state and animates: a checked switch slides left to
                // height/2, and an unchecked one slides right to width - height/2.
                if (ischeck) {
                    ischeck = false;
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each step sleeps, requests a redraw, then moves one pixel, so going
                            // from 180 to 20 runs 160 times.
                            while (start > height / 2) {
                                try {
                                    Thread.sleep(sleep);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(start);
                                start--;
                            }
                        }
                    });
                    thread.start();

                } else {
                    ischeck = true;
                    thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Mirror of the left slide, stepping toward the right end one pixel at
                            // a time.
                            while (start < width - height / 2) {
                                try {
                                    Thread.sleep(sleep);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(start);
                                start++;
                            }
                        }
                    });
                    thread.start();
                }
                // The listener is notified immediately with the new state, while the slide is
                // still running.
                if (oncheck != null) {
                    oncheck.ischeck(ischeck);
                }
            }
        }
        // The event is always consumed, even when the view is disabled or animating, so touches
        // here never reach the parent's handling.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {

        // Size is read on every draw, so a resize takes effect on the next frame.
        height = this.getHeight();
        width = this.getWidth();

        // A start of 0 means unset, so the knob begins at the left end, the unchecked position.
        if (start == 0) {
            start = height / 2;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(ResourcesUtil.getColor(R.color.white));
        RectF rectfbj = new RectF(0, 0, width, height);

        // White track with corner radius height/2, which gives it semicircular ends.
        canvas.drawRoundRect(rectfbj, height / 2, height / 2, paint);
        // 创建一个全透明的位图，长宽等于控件
        Bitmap src = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        paint.setColor(ResourcesUtil.getColor(R.color.green));
        // 创建一个新的画布
        Canvas silde = new Canvas(src);
        // The fill is drawn into the offscreen bitmap. It runs from the left edge to the knob's
        // right side (start + height/2), so it grows as the knob moves right.
        RectF pro = new RectF(0, 0, start + height / 2, height);
        silde.drawRoundRect(pro, height / 2, height / 2, paint);
        if (start < width / 2) {
            paint.setColor(ResourcesUtil.getColor(R.color.white));
            silde.drawCircle(start - height / 2 + height / 2, height / 2, height / 2
                    - MARGINS, paint);

        }
        // White knob of radius height/2 - MARGINS, centred at start: with height 40 the radius is
        // 16.
        paint.setColor(ResourcesUtil.getColor(R.color.white));
        silde.drawCircle(start - height / 2 + height / 2, height / 2, height / 2
                - MARGINS, paint);
        // SRC_ATOP draws the bitmap only where the canvas already has pixels, which clips the fill
        // and knob to the track drawn earlier.
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(src, 0, 0, paint);

        super.draw(canvas);

    }

    public void setOnCheckListenner(OnCheckListenner onchecklistenner) {
        this.oncheck = onchecklistenner;
    }

    /**
     * Callback fired on release with the state the switch has just moved to.
     */
    public interface OnCheckListenner {
        void ischeck(boolean isCheck);
    }

    /**
     * 获取滑动按钮的状态
     *
     * @return 滑动按钮的状态
     */
    public boolean getIscheck() {
        return ischeck;
    }

    /**
     * 设置滑动按钮状态
     *
     * @param b 滑动按钮的状态
     */
    public void setcheck(boolean b) {
        // Jumps the knob straight to the matching end, with no animation and no listener call. It
        // uses the width and height captured by the last draw.
        ischeck = b;
        if(b){
            start = width - height / 2;
        }else{
            start = height / 2;
        }
        //设置要设置的位置后发送消息绘制更新此控件
        handler.sendEmptyMessage(start);
    }
}
