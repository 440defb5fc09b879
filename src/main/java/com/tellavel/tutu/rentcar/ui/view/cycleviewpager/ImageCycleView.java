/*
 * Self-built banner: the constructor adds a ViewPager filling the frame and a dot row at its
 * bottom centre. setImageResources fills both with one image and one dot per entry. While cycling
 * is set, a main-thread Handler keeps posting the advance runnable. The cycling flag is the shared
 * switch: startImageCycle and pushImageCycle set it, onAttachedToWindow restarts posting from it,
 * and the pager's scroll-state listener checks it before posting again after a drag.
 */
package com.tellavel.tutu.rentcar.ui.view.cycleviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellavel.tutu.rentcar.model.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of images in a ViewPager with a row of dots marking the shown page. While cycling, it
 * moves to the next page every few seconds and back to the first after the last.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }

    /**
     * Milliseconds between automatic moves, and also the pause after a drag ends.
     */
    private static final long CYCLE_DELAY = 4000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Whether cycling was asked for, kept apart from the pending post, so detaching or dragging
     * can drop the post and posting can still resume later.
     */
    private boolean cycling;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            // With no adapter, or only one page, nothing moves, but the runnable still posts
            // itself again, so it keeps ticking until removed.
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) {
                int next = (pager.getCurrentItem() + 1) % count;
                // Only forward moves scroll smoothly; the jump from the last page to page 0 is
                // instant, e.g. with 3 pages on page 2, next = 3 % 3 = 0, shown without animation.
                pager.setCurrentItem(next, next != 0);
            }
            // Posting here keeps the loop alive; every other post first removes pending callbacks,
            // so only one loop runs.
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A page the user drags to stays for a full delay before the next move.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(advance);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && cycling) {
                    // Removing before posting keeps a single pending advance even if idle states
                    // repeat.
                    handler.removeCallbacks(advance);
                    handler.postDelayed(advance, CYCLE_DELAY);
                }
            }
        });
    }

    /**
     * Shows one page per entry, in order. The listener loads each entry's URL into its image and
     * is told when an image is clicked.
     */
    public void setImageResources(ArrayList<ADInfo> infos, final ImageCycleViewListener listener) {
        // The adapter hands out these same views, so each page view is created once per call.
        final List<ImageView> pages = new ArrayList<ImageView>();
        // Old dots are cleared so repeated calls don't pile up dots; the pager gets a fresh
        // adapter below.
        dots.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            final ADInfo info = infos.get(i);
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info and position are captured per page, so a click reports the entry shown
                    // on that page.
                    listener.onImageClick(info, position, v);
                }
            });
            // Loading is left to the listener; this view only supplies the target ImageView.
            listener.displayImage(info.getUrl(), image);
            pages.add(image);

            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable, which selectDot later casts and recolours.
            dot.setBackground(shape);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(dot, dotParams);
        }
        // With one page or none, the dot row is hidden.
        dots.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key is the view itself, since instantiateItem returns the view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Highlights the first dot to match the first page of the new adapter.
        selectDot(0);
    }

    private void selectDot(int position) {
        // Every dot whose index differs from position turns half-transparent white, so a position
        // outside the dots leaves all of them dimmed.
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground())
                    .setColor(i == position ? Color.WHITE : Color.argb(128, 255, 255, 255));
        }
    }

    /** Starts moving to the next page every few seconds. */
    public void startImageCycle() {
        cycling = true;
        // Removing first means a second call to start does not leave two loops running.
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, CYCLE_DELAY);
    }

    /** Stops the automatic page moves. */
    public void pushImageCycle() {
        cycling = false;
        handler.removeCallbacks(advance);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a cycle paused by onDetachedFromWindow, which only removed the callback and left
        // cycling set.
        if (cycling) {
            startImageCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing runs while the banner is off screen; cycling goes on when it is attached again.
        handler.removeCallbacks(advance);
    }

    private int dp(int value) {
        // Converts dp to pixels, e.g. 8 dp at density 2.0 gives 16 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
