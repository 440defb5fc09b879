// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: the request builders
// the app calls. The requests are sent by the real OkHttp 3 client (see request/RequestCall).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
