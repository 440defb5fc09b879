/*
 * Configures a DialogBase dialog that shows either a caller-supplied view or the base message
 * panel, with an optional title bar and a positive button. The constructors store the view, button
 * labels, title flags and cancelability. The overridden hooks then read those fields to show or
 * hide the title bar, custom panel and positive button, and to decide what a button press reports.
 * Positive presses notify onSuccessListener with 1 and negative presses notify onCancelListener
 * with 0.
 */
package com.tellavel.tutu.rentcar.ui.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;

public class DialogWap extends DialogBase {
    private boolean hasTitle;
    private boolean hasNegative;
    private String negetiveText = "取消";
    /**
     * Returned by OnClickPositiveButton. Only the seven-argument constructor sets it, from its
     * dismiss argument, and it is public, so callers can change it afterwards.
     */
    public boolean dismissResult = true;

    public DialogWap(Context context) {
        super(context, 0);
    }

    public DialogWap(Context context, int dialogThemeStyle) {
        super(context, dialogThemeStyle);
    }

    /**
     * Whether the title is shown and whether the default negative label is applied follow the two
     * flags, and positiveText becomes the positive button label.
     */
    public DialogWap(Context context, View view, String title, String positiveText,
                     boolean hasNegative, boolean hasTitle) {
        this(context);
        this.setView(view);
        this.setNamePositiveButton(positiveText);
        this.hasNegative = hasNegative;
        this.hasTitle = hasTitle;
        this.setTitle(title);
    }

    /**
     * Always shows the title and sets the given negative label directly, leaving hasNegative false
     * so onBuilding does not overwrite that label with the default.
     */
    public DialogWap(Context context, View view, String positiveText,
                     String negative, String title, boolean cancelable) {
        this(context);
        this.setView(view);
        this.setNamePositiveButton(positiveText);
        this.hasNegative = false;
        this.setNameNegativeButton(negative);
        this.hasTitle = true;
        this.setTitle(title);
        this.setCancel(cancelable);
    }

    public DialogWap(Context context, View view, String positiveText,
                     String negative, String title, boolean dismiss, boolean cancelable) {
        this(context);
        this.setView(view);
        this.setNamePositiveButton(positiveText);
        this.hasNegative = false;
        this.setNameNegativeButton(negative);
        this.hasTitle = true;
        this.setTitle(title);
        this.dismissResult = dismiss;
        this.setCancel(cancelable);
    }

    @Override
    protected void onBuilding() {
        // Only the six-argument constructor with hasNegative true reaches this, and it replaces
        // any negative label with negetiveText.
        if (this.hasNegative) {
            this.setNameNegativeButton(negetiveText);
        }
        if (!this.hasTitle) {
            this.setHasTitle(false);
        }
    }

    @Override
    protected void setPosition(int style) {

    }

    @Override
    protected void setMessageCenter() {

    }

    @Override
    protected int setBaseUIStyle() {
        return R.layout.dialog_base;
    }

    @Override
    protected void initDialogTitle() {
        LinearLayout topView = (LinearLayout) findViewById(R.id.dialog_top);
        View divid = findViewById(R.id.title_divid_line);
        // When the bar is shown, its text comes from getTitle, which the constructors fill through
        // setTitle.
        if (hasTitle) {
            topView.setVisibility(View.VISIBLE);
            divid.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.dialog_title);
            textView.setText(this.getTitle());
        } else {
            topView.setVisibility(View.GONE);
            divid.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initDialogMessage() {

    }

    @Override
    protected void initDialogCustomView() {
        // A custom view fills the whole custom frame and hides the message panel; without one, the
        // custom panel is hidden instead.
        if (view != null) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dialog_custom);
            frameLayout.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            View contentPanel = findViewById(R.id.dialog_contentPanel);
            contentPanel.setVisibility(View.GONE);
        } else {
            View customPanel = findViewById(R.id.dialog_customPanel);
            customPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean OnMessageCenter() {
        return false;
    }

    @Override
    protected void initDialogBtnListener() {
        positiveButton = (Button) findViewById(R.id.dialog_positivebutton);
        negativeButton = (Button) findViewById(R.id.dialog_negativebutton);
        // A null or empty positive label hides the button and makes both spacers visible in its
        // place.
        if (namePositiveButton != null && namePositiveButton.length() > 0) {
            positiveButton.setText(namePositiveButton);
            positiveButton.setOnClickListener(GetPositiveButtonOnClickListener());
        } else {
            positiveButton.setVisibility(View.GONE);
            findViewById(R.id.dialog_leftspacer).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_rightspacer).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean OnClickPositiveButton() {
        if (onSuccessListener != null)
            onSuccessListener.onClick(this, 1);
        // The result is dismissResult, which stays true unless the seven-argument constructor or a
        // caller changes it.
        return this.dismissResult;
    }

    @Override
    protected void OnClickNegativeButton() {
        if (onCancelListener != null) {
            // Passes 0 as the button code, matching the 1 passed on a positive press.
            onCancelListener.onClick(this, 0);
        }

    }

    @Override
    protected void onDismiss() {
        dismiss();

    }
}
