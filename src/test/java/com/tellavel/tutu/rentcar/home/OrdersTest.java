/*
 * Sets up a special-order history through the app's API, then checks paging, opening, cancelling
 * and filtering in the Orders tab. Eleven orders are created before MainActivity opens, so the
 * first page loads ten rows and a pull-up adds the eleventh. The newest order, the only
 * "flight_sent" one, is then opened from row 0, cancelled in its detail, and a cancelled result is
 * returned to main so the list reloads. fragment digs the list page out of the tab's nested
 * fragment managers, because the test calls its paging method and reads its data directly.
 */
package com.tellavel.tutu.rentcar.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderSpecialCarFragment;
import com.tellavel.tutu.rentcar.ui.activity.order.SpecialOrderDetailActivity;
import com.tellavel.tutu.rentcar.ui.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J12: the Orders tab lists the special-car orders page by page and by status; a detail cancels one. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    public void listsPagesFiltersAndCancelsFromTheDetail() throws Exception {
        TestBackend.logInNewUser("500.00");
        String first = Homes.order("now");
        // One "now" order, nine "ordered" and one "flight_sent" make eleven, one more than the
        // first page holds.
        for (int i = 0; i < 9; i++) Homes.order("ordered");
        String newest = Homes.order("flight_sent");
        MainActivity main = Homes.main();
        main.findViewById(R.id.main_tab2).performClick();
        OrderSpecialCarFragment orders = fragment(main);
        RecyclerView list = ((PullToRefreshRecyclerView) orders.getView().findViewById(R.id.list)).getRefreshableView();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The pull-up handler is called directly with a null view to load the second page.
        orders.onPullUpToRefresh(null);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Index 10, the last row, is the order created first, so the list runs newest first.
        assertEquals(first, orders.getDataList().get(10).getId());

        TestBackend.row(list, 0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Row 0 holds the newest order, and its id travels to the detail as the PARAM_ORDER extra.
        assertEquals(newest, open.intent.getStringExtra(SpecialOrderDetailActivity.Companion.getPARAM_ORDER()));
        SpecialOrderDetailActivity detail = TestBackend.start(open.intent);
        // The action button shows only after the detail has loaded, so the click waits for it.
        TestBackend.waitFor(() -> detail.findViewById(R.id.text_pay_order).isShown());
        detail.findViewById(R.id.text_pay_order).performClick();
        // Homes.confirm presses the negative button, which is where the app puts its confirm.
        Homes.confirm();
        TestBackend.waitFor(detail::isFinishing);
        // The finished detail's result is delivered to main by hand, because the detail was
        // started separately from main.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, new Intent());
        // After the result arrives, the list reloads to a first page of ten rows.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 10);

        orders.getView().findViewById(R.id.ll_title_select).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) filter.getContentView().findViewById(R.id.title_list)).performItemClick(null, 3, 3);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(newest, orders.getDataList().get(0).getId());
        assertEquals("cancel", orders.getDataList().get(0).getStatus());
    }

    /**
     * Keeps polling until OrderFragment's child manager holds an OrderSpecialCarFragment with a
     * view. A page whose view does not yet exist is skipped, because callers read the list from
     * that view.
     */
    private static OrderSpecialCarFragment fragment(MainActivity main) {
        OrderSpecialCarFragment[] found = new OrderSpecialCarFragment[1];
        TestBackend.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderFragment) {
                    for (Fragment page : f.getChildFragmentManager().getFragments()) {
                        // If several pages match, the last one found is kept.
                        if (page instanceof OrderSpecialCarFragment && page.getView() != null) found[0] = (OrderSpecialCarFragment) page;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
