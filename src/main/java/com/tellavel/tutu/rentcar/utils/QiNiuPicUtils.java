package com.tellavel.tutu.rentcar.utils;

import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuPicUtils {
    private static final Object SYNC_LOCK = new Object();
    private static QiNiuPicUtils mQiNiuPicUtils = null;

    private String qnToken = "";
    List<String> upimg_key_list = new ArrayList<>();

    /**
     * The semaphore starts with no permits. Each upload thread waits for one, and a permit comes
     * either from a token response or failure or from upPicToQN when a token is already held.
     */
    private Semaphore mSemaphoreThread = new Semaphore(0);

    /**
     * The listener is static and shared by every caller, so setting it replaces the previous one.
     */
    static OnUpSuccessListener successListener = null;

    public void setOnUpSuccessListener(OnUpSuccessListener listener) {
        successListener = listener;
    }

    public interface OnUpSuccessListener {
        void upSuccess(String key);
    }

    /**
     * Creating the instance starts a token request right away.
     */
    QiNiuPicUtils() {
        initConfig();
    }

    private void initConfig() {
        getToken();
    }

    public void getToken() {

        // A permit is released whenever a non-null response arrives, even if reading "result"
        // fails, and when the request fails, so that a waiting upload thread never stays blocked.
        // A null response releases none.
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getQnTokenUrl(), null, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@Nullable JSONObject response, @Nullable JSONArray array, @NotNull String result) {

                if (response != null) {

                    try {
                        qnToken = response.getString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSemaphoreThread.release();
                }
            }

            @Override
            public void failed(int code, @NotNull String msg) {
                APP.instance.showToast(APP.instance.getString(R.string.net_error));
                mSemaphoreThread.release();

            }
        });


    }

    public static QiNiuPicUtils getInstance() {
        if (mQiNiuPicUtils == null) {
            synchronized (SYNC_LOCK) {

                mQiNiuPicUtils = new QiNiuPicUtils();

            }
        }
        return mQiNiuPicUtils;
    }


    public void upPicToQN(final String imagePath) {
        // 获得上传的token
        if (TextUtils.isEmpty(qnToken)) {
            // A permit left by an earlier failed request would let this upload start before its token.
            mSemaphoreThread.drainPermits();
            getToken();
        } else {
            mSemaphoreThread.release();
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    mSemaphoreThread.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // No token came (its request failed): nothing is uploaded.
                if (TextUtils.isEmpty(qnToken)) return;

                // 上传图片到七牛
                // The setting tutu.qiniu.upload (a URL such as http://127.0.0.1:8080/) replaces QiNiu's upload host.
                String host = System.getProperty("tutu.qiniu.upload");
                UploadManager uploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                        .zone(new FixedZone(new String[]{host.replaceFirst("^https?://", "")})).useHttps(host.startsWith("https:")).build());
                // A null key leaves the stored key to the upload policy, and the actual key is
                // read back from res.
                uploadManager.put(imagePath, null, qnToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        // The listener receives "" when res is null.
                        String upimgKey = "";
                        try {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            if (res != null) {
                                upimgKey = res.getString("key");
                            }

                            //接口回调
                            if (successListener != null)
                                successListener.upSuccess(upimgKey);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
            }
        }.start();

    }
}
