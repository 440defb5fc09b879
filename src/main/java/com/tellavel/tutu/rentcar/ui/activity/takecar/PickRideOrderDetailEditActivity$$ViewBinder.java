/*
 * Connects the views of the pick-ride order edit layout to the matching fields of
 * PickRideOrderDetailEditActivity, and later releases them. bind looks up fifteen ids in the
 * source and stores each result in the target, casting where the field has a narrower type than
 * View. unbind sets the same fifteen fields back to null. bind must run before the activity uses
 * any of these fields, which the activity does right after setContentView.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

/**
 * Implements ButterKnife's ViewBinder for any subtype of the activity, so the same lookups also
 * serve subclasses that inherit these fields.
 */
public class PickRideOrderDetailEditActivity$$ViewBinder<T extends PickRideOrderDetailEditActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails on an id missing from the source instead of returning null, and the
     * quoted field name is used in that failure message; a layout lacking any of these ids stops
     * binding at that view.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_start_pos, "field 'tvStartPos'");
        // castView converts the found view to the field's declared type, here TextView, and
        // reports the id and field name if the view is of another type.
        target.tvStartPos = finder.castView(view, R.id.tv_start_pos, "field 'tvStartPos'");
        view = finder.findRequiredView(source, R.id.tv_start_pos_detail, "field 'tvStartPosDetail'");
        target.tvStartPosDetail = finder.castView(view, R.id.tv_start_pos_detail, "field 'tvStartPosDetail'");
        view = finder.findRequiredView(source, R.id.tv_end_pos, "field 'tvEndPos'");
        target.tvEndPos = finder.castView(view, R.id.tv_end_pos, "field 'tvEndPos'");
        view = finder.findRequiredView(source, R.id.tv_end_pos_detail, "field 'tvEndPosDetail'");
        target.tvEndPosDetail = finder.castView(view, R.id.tv_end_pos_detail, "field 'tvEndPosDetail'");
        view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
        target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
        view = finder.findRequiredView(source, R.id.tv_milse, "field 'tvMilse'");
        target.tvMilse = finder.castView(view, R.id.tv_milse, "field 'tvMilse'");
        view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
        target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
        view = finder.findRequiredView(source, R.id.tv_user_num, "field 'tvUserNum'");
        target.tvUserNum = finder.castView(view, R.id.tv_user_num, "field 'tvUserNum'");
        view = finder.findRequiredView(source, R.id.cb_need_invoice, "field 'cbNeedInvoice'");
        target.cbNeedInvoice = finder.castView(view, R.id.cb_need_invoice, "field 'cbNeedInvoice'");
        view = finder.findRequiredView(source, R.id.tv_price_final, "field 'tvPriceFinal'");
        target.tvPriceFinal = finder.castView(view, R.id.tv_price_final, "field 'tvPriceFinal'");
        view = finder.findRequiredView(source, R.id.ll_passager_root, "field 'llPassagerRoot'");
        target.llPassagerRoot = finder.castView(view, R.id.ll_passager_root, "field 'llPassagerRoot'");
        view = finder.findRequiredView(source, R.id.et_re_mark, "field 'reMarkEditText'");
        target.reMarkEditText = finder.castView(view, R.id.et_re_mark, "field 'reMarkEditText'");
        // The remark container, add-passenger button and confirm button are plain View fields, so
        // they are assigned without a cast.
        view = finder.findRequiredView(source, R.id.cv_remark, "field 'mCVRemark'");
        target.mCVRemark = view;
        view = finder.findRequiredView(source, R.id.tv_add_passager, "field 'addPassagerBtn'");
        target.addPassagerBtn = view;
        view = finder.findRequiredView(source, R.id.tv_confirm_order, "field 'confirmOrder'");
        target.confirmOrder = view;
    }

    /**
     * Clears every field that bind set, so the activity no longer holds its views; after this the
     * fields are null and must not be used.
     */
    @Override public void unbind(T target) {
        target.tvStartPos = null;
        target.tvStartPosDetail = null;
        target.tvEndPos = null;
        target.tvEndPosDetail = null;
        target.tvStartTime = null;
        target.tvMilse = null;
        target.tvPrice = null;
        target.tvUserNum = null;
        target.cbNeedInvoice = null;
        target.tvPriceFinal = null;
        target.llPassagerRoot = null;
        target.reMarkEditText = null;
        target.mCVRemark = null;
        target.addPassagerBtn = null;
        target.confirmOrder = null;
    }
}
