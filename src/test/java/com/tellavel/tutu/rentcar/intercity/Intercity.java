package com.tellavel.tutu.rentcar.intercity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.ui.activity.CityListActivity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.ChooseEditPassagerAct;
import com.tellavel.tutu.rentcar.ui.activity.takecar.TakeCarBetweenCities;

import org.junit.After;
import org.junit.Before;

import java.text.SimpleDateFormat;
import java.util.Date;

import tutu.backend.Backend;

import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.row;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The steps the intercity tests share: seed user 张三 logged in as LoginActivity stores it, and moves on screens. */
abstract class Intercity {
    static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
    Backend backend;
    private String token;

    @Before
    public void login() throws Exception {
        backend = TestBackend.get();
        token = TestBackend.logIn("13800000001", TestBackend.PASSWORD).getToken();
    }

    /** A progress dialog left by an unanswered request belongs to this test's window: close it with it. */
    @After
    public void closeProgress() {
        TestBackend.closeProgress();
    }

    /** Posts a JSON body to a user/ path as the logged-in user and returns the whole envelope. */
    JsonObject post(String path, String json) throws Exception {
        return new JsonParser().parse(TestBackend.http("user/" + path + "?token=" + token, json)).getAsJsonObject();
    }

    /** Books through the server with the user's first passenger; the answer's envelope. */
    JsonObject order(String kind, String fields) throws Exception {
        String passenger = post("user_linkman/list", "{}").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        return post("busline/order/create/" + kind, "{" + fields + ",\"passengers\":\"" + passenger + "\"}");
    }

    /** Books as order() does and returns the new order's id. */
    String book(String kind, String fields) throws Exception {
        JsonObject reply = order(kind, fields);
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data").get("result").getAsString();
    }

    /** The view of a TakeCarBetweenCities tab. */
    static View page(TakeCarBetweenCities host, Class<? extends Fragment> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) throw new AssertionError("no activity started");
        return i;
    }

    /** Taps a view that starts an activity for a result; that activity's intent. */
    static Intent forResult(Activity a, View v) {
        tap(v);
        next(a);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Picks the first city the city list offers after its location and hot rows, and hands it back. */
    static City city(Activity host, View row) {
        Intent request = forResult(host, row);
        CityListActivity cities = open(CityListActivity.class, request);
        tap(row(((PullToRefreshRecyclerView) cities.findViewById(R.id.list)).getRefreshableView(), 2, false));
        shadowOf(host).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        return shadowOf(cities).getResultIntent().getParcelableExtra("city_data");
    }

    /** Runs the passenger chooser from a booking form's add button, ticks its first passenger and hands the choice back. */
    static void choosePassenger(Activity form, View addButton) {
        choosePassengers(form, addButton, 1);
    }

    /** As choosePassenger, ticking the first count passengers. */
    static void choosePassengers(Activity form, View addButton, int count) {
        Intent request = forResult(form, addButton);
        ChooseEditPassagerAct chooser = open(ChooseEditPassagerAct.class, request);
        RecyclerView list = chooser.findViewById(R.id.passager_list);
        for (int i = 0; i < count; i++) tap(row(list, i, false).findViewById(R.id.cb_select_btn));
        tap(chooser.findViewById(R.id.rl_confirm_btn));
        shadowOf(form).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitFor(() -> true);
    }
}
