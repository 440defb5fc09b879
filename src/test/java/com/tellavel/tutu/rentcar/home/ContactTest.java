/*
 * Runs the same contact flow on UseCarActivity and then PickOffAirportActivity, with one logged-in
 * user. On each screen the test waits for the contact line, clicks it and starts the
 * AddPassagerActivity it requested. It then fills a name and phone, ticks send_sms and confirms
 * with the right button. The picker's result intent goes back to the order screen, whose contact
 * line must show the name and the phone separated by one space.
 */
package com.tellavel.tutu.rentcar.home;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.PickOffAirportActivity;
import com.tellavel.tutu.rentcar.ui.activity.UseCarActivity;
import com.tellavel.tutu.rentcar.ui.activity.specialcar.AddPassagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J21: both order screens take someone else as the contact from AddPassagerActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void bothOrderScreensTakeAContactForSomeoneElse() throws Exception {
        TestBackend.logInNewUser("500.00");
        for (Class<? extends Activity> screen : new Class[]{UseCarActivity.class, PickOffAirportActivity.class}) {
            Activity order = Robolectric.buildActivity(screen).setup().get();
            TextView contact = order.findViewById(R.id.user_tel);
            // The contact line loads asynchronously, and clicking it before it has text would test
            // nothing.
            TestBackend.waitFor(() -> contact.length() > 0);
            contact.performClick();
            AddPassagerActivity add = TestBackend.start(shadowOf(order).peekNextStartedActivity());
            ((EditText) add.findViewById(R.id.edt_user_name)).setText("王五");
            ((EditText) add.findViewById(R.id.edt_user_tel)).setText("13700000000");
            ((CheckBox) add.findViewById(R.id.send_sms)).setChecked(true);
            add.findViewById(R.id.right).performClick();
            Homes.answer(order, shadowOf(add).getResultIntent());
            assertEquals("王五 13700000000", contact.getText().toString());
        }
    }
}
