/*
 * Shows the feedback screen; onCreate only inflates activity_more_feedback, with no views bound,
 * no input read and nothing sent.
 */
package com.tellavel.tutu.rentcar.ui.activity.more;

import android.app.Activity;
import android.os.Bundle;

import com.tellavel.tutu.rentcar.R;

/**
 * 更多 意见反馈
 */

public class MoreFeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_feedback);
    }
}
