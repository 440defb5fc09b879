package com.tellavel.tutu.rentcar.rental;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tutu.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Login, orders and screens shared by the rental tests. */
final class Rentals {

    /** Logs a seed user of seed-account.json in through the token endpoint; keeps the token as the login screen does. */
    static Backend login(String phone, String password) throws IOException {
        Backend backend = TestBackend.get();
        String url = UrlUtils.INSTANCE.getTokenUrl() + "?grant_type=password&phone=" + phone
                + "&password=" + new MD5FileNameGenerator().generate(password);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject data = new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonObject("data");
            new Gson().fromJson(data, TYToken.class).save();
        }
        return backend;
    }

    /** Books a car for two days through the app's API, as the confirm screen does; the order id. */
    static String book(String carId, String totalFee) {
        Map<String, String> p = new HashMap<>();
        p.put("car_id", carId);
        p.put("is_deductible", "0");
        p.put("fetch_time", "2030-05-01 10:00:00");
        p.put("return_time", "2030-05-03 10:00:00");
        p.put("days", "2");
        p.put("fetch_place", "昆明长水国际机场");
        p.put("return_place", "昆明火车站");
        p.put("total_fee", totalFee);
        String[] id = new String[1];
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getApiCreateRentalOrder(), p, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(JSONObject obj, JSONArray arr, String result) {
                id[0] = obj.optString("result");
            }

            @Override
            public void failed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        TestBackend.waitFor(() -> id[0] != null);
        return id[0];
    }

    /** The next activity the app starts. */
    static Intent next() {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates and shows the activity that the intent names, as the system would. */
    static <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row at this adapter position, once the list has it laid out. */
    static View row(RecyclerView list, int position) {
        TestBackend.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
