/*
 * Colors a character range of a TextView's text, and places a drawable on one side of a TextView,
 * sized from a dimension so that its aspect ratio follows the resource bitmap.
 */
package com.tellavel.tutu.rentcar.utils;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 改变文字颜色相关类
 */
public class TextViewUtils {

	public static void setSpecialColorInPos(TextView tv, int start, int end, int colorID) {
		// start is inclusive and end is exclusive, and both index into the view's current text.
		SpannableString spannableString = new SpannableString(tv.getText());
		spannableString.setSpan(
				new ForegroundColorSpan(tv.getContext().getResources().getColor(colorID)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannableString);
	}

	public enum Position{
		Left,Right,Up,Down
	}

	public static void setAroundPic(TextView tv, Position position,int drawableID,int size,int padding){
		Drawable drawable= CommonUtils.getDrawable(drawableID);
		if (drawable == null){
			tv.setCompoundDrawables(null,null,null,null);
			return;
		}
		//获得图片的自带长度
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the bitmap's width and height, not its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(CommonUtils.getResource(),
				drawableID, options);
		// The shorter side gets the given size and the longer side is scaled to match: with size
		// 20 and a 40x80 bitmap, the bounds become 20x40, and an 80x40 bitmap gives 40x20.
		int supportWidth=CommonUtils.getDimmen(size);
		int supportHeight=CommonUtils.getDimmen(size);
		float height=options.outHeight;
		float width=options.outWidth;
		if (height > width) {
			supportHeight = (int) ((height / width) * supportWidth);
		} else if (height < width) {
			supportWidth = (int) ((width / height) * supportWidth);
		}

		//绘制图片长度
		drawable.setBounds(0, 0, supportWidth, supportHeight);
		//绘制图片相对位置
		if (position == Position.Down)
			tv.setCompoundDrawables(null, null, null, drawable);
		else
		if (position == Position.Left)
			tv.setCompoundDrawables(drawable, null, null, null);
		else
		if (position == Position.Up)
			tv.setCompoundDrawables(null, drawable, null, null);
		else
		if (position == Position.Right)
			tv.setCompoundDrawables(null, null, drawable, null);

		tv.setCompoundDrawablePadding(CommonUtils.getDimmen(padding));
	}

}
