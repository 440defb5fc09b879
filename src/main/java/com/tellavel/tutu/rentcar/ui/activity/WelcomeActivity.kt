/*
 * Shows a swipeable intro of three full-screen images and moves on to StartActivity from the last
 * one. WelcomeAdapter builds one ImageView per drawable. Each view gets an id derived from its
 * position, so it can be found again when the pager drops that page.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.StartActivity
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        init()
    }

    private fun init() {
        viewpager.adapter = WelcomeAdapter(listOf(R.mipmap.fangbian, R.mipmap.kuaijie, R.mipmap.anquan))
    }

    inner class WelcomeAdapter(var datas: List<Int>) : PagerAdapter() {
        override fun getCount() = datas.size

        /**
         * instantiateItem returns the page view itself, so a page matches its key only by
         * identity.
         */
        override fun isViewFromObject(view: View?, obj: Any?) = view == obj

        override fun instantiateItem(container: ViewGroup?, position: Int): Any? {
            val view = ImageView(this@WelcomeActivity).apply {
                setImageResource(datas[position])
                // The offset id lets destroyItem find this page in the container; for example,
                // page 2 gets id 10002.
                id = position + 10000
                // Last page leads on to the start screen
                if (position == datas.size - 1) {
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivity(Intent(this@WelcomeActivity, StartActivity::class.java))
                            // finish removes the intro from the back stack, so pressing back on
                            // the start screen does not return here.
                            finish()
                        }
                    })
                }
            }
            container?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return view
        }

        override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
            container?.removeView(container.findViewById(position + 10000))
        }

    }

}
