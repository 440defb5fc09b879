package com.tellavel.tutu.rentcar.more;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.data.model.user.TYToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tutu.backend.Backend;

import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Users, trips, requests and screens shared by the invoice, message and more tests. */
final class Mores {

    /** A new user of the backend, logged in as the login screen stores it; its id. */
    static String logIn() throws IOException {
        Backend b = TestBackend.get();
        JsonObject u = new JsonObject();
        synchronized (b) {
            String id = b.newId();
            u.addProperty("id", id);
            u.addProperty("phone", "137" + id.substring(id.length() - 8));
            u.addProperty("password", new MD5FileNameGenerator().generate("123456"));
            u.addProperty("username", "用户" + id);
            u.addProperty("account", "100.00");
            b.users.put(id, u);
        }
        return logIn(u.get("phone").getAsString(), "123456");
    }

    /** Logs this user in through the token endpoint; its id. */
    static String logIn(String phone, String password) throws IOException {
        TestBackend.get();
        String url = UrlUtils.INSTANCE.getTokenUrl() + "?grant_type=password&phone=" + phone
                + "&password=" + new MD5FileNameGenerator().generate(password);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject data = new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonObject("data");
            TYToken token = new Gson().fromJson(data, TYToken.class);
            token.save();
            return token.getUser_id();
        }
    }

    /** An order of the user's, made and then moved to status as its module does; every order change tells the user. */
    static JsonObject trip(String userId, String kind, String fee, String status) {
        Backend b = TestBackend.get();
        synchronized (b) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.newId());
            o.addProperty("user_id", userId);
            o.addProperty("kind", kind);
            o.addProperty("total_fee", fee);
            o.addProperty("start_place", "昆明火车站");
            o.addProperty("end_place", "昆明长水国际机场");
            o.addProperty("create_date", "2018-05-01 10:00:00");
            o.addProperty("car_id", "");
            b.orders.put(o.get("id").getAsString(), o);
            b.setStatus(o, "unpay", "订单" + o.get("id").getAsString() + "已提交");
            b.setStatus(o, status, "订单" + o.get("id").getAsString() + "状态：" + status);
            return o;
        }
    }

    /** Posts as the app does and waits for the answer; fails on an error. */
    static void post(String url, Map<String, String> params) {
        boolean[] done = new boolean[1];
        TuYueAPI.Factory.postJSONString(url, params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(JSONObject obj, JSONArray arr, String result) {
                done[0] = true;
            }

            @Override
            public void failed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> done[0]);
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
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

    /** The next activity the app starts. */
    static Intent next() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the request the screen made has been answered (its progress dialog is gone). */
    static void answered() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The row view at this position of a list, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        waitFor(() -> true);
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
