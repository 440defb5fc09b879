package com.tellavel.tutu.rentcar.money;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.model.user.TYToken;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;


import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;
import tutu.backend.Backend;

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
        TestBackend.closeProgress();
    }

    /** A new user with this balance, logged in. */
    void logInNewUser(String balance) throws Exception {
        logIn(TestBackend.newUser(null, balance).get("phone").getAsString(), TestBackend.PASSWORD);
    }

    void logIn(String phone, String password) throws Exception {
        backend = TestBackend.get();
        TYToken t = TestBackend.logIn(phone, password);
        token = t.getToken();
        user = backend.users.get(t.getUser_id());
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
        return new JsonParser().parse(TestBackend.http("user/" + path + "?token=" + token, json)).getAsJsonObject();
    }

    static final int WAY = R.id.view_pay_way_area, ACTION = R.id.text_charge_action;
}
