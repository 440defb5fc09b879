package com.tellavel.tutu.rentcar.account;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.model.user.TYToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tutu.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Users, logins and waits shared by the account tests. */
final class Accounts {
    static final String PASSWORD = "123456";

    static String md5(String text) {
        return new MD5FileNameGenerator().generate(text);
    }

    /** A new user of the backend with this phone and PASSWORD; returns its id. */
    static String user(String phone) {
        Backend b = TestBackend.get();
        synchronized (b) {
            JsonObject u = new JsonObject();
            u.addProperty("id", b.newId());
            u.addProperty("phone", phone);
            u.addProperty("password", md5(PASSWORD));
            u.addProperty("username", "用户" + phone.substring(7));
            u.addProperty("avatar", "");
            u.addProperty("sex", "1");
            u.addProperty("openid", "");
            u.addProperty("account", "100.00");
            b.users.put(u.get("id").getAsString(), u);
            return u.get("id").getAsString();
        }
    }

    static JsonObject byPhone(String phone) {
        Backend b = TestBackend.get();
        synchronized (b) {
            for (JsonObject u : b.users.values()) if (phone.equals(u.get("phone").getAsString())) return u;
            return null;
        }
    }

    /** Stores the token of a password login, as the login screen does. */
    static TYToken login(String phone) throws IOException {
        String url = TestBackend.get().root() + "common/user/token?grant_type=password&phone=" + phone + "&password=" + md5(PASSWORD);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject data = new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonObject("data");
            TYToken token = new Gson().fromJson(data, TYToken.class);
            token.save();
            return token;
        }
    }

    /** The next activity the app starts. */
    static Intent next() {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates and shows the activity that the intent names, as the system would. */
    static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitForToast(String text) {
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
