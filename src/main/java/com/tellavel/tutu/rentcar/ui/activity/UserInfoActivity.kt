/*
 * Shows the name, sex and avatar of the user loaded by TYUser, lets them be edited, and posts the
 * changes. onCreate fills the views from the loaded user. The radio group and the avatar picker
 * then feed sexType and headImgPath. Saving checks both fields, then either uploads the picked
 * image through QiNiuPicUtils or skips the upload. Both paths end in a what == 1 message to
 * mHandler, which posts the fields and, on success, reloads and saves the user before closing the
 * screen.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup

import com.bumptech.glide.Glide
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.IResultListener
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.user.TYUser
import com.tellavel.tutu.rentcar.model.UserSettingKeyList
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingHeadPopActivity
import com.tellavel.tutu.rentcar.utils.QiNiuPicUtils
import kotlinx.android.synthetic.main.activity_user_info.*
import org.json.JSONArray
import org.json.JSONObject

import java.io.File

class UserInfoActivity : BaseActivity() {
    companion object {
        val REQUEST_CODE = 10
        /**
         * Sex codes sent as the sex field and compared with TYUser.sex.
         */
        val WOMAN = "0"
        val MAN = "1"
    }

    /**
     * Local file path of a newly picked avatar. Empty means none was picked, so save skips the
     * upload.
     */
    var headImgPath = ""
    /**
     * Empty until the loaded user or a radio choice sets it. Save refuses to go on while it is
     * still empty.
     */
    var sexType = ""
    var userName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // initViews sets up the title bar and the save action before initData fills the fields
        // from the loaded user.
        initViews()
        initData()
        initListener()
    }

    private fun initViews() {
        enableBack()
        setTitleMid(R.string.user_info_title)
        setRightFunction(R.string.save, object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The name is required. Sex is then read again from the radio buttons; if neither
                // is checked, sexType keeps whatever the load or the listener gave it.
                if (TextUtils.isEmpty(user_name.text)){
                    APP.instance.showToast("请输出姓名")
                }else{
                    if (rb_man.isChecked) {
                        sexType = MAN
                    }else if(rb_woman.isChecked){
                        sexType = WOMAN
                    }
                    if(TextUtils.isEmpty(sexType)){
                        APP.instance.showToast("请选择性别")
                    }else{
                        val qnUtils = QiNiuPicUtils.getInstance()
                        // The listener is set on the shared instance before each upload. It passes
                        // the returned key on as a what == 1 message, so the post runs in
                        // mHandler's callback.
                        qnUtils.setOnUpSuccessListener(object : QiNiuPicUtils.OnUpSuccessListener {
                            override fun upSuccess(qnImageKey: String?) {
                                var msg = Message.obtain()
                                msg.what = 1
                                msg.obj = qnImageKey
                                mHandler.sendMessage(msg)
                            }
                        })
                        // No new avatar picked: save the other fields with an empty image key
                        if (TextUtils.isEmpty(headImgPath)) {
                            var msg = Message.obtain().apply {
                                what = 1
                                obj = ""
                            }
                            mHandler.sendMessage(msg)
                        } else {
                            qnUtils.upPicToQN(headImgPath)
                        }
                    }
                }
            }
        })
    }

    // what == 1 carries the uploaded avatar key in obj and posts the user info
    internal var mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            when (msg!!.what) {
                1 -> {
                    var qnImageKey = msg.obj as String
                    // For example, name "Li", sexType "1" and an empty key post only username and
                    // sex; a non-empty key adds avatar. values is reassigned because += builds a
                    // new map.
                    var values = mapOf("username" to user_name.text.toString()
                            , "sex" to "${sexType}")
                    if (TextUtils.isEmpty(qnImageKey).not())  values += mapOf("avatar" to "${qnImageKey}")
                    TuYueAPI.postJSONString(UrlUtils.changeUserInfoUrl, values, object : TuYueAPI.TuYueCallBack {
                        override fun success(data: JSONObject?, array: JSONArray?, response: String) {
                            APP.instance.showToast("用户信息保存成功")
                            // After a successful save, the user is reloaded from the server and
                            // stored. The screen closes either way, so a reload error still ends
                            // the screen.
                            TYUser.loadFromNet(object : IResultListener {
                                override fun done(vararg data: Any?) {
                                    var user = data[0] as TYUser
                                    user.save()
                                    finish()
                                }

                                override fun error(msg: String) {
                                    finish()
                                }
                            })
                        }

                        // On failure the screen stays open with the entered values, so save can be
                        // pressed again.
                        override fun failed(statusCode: Int, response: String) {
                            APP.instance.showToast("用户信息保存失败")
                        }
                    })
                }
            }
            // Returning false lets the Handler's own handleMessage run too, which adds nothing
            // here.
            return false
        }
    })

    private fun initData() {
        // Fills the form from the stored user. An error leaves the fields as the layout defines
        // them.
        TYUser.load(true,object : IResultListener {
            override fun done(vararg data: Any?) {
                var user = data[0] as TYUser
                Glide.with(APP.instance.mContext).load(user.avatar).placeholder(R.mipmap.fake_user_head)
                        .error(R.mipmap.fake_user_head).into(iv_imageview)
                user_name.setText(user.username)
                // Any sex value other than WOMAN shows the man button.
                if (WOMAN.equals(user.sex)) {
                    rg_sex_radio.check(R.id.rb_woman)
                } else {
                    rg_sex_radio.check(R.id.rb_man)
                }
                // Set directly because the radio listener is registered later in onCreate and may
                // not see this check.
                sexType = user.sex
                tv_phone_number.text = user.phone
            }

            override fun error(msg: String) {
            }

        })
    }

    private fun initListener() {
        iv_imageview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The picker's result comes back in onActivityResult under the same request code.
                startActivityForResult(Intent(APP.instance.context, SettingHeadPopActivity::class.java), SettingHeadPopActivity.ACTIVITY_REQUEST_CODE)
            }
        })
        rg_sex_radio.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Any checked id other than rb_woman counts as man.
                if (checkedId == R.id.rb_woman) {
                    sexType = WOMAN
                } else {
                    sexType = MAN
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_SUCCESS (8) with an IMAGE_PATH extra counts as a picked image. Any other result
        // keeps the earlier headImgPath.
        if (requestCode == SettingHeadPopActivity.ACTIVITY_REQUEST_CODE && resultCode == SettingHeadPopActivity.RESULT_SUCCESS) {
            if (null != data && data.hasExtra("IMAGE_PATH")) {
                headImgPath = data.getStringExtra("IMAGE_PATH")
                // Shows the picked file at once. It is only uploaded when save is pressed.
                Glide.with(this).load(File(headImgPath)).into(iv_imageview)
                // The local path is also kept in user settings under HEAD_ICON.
                UserSettingKeyList.setInUserSettingSp(UserSettingKeyList.HEAD_ICON, "${headImgPath}")
            }
        }
    }
}
