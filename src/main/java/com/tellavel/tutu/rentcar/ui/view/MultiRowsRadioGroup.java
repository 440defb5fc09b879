package com.tellavel.tutu.rentcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical radio group whose RadioButtons may sit in nested rows: at most one of them is checked.
 * RadioButtons without an id get the ids 1, 2, 3... in layout order when the group is inflated,
 * so the first such button can always be found by id 1.
 */
public class MultiRowsRadioGroup extends LinearLayout {

    private final List<RadioButton> buttons = new ArrayList<RadioButton>();
    private final List<View.OnClickListener> changeListeners = new ArrayList<View.OnClickListener>();
    private int checkedId = -1;
    private boolean updating;

    public MultiRowsRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collect(this);
        int nextId = 1;
        for (RadioButton button : buttons) {
            if (button.getId() == View.NO_ID) {
                button.setId(nextId++);
            }
        }
        for (RadioButton button : buttons) {
            if (button.isChecked()) {
                onButtonChecked(button);
            }
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        onButtonChecked((RadioButton) buttonView);
                    } else if (!updating && buttonView.getId() == checkedId) {
                        checkedId = -1;
                    }
                }
            });
            // A click by the user checks the button first, then tells the change listeners.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View.OnClickListener listener : changeListeners) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    private void onButtonChecked(RadioButton checked) {
        updating = true;
        for (RadioButton button : buttons) {
            if (button != checked) {
                button.setChecked(false);
            }
        }
        updating = false;
        checkedId = checked.getId();
    }

    public void clearCheck() {
        updating = true;
        for (RadioButton button : buttons) {
            button.setChecked(false);
        }
        updating = false;
        checkedId = -1;
    }

    /** The id of the checked button, or -1 when none is checked. */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /** The listener is called with the button that the user has just checked. */
    public void addChangeListener(View.OnClickListener listener) {
        changeListeners.add(listener);
    }
}
