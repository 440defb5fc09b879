package com.tellavel.tutu.rentcar.rental;

import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import tutu.backend.Backend;

/** Orders shared by the rental tests. */
final class Rentals {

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
        return TestBackend.appPost(UrlUtils.INSTANCE.getApiCreateRentalOrder(), p).optString("result");
    }
}
