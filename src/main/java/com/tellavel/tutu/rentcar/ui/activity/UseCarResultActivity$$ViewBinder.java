/*
 * Copies views from the activity's inflated layout into its view fields, and clears those fields
 * again. bind looks up each view by id with findRequiredView, which fails with the quoted field
 * description if the view is absent, and then casts it into the matching field. unbind nulls the
 * same five fields so the activity stops holding the views.
 */
package com.tellavel.tutu.rentcar.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.tellavel.tutu.rentcar.R;

public class UseCarResultActivity$$ViewBinder<T extends UseCarResultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs inside ButterKnife.bind(this) in the activity's onCreate, so all five fields are set
   * before initMap and initMapSearch read them.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624174, "field 'mMapView'");
    target.mMapView = finder.castView(view, 2131624174, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.result_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.result_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.result_distance, "field 'mTvDis'");
    target.mTvDis = finder.castView(view, R.id.result_distance, "field 'mTvDis'");
    view = finder.findRequiredView(source, R.id.result_addr_start, "field 'mTvAddStart'");
    target.mTvAddStart = finder.castView(view, R.id.result_addr_start, "field 'mTvAddStart'");
    view = finder.findRequiredView(source, R.id.result_addr_end, "field 'mTvAddEnd'");
    target.mTvAddEnd = finder.castView(view, R.id.result_addr_end, "field 'mTvAddEnd'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.mMapView = null;
    target.mTvTime = null;
    target.mTvDis = null;
    target.mTvAddStart = null;
    target.mTvAddEnd = null;
  }
}
