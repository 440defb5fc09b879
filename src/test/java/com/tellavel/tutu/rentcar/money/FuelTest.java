/*
 * Covers the fuel card screen for the two seed users. The card holder pays by card and sees the
 * order in the history tab, an empty amount creates no order, and a user without a card gets the
 * server's message and no pages. The page helper waits until the ViewPager has both pages, then
 * returns the view of the fragment of the wanted type among those the activity holds.
 */
package com.tellavel.tutu.rentcar.money;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.oil.GasolineCardActivity;
import com.tellavel.tutu.rentcar.ui.fragment.oil.GasolinePayFragment;
import com.tellavel.tutu.rentcar.ui.fragment.oil.GasolinePayHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.beecloud.BCPay;

import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.row;
import static com.tellavel.tutu.rentcar.TestBackend.swapped;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.text;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static com.tellavel.tutu.rentcar.TestBackend.waitForToast;
import static org.junit.Assert.assertEquals;

/** J24: the fuel card screen of the seed users (user 1 holds a card, user 2 none). */
@RunWith(RobolectricTestRunner.class)
public class FuelTest extends Money {

    private static GasolineCardActivity openCard() {
        return open(GasolineCardActivity.class, new Intent());
    }

    private static View page(GasolineCardActivity card, Class<? extends Fragment> type) {
        ViewPager pager = card.findViewById(R.id.viewPager);
        // The fragments exist only once the adapter has two pages. For a user without a card it
        // never gets there, so that test reads the adapter directly instead.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        // It throws rather than returning null, so a missing page fails with its type name.
        for (Fragment f : card.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void cardHolderRechargesByCardAndSeesItUnpaidInTheHistory() throws Exception {
        logIn("13800000001", "123456");
        View pay = page(openCard(), GasolinePayFragment.class);
        assertEquals("1000113100008062173", text(pay, R.id.fuelIdText));
        tap(pay.findViewById(ACTION)); // the preset 100 yuan, WeChat
        waitForToast("充值失败");
        // The preset 100 yuan reaches BCPay as 10000 fen.
        assertEquals(10000, (int) BCPay.lastTotalFee);

        // A new screen is opened so that the history page loads after the new order exists.
        GasolineCardActivity card = openCard();
        View history = page(card, GasolinePayHistoryFragment.class);
        tap(card.findViewById(R.id.sub_tab_2));
        RecyclerView list = ((PullToRefreshRecyclerView) history.findViewById(R.id.list)).getRefreshableView();
        String[] statuses = {"未支付", "已支付", "已完成"};
        // Row 0 is the order just made, unpaid at ￥100, and the two rows after it carry the other
        // two statuses.
        for (int i = 0; i < statuses.length; i++) assertEquals(statuses[i], text(row(list, i), R.id.status));
        assertEquals("金额：￥100", text(row(list, 0), R.id.order_amount));
    }

    @Test
    public void anEmptyAmountWithNoPresetMakesNoOrder() throws Exception {
        logIn("13800000001", "123456");
        View pay = page(openCard(), GasolinePayFragment.class);
        EditText amount = pay.findViewById(R.id.edt_charge_price);
        amount.setText("5"); // typing clears the preset
        amount.setText("");
        // A one-element array is a counter the lambda can change. The replacement create handler
        // counts its calls and would answer success, so 0 calls proves the screen stopped before
        // asking.
        int[] orders = {0};
        swapped("user/order/fuel/create", c -> {
            orders[0]++;
            JsonObject data = new JsonObject();
            data.addProperty("result", "1");
            return data;
        }, () -> {
            tap(pay.findViewById(ACTION));
            // The failure toast still shows, though no order was requested.
            waitForToast("充值失败");
        });
        assertEquals(0, orders[0]);
    }

    @Test
    public void userWithoutACardSeesTheServersMessage() throws Exception {
        logIn("13800000002", "654321");
        GasolineCardActivity card = openCard();
        waitForToast("您还没有绑定加油卡，请到营业厅办理后再充值");
        // The server's message arrives as a toast, and the pager stays with no pages.
        assertEquals(0, ((ViewPager) card.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
