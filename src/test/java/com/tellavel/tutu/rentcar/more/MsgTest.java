/*
 * Robolectric test of the messages tab. It gives a new user one order whose two status changes
 * leave two messages, opens the main screen's third tab and reads the rows newest first. It then
 * adds a cancel message on the backend and drags the list down so the tab fetches again, expecting
 * the new message on top.
 */
package com.tellavel.tutu.rentcar.more;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.adapter.BaseHeaderRecyclerAdapter;
import com.tellavel.tutu.rentcar.ui.fragment.MsgFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tutu.backend.Backend;

import static com.tellavel.tutu.rentcar.TestBackend.text;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;

/** J30: the messages tab lists what the backend told the user about their orders. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {

    /**
     * Counts the adapter's data items from getDatas, not getItemCount, so the waits below compare
     * against the number of messages loaded.
     */
    private static int rows(RecyclerView list) {
        return ((BaseHeaderRecyclerAdapter<?>) list.getAdapter()).getDatas().size();
    }

    /** A finger drags the list down from its top by 300 px and lets go. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // The four events share down time t and are 50 ms apart at x 100: down at y 10, moves to
        // 60 and then 310, up at 310. Each event is recycled once it has been dispatched.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 60, 310, 310};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void messagesTabShowsTheUsersOrderNewsNewestFirstAndPullDownReloads() throws Exception {
        String user = TestBackend.logInNewUser("100.00").get("id").getAsString();
        // Mores.trip moves the order to unpay and then paid, each with its own message, which is
        // why the list waits for 2 rows.
        JsonObject order = Mores.trip(user, "rent", "128.00", "paid");
        MainActivity main = TestBackend.open(MainActivity.class, null);
        main.findViewById(R.id.main_tab3).performClick();
        waitFor(() -> true);
        MsgFragment msgs = null;
        // msgs stays null if no MsgFragment is attached, and the next line then throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MsgFragment) msgs = (MsgFragment) f;
        PullToRefreshRecyclerView pull = msgs.getView().findViewById(R.id.list);
        RecyclerView list = pull.getRefreshableView();
        waitFor(() -> rows(list) == 2);
        String id = order.get("id").getAsString();
        assertEquals("订单" + id + "状态：paid", text(Mores.row(list, 0), R.id.content));
        assertEquals("订单" + id + "已提交", text(Mores.row(list, 1), R.id.content));

        Backend backend = TestBackend.get();
        synchronized (backend) {
            backend.setStatus(order, "cancel", "订单" + id + "已取消");
        }
        pullDown(pull);
        waitFor(() -> rows(list) == 3);
        assertEquals("订单" + id + "已取消", text(Mores.row(list, 0), R.id.content));
    }
}
