package com.tellavel.tutu.rentcar.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.data.model.user.TYToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tutu.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** A user of their own for each test, special-car orders, and the screens the tests move through. */
final class Homes {

    /** Ends of routes from the location stand-in's fix (25.0389, 102.7183), where the order screens start. */
    static final PoiInfo AIRPORT = place("昆明长水国际机场", 25.0947, 102.9285),
            MUSEUM = place("云南省博物馆", 24.9905, 102.7508),
            NANPING = place("南屏步行街", 25.0408, 102.7165);

    /** A new user with this balance, logged in through the token endpoint and kept as the login screen does. */
    static JsonObject login(String balance) throws IOException {
        Backend backend = TestBackend.get();
        JsonObject user = new JsonObject();
        synchronized (backend) {
            String id = backend.newId();
            for (String[] kv : new String[][]{{"id", id}, {"avatar", ""}, {"username", "乘客" + id}, {"phone", "1" + id.substring(id.length() - 10)},
                    {"password", new MD5FileNameGenerator().generate("123456")}, {"sex", "1"}, {"openid", ""}, {"account", balance},
                    {"user_type", "1"}, {"create_date", "2018-01-01 00:00:00"}, {"status_date", "2018-01-01 00:00:00"}}) {
                user.addProperty(kv[0], kv[1]);
            }
            backend.users.put(id, user);
        }
        String url = UrlUtils.INSTANCE.getTokenUrl() + "?grant_type=password&phone=" + user.get("phone").getAsString()
                + "&password=" + new MD5FileNameGenerator().generate("123456");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject data = new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonObject("data");
            new Gson().fromJson(data, TYToken.class).save();
        }
        return user;
    }

    static void setBalance(JsonObject user, String balance) {
        synchronized (TestBackend.get()) {
            user.addProperty("account", balance);
        }
    }

    /** The stored order. */
    static JsonObject stored(String id) {
        synchronized (TestBackend.get()) {
            return TestBackend.get().orders.get(id).deepCopy();
        }
    }

    /** Orders an economy car from the start fix to the airport through the app's API, as UseCarActivity does; the order id. */
    static String order(String type) {
        Map<String, String> p = new HashMap<>();
        String[][] kv = {{"linkman", "乘客"}, {"linkphone", "13900000000"}, {"is_other", "0"}, {"text", ""},
                {"start_place", "东风西路"}, {"start_lat", "25.0389"}, {"start_lng", "102.7183"}, {"dest_place", "昆明长水国际机场"},
                {"dest_lat", "25.0947"}, {"dest_lng", "102.9285"}, {"use_time", "2030-05-01 10:00:00"}, {"order_type", type},
                {"car_category_id", "1"}};
        for (String[] e : kv) p.put(e[0], e[1]);
        String[] id = new String[1];
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getApiCreateSpecialOrder(), p, new TuYueAPI.TuYueCallBack() {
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

    static PoiInfo place(String name, double lat, double lng) {
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.address = name;
        poi.city = "昆明市";
        poi.location = new LatLng(lat, lng);
        return poi;
    }

    /** The home screen, which the order screens return to. */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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

    /** Answers the activity's last request for a result, as the screen it started would. */
    static void answer(Activity activity, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Presses confirm on the app's question (its negative button), once it is asked. */
    static void confirm() {
        AlertDialog[] asked = new AlertDialog[1];
        TestBackend.waitFor(() -> (asked[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(asked[0] instanceof ProgressDialog) && asked[0].isShowing());
        asked[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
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
