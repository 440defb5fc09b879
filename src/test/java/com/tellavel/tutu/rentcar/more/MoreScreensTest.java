/*
 * Robolectric tests that walk from the settings screen into the more, address and bank card
 * screens, and build the invoice, flight number and order success screens directly. A click on a
 * settings or more row starts an intent; TestBackend.next hands that intent back and
 * TestBackend.start launches it, so each click is paired with one next call in the same order.
 * Most checks look for a fixed label with shows, or count a list's adapter items.
 */
package com.tellavel.tutu.rentcar.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.bank.BankCardDetailActivity;
import com.tellavel.tutu.rentcar.ui.activity.invoice.InvoiceOnMoneyActivity;
import com.tellavel.tutu.rentcar.ui.activity.more.MoreAboutUsActivity;
import com.tellavel.tutu.rentcar.ui.activity.more.MoreClauseActivity;
import com.tellavel.tutu.rentcar.ui.activity.more.MoreFeedbackActivity;
import com.tellavel.tutu.rentcar.ui.activity.more.MoreHelpActivity;
import com.tellavel.tutu.rentcar.ui.activity.order.SpecialCarOrderSuccessActivity;
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingActivity;
import com.tellavel.tutu.rentcar.ui.activity.specialcar.InputAirportNoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.tellavel.tutu.rentcar.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 more, and the screens that only show their layouts: J34 addresses, J36 bank cards, J28, J37, J38. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals text; a substring
     * does not count. A view that is not a ViewGroup ends the loop at once. Subclasses of
     * TextView, such as buttons and check boxes, can match too.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Logs in a fresh user, opens settings, clicks the given row and returns the activity that the
     * click asked to start.
     */
    private static Activity fromSettings(int row) throws Exception {
        TestBackend.logInNewUser("100.00");
        TestBackend.open(SettingActivity.class, null).findViewById(row).performClick();
        return TestBackend.start(TestBackend.next());
    }

    @Test
    public void moreOpensHelpTermsCommentAboutUsAndFeedback() throws Exception {
        Activity more = fromSettings(R.id.setting_more);
        // rows, screens and texts are read by the same index, so the three arrays must keep the
        // same length and order. The help and comment rows both open MoreHelpActivity. A null text
        // means that screen is checked by its help list holding 6 items instead of by a label.
        int[] rows = {R.id.view_more_help, R.id.view_more_clause, R.id.view_more_comment, R.id.view_more_about_us, R.id.view_more_feedback};
        Class<?>[] screens = {MoreHelpActivity.class, MoreClauseActivity.class, MoreHelpActivity.class, MoreAboutUsActivity.class,
                MoreFeedbackActivity.class};
        String[] texts = {null, "服务条款", null, "关于我们", "意见反馈"};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            Activity screen = TestBackend.start(TestBackend.next());
            assertEquals(screens[i], screen.getClass());
            if (texts[i] != null) assertTrue(texts[i], shows(screen.getWindow().getDecorView(), texts[i]));
            else assertEquals(6, ((PullToRefreshRecyclerView) screen.findViewById(R.id.ptrrl_help_list)).getRefreshableView().getAdapter().getItemCount());
        }
    }

    @Test
    public void commonAddressesShowTheirPlaceholderList() throws Exception {
        Activity addresses = fromSettings(R.id.setting_address);
        RecyclerView list = ((PullToRefreshRecyclerView) addresses.findViewById(R.id.ptrrl_address_list)).getRefreshableView();
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void bankCardsShowTheBindRowAndTheDetailOpens() throws Exception {
        Activity cards = fromSettings(R.id.setting_bank_card);
        // The bank card list holds a single row. The detail screen is then built on its own, not
        // opened from that row.
        assertEquals(1, ((RecyclerView) cards.findViewById(R.id.list)).getAdapter().getItemCount());
        Activity detail = Robolectric.buildActivity(BankCardDetailActivity.class).setup().get();
        assertEquals("确定", text(detail, R.id.confirm));
    }

    @Test
    public void invoiceByAmountSwitchesBetweenItsSections() {
        Activity a = Robolectric.buildActivity(InvoiceOnMoneyActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.cb_invoice_is_more_btn)).setChecked(true);
        // setChecked calls the box's change listener only when the state changes; after it, the
        // sheet list must be shown and the amount section hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_invoice_sheet_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_invoice_money).getVisibility());
    }

    @Test
    public void flightNumberAndOrderSuccessScreensShowTheirLayoutsAndTheSuccessMapStopsWhenClosed() {
        Activity flight = Robolectric.buildActivity(InputAirportNoActivity.class).setup().get();
        assertTrue(shows(flight.getWindow().getDecorView(), "航班号"));
        Intent intent = new Intent().putExtra("car_type", 0);
        ActivityController<SpecialCarOrderSuccessActivity> success = Robolectric.buildActivity(SpecialCarOrderSuccessActivity.class, intent).setup();
        assertEquals("李师傅", text(success.get(), R.id.name));
        // closing the screen ends its fixes every second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BaiduMap map = ((MapView) success.get().findViewById(R.id.map_view)).getMap();
        MyLocationData last = map.getLocationData();
        // pause, stop and destroy run in lifecycle order. The three idle seconds after them span
        // three of the one-second intervals named in the comment above.
        success.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // assertSame compares references. The check fails if, after the screen is destroyed, the
        // map returns any other location data object, even one with equal values.
        assertSame(last, map.getLocationData());
    }
}
