/*
 * Binds the four views that LocationActivity marks for binding: each id is looked up as a required
 * view in the source hierarchy and stored in the target's field, cast to the field's type where
 * needed, and unbind resets the same four fields to null.
 */
package com.tellavel.tutu.rentcar.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

public class LocationActivity$$ViewBinder<T extends com.tellavel.tutu.rentcar.ui.activity.LocationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_area, "field 'mSearchArea'");
        // mSearchArea is declared as a plain View, so the found view is stored without castView.
        target.mSearchArea = view;
        view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
        target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mList'");
        target.mList = finder.castView(view, R.id.recyclerview, "field 'mList'");
        view = finder.findRequiredView(source, R.id.right, "field 'mTitleRight'");
        target.mTitleRight = finder.castView(view, R.id.right, "field 'mTitleRight'");
    }

    @Override
    public void unbind(T target) {
        target.mSearchArea = null;
        target.mMapView = null;
        target.mList = null;
        target.mTitleRight = null;
    }
}
