/*
 * Walks the invoice screens reached from settings and then checks their rules. The screens are the
 * hub and its tips, the receiver info form, the list of trips still to invoice, and the invoice
 * history. The rules are the ticked sum, paging again after a failure, and history order. Fixtures
 * are made through the app's own UrlUtils endpoints (saveInfo, invoice) and the Mores trip helper.
 * Each test clicks views and starts the Intents they launch with TestBackend.start. Screens that
 * return a result get it back by hand through receiveResult, after which they reload.
 */
package com.tellavel.tutu.rentcar.more;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.ui.activity.InvoiceTipsActivity;
import com.tellavel.tutu.rentcar.ui.activity.invoice.InvoceiHistoryActivity;
import com.tellavel.tutu.rentcar.ui.activity.invoice.InvoceiOnRouteActivity;
import com.tellavel.tutu.rentcar.ui.activity.invoice.InvoiceInfomSetActivity;
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingActivity;
import com.tellavel.tutu.rentcar.ui.adapter.BaseHeaderRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tutu.backend.Backend;

import static com.tellavel.tutu.rentcar.TestBackend.text;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static com.tellavel.tutu.rentcar.TestBackend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 invoices hub and tips, J26 receiver info, J27 invoice for finished trips, J29 history; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    /**
     * The trip list and the history use the same pull-to-refresh view id, and the RecyclerView
     * inside it holds the rows.
     */
    private static RecyclerView list(Activity a) {
        return ((PullToRefreshRecyclerView) a.findViewById(R.id.ptrrl_invoice_list)).getRefreshableView();
    }

    /** The rows the list holds (an empty list shows one empty-state row). */
    private static int rows(Activity a) {
        // Counts the adapter's data list rather than the child views, so rows not laid out still
        // count.
        return ((BaseHeaderRecyclerAdapter<?>) list(a).getAdapter()).getDatas().size();
    }

    /**
     * Saves receiver details for the logged-in user through the app's info-save endpoint, so the
     * screens find info already saved.
     */
    private static void saveInfo(String title) {
        Map<String, String> p = new HashMap<>();
        p.put("invoice_title", title);
        p.put("name", "王五");
        p.put("phone", "13900000003");
        p.put("address", "昆明市盘龙区北京路 1 号");
        TestBackend.appPost(UrlUtils.INSTANCE.getInvoiceInfoSave(), p);
    }

    /** Invoices this open trip through the app's API, as the detail screen does. */
    private static void invoice(JsonObject trip) {
        // userinvoice2order is a JSON array with one entry tying this trip's id, kind and fee to
        // the invoice, and totalFee equals that fee.
        Map<String, String> p = new HashMap<>();
        p.put("invoiceTitle", "昆明途悦科技有限公司");
        p.put("totalFee", trip.get("total_fee").getAsString());
        p.put("name", "李四");
        p.put("phone", "13800000002");
        p.put("address", "昆明市五华区人民中路 18 号");
        p.put("userinvoice2order", "[{\"orderId\":\"" + trip.get("id").getAsString() + "\",\"orderType\":\""
                + trip.get("kind").getAsString() + "\",\"fee\":\"" + trip.get("total_fee").getAsString() + "\"}]");
        TestBackend.appPost(UrlUtils.INSTANCE.getInvoiceSave(), p);
    }

    /** Types receiver details with this title into the four fields of a form. */
    private static void type(Activity form, String title) {
        ((EditText) form.findViewById(R.id.et_invoice_title)).setText(title);
        ((EditText) form.findViewById(R.id.ed_invoice_receiver)).setText("王五");
        ((EditText) form.findViewById(R.id.ed_invoice_telephone)).setText("13900000003");
        ((EditText) form.findViewById(R.id.ed_invoice_street)).setText("北京路 1 号");
    }

    /** Ticks the row at this position of the trip list. */
    private static void tick(Activity trips, int position) {
        // Clicks the row's checkbox, which toggles it. A second tick on the same row unticks it,
        // and theSumIsThatOfTheTickedRows relies on that.
        Mores.row(list(trips), position).findViewById(R.id.cb_select_btn).performClick();
    }

    @Test
    public void settingsOpenInvoicesTipsAndEachRow() throws Exception {
        TestBackend.logInNewUser("100.00");
        TestBackend.open(SettingActivity.class, null).findViewById(R.id.setting_invoice).performClick();
        Activity hub = TestBackend.start(TestBackend.next());
        hub.findViewById(R.id.right).performClick();
        Activity tips = TestBackend.start(TestBackend.next());
        assertEquals(InvoiceTipsActivity.class, tips.getClass());
        assertEquals(5, ((RecyclerView) tips.findViewById(R.id.list)).getAdapter().getItemCount());
        // The hub rows and the screens they must open are paired by index.
        int[] rows = {R.id.view_invoice_distance, R.id.view_invioce_history, R.id.view_invioce_setting};
        Class<?>[] screens = {InvoceiOnRouteActivity.class, InvoceiHistoryActivity.class, InvoiceInfomSetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i], TestBackend.start(TestBackend.next()).getClass());
        }
    }

    @Test
    public void receiverInfoIsSetTheFirstTimeAndShown() throws Exception {
        TestBackend.logInNewUser("100.00");
        Activity view = TestBackend.open(InvoiceInfomSetActivity.class, null);
        Mores.answered();
        view.findViewById(R.id.right).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(view).getNextStartedActivityForResult();
        // With nothing saved yet the edit Intent carries isNew 1, and the default 0 makes a
        // missing extra fail.
        assertEquals(1, edit.intent.getIntExtra("isNew", 0));
        Activity form = TestBackend.start(edit.intent);
        type(form, "途悦科技");
        form.findViewById(R.id.tv_invoice_info_save).performClick();
        waitFor(form::isFinishing);
        // The form's result code goes back to the view by hand, which makes it reload and show the
        // saved title.
        shadowOf(view).receiveResult(edit.intent, shadowOf(form).getResultCode(), null);
        waitFor(() -> text(view, R.id.et_invoice_unit).equals("途悦科技"));
        assertEquals("王五", text(view, R.id.ed_invoice_receiver));
        assertEquals("北京路 1 号", text(view, R.id.ed_invoice_street));
    }

    @Test
    public void finishedTripsAreInvoicedThenLeaveTheListForTheHistory() throws Exception {
        String user = TestBackend.logInNewUser("100.00").get("id").getAsString();
        saveInfo("途悦科技");
        // Of these four trips, two are listed (rows == 2), and the limit is their sum: 35.00 +
        // 256.00 = 291.0.
        Mores.trip(user, "special", "35.00", "charged");
        Mores.trip(user, "rent", "256.00", "returned");
        Mores.trip(user, "piece", "40", "paid");
        Mores.trip(user, "fuel", "100.00", "complete");
        Activity trips = TestBackend.open(InvoceiOnRouteActivity.class, null);
        waitFor(() -> text(trips, R.id.tv_invoice_limit_money).equals("￥ 291.0"));
        assertEquals(2, rows(trips));
        tick(trips, 0);
        tick(trips, 1);
        trips.findViewById(R.id.tv_next_step).performClick();
        ShadowActivity.IntentForResult next = shadowOf(trips).getNextStartedActivityForResult();
        Activity detail = TestBackend.start(next.intent);
        // The detail is prefilled from the saved info. The title is changed before submitting, so
        // the history must show the edited title.
        waitFor(() -> text(detail, R.id.et_invoice_title).equals("途悦科技"));
        ((EditText) detail.findViewById(R.id.et_invoice_title)).setText("途悦科技昆明分公司");
        detail.findViewById(R.id.tv_invoice_submit).performClick();
        waitFor(detail::isFinishing);
        shadowOf(trips).receiveResult(next.intent, shadowOf(detail).getResultCode(), null);
        // With both trips invoiced, the list empties and the limit drops to 0.0.
        waitFor(() -> text(trips, R.id.tv_invoice_limit_money).equals("￥ 0.0"));
        assertEquals(0, rows(trips));

        Activity history = TestBackend.open(InvoceiHistoryActivity.class, null);
        waitFor(() -> rows(history) == 1);
        // The single history entry covers both trips: ￥291.00.
        assertEquals("￥291.00", text(Mores.row(list(history), 0), R.id.et_invoice_money));
        assertEquals("途悦科技昆明分公司", text(Mores.row(list(history), 0), R.id.et_invoice_title));
    }

    @Test
    public void detailsTypedWhileTheSavedOnesFailToLoadAreSavedAndInvoiced() throws Exception {
        String user = TestBackend.logInNewUser("100.00").get("id").getAsString();
        Mores.trip(user, "special", "35.00", "charged");
        Activity trips = TestBackend.open(InvoceiOnRouteActivity.class, null);
        waitFor(() -> rows(trips) == 1);
        tick(trips, 0);
        // Loading the saved info fails for the whole block, so the view and detail screens open
        // without saved details and everything is typed.
        TestBackend.swapped("user/invoice/info/default", c -> {
            throw new Backend.ApiError(1, "服务器忙");
        }, () -> {
            Activity view = TestBackend.open(InvoiceInfomSetActivity.class, null);
            Mores.answered();
            view.findViewById(R.id.right).performClick();
            Activity form = TestBackend.start(shadowOf(view).getNextStartedActivityForResult().intent);
            type(form, "途悦科技");
            form.findViewById(R.id.tv_invoice_info_save).performClick();
            waitFor(form::isFinishing);
            trips.findViewById(R.id.tv_next_step).performClick();
            Activity detail = TestBackend.start(shadowOf(trips).getNextStartedActivityForResult().intent);
            Mores.answered();
            // The details typed into the detail form are the ones invoiced, as the history title
            // below shows.
            type(detail, "途悦科技昆明分公司");
            detail.findViewById(R.id.tv_invoice_submit).performClick();
            waitFor(detail::isFinishing);
        });
        Activity history = TestBackend.open(InvoceiHistoryActivity.class, null);
        waitFor(() -> rows(history) == 1);
        assertEquals("途悦科技昆明分公司", text(Mores.row(list(history), 0), R.id.et_invoice_title));
    }

    @Test
    public void theSumIsThatOfTheTickedRows() throws Exception {
        String user = TestBackend.logInNewUser("100.00").get("id").getAsString();
        saveInfo("途悦科技");
        // Three charter trips give a limit of 30.10 + 12.30 + 7.70 = 50.1.
        for (String fee : new String[]{"30.10", "12.30", "7.70"}) Mores.trip(user, "charter", fee, "evaluted");
        InvoceiOnRouteActivity trips = TestBackend.open(InvoceiOnRouteActivity.class, null);
        waitFor(() -> text(trips, R.id.tv_invoice_limit_money).equals("￥ 50.1"));
        tick(trips, 0);
        tick(trips, 1);
        tick(trips, 2);
        tick(trips, 1);
        // Row 1 was ticked twice and so is unticked, leaving rows 0 and 2: 30.10 + 7.70 = 37.8.
        assertEquals("￥ 37.8", text(trips, R.id.tv_end_money_sum));
        // A pull-down refresh reloads the rows and clears the ticks. If the ticks stayed, ticking
        // row 0 would untick it and leave 7.7, not 30.1.
        trips.onPullDownToRefresh(null);
        waitFor(() -> rows(trips) == 3);
        tick(trips, 0);
        assertEquals("￥ 30.1", text(trips, R.id.tv_end_money_sum));
        trips.findViewById(R.id.tv_next_step).performClick();
        Activity detail = TestBackend.start(shadowOf(trips).getNextStartedActivityForResult().intent);
        assertEquals("￥ 30.1", text(detail, R.id.ed_invoice_money_sum));
        // Only the one ticked order's id is passed to the detail.
        assertEquals(1, ((List<?>) detail.getIntent().getSerializableExtra("orderIDArray")).size());
    }

    @Test
    public void aPullUpThatFailedAsksForItsPageAgain() throws Exception {
        String user = TestBackend.logInNewUser("100.00").get("id").getAsString();
        // Eleven invoiced trips and eleven open trips make one more than a first page, which the
        // waits below show as 10 rows.
        for (int i = 0; i < 11; i++) {
            invoice(Mores.trip(user, "static", "88", "arrived"));
            Mores.trip(user, "special", "35.00", "charged");
        }
        InvoceiOnRouteActivity trips = TestBackend.open(InvoceiOnRouteActivity.class, null);
        InvoceiHistoryActivity history = TestBackend.open(InvoceiHistoryActivity.class, null);
        waitFor(() -> rows(trips) == 10 && rows(history) == 10);
        // busy fails any endpoint it replaces with an API error.
        Backend.Handler busy = c -> {
            throw new Backend.ApiError(1, "服务器忙");
        };
        // The trip list's pull-up fails while swapped. The next pull-up must ask for the same page
        // again, which brings the count to 11.
        TestBackend.swapped("user/invoice/tripList", busy, () -> {
            trips.onPullUpToRefresh(null);
            waitForToast("服务器忙");
        });
        trips.onPullUpToRefresh(null);
        waitFor(() -> rows(trips) == 11);
        TestBackend.swapped("user/invoice/list", busy, () -> {
            history.onPullUpToRefresh(null);
            // On failure the history shows its own busy text rather than the server's message.
            waitForToast("网络繁忙，请稍后再试");
        });
        history.onPullUpToRefresh(null);
        waitFor(() -> rows(history) == 11);
    }

    @Test
    public void savedInfoIsEditedThroughAnUpdate() throws Exception {
        TestBackend.logInNewUser("100.00");
        saveInfo("途悦科技");
        Activity view = TestBackend.open(InvoiceInfomSetActivity.class, null);
        waitFor(() -> text(view, R.id.et_invoice_unit).equals("途悦科技"));
        view.findViewById(R.id.right).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(view).getNextStartedActivityForResult();
        // With info saved, isNew is 0, and the default 1 makes a missing extra fail.
        assertEquals(0, edit.intent.getIntExtra("isNew", 1));
        Activity form = TestBackend.start(edit.intent);
        assertEquals("途悦科技", text(form, R.id.et_invoice_title));
        ((EditText) form.findViewById(R.id.et_invoice_title)).setText("途悦科技昆明分公司");
        form.findViewById(R.id.tv_invoice_info_save).performClick();
        waitFor(form::isFinishing);
        shadowOf(view).receiveResult(edit.intent, shadowOf(form).getResultCode(), null);
        waitFor(() -> text(view, R.id.et_invoice_unit).equals("途悦科技昆明分公司"));
        assertEquals("王五", text(view, R.id.ed_invoice_receiver));
    }

    @Test
    public void historyShowsInvoicesNewestFirstWithTheirStatusTexts() throws Exception {
        // Seed user 2 already has one invoice, so the history holds two rows once the new one is
        // added.
        String user = TestBackend.logIn("13800000002", "654321").getUser_id();
        invoice(Mores.trip(user, "static", "88", "arrived"));
        Activity history = TestBackend.open(InvoceiHistoryActivity.class, null);
        waitFor(() -> rows(history) == 2);
        // The newly made invoice comes first, with its status text and its fee of 88 shown as
        // ￥88.00. The seeded invoice is second, with the other status.
        assertEquals("受理中", text(Mores.row(list(history), 0), R.id.tv_status));
        assertEquals("￥88.00", text(Mores.row(list(history), 0), R.id.et_invoice_money));
        assertEquals("已寄出", text(Mores.row(list(history), 1), R.id.tv_status));
        assertTrue(text(Mores.row(list(history), 1), R.id.cb_invoice_create_time).startsWith("2018-03-06"));
    }
}
