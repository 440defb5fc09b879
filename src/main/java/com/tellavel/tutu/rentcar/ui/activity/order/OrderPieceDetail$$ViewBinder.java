/*
 * Copies the order-detail layout's views into the matching fields of an OrderPieceDetail and later
 * clears them. bind resolves each resource id against source through the ButterKnife Finder and
 * stores the view in its field, while unbind sets all 43 of those fields back to null. The
 * activity's ButterKnife.bind(this) call in onCreate is what runs bind, so it must come after
 * setContentView has installed the layout that holds these ids.
 */
package com.tellavel.tutu.rentcar.ui.activity.order;

import android.view.View;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

/**
 * T is bounded by OrderPieceDetail, so the same binder fills the fields of that activity or of any
 * subclass. Every field it touches must stay non-private in OrderPieceDetail, because the
 * assignments here are direct field access from the same package.
 */
public class OrderPieceDetail$$ViewBinder<T extends OrderPieceDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, which fails the bind with an error naming the
   * field when the layout lacks that id, so all 43 views are mandatory. Lookups run in field
   * order, so a failure part way leaves earlier fields set and later ones null. The quoted text
   * passed with each id only labels the field in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    // castView checks the found view against the field's declared type, TextView here, and fails
    // with the same label if the layout puts a different widget under tv_status.
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_order_num, "field 'tvOrderNum'");
    target.tvOrderNum = finder.castView(view, R.id.tv_order_num, "field 'tvOrderNum'");
    view = finder.findRequiredView(source, R.id.tv_start_pos, "field 'tvStartPos'");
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
    // ll_passager_root is the container that the activity empties and refills with one inflated
    // row per passenger on each data refresh.
    view = finder.findRequiredView(source, R.id.ll_passager_root, "field 'llPassagerRoot'");
    target.llPassagerRoot = finder.castView(view, R.id.ll_passager_root, "field 'llPassagerRoot'");
    view = finder.findRequiredView(source, R.id.cb_need_invoice, "field 'cbNeedInvoice'");
    target.cbNeedInvoice = finder.castView(view, R.id.cb_need_invoice, "field 'cbNeedInvoice'");
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.tv_remark, "field 'tvRemark'");
    // The id tv_cancle_order feeds the field tvCancle; id and field names differ here, so renaming
    // either one means updating both this pair and the matching @Bind annotation.
    view = finder.findRequiredView(source, R.id.tv_cancle_order, "field 'tvCancle'");
    target.tvCancle = finder.castView(view, R.id.tv_cancle_order, "field 'tvCancle'");
    view = finder.findRequiredView(source, R.id.driver_area, "field 'driverArea'");
    // driverArea is declared as a plain View, as are timeWaitArea, rateArea and rlBottomBtn below,
    // so a direct cast is enough and no type check is needed; any widget under driver_area is
    // accepted.
    target.driverArea = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.rl_status_driver, "field 'rlStatusDriver'");
    target.rlStatusDriver = finder.castView(view, R.id.rl_status_driver, "field 'rlStatusDriver'");
    // tv_status_driver maps to the field spelled tvSstatusDriver; the label must keep that
    // spelling for the error text to point at the right field.
    view = finder.findRequiredView(source, R.id.tv_status_driver, "field 'tvSstatusDriver'");
    target.tvSstatusDriver = finder.castView(view, R.id.tv_status_driver, "field 'tvSstatusDriver'");
    view = finder.findRequiredView(source, R.id.tv_driver_name_driver, "field 'tvDriverNameDriver'");
    target.tvDriverNameDriver = finder.castView(view, R.id.tv_driver_name_driver, "field 'tvDriverNameDriver'");
    view = finder.findRequiredView(source, R.id.text_car_license_driver, "field 'textCarLicenseDriver'");
    target.textCarLicenseDriver = finder.castView(view, R.id.text_car_license_driver, "field 'textCarLicenseDriver'");
    view = finder.findRequiredView(source, R.id.tv_phone_driver, "field 'tvPhoneDriver'");
    target.tvPhoneDriver = finder.castView(view, R.id.tv_phone_driver, "field 'tvPhoneDriver'");
    view = finder.findRequiredView(source, R.id.ll_contact_service_driver, "field 'llContactServiceDriver'");
    target.llContactServiceDriver = finder.castView(view, R.id.ll_contact_service_driver, "field 'llContactServiceDriver'");
    // rl_contact_service_group and rl_status_driver are shown or hidden together by the activity,
    // always opposite to the wait-time area bound next.
    view = finder.findRequiredView(source, R.id.rl_contact_service_group, "field 'rlContactServiceGroup'");
    target.rlContactServiceGroup = finder.castView(view, R.id.rl_contact_service_group, "field 'rlContactServiceGroup'");
    view = finder.findRequiredView(source, R.id.time_wait_area, "field 'timeWaitArea'");
    target.timeWaitArea = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.rl_status_group, "field 'rlStatusGroup'");
    target.rlStatusGroup = finder.castView(view, R.id.rl_status_group, "field 'rlStatusGroup'");
    view = finder.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus'");
    target.tvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'");
    view = finder.findRequiredView(source, R.id.rl_wait_time, "field 'rlWaitTime'");
    target.rlWaitTime = finder.castView(view, R.id.rl_wait_time, "field 'rlWaitTime'");
    view = finder.findRequiredView(source, R.id.tv_wait_time_long, "field 'tvWaitTimeLong'");
    target.tvWaitTimeLong = finder.castView(view, R.id.tv_wait_time_long, "field 'tvWaitTimeLong'");
    view = finder.findRequiredView(source, R.id.tv_plan_start_time, "field 'tvPlanStartTime'");
    target.tvPlanStartTime = finder.castView(view, R.id.tv_plan_start_time, "field 'tvPlanStartTime'");
    view = finder.findRequiredView(source, R.id.ll_contact_service, "field 'llContactService'");
    target.llContactService = finder.castView(view, R.id.ll_contact_service, "field 'llContactService'");
    view = finder.findRequiredView(source, R.id.rate_area, "field 'rateArea'");
    target.rateArea = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.ll_order_status, "field 'llOrderStatus'");
    target.llOrderStatus = finder.castView(view, R.id.ll_order_status, "field 'llOrderStatus'");
    view = finder.findRequiredView(source, R.id.tv_rate_status, "field 'tvRateStatus'");
    target.tvRateStatus = finder.castView(view, R.id.tv_rate_status, "field 'tvRateStatus'");
    view = finder.findRequiredView(source, R.id.tv_driver_name, "field 'tvDriverName'");
    target.tvDriverName = finder.castView(view, R.id.tv_driver_name, "field 'tvDriverName'");
    view = finder.findRequiredView(source, R.id.text_car_license, "field 'textCarLicense'");
    target.textCarLicense = finder.castView(view, R.id.text_car_license, "field 'textCarLicense'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.rating_driver, "field 'ratingDriver'");
    // rating_driver must be a RatingBar, since the activity reads star values from it and sets
    // them on it.
    target.ratingDriver = finder.castView(view, R.id.rating_driver, "field 'ratingDriver'");
    view = finder.findRequiredView(source, R.id.edt_rating_driver, "field 'edtRatingDriver'");
    target.edtRatingDriver = finder.castView(view, R.id.edt_rating_driver, "field 'edtRatingDriver'");
    view = finder.findRequiredView(source, R.id.tv_rating_driver, "field 'tvRatingDriver'");
    target.tvRatingDriver = finder.castView(view, R.id.tv_rating_driver, "field 'tvRatingDriver'");
    view = finder.findRequiredView(source, R.id.tv_recommond_submit, "field 'tvRecommondSubmit'");
    target.tvRecommondSubmit = finder.castView(view, R.id.tv_recommond_submit, "field 'tvRecommondSubmit'");
    view = finder.findRequiredView(source, R.id.rl_bottom_btn, "field 'rlBottomBtn'");
    target.rlBottomBtn = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.tv_confirm_order, "field 'tvConfirmOrder'");
    target.tvConfirmOrder = finder.castView(view, R.id.tv_confirm_order, "field 'tvConfirmOrder'");
    // iv_QR and rl_qr_root hold the QR image that the activity builds only for special-line
    // orders.
    view = finder.findRequiredView(source, R.id.iv_QR, "field 'qRImageView'");
    target.qRImageView = finder.castView(view, R.id.iv_QR, "field 'qRImageView'");
    view = finder.findRequiredView(source, R.id.rl_qr_root, "field 'rlQRRoot'");
    target.rlQRRoot = finder.castView(view, R.id.rl_qr_root, "field 'rlQRRoot'");
  }

  /**
   * Nulls exactly the fields that bind set, in the same order, so the target no longer holds the
   * view tree. Anything in the activity that reads these fields afterwards, such as a timer tick
   * or a network callback, would meet null.
   */
  @Override public void unbind(T target) {
    target.tvStatus = null;
    target.tvOrderNum = null;
    target.tvStartPos = null;
    target.tvStartPosDetail = null;
    target.tvEndPos = null;
    target.tvEndPosDetail = null;
    target.tvStartTime = null;
    target.tvMilse = null;
    target.tvPrice = null;
    target.tvUserNum = null;
    target.llPassagerRoot = null;
    target.cbNeedInvoice = null;
    target.tvRemark = null;
    target.tvCancle = null;
    target.driverArea = null;
    target.rlStatusDriver = null;
    target.tvSstatusDriver = null;
    target.tvDriverNameDriver = null;
    target.textCarLicenseDriver = null;
    target.tvPhoneDriver = null;
    target.llContactServiceDriver = null;
    target.rlContactServiceGroup = null;
    target.timeWaitArea = null;
    target.rlStatusGroup = null;
    target.tvOrderStatus = null;
    target.rlWaitTime = null;
    target.tvWaitTimeLong = null;
    target.tvPlanStartTime = null;
    target.llContactService = null;
    target.rateArea = null;
    target.llOrderStatus = null;
    target.tvRateStatus = null;
    target.tvDriverName = null;
    target.textCarLicense = null;
    target.tvPhone = null;
    target.ratingDriver = null;
    target.edtRatingDriver = null;
    target.tvRatingDriver = null;
    target.tvRecommondSubmit = null;
    target.rlBottomBtn = null;
    target.tvConfirmOrder = null;
    target.qRImageView = null;
    target.rlQRRoot = null;
  }
}
