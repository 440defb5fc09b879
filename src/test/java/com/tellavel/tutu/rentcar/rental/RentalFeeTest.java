/*
 * Opens the confirm-order page for one fixed three-day rental and reads the total it shows, once
 * without and once with the deductible, to check how the page adds up the car's daily fees.
 */
package com.tellavel.tutu.rentcar.rental;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.RentalOrderReq;
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarBean;
import com.tellavel.tutu.rentcar.ui.activity.ConfirmOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The confirm page's total: (rent + insurance) per day, plus the deductible per day only when chosen. */
@RunWith(RobolectricTestRunner.class)
public class RentalFeeTest {

    /**
     * Builds a complete order so the page can render, with both places sharing one point. The fees
     * are 128 rent, 40 insurance and 30 deductible, which keep the sums easy to trace. Returns the
     * text of the total view.
     */
    private static String total(boolean deductible) {
        RentalOrderReq order = new RentalOrderReq();
        order.startDay = "05-01 星期三";
        order.startHour = "10:00";
        order.endDay = "05-04 星期六";
        order.endHour = "10:00";
        order.duringDay = "3";
        order.startDate = 0L;
        order.endDate = 0L;
        order.hasDeductibleFee = deductible;
        order.startLocation = new PoiInfo();
        order.startLocation.address = "昆明长水国际机场";
        order.startLocation.location = new LatLng(25.1, 102.9);
        order.endLocation = order.startLocation;
        order.city = new City("昆明市");
        order.car = new ChooseCarBean();
        order.car.rent_fee = "128";
        order.car.insurance_fee = "40";
        order.car.deductible_fee = "30";
        Activity confirm = TestBackend.start(ConfirmOrderActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), order));
        return ((TextView) confirm.findViewById(R.id.total_fee)).getText().toString();
    }

    @Test
    public void totalAddsTheDeductibleOnlyWhenChosen() {
        // Without the deductible: (128 + 40) × 3 days = 504; with it, 504 + 30 × 3 = 594.
        assertEquals("504", total(false));
        assertEquals("594", total(true));
    }
}
