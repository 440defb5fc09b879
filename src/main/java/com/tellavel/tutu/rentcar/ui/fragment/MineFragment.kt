/*
 * Shows the current user's name and avatar on this tab and sends taps to the login, settings,
 * profile or charge screens. initDatas asks TYUser.load (with true) for the user, and the
 * listener's done passes the first result to setViews. It then attaches the click listeners.
 * Coming back from the profile screen under its request code runs the same load again, so edits
 * appear here. onResume and onPause mark the page's start and end for MobclickAgent.
 */
package com.tellavel.tutu.rentcar.ui.fragment

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.IResultListener
import com.tellavel.tutu.rentcar.data.model.user.TYUser
import com.tellavel.tutu.rentcar.ui.activity.ChargeActivity
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity
import com.tellavel.tutu.rentcar.ui.activity.UserInfoActivity
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment() {

    override fun initDatas() {
        // The user arrives only through this listener. initListener below runs either way, so the
        // buttons work even if the load fails.
        TYUser.load(true, object : IResultListener {
             override fun done(vararg result: Any) {
                // The first vararg element is cast straight to TYUser. An empty result would throw
                // an index error, and another type would throw ClassCastException.
                val user = result[0] as TYUser
                setViews(user)
            }

             override fun error(msg: String) {
            }
        })
        initListener()
    }

    override fun setContentView(): Int {
        return R.layout.fragment_mine
    }

    private fun setViews(user: TYUser) {
        text_user_name.text = user.username
        // Glide.with(this) ties the request to this fragment's lifecycle. fake_user_head shows
        // while loading and again if the load fails.
        Glide.with(this)
                .load(user.avatar)
                .placeholder(R.mipmap.fake_user_head)
                .error(R.mipmap.fake_user_head)
                .into(img_user)

    }

    private fun initListener() {
        //设置按钮事件
        right_icon.setOnClickListener {
            // An anonymous user is sent to login instead of settings. That intent is built from
            // the application's base context, not the fragment's.
            if(TYUser.isAnonymous()){
                startActivity(Intent(APP.instance.baseContext,
                        LoginActivity::class.java))
            }else {
                startActivity(Intent(context,
                        SettingActivity::class.java))
            }
        }

        text_user_name.setOnClickListener {
            val intent = Intent(context, UserInfoActivity::class.java)
            // Opening the profile for a result is what lets onActivityResult refresh the name and
            // avatar afterwards. The avatar listener below does the same.
            startActivityForResult(intent, UserInfoActivity.REQUEST_CODE)
        }

        img_user.setOnClickListener {
            val intent = Intent(context, UserInfoActivity::class.java)
            startActivityForResult(intent, UserInfoActivity.REQUEST_CODE)
        }

        view_charge_area.setOnClickListener {
            startActivity(Intent(context, ChargeActivity::class.java))
        }
    }

    override fun initViews() {
        head_title.text = getString(R.string.tab4)
        right_icon.setImageResource(R.mipmap.mechanical_gears_)
        right_icon.visibility = View.VISIBLE
    }


    override fun onResume() {
        super.onResume()
        // The page name must match the one passed to onPageEnd in onPause for the pair to be
        // tracked as one page.
        MobclickAgent.onPageStart("MineFragment")
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MineFragment")

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, not resultCode. The user is reloaded even when the
        // profile screen returns without a change.
        if(requestCode == UserInfoActivity.REQUEST_CODE){
            TYUser.load(true, object : IResultListener {
                 override fun done(vararg result: Any) {
                    val user = result[0] as TYUser
                    setViews(user)
                }

                 override fun error(msg: String) {
                }
            })
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }


}
