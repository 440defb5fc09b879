/*
 * A password-change screen. On submit, the three fields are validated locally, the old and new
 * passwords go through MD5FileNameGenerator.generate and are posted to the modify-password URL,
 * and on success the user is reloaded from the network, saved, and the screen closes. The activity
 * registers with ScreenManager in onCreate and removes itself in onDestroy.
 */
package com.tellavel.tutu.rentcar.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.IResultListener;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.data.model.user.TYUser;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.utils.ScreenManager;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class SetttingModifyPsw extends BaseActivity {


    @Bind(R.id.edt_old_password)
    EditText oldPwd;

    @Bind(R.id.edt_new_password)
    EditText newPWD;

    @Bind(R.id.edt_new_again_password)
    EditText newPwdAgain;

    @Bind(R.id.tv_psw_submit)
    TextView pswSubmitBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Must run before initListener, because pswSubmitBtn is only assigned by binding.
        ButterKnife.bind(this);
        // Paired with popActivity in onDestroy.
        ScreenManager.getScreenManager().pushActivity(this);
        enableBack();

        initView();
        initData();
        initListener();
    }

    private void initView() {

    }

    private void initData() {

    }

    private void initListener() {
        pswSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwdStr = oldPwd.getText().toString();
                String newPwdStr = newPWD.getText().toString();
                String newAgainPwsStr = newPwdAgain.getText().toString();

                // Checks run in order: all filled, then new length at least 6, then the two new
                // entries match. For example, a new password of "abc12" (5 chars) shows the length
                // message even if the confirmation differs.
                if (TextUtils.isEmpty(oldPwdStr) || TextUtils.isEmpty(newPwdStr) || TextUtils.isEmpty(newAgainPwsStr)) {
                    APP.instance.showToast(UtilTool.getStrValue(R.string.fix_info));
                } else if (newPwdStr.length() < 6) {
                    APP.instance.showToast(UtilTool.getStrValue(R.string.psw_length_6));
                } else if (!newPwdStr.equals(newAgainPwsStr)) {
                    APP.instance.showToast(UtilTool.getStrValue(R.string.psw_dif));
                } else {
                    // Only the generated strings are sent; the plain text never goes into params.
                    MD5FileNameGenerator md5FileNameGenerator = new MD5FileNameGenerator();
                    String newPwdStrMd5 = md5FileNameGenerator.generate(newPwdStr);
                    String oldPwdStrMd5 = md5FileNameGenerator.generate(oldPwdStr);
                    Map<String, String> params = new HashMap<>();
                    params.put("old_pwd", oldPwdStrMd5);
                    params.put("new_pwd", newPwdStrMd5);
                    TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getModifyUserLoginPwd(), params, new TuYueAPI.TuYueCallBack() {
                        @Override
                        public void success(@Nullable JSONObject json, @Nullable JSONArray array, @NotNull String result) {
                            // The user is re-fetched after the server accepts the change. The
                            // success toast, the save and finish all wait for this second call.
                            TYUser.Companion.loadFromNet(new IResultListener() {
                                @Override
                                public void done(@NotNull Object[] result) {
                                    APP.instance.showToast("登录密码修改成功");
                                    // The listener's first element is expected to be the TYUser.
                                    TYUser user = (TYUser)result[0];
                                    user.save();
                                    finish();
                                }
                                @Override
                                public void error(@NotNull String msg) {
                                    // If the reload fails, the server has already accepted the new
                                    // password, but the screen stays open and only the message is
                                    // shown.
                                    if(!TextUtils.isEmpty(msg)){
                                        APP.instance.showToast(msg);
                                    }else{
                                        APP.instance.showToast(APP.instance.getString(R.string.net_error));
                                    }
                                }
                            });
                        }

                        @Override
                        public void failed(int code, @NotNull String msg) {
                            // An empty server message falls back to the generic network-error
                            // string.
                            if(!TextUtils.isEmpty(msg)){
                                APP.instance.showToast(msg);
                            }else {
                                APP.instance.showToast(APP.instance.getString(R.string.net_error));
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);
    }
}
