package com.tellavel.tutu.rentcar.intercity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderCharterDetail;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderPickRideCarFragment;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderPieceDetail;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderRentByOneCarFragment;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderSpecialLineFragment;
import com.tellavel.tutu.rentcar.ui.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        String line = book("static", "\"bus_line_id\":\"302\",\"single_fee\":\"60\",\"start_place\":\"昆明长水机场\","
                + "\"end_place\":\"曲靖麒麟广场\",\"start_time\":\"" + TOMORROW + " 18:00:00\",\"bus_line_batch_id\":\"302-"
                + TOMORROW.replace("-", "") + "1800\"");

        MainActivity main = open(MainActivity.class, new Intent());
        tap(main.findViewById(R.id.main_tab2));
        OrderFragment orders = (OrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        TabLayout tabs = orders.getView().findViewById(R.id.tb_subTab);
        assertEquals("拼车", tabs.getTabAt(2).getText().toString());
        assertEquals("包车", tabs.getTabAt(3).getText().toString());
        assertEquals("专线", tabs.getTabAt(4).getText().toString());

        Intent detail = openFirst(orders, 2, OrderPickRideCarFragment.class, "玉溪汽车客运站");
        assertEquals(OrderPieceDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(piece, detail.getStringExtra("ORDER_ID"));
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
        waitFor(() -> orders.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        Fragment page = orders.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        RecyclerView list = ((PullToRefreshRecyclerView) page.getView().findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> {
            View first = list.findViewHolderForAdapterPosition(0) == null ? null : list.findViewHolderForAdapterPosition(0).itemView;
            TextView end = first == null ? null : first.findViewById(R.id.tv_end_pos);
            return end != null && end.getText().toString().equals(endPlace);
        });
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        return next(page.getActivity());
    }
}
