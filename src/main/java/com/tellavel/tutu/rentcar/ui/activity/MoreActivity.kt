/*
 * Shows the More menu and opens a separate screen for each row: help, terms, about us and
 * feedback, with the comment row also opening the help screen.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.activity.more.MoreAboutUsActivity
import com.tellavel.tutu.rentcar.ui.activity.more.MoreClauseActivity
import com.tellavel.tutu.rentcar.ui.activity.more.MoreFeedbackActivity
import com.tellavel.tutu.rentcar.ui.activity.more.MoreHelpActivity

class MoreActivity: BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        enableBack()
        initListener()
    }

    /**
     * Each listener starts a new activity without finishing this one, so Back returns to this
     * menu.
     */
    private fun initListener() {
        findViewById<LinearLayout>(R.id.view_more_help)
                .setOnClickListener {
                    startActivity(Intent(this,MoreHelpActivity::class.java))
                }
        findViewById<LinearLayout>(R.id.view_more_clause)
                .setOnClickListener {
                    startActivity(Intent(this,MoreClauseActivity::class.java))
                }
        // The comment row starts MoreHelpActivity, the same screen as the help row.
        findViewById<LinearLayout>(R.id.view_more_comment)
                .setOnClickListener {
                    startActivity(Intent(this,MoreHelpActivity::class.java))
                }
        findViewById<LinearLayout>(R.id.view_more_about_us)
                .setOnClickListener {
                    startActivity(Intent(this,MoreAboutUsActivity::class.java))
                }
        findViewById<LinearLayout>(R.id.view_more_feedback)
                .setOnClickListener {
                    startActivity(Intent(this,MoreFeedbackActivity::class.java))
                }
    }
}
