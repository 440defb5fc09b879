/*
 * Binds four views of TakeBusFragment to its fields and sends clicks on three layout ids to its
 * chooseStartCities, chooseEndCities and commit methods. unbind clears only the four fields.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellavel.tutu.rentcar.R;

public class TakeBusFragment$$ViewBinder<T extends com.tellavel.tutu.rentcar.ui.activity.takecar.TakeBusFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_start_pos, "field 'tvStartPos'");
    target.tvStartPos = finder.castView(view, R.id.tv_start_pos, "field 'tvStartPos'");
    view = finder.findRequiredView(source, R.id.tv_end_pos, "field 'tvEndPos'");
    target.tvEndPos = finder.castView(view, R.id.tv_end_pos, "field 'tvEndPos'");
    view = finder.findRequiredView(source, R.id.ll_hot_route, "field 'llHotRoute'");
    target.llHotRoute = finder.castView(view, R.id.ll_hot_route, "field 'llHotRoute'");
    view = finder.findRequiredView(source, R.id.tv_price_range_charter, "field 'tvPriceRange'");
    target.tvPriceRange = finder.castView(view, R.id.tv_price_range_charter, "field 'tvPriceRange'");
    // The three click targets are looked up only so a listener can be attached. They are not
    // stored in fields, which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_start_pos, "method 'chooseStartCities'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a quick double tap does not open two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.chooseStartCities();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_end_pos, "method 'chooseEndCities'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.chooseEndCities();
        }
      });
    view = finder.findRequiredView(source, R.id.commit, "method 'commit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.commit();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // The click listeners stay attached to their views, and only the field references are
    // released.
    target.tvStartPos = null;
    target.tvEndPos = null;
    target.llHotRoute = null;
    target.tvPriceRange = null;
  }
}
