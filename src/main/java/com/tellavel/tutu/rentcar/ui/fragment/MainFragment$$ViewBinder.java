/*
 * Fills MainFragment's four view fields from views found by id in the given source, and clears
 * them again on unbind. Each lookup is required, so a layout missing one of these ids fails here
 * instead of leaving a null field. castView then assigns the view to the field's declared type.
 */
package com.tellavel.tutu.rentcar.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.view.cycleviewpager.ImageCycleView;

public class MainFragment$$ViewBinder<T extends com.tellavel.tutu.rentcar.ui.fragment.MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624063, "field 'mGrid'");
    target.mGrid = finder.castView(view, 2131624063, "field 'mGrid'");
    view = finder.findRequiredView(source, R.id.ad_view, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.ad_view, "field 'mAdView'");
    view = finder.findRequiredView(source, 2131624550, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, 2131624550, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.right, "field 'posRight'");
    target.posRight = finder.castView(view, R.id.right, "field 'posRight'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references keeps the fragment from holding views of a layout that is gone.
    target.mGrid = null;
    target.mAdView = null;
    target.mTvTitle = null;
    target.posRight = null;
  }
}
