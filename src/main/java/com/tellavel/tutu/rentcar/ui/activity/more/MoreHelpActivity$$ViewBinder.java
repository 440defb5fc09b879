/*
 * Binds MoreHelpActivity's view field: bind looks up ptrrl_help_list in source, throwing if it is
 * absent, and casts it into mInvliceRecycleView; unbind sets that field back to null.
 */
package com.tellavel.tutu.rentcar.ui.activity.more;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;

public class MoreHelpActivity$$ViewBinder<T extends MoreHelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrrl_help_list, "field 'mInvliceRecycleView'");
    target.mInvliceRecycleView = finder.castView(view, R.id.ptrrl_help_list, "field 'mInvliceRecycleView'");
  }

  @Override public void unbind(T target) {
    target.mInvliceRecycleView = null;
  }
}
