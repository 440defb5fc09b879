/*
 * Splash screen that plays a fade animation while asking the server whether an update exists, then
 * opens the login or main screen. The network callback turns the reply into a Message code and
 * sends it to handler, whose branches choose a dialog or move on. Accepting an update opens the
 * download link in another activity. When the user comes back, onActivityResult sets isDownLoad
 * and onRestart then moves on. Declining, cancelling or a network failure each lead to goNextPage.
 */
package com.tellavel.tutu.rentcar

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.user.TYUser
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity
import com.tellavel.tutu.rentcar.utils.NetStreamUtils
import kotlinx.android.synthetic.main.activity_splash.*
import org.json.JSONArray
import org.json.JSONObject

class StartActivity : BaseActivity() {

    /**
     * 当前这个app的版本
     */
    var curVersionCode = 0

    /**
     * Becomes true once the activity opened for the download returns, and tells onRestart to leave
     * the splash.
     */
    var isDownLoad = false

    /**
     * Message codes sent from the network callback to handler.
     */
    val CODE_UDATE = 1
    val CODE_NOUPDATE = 2
    val CODE_NET_ERROR = 3
    val SPLASHACTIVITY_REQUEST_UPDATE_CODE = 11

    /**
     * Filled from the server reply before the message is sent, so both dialogs read a value that
     * is already set.
     */
    var downloadStr: String = ""
    
    /**
     * 下载安装apk
     */
    private fun downLoad(downloadStr: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(downloadStr)//将Uri对象作为参数，传递给Intent实例
        // The request code lets onActivityResult recognise the return from this viewer.
        startActivityForResult(intent, SPLASHACTIVITY_REQUEST_UPDATE_CODE)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        startAnimation()

        checkVersion()
    }

    private fun checkVersion() {
        // The version is fixed here rather than read from the package, and is sent as the
        // "version" parameter.
        curVersionCode = 4
        getVersionFromNet()
    }

    private fun getVersionFromNet() {
        val params = mapOf<String, String>(Pair("version",curVersionCode.toString()))
        TuYueAPI.postJSONString(UrlUtils.checkVersion, params, object : TuYueAPI.TuYueCallBack {
            override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                // When t is null no message is posted, and none of handler's branches run.
                t?.let {
                    // Both keys must be present, since org.json's getBoolean and getString throw
                    // JSONException on a missing key.
                    val is_update = it.getBoolean("is_update")
                    downloadStr = it.getString("download")
                    val msg = Message.obtain()
                    if (is_update) {
                        msg.what = CODE_UDATE
                    } else {
                        msg.what = CODE_NOUPDATE
                    }
                    handler.sendMessage(msg)
                }
            }

            override fun failed(code: Int, msg: String) {
                var message = Message.obtain()
                message.what = CODE_NET_ERROR
                handler.sendMessage(message)
            }
        },false)
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread; this field is built
     * along with the activity on the main thread, so dialogs and navigation run there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                CODE_UDATE -> {
                    // Off Wi-Fi the user is asked before a download over mobile data.
                    if (NetStreamUtils.isWifiConnected(APP.instance.context)) {
                        showUpdateDialog()
                    } else {
                        showNoWifiIsUpdate()
                    }
                }
                CODE_NOUPDATE -> goNextPage()
                CODE_NET_ERROR -> {
                    // A failed version check does not block startup; the user is told and the app
                    // carries on.
                    APP.instance.showToast("当前网络出问题了，请稍后再试~")
                    goNextPage()

                }
            }
        }

        private fun showNoWifiIsUpdate() {
            val builder = AlertDialog.Builder(this@StartActivity)//实例化Builder对象
            builder.setTitle("新版本下载")
            builder.setMessage("您处在无wifi状态，是用流量下载新版本?")
            // Download does not call goNextPage; the splash moves on only after the user returns
            // and onRestart runs.
            builder.setPositiveButton("下载", { dialog, which ->
                downLoad(downloadStr)
                dialog.dismiss()
            })//下载事件

            builder.setNegativeButton("取消下载", { dialog, which ->
                dialog.dismiss()
                goNextPage()
            })//取消更新事件

            val dialog = builder.create()
            // Backing out of the dialog also moves on, so the splash is not left waiting.
            dialog.setOnCancelListener{
                goNextPage()
            }
            dialog.show()
        }

    }



    /**
     * 显示更新对话框
     */
    private fun showUpdateDialog() {
        val builder = AlertDialog.Builder(this)//实例化Builder对象
        builder.setTitle("您有新的软件版本可以下载了~")
        builder.setMessage("是否对软件进行更新?")
        builder.setPositiveButton("下载", { dialog, which ->
            downLoad(downloadStr)
            dialog.dismiss()
        })//下载事件

        builder.setNegativeButton("取消下载", { dialog, which ->
            dialog.dismiss()
            goNextPage()
        })//取消更新事件

        val dialog = builder.create()
        dialog.setOnCancelListener {
            goNextPage()
        }
        dialog.show()


    }

    /**
     * Animations are cleared before finishing. finish only marks the activity for closing, so
     * startActivity still opens the next screen.
     */
    internal fun goNextPage() {
        app_name.clearAnimation()
        app_icon.clearAnimation()
        finish()

        // Anonymous users go to login and signed-in users go straight to the main screen.
        if(TYUser.isAnonymous()) {
            startActivity(Intent(this@StartActivity, LoginActivity::class.java))
        }else {
            startActivity(Intent(this@StartActivity, MainActivity::class.java))
        }
    }

    /**
     * 动画淡入淡出
     */
    fun startAnimation() {
        // The text and icon fade in together. When the icon's animation ends, both views switch to
        // animOut, and its end listener clears them.
        var animationIcon = AnimationUtils.loadAnimation(this, R.anim.start_animation)
        var animText = AnimationUtils.loadAnimation(this, R.anim.start_animation_text)
        var animOut = AnimationUtils.loadAnimation(this, R.anim.start_animation_out)
        animOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                app_name.clearAnimation()
                app_icon.clearAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        animationIcon.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                app_name.clearAnimation()
                app_icon.clearAnimation()
                app_name.startAnimation(animOut)
                app_icon.startAnimation(animOut)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        app_name.startAnimation(animText)
        app_icon.startAnimation(animationIcon)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code counts, a cancelled viewer included, so returning always marks the
        // download as attempted.
        if(requestCode == SPLASHACTIVITY_REQUEST_UPDATE_CODE){
            isDownLoad = true
        }
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs when the user comes back from the download viewer, after the splash has
        // been stopped.
        if(isDownLoad) goNextPage()
    }
}
