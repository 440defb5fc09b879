/*
 * Tests LocationActivity on its own, with TestBackend.get() called first and no user logged in.
 * The first test waits for the nearby list, opens MapSearchActivity from the search area and
 * searches a keyword. It takes the first hit and hands the search screen's result back to the map,
 * which must put that place at the head of its list and return it on confirm. The second test
 * makes the first fix fail through a system property, then checks that the map centres on a later,
 * valid fix and still fills its list.
 */
package com.tellavel.tutu.rentcar.home;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.LocationActivity;
import com.tellavel.tutu.rentcar.ui.activity.map.MapSearchActivity;
import com.tellavel.tutu.rentcar.ui.adapter.LocationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: a place searched by keyword in the located city, then confirmed on the map among the places around it; the map starts at the first valid fix. */
@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

    @Test
    public void searchesAPlaceAndConfirmsItOnTheMap() throws Exception {
        TestBackend.get();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        RecyclerView around = map.findViewById(R.id.recyclerview);
        // The wait ends only once the nearby list holds more than one row.
        TestBackend.waitFor(() -> around.getAdapter().getItemCount() > 1);
        map.findViewById(R.id.search_area).performClick();
        MapSearchActivity search = TestBackend.start(shadowOf(map).peekNextStartedActivity());
        ((EditText) search.findViewById(R.id.edt_search)).setText("昆明站");
        RecyclerView found = search.findViewById(R.id.list);
        TestBackend.waitFor(() -> found.getAdapter().getItemCount() > 0);
        TestBackend.row(found, 0).performClick();
        // The search screen returns its choice as a PoiInfo in the "data" extra, and it is read
        // here before the map receives it.
        PoiInfo station = shadowOf(search).getResultIntent().getParcelableExtra("data");
        assertEquals("昆明站", station.name);

        Homes.answer(map, shadowOf(search).getResultIntent());
        // The map puts the searched place in row 0 of its nearby list, matched here by address.
        TestBackend.waitFor(() -> ((LocationAdapter) around.getAdapter()).getDatas().get(0).address.equals(station.address));
        map.findViewById(R.id.right).performClick();
        // Pressing the right button finishes the map, with the chosen place as its result.
        assertTrue(map.isFinishing());
        PoiInfo chosen = shadowOf(map).getResultIntent().getParcelableExtra("data");
        assertEquals(station.address, chosen.address);
        // A delta of 0 demands the exact latitude that came back from the search.
        assertEquals(station.location.latitude, chosen.location.latitude, 0);
    }

    @Test
    public void aFailedFixLeavesTheMapToTheFirstValidOne() throws Exception {
        TestBackend.get();
        LocationActivity map;
        // The property is set only around setup and cleared in finally, so only the first fix
        // fails and later tests never see it set.
        System.setProperty("tutu.location.fail", "true");
        try {
            map = Robolectric.buildActivity(LocationActivity.class).setup().get();
            TestBackend.waitFor(() -> true);
        } finally {
            System.clearProperty("tutu.location.fail");
        }
        // A second of main-looper time lets a valid fix follow the failed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LatLng centre = ((MapView) map.findViewById(R.id.map)).getMap().getMapStatus().target;
        // The centre must match 25.0389, 102.7183 to within 1e-9, the same point Homes gives as
        // the start of its routes.
        assertEquals(25.0389, centre.latitude, 1e-9);
        assertEquals(102.7183, centre.longitude, 1e-9);
        RecyclerView around = map.findViewById(R.id.recyclerview);
        TestBackend.waitFor(() -> around.getAdapter().getItemCount() > 1);
    }
}
