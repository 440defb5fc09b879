package com.tellavel.tutu.rentcar.rental;

import android.app.Activity;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.model.RentalOrderReq;
import com.tellavel.tutu.rentcar.ui.activity.RentalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rental's day count: calendar days (across the year end too), one more for 4 or more leftover hours, at least one; recounted when either end changes. */
@RunWith(RobolectricTestRunner.class)
public class DayCountTest {

    /** Picks a day (index from the first day offered) and an hour in the popup that the view opens. */
    private static void pick(Activity rental, int view, int day, String hour) throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the screen takes one click at a time
        rental.findViewById(view).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        turn(popup.getContentView().findViewById(R.id.dialog_p), day);
        NumberPicker hours = popup.getContentView().findViewById(R.id.dialog_h);
        turn(hours, Arrays.asList(hours.getDisplayedValues()).indexOf(hour));
        popup.getContentView().findViewById(R.id.dialog_confirm).performClick();
    }

    /** Sets the picker's value and tells its listener, as a turn of the wheel does. */
    private static void turn(NumberPicker picker, int value) throws Exception {
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    private static RentalOrderReq commit(Activity rental, int endDay, String endHour) throws Exception {
        pick(rental, R.id.give_back_car_time, endDay, endHour);
        shadowOf(Looper.getMainLooper()).idle();
        rental.findViewById(R.id.commmit).performClick();
        return TestBackend.next().getParcelableExtra("order");
    }

    @Test
    public void leftoverHoursOfFourOrMoreAddADayAndAnyRentalIsAtLeastOne() throws Exception {
        TestBackend.logIn("13800000001", "123456");
        Activity rental = Robolectric.buildActivity(RentalActivity.class).setup().get();
        TextView pick = rental.findViewById(R.id.pick_address_text);
        TestBackend.waitFor(() -> pick.getText().length() > 0);
        pick(rental, R.id.rent_car_time, 0, "10:00");
        RentalOrderReq order = commit(rental, 2, "14:00");
        assertEquals("10:00", order.startHour);
        assertEquals("14:00", order.endHour);
        assertEquals("3", order.duringDay);
        assertEquals("2", commit(rental, 2, "13:30").duringDay);
        assertEquals("1", commit(rental, 0, "12:00").duringDay);
        // the last day offered: in the next year from early December on
        RentalOrderReq last = commit(rental, 29, "10:00");
        assertTrue(last.endDate > System.currentTimeMillis());
        assertEquals("29", last.duringDay);
        // a later start, picked after the end, shortens the rental
        pick(rental, R.id.rent_car_time, 1, "10:00");
        shadowOf(Looper.getMainLooper()).idle();
        rental.findViewById(R.id.commmit).performClick();
        assertEquals("28", TestBackend.next().<RentalOrderReq>getParcelableExtra("order").duringDay);
    }
}
