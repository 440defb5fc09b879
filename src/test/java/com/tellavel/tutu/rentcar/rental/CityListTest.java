package com.tellavel.tutu.rentcar.rental;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.ui.activity.CityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the list of all cities (city_type 30), hot cities first, then the cities by pinyin initial. */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {

    @Test
    public void choosesACityByItsInitialButNotTheLocatedOne() throws Exception {
        TestBackend.logIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class).putExtra("city_type", 30);
        Activity cities = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) cities.findViewById(R.id.list)).getRefreshableView();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2 + 13);

        // row 0 is the located city (no id): choosing it keeps the list open
        TestBackend.row(list, 0).performClick();
        assertFalse(cities.isFinishing());

        // 保山 (bao) sorts first of all cities and opens group B
        TestBackend.row(list, 2).performClick();
        assertTrue(cities.isFinishing());
        City chosen = shadowOf(cities).getResultIntent().getParcelableExtra("city_data");
        assertEquals("530500", chosen.id);
        assertEquals("保山市", chosen.name);
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertTrue(chosen.isHeader);
        assertEquals("B", chosen.header);
    }
}
