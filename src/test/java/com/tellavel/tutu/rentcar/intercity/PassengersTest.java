/*
 * Exercises the passenger chooser on its own. fill() types a name, ID type, ID number and phone,
 * then taps confirm. The first test adds a valid passenger, checks the masked ID number, ticks the
 * passenger, checks that it comes back as the activity result, and deletes it on a second opening.
 * The second test checks that a bad phone, a bad ID number and a missing name each raise their own
 * toast and add nothing. Row counts are taken relative to the passengers the server already holds.
 */
package com.tellavel.tutu.rentcar.intercity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.Passenger;
import com.tellavel.tutu.rentcar.ui.activity.takecar.ChooseEditPassagerAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.row;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J20: passengers added with the screen's checks, ticked for a trip and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PassengersTest extends Intercity {

    /**
     * All four fields are set before each confirm, so each case differs from a valid one in a
     * single value.
     */
    static void fill(Activity screen, String name, String idType, String id, String phone) {
        ((EditText) screen.findViewById(R.id.edt_passenger_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_passenger_id_type)).setText(idType);
        ((EditText) screen.findViewById(R.id.edt_passenger_id_num)).setText(id);
        ((EditText) screen.findViewById(R.id.edt_passenger_phone)).setText(phone);
        tap(screen.findViewById(R.id.tv_confirm_add));
    }

    @Test
    public void addsTicksAndDeletesAPassenger() {
        ChooseEditPassagerAct screen = open(ChooseEditPassagerAct.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.passager_list);
        // Asking for row 0 makes sure the saved passengers are in the list before the count is
        // taken.
        row(list, 0, false);
        int before = list.getAdapter().getItemCount();
        fill(screen, "赵六", "身份证", "532501197809153310", "13912345678");
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        // The new passenger is appended at index before; its 18-character ID shows the first six
        // and last two characters, with ten asterisks between them.
        assertEquals("532501**********10", ((TextView) row(list, before, false).findViewById(R.id.tv_id_num)).getText().toString());
        tap(row(list, before, false).findViewById(R.id.cb_select_btn));
        tap(screen.findViewById(R.id.rl_confirm_btn));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The ticked passengers come back as a parcelable list under INTENT_DATA.
        ArrayList<Passenger> chosen = shadowOf(screen).getResultIntent().getParcelableArrayListExtra(ChooseEditPassagerAct.INTENT_DATA);
        assertEquals(1, chosen.size());
        assertEquals("赵六", chosen.get(0).getName());

        // A second screen loads the list from the server again, so the added passenger is still at
        // index before.
        ChooseEditPassagerAct again = open(ChooseEditPassagerAct.class, new Intent());
        RecyclerView rows = again.findViewById(R.id.passager_list);
        tap(row(rows, before, false).findViewById(R.id.tv_delete_btn));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The deletion goes to the server, so the list shrinks back only once the server answers.
        waitFor(() -> rows.getAdapter().getItemCount() == before);
    }

    @Test
    public void refusesABadPhoneIdNumberOrMissingName() {
        ChooseEditPassagerAct screen = open(ChooseEditPassagerAct.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.passager_list);
        row(list, 0, false);
        int before = list.getAdapter().getItemCount();
        // The phone has only 10 digits, so the phone check refuses it.
        fill(screen, "钱七", "身份证", "532501197809153310", "1391234567");
        assertEquals(screen.getString(R.string.input_correct_phone), ShadowToast.getTextOfLatestToast());
        // Only the last ID digit differs from the accepted number, 1 in place of 0, and the ID
        // check refuses it.
        fill(screen, "钱七", "身份证", "532501197809153311", "13912345678");
        assertEquals(screen.getString(R.string.input_correct_id_card), ShadowToast.getTextOfLatestToast());
        // An empty name with every other field valid gives the missing-information toast.
        fill(screen, "", "身份证", "532501197809153310", "13912345678");
        assertEquals(screen.getString(R.string.input_enought_infomation), ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts added a row.
        assertEquals(before, list.getAdapter().getItemCount());
    }
}
