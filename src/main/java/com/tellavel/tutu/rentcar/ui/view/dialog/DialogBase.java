/*
 * Template for the app's dialogs: onCreate fixes the build order, and subclasses fill in each step
 * through abstract hooks. The public setters only store values, and those values are read while
 * the dialog is built. nameNegativeButton, for example, is read only in onCreate, so changing it
 * after the dialog is first created does not change the button. Closing is routed through the
 * abstract onDismiss hook rather than called here.
 */
package com.tellavel.tutu.rentcar.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tellavel.tutu.rentcar.R;

/**
 * Dialog built from the layout setBaseUIStyle() names (dialog_base). onCreate runs the hooks in
 * this order: onBuilding, layout, initDialogTitle, initDialogMessage, initDialogCustomView,
 * initDialogBtnListener, then setMessageCenter (when OnMessageCenter) and setPosition. A click
 * on the positive button dismisses through onDismiss when OnClickPositiveButton returns true;
 * the negative button calls OnClickNegativeButton and then onDismiss.
 */
public abstract class DialogBase extends Dialog {
    protected View view;
    protected Button positiveButton;
    protected Button negativeButton;
    protected String namePositiveButton;
    protected String nameNegativeButton;
    protected DialogInterface.OnClickListener onSuccessListener;
    protected DialogInterface.OnClickListener onCancelListener;
    private String title;
    /**
     * Read only by subclasses; set through setHasTitle.
     */
    protected boolean showTitle = true;

    public DialogBase(Context context, int dialogThemeStyle) {
        super(context, dialogThemeStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the platform title bar; any title is left to the layout and initDialogTitle.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onBuilding runs before the content view is set, so no views can be looked up in it yet.
        onBuilding();
        setContentView(setBaseUIStyle());
        initDialogTitle();
        initDialogMessage();
        initDialogCustomView();
        initDialogBtnListener();
        // Runs after initDialogBtnListener, so a subclass may assign negativeButton there;
        // otherwise the button is looked up by id.
        initNegativeButton();
        if (OnMessageCenter()) {
            setMessageCenter();
        }
        // Always passes centre gravity; how it is applied is up to the subclass's setPosition.
        setPosition(Gravity.CENTER);
    }

    private void initNegativeButton() {
        if (negativeButton == null) {
            negativeButton = (Button) findViewById(R.id.dialog_negativebutton);
        }
        // A layout without the negative button id leaves nothing to set up.
        if (negativeButton == null) {
            return;
        }
        // A null or empty name hides the button, so it appears only when a name was given.
        if (nameNegativeButton != null && nameNegativeButton.length() > 0) {
            negativeButton.setText(nameNegativeButton);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnClickNegativeButton();
                    // onDismiss is the subclass hook, not Dialog.dismiss(); the base class never
                    // closes the window itself.
                    onDismiss();
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses attach this to their positive button; a false result from OnClickPositiveButton
     * keeps the dialog open.
     */
    protected View.OnClickListener GetPositiveButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnClickPositiveButton()) {
                    onDismiss();
                }
            }
        };
    }

    public void SetOnSuccessListener(DialogInterface.OnClickListener listener) {
        onSuccessListener = listener;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setNamePositiveButton(String name) {
        namePositiveButton = name;
    }

    public void setNameNegativeButton(String name) {
        nameNegativeButton = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCancel(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setHasTitle(boolean hasTitle) {
        showTitle = hasTitle;
    }

    protected abstract void onBuilding();

    protected abstract void setPosition(int style);

    protected abstract void setMessageCenter();

    protected abstract int setBaseUIStyle();

    protected abstract void initDialogTitle();

    protected abstract void initDialogMessage();

    protected abstract void initDialogCustomView();

    protected abstract boolean OnMessageCenter();

    protected abstract void initDialogBtnListener();

    protected abstract boolean OnClickPositiveButton();

    protected abstract void OnClickNegativeButton();

    protected abstract void onDismiss();
}
