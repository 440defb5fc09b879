/*
 * A ButterKnife binder: bind finds each of the four required views by id in source and casts it
 * into the matching field of the target, and unbind sets those fields back to null. The quoted
 * field names are used in the error message when a required view is missing or has the wrong type.
 */
package com.tellavel.tutu.rentcar.ui.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

public class SetttingModifyPsw$$ViewBinder<T extends com.tellavel.tutu.rentcar.ui.activity.setting.SetttingModifyPsw> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.edt_old_password, "field 'oldPwd'");
    target.oldPwd = (EditText) finder.castView(view, R.id.edt_old_password, "field 'oldPwd'");
    view = (View) finder.findRequiredView(source, R.id.edt_new_password, "field 'newPWD'");
    target.newPWD = (EditText) finder.castView(view, R.id.edt_new_password, "field 'newPWD'");
    view = (View) finder.findRequiredView(source, R.id.edt_new_again_password, "field 'newPwdAgain'");
    target.newPwdAgain = (EditText) finder.castView(view, R.id.edt_new_again_password, "field 'newPwdAgain'");
    view = (View) finder.findRequiredView(source, R.id.tv_psw_submit, "field 'pswSubmitBtn'");
    target.pswSubmitBtn = (TextView) finder.castView(view, R.id.tv_psw_submit, "field 'pswSubmitBtn'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the view references held by the activity.
    target.oldPwd = null;
    target.newPWD = null;
    target.newPwdAgain = null;
    target.pswSubmitBtn = null;
  }
}
