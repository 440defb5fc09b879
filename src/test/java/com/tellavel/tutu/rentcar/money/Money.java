package com.tellavel.tutu.rentcar.money;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.model.user.TYToken;
import com.tellavel.tutu.rentcar.utils.ProgressUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;
import tutu.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** What the money tests share: a user of their own (or a seed user) logged in as the login screen stores it, orders, screens. */
abstract class Money {
    final Application app = RuntimeEnvironment.getApplication();
    Backend backend;
    JsonObject user;
    private String token;

    /** The billing stand-in answers unpaid again; a progress dialog left open goes with this test's window. */
    @After
    public void reset() {
        BCPay.nextResult = BCPayResult.RESULT_FAIL;
        ProgressUtil.INSTANCE.hide();
        waitFor(() -> true);
    }

    /** A new user with this balance, logged in. */
    void logInNewUser(String balance) throws Exception {
        backend = TestBackend.get();
        String id = backend.newId(), phone = "139" + id.substring(id.length() - 8);
        JsonObject u = new JsonObject();
        for (String[] f : new String[][]{{"id", id}, {"phone", phone}, {"password", md5("123456")}, {"username", "用户" + phone},
                {"avatar", ""}, {"sex", "1"}, {"openid", ""}, {"account", balance}, {"user_type", "1"}}) {
            u.addProperty(f[0], f[1]);
        }
        synchronized (backend) {
            backend.users.put(id, u);
        }
        logIn(phone, "123456");
    }

    void logIn(String phone, String password) throws Exception {
        backend = TestBackend.get();
        String reply = http("common/user/token?grant_type=password&phone=" + phone + "&password=" + md5(password), null);
        JsonObject data = new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
        token = data.get("token").getAsString();
        new Gson().fromJson(data, TYToken.class).save();
        user = backend.users.get(data.get("user_id").getAsString());
    }

    String balance() {
        synchronized (backend) {
            return user.get("account").getAsString();
        }
    }

    String status(String orderId) {
        synchronized (backend) {
            return backend.orders.get(orderId).get("status").getAsString();
        }
    }

    /** Books the first free economy car in Kunming for two days at this total fee, as the rental screens do; the order id. */
    String rentalOrder(String totalFee) throws Exception {
        JsonObject cars = post("car/rent/list", "{\"area_id\":\"530100\",\"car_category_id\":\"1\"}");
        String car = cars.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject order = post("rent/order/create", "{\"car_id\":\"" + car + "\",\"is_deductible\":\"0\",\"days\":\"2\","
                + "\"fetch_time\":\"2030-05-01 10:00:00\",\"return_time\":\"2030-05-03 10:00:00\",\"fetch_place\":\"昆明火车站\","
                + "\"return_place\":\"昆明火车站\",\"total_fee\":\"" + totalFee + "\"}");
        return order.getAsJsonObject("data").get("result").getAsString();
    }

    JsonObject post(String path, String json) throws Exception {
        return new JsonParser().parse(http("user/" + path + "?token=" + token, json)).getAsJsonObject();
    }

    String http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : backend.root() + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static String md5(String text) {
        return new MD5FileNameGenerator().generate(text);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(BooleanSupplier condition) {
        TestBackend.waitFor(condition);
    }

    static void tap(View v) {
        v.performClick();
        waitFor(() -> true);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity that this one starts. */
    static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The row a RecyclerView shows for an adapter position, once it is laid out. */
    static View row(RecyclerView list, int position) {
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static final int WAY = R.id.view_pay_way_area, ACTION = R.id.text_charge_action;
}
