/*
 * Base activity for a pop-up menu panel that slides in and out with a fade. Subclasses add Item
 * buttons to rootView through addItem; this can only happen after super.onCreate, where initViews
 * assigns rootView. onCreate runs pullUp at once, so the slide-in distance uses itemCount as it
 * stands at that moment. pullDown slides the panel out and finishes the activity, and
 * pullDownNotFinish does the same without finishing. isBusy makes these calls do nothing while a
 * slide runs. Both the show animation and the busy flag have 150 ms thread fallbacks in case their
 * end callbacks do not fire.
 */
package com.tellavel.tutu.rentcar.ui.activity.baseactivities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.utils.UtilTool;

/**
 * 将要弹出菜单的基类
 */

public class PopMenuBase extends Activity {
    /**
     * 根布局
     */
    protected LinearLayout rootView;
    /**
     * 背景
     */
    protected RelativeLayout viewBacground;
    /**
     * 该菜单包含控件的个数
     */
    protected int itemCount = 0;
    /**
     * 显示动画是否已结束
     */
    private boolean isSet;
    /**
     * 是否忙碌状态
     */
    private boolean isBusy = false;

    /**
     * 按钮回调
     */
    public interface ButtonCallback {
        /**
         * Called from the item's button click listener.
         */
        void onclick();
    }

    /**
     * 创建一项，一个Button
     */
    public class Item {
        /**
         * Null when UtilTool.inflate returns null; the constructor then skips setting up the
         * button.
         */
        private View itemView;

        /**
         * 创建一项，一个Button
         *
         * @param title    显示内容
         * @param callback 点击回调
         */
        public Item(String title, final ButtonCallback callback) {
            itemView = UtilTool.inflate(R.layout.item_pop_btn);
            if (itemView != null) {
                Button button = (Button) itemView.findViewById(R.id.lib_core_ui_menu_pop_btn);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A null callback is allowed, and clicking the button then does nothing.
                        if (callback != null) {
                            callback.onclick();
                        }
                    }
                });
                button.setText(title);
                button.setTextColor(Color.BLACK);
            }
        }

        /**
         * 获取View
         */
        public View getView() {
            return itemView;
        }
    }

    /**
     * 添加一项
     */
    protected void addItem(Item item) {
        // A null item is ignored and not counted. Each added item raises itemCount, which widens
        // the slide-in distance computed in getAnimation.
        if (item != null) {
            itemCount++;
            rootView.addView(item.getView());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_base);
        // initViews must run first, because pullUp and getAnimation use rootView.
        initViews();
        pullUp();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        viewBacground = (RelativeLayout) findViewById(R.id.rl_bacground);
        rootView = (LinearLayout) findViewById(R.id.rl_root_view);
    }

    /**
     * 缩回
     */
    protected void pullDown() {
        if (!isBusy) {
            // Hides the panel and attaches a fade-out plus slide-down. The translate listener
            // finishes the activity when the slide ends, because isFinishActivity is true.
            rootView.setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setFillEnabled(true);
            animationSet.addAnimation(getAlphaAnimation(false));
            animationSet.addAnimation(getAnimation(false, true));
            rootView.setAnimation(animationSet);
        }
    }

    /**
     * 缩回，不结束活动
     */
    protected void pullDownNotFinish() {
        // Same animation as pullDown, but the translate listener does not call finish, so the
        // activity stays open.
        if (!isBusy) {
            rootView.setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setFillEnabled(true);
            animationSet.addAnimation(getAlphaAnimation(false));
            animationSet.addAnimation(getAnimation(false, false));
            rootView.setAnimation(animationSet);
        }
    }

    /**
     * 显示动画
     */
    protected void pullUp() {
        if (!isBusy) {
            final AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setFillEnabled(true);
            animationSet.addAnimation(getAlphaAnimation(true));
            animationSet.addAnimation(getAnimation(true, false));
            // Reset so the fallback thread can tell whether onAnimationEnd has already run for
            // this show.
            isSet = false;
            final Animation.AnimationListener listener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Marks the show as done and makes the panel visible; the fallback below skips
                    // its call once this is set.
                    isSet = true;
                    rootView.postInvalidate();
                    rootView.setVisibility(View.VISIBLE);
                }
            };
            animationSet.setAnimationListener(listener);
            rootView.setAnimation(animationSet);
            // Waits 150 ms, matching the animation duration, and then on the UI thread calls
            // onAnimationEnd itself if the real callback has not fired. This way the panel still
            // becomes visible if the animation never runs.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isSet && listener != null) {
                                listener.onAnimationEnd(animationSet);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 背景透明度变化动画
     *
     * @param isUp 是否是向上的
     */
    private AlphaAnimation getAlphaAnimation(boolean isUp) {
        AlphaAnimation animation;
        if (isUp) {
            // Fades the panel from 0.2 to full opacity when showing and back to 0.2 when hiding,
            // over the same 150 ms as the slide.
            animation = new AlphaAnimation(0.2f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.2f);
        }
        animation.setDuration(150);
        return animation;
    }

    /**
     * 创建一个平移动画
     *
     * @param isUp               是否是向上的
     * @param isFinishActivity 动画结束是否结束
     */
    private TranslateAnimation getAnimation(final boolean isUp, final boolean isFinishActivity) {
        // Cancels any animation still attached to rootView before the new one is built.
        rootView.clearAnimation();
        TranslateAnimation animation;
        if (!isUp) {
            // Slides down from its place by rootView.getHeight() pixels, which is the panel's
            // laid-out height at the time of the call.
            animation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                    0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, rootView.getHeight());
        } else {
            // Starts below its final place by UtilTool.dip2px(100) plus UtilTool.dip2px(30) per
            // item and ends at zero offset. For example, with 3 items the start offset is
            // dip2px(100) + 3 × dip2px(30).
            animation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                    0.0f, TranslateAnimation.ABSOLUTE, UtilTool.dip2px(100) + UtilTool.dip2px(30) * itemCount,
                    TranslateAnimation.ABSOLUTE, 0.0f);
        }
        animation.setDuration(150);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // Marks the menu as busy for the length of the slide, so pullUp, pullDown and
                // pullDownNotFinish do nothing until it ends.
                isBusy = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isBusy = false;
                // Finishes only after a slide-down built with the finish flag, which is pullDown's
                // case.
                if (!isUp && isFinishActivity) {
                    finish();
                }
                animation.setFillAfter(true);
            }
        });
        // Clears isBusy after 150 ms even if onAnimationEnd is never called, so the menu cannot
        // stay locked.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(150);
                    isBusy = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
        return animation;
    }
}
