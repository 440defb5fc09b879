/*
 * Base for popups that inflate a subclass layout, wrap it in a focusable PopupWindow and dim the
 * host Activity window while it is shown. The constructor calls getLayoutID, then initViews with
 * its extra params, then getWitdh, so a subclass sets up its views before the window exists. The
 * show methods dim the window to DEFAULT_ALPHA and display the popup only if it is not already
 * showing. The dismiss listener restores alpha 1 however the popup closes.
 */
package com.tellavel.tutu.rentcar.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.tellavel.tutu.rentcar.R;

abstract public class BasePopupWindow {
	/**
	 * Y offset in pixels from the top edge, used by showInCenterAndTop.
	 */
	final int DEFAULT_PADDING_TOP = 150;
	final float DEFAULT_ALPHA = 0.4f;
	protected PopupWindow mPopupWindow;
	protected Context mContext;
	protected View mContentView;
	protected View mRootView;
	protected PoponDismissListener mPoponDismissListener;
	public interface ChooseResultListener{
		void onSelected(Object... args);
	}
	protected ChooseResultListener mChooseResultListener;

	/**
	 * @param params 若第一个参数为 Boolean，则决定是否允许点击popwin外区域达到关闭效果
	 */
	@SuppressLint("InflateParams")
	public BasePopupWindow(View rootView, Context ctx, Object... params) {
		this.mContext = ctx;
		this.mRootView = rootView;
		this.mPoponDismissListener = new PoponDismissListener();
		// initViews runs here, inside this constructor, so in a subclass it runs before that
		// subclass's own field initializers; any field the subclass assigns in an initializer is
		// set again after this constructor returns.
		this.mContentView = LayoutInflater.from(mContext).inflate(getLayoutID(), null);
		initViews(mContentView, params);
		this.mPopupWindow = new PopupWindow(mContentView, getWitdh(), LayoutParams.WRAP_CONTENT,
				true);
		this.mPopupWindow.setTouchable(true);
		boolean isCancelable = true;
		// Both time pickers pass an Integer start hour first, so for them isCancelable stays true.
		if(params != null && params.length > 0 && params[0] instanceof Boolean){
			isCancelable = (Boolean) params[0];
		}
		if(isCancelable){
			this.mPopupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;// 这里如果返回true的话，touch事件将被拦截
				}
			});
			// 设置popWindow的背景
			mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.color.float_transparent));
			
		}
		this.mPopupWindow.setOnDismissListener(mPoponDismissListener);
		// Resets any dim left on the Activity window to full opacity.
		backgroundAlpha(1.0f);
	}
	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// mContext must be an Activity; any other Context makes this cast throw.
		LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity)mContext).getWindow().setAttributes(lp);
	}
	/**
	 * 指定宽度
	 */
	@SuppressWarnings("deprecation")
	abstract int getWitdh();
	/**
	 * 加载布局
	 */
	abstract int getLayoutID();
	abstract void initViews(View v, Object... p);
	public void showAsDrop() {
		if (!mPopupWindow.isShowing()) {
			backgroundAlpha(DEFAULT_ALPHA);
			mPopupWindow.showAsDropDown(mRootView);
		}
	}
	public void showInCenterAndTop(){
		if (!mPopupWindow.isShowing()) {
			backgroundAlpha(DEFAULT_ALPHA);
			mPopupWindow.showAtLocation(mRootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DEFAULT_PADDING_TOP);
		}
	}
	public void showInCenterAndBottom(){
		if (!mPopupWindow.isShowing()) {
			backgroundAlpha(DEFAULT_ALPHA);
			mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	public boolean isShowing(){
		return mPopupWindow.isShowing();
	}
	
	protected void dismiss(){
		if (mPopupWindow.isShowing()) {
			this.mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Restores full alpha on every dismissal, including calls to dismiss().
	 */
	private class PoponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
}
