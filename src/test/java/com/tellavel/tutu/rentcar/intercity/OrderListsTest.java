/*
 * Checks the carpool, charter and special-line pages of MainActivity's order tab: each page lists
 * orders booked straight through the server and opens the right detail screen with the right
 * extras. Two more cases replace all three list endpoints with a fake set up by fakeLists(). The
 * fake counts requests per path in served and throws while fail is set. With it, the tests check
 * that a failed pull-up is retried and that stale replies are dropped. show() and openFirst() move
 * the ViewPager to a tab and wait for the page fragment and its rows. orders() reads a page's list
 * through that page's own class.
 */
package com.tellavel.tutu.rentcar.intercity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.TakeCarOrderBListean;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderCharterDetail;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderPickRideCarFragment;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderPieceDetail;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderRentByOneCarFragment;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderSpecialLineFragment;
import com.tellavel.tutu.rentcar.ui.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tutu.backend.Backend;

import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static com.tellavel.tutu.rentcar.TestBackend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order tab's carpool, charter and special-line pages: each lists its own orders and opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest extends Intercity {

    @Test
    public void eachBusPageListsItsOrdersAndOpensTheirDetail() throws Exception {
        String piece = book("piece", "\"bus_line_id\":\"103\",\"single_fee\":\"40\",\"start_place\":\"昆明南部汽车客运站\","
                + "\"end_place\":\"玉溪汽车客运站\",\"start_time\":\"" + TOMORROW + " 18:00:00\"");
        String charter = book("charter", "\"bus_line_id\":\"203\",\"total_fee\":\"2000\",\"bus_line_price_id\":\"2031\","
                + "\"start_place\":\"昆明站\",\"end_place\":\"景洪站\",\"start_time\":\"" + TOMORROW + " 09:00:00\","
                + "\"start_lat\":\"25018000\",\"start_lng\":\"102722000\",\"end_lat\":\"22003000\",\"end_lng\":\"100795000\"");
        // The special-line order also gets a batch id built from the line id, the date without
        // dashes and the start time: 302-, the date, then 1800.
        String line = book("static", "\"bus_line_id\":\"302\",\"single_fee\":\"60\",\"start_place\":\"昆明长水机场\","
                + "\"end_place\":\"曲靖麒麟广场\",\"start_time\":\"" + TOMORROW + " 18:00:00\",\"bus_line_batch_id\":\"302-"
                + TOMORROW.replace("-", "") + "1800\"");

        MainActivity main = open(MainActivity.class, new Intent());
        tap(main.findViewById(R.id.main_tab2));
        OrderFragment orders = (OrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        TabLayout tabs = orders.getView().findViewById(R.id.tb_subTab);
        // Tabs 2 to 4 hold the three bus pages, and openFirst takes the same indices.
        assertEquals("拼车", tabs.getTabAt(2).getText().toString());
        assertEquals("包车", tabs.getTabAt(3).getText().toString());
        assertEquals("专线", tabs.getTabAt(4).getText().toString());

        Intent detail = openFirst(orders, 2, OrderPickRideCarFragment.class, "玉溪汽车客运站");
        assertEquals(OrderPieceDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(piece, detail.getStringExtra("ORDER_ID"));
        // The carpool detail gets no ORDER_TYPE extra, while the special-line detail gets
        // ORDER_TYPE "5".
        assertNull(detail.getStringExtra("ORDER_TYPE"));
        detail = openFirst(orders, 3, OrderRentByOneCarFragment.class, "景洪站");
        assertEquals(OrderCharterDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(charter, detail.getStringExtra("ORDER_ID"));
        detail = openFirst(orders, 4, OrderSpecialLineFragment.class, "曲靖麒麟广场");
        assertEquals(line, detail.getStringExtra("ORDER_ID"));
        assertEquals("5", detail.getStringExtra("ORDER_TYPE"));
    }

    /** Shows a page, waits for its newest order (going to the given place) and taps it. */
    static Intent openFirst(OrderFragment orders, int tab, Class<? extends Fragment> type, String endPlace) {
        ((ViewPager) orders.getView().findViewById(R.id.vp_container)).setCurrentItem(tab);
        // Right after setCurrentItem the page fragment may not exist yet, so the test waits for it
        // among the child fragments.
        waitFor(() -> orders.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        Fragment page = orders.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        RecyclerView list = ((PullToRefreshRecyclerView) page.getView().findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> {
            // The holder at position 0 may not be bound yet, so both the holder and its end-place
            // view are checked for null before the text is compared.
            View first = list.findViewHolderForAdapterPosition(0) == null ? null : list.findViewHolderForAdapterPosition(0).itemView;
            TextView end = first == null ? null : first.findViewById(R.id.tv_end_pos);
            return end != null && end.getText().toString().equals(endPlace);
        });
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // The detail is started from the page's activity, so its intent is popped from
        // MainActivity's queue.
        return next(page.getActivity());
    }

    /** The carpool, charter and special-line pages: tab, fragment and the kind in their list's path. */
    private static final Object[][] PAGES = {{2, OrderPickRideCarFragment.class, "piece"},
            {3, OrderRentByOneCarFragment.class, "charter"}, {4, OrderSpecialLineFragment.class, "static"}};
    /**
     * Requests counted per list path by the fake handler and polled by the test thread while
     * replies are pending, hence a concurrent map.
     */
    private final Map<String, Integer> served = new ConcurrentHashMap<>();
    /**
     * Read by the fake handler on each request; volatile so that a change made by the test is seen
     * there.
     */
    private volatile boolean fail;

    @Test
    public void aFailedPullUpIsAskedForAgainOnEachPage() throws Exception {
        fakeLists(() -> {
            OrderFragment orders = orders();
            for (Object[] p : PAGES) {
                Fragment page = show(orders, (Integer) p[0], (Class<? extends Fragment>) p[1]);
                // Set only after show() has loaded page 1, so only the pull-up fails.
                fail = true;
                int toasts = ShadowToast.shownToastCount();
                ((PullToRefreshBase.OnRefreshListener2) page).onPullUpToRefresh(null);
                // The toast count is taken before the pull, so any new toast marks the failure.
                waitFor(() -> ShadowToast.shownToastCount() > toasts);
                fail = false;
                ((PullToRefreshBase.OnRefreshListener2) page).onPullUpToRefresh(null);
                waitFor(() -> orders(page).size() == 20);
                // Row 10 is all-2-1, so the retry asked for page 2 again and did not move on to
                // page 3, for which the fake returns no rows.
                assertEquals("all-2-1", orders(page).get(10).id);
            }
        });
    }

    @Test
    public void aReplyOvertakenByAFilterChangeOrComingAfterItsPageIsGoneIsDropped() throws Exception {
        fakeLists(() -> {
            OrderFragment orders = orders();
            for (Object[] p : PAGES) {
                Fragment page = show(orders, (Integer) p[0], (Class<? extends Fragment>) p[1]);
                String path = "user/busline/order/list/" + p[2];
                // The pull-down raises this count by one, and the filter change raises it by one
                // more.
                int asked = served.get(path);
                ((PullToRefreshBase.OnRefreshListener2) page).onPullDownToRefresh(null);
                // the reply to "all" waits on the main thread while the user picks cancelled orders
                while (served.get(path) == asked) Thread.sleep(20);
                // The pause lets the pull-down reply get ready before the filter is picked, so
                // that it is handled only after the change.
                Thread.sleep(300);
                // The title opens a PopupWindow; item 3 of its list brings the fake's cancelled
                // answer, whose ids start with cancel-.
                page.getView().findViewById(R.id.ll_title_select).performClick();
                PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                ((ListView) filter.getContentView().findViewById(R.id.title_list)).performItemClick(null, 3, 3);
                // The test waits for both requests and for cancelled rows, then expects exactly 10
                // rows, all of them cancelled, so the stale all-orders reply was neither added nor
                // left in the list.
                waitFor(() -> served.get(path) == asked + 2 && orders(page).stream().anyMatch(o -> o.id.startsWith("cancel-")));
                assertEquals(10, orders(page).size());
                assertTrue(orders(page).stream().allMatch(o -> o.id.startsWith("cancel-")));
            }

            // the carpool page goes before its replies come: a list and then a failure
            Fragment piece = show(orders, 2, OrderPickRideCarFragment.class);
            // The pull-down starts, and moving the pager to tab 0 then leaves the carpool page
            // without a view before the reply arrives.
            int asked = served.get("user/busline/order/list/piece");
            ((PullToRefreshBase.OnRefreshListener2) piece).onPullDownToRefresh(null);
            ((ViewPager) orders.getView().findViewById(R.id.vp_container)).setCurrentItem(0);
            assertNull(piece.getView());
            // Once the late list reply has been served, a failing pull-up on the viewless page
            // must still reach its toast.
            waitFor(() -> served.get("user/busline/order/list/piece") == asked + 1);
            fail = true;
            ((PullToRefreshBase.OnRefreshListener2) piece).onPullUpToRefresh(null);
            waitForToast("网络不给力");
        });
    }

    /**
     * Opens a fresh MainActivity, switches to its order tab and returns the OrderFragment held in
     * main_content.
     */
    private static OrderFragment orders() {
        MainActivity main = open(MainActivity.class, new Intent());
        tap(main.findViewById(R.id.main_tab2));
        return (OrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Shows a page and waits for its first ten orders. */
    private static Fragment show(OrderFragment orders, int tab, Class<? extends Fragment> type) {
        ((ViewPager) orders.getView().findViewById(R.id.vp_container)).setCurrentItem(tab);
        Fragment[] page = new Fragment[1];
        // The one-slot array lets the lambda keep the fragment it found; the wait also covers a
        // null view and a page that does not yet have its ten rows.
        waitFor(() -> (page[0] = orders.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null)) != null
                && page[0].getView() != null && orders(page[0]).size() == 10);
        return page[0];
    }

    private static List<TakeCarOrderBListean> orders(Fragment page) {
        // Each page class has its own getOrderList; any other fragment falls through to the
        // special-line cast.
        if (page instanceof OrderPickRideCarFragment) return ((OrderPickRideCarFragment) page).getOrderList();
        if (page instanceof OrderRentByOneCarFragment) return ((OrderRentByOneCarFragment) page).getOrderList();
        return ((OrderSpecialLineFragment) page).getOrderList();
    }

    /**
     * Like Runnable, but able to throw checked exceptions out of the test body.
     */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the three lists answered by two pages of ten orders of the asked status ("all-2-1" is page 2's first),
     * or while fail is set by an error; then puts the backend's own lists back. */
    private void fakeLists(Steps steps) throws Exception {
        // Holds the handlers that on() replaced, so finally can restore them even when a step
        // fails.
        Backend.Handler[] kept = new Backend.Handler[PAGES.length];
        for (int k = 0; k < PAGES.length; k++) {
            String path = "user/busline/order/list/" + PAGES[k][2];
            // Each path's count starts at 0 before any page asks for it.
            served.put(path, 0);
            kept[k] = backend.on(path, c -> {
                // The count rises before the fail check, so served counts requests, failed ones
                // included.
                served.merge(c.path, 1, Integer::sum);
                if (fail) throw new Backend.ApiError(1, "网络不给力");
                JsonArray rows = new JsonArray();
                // Pages 1 and 2 give ten rows each, and any later page gives an empty array, so a
                // list stops at 20. Each id joins status, page and row, so status all, page 2, row
                // 1 gives all-2-1.
                for (int i = 1; i <= 10 && Integer.parseInt(c.get("page_num")) <= 2; i++) {
                    JsonObject row = new JsonObject();
                    String[][] fields = {{"id", c.get("mobile_status") + "-" + c.get("page_num") + "-" + i}, {"start_place", "昆明站"},
                            {"end_place", "景洪站"}, {"total_fee", "40"}, {"start_time", TOMORROW + " 09:00:00"}, {"status", "unpay"}};
                    for (String[] f : fields) row.addProperty(f[0], f[1]);
                    rows.add(row);
                }
                return rows;
            });
        }
        try {
            steps.run();
        } finally {
            for (int k = 0; k < PAGES.length; k++) backend.on("user/busline/order/list/" + PAGES[k][2], kept[k]);
        }
    }
}
