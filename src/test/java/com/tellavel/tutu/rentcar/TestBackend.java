package com.tellavel.tutu.rentcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.model.user.TYToken;
import com.tellavel.tutu.rentcar.utils.ProgressUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import tutu.backend.Backend;

/** The backend stand-in, started once for the run on a free port, with the app's address setting pointed at it; and the steps the tests share. */
public final class TestBackend {
    /** The password of the users that the tests make. */
    public static final String PASSWORD = "123456";
    private static Backend backend;

    public static synchronized Backend get() {
        if (backend == null) {
            try {
                backend = Backend.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("tutu.server", backend.root());
        }
        return backend;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The lower-case hex MD5 of a text, as the app sends passwords. */
    public static String md5(String text) {
        return new MD5FileNameGenerator().generate(text);
    }

    /** A new user of the backend with this phone (null: a fresh one), PASSWORD and this balance, named 用户 and the phone's last four digits. */
    public static JsonObject newUser(String phone, String balance) {
        Backend b = get();
        synchronized (b) {
            String id = b.newId();
            if (phone == null) phone = "139" + id.substring(id.length() - 8);
            JsonObject u = new JsonObject();
            for (String[] f : new String[][]{{"id", id}, {"phone", phone}, {"password", md5(PASSWORD)}, {"username", "用户" + phone.substring(7)},
                    {"avatar", ""}, {"sex", "1"}, {"openid", ""}, {"account", balance}, {"user_type", "1"},
                    {"create_date", "2018-01-01 00:00:00"}, {"status_date", "2018-01-01 00:00:00"}}) {
                u.addProperty(f[0], f[1]);
            }
            b.users.put(id, u);
            return u;
        }
    }

    /** Logs in through the token endpoint and stores the token as LoginActivity does; the token. */
    public static TYToken logIn(String phone, String password) throws IOException {
        String reply = http("common/user/token?grant_type=password&phone=" + phone + "&password=" + md5(password), null);
        TYToken token = new Gson().fromJson(new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data"), TYToken.class);
        token.save();
        return token;
    }

    /** A new user with a fresh phone and this balance, logged in; the user. */
    public static JsonObject logInNewUser(String balance) throws IOException {
        JsonObject user = newUser(null, balance);
        logIn(user.get("phone").getAsString(), PASSWORD);
        return user;
    }

    /** The backend's answer to a GET (body null) or a JSON POST; the path is a whole URL or one under the backend's root. */
    public static String http(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : get().root() + path).openConnection();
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

    /** Posts through the app's own API, as its screens do, and waits for the answer's data; fails on an error. */
    public static JSONObject appPost(String url, Map<String, String> params) {
        JSONObject[] data = new JSONObject[1];
        boolean[] done = new boolean[1];
        TuYueAPI.Factory.postJSONString(url, params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(JSONObject obj, JSONArray arr, String result) {
                data[0] = obj;
                done[0] = true;
            }

            @Override
            public void failed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> done[0]);
        return data[0];
    }

    /** Creates and shows an activity of this type for the intent (null: none), as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Creates and shows the activity that the intent names, as the system would. */
    public static <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app starts, once it is started. */
    public static Intent next() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks the view and lets the app run what the click started. */
    public static void tap(View v) {
        v.performClick();
        waitFor(() -> true);
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the activity's screen. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits until the latest toast shows this text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row at this adapter position, once the list, laid out at 480 × 1600, has it. */
    public static View row(RecyclerView list, int position) {
        return row(list, position, true);
    }

    /** The row at this adapter position, once the list has it; layOut false leaves the list's layout to its window. */
    public static View row(RecyclerView list, int position, boolean layOut) {
        waitFor(() -> {
            if (layOut) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the steps with the backend's handler of this path swapped for this one, then puts the old one back. */
    public static void swapped(String path, Backend.Handler handler, Runnable steps) {
        Backend.Handler old = get().on(path, handler);
        try {
            steps.run();
        } finally {
            get().on(path, old);
        }
    }

    /** Closes a progress dialog that an unanswered request left open, so that it goes with the test's window. */
    public static void closeProgress() {
        ProgressUtil.INSTANCE.hide();
        waitFor(() -> true);
    }
}
