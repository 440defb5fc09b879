/*
 * Checks the home tab of MainActivity for the located city and then for a picked one. The first
 * test waits until the grid holds six entries and the banner has an adapter, then checks the city
 * label, the entry keys and two banner pages. It then clicks the label, answers the
 * CityListActivity request with a City and waits for the grid to shrink to four entries. The
 * second test clicks one grid entry and expects a dial intent. keys reduces the grid to its key
 * strings, which is how both tests compare sizes and order.
 */
package com.tellavel.tutu.rentcar.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.KeyValueModel;
import com.tellavel.tutu.rentcar.ui.activity.CityListActivity;
import com.tellavel.tutu.rentcar.ui.adapter.MainFuncAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J08/J09: the home tab's banner and its grid for the located city, then for a city picked from the label. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void gridFollowsTheLocatedCityThenThePickedOne() throws Exception {
        TestBackend.logInNewUser("0.00");
        MainActivity main = Homes.main();
        TextView city = main.findViewById(R.id.right);
        RecyclerView grid = main.findViewById(R.id.grid);
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        // The grid and the banner load separately, and the asserts below need both of them.
        TestBackend.waitFor(() -> keys(grid).size() == 6 && banner.getAdapter() != null);
        assertEquals("昆明市", city.getText().toString());
        assertEquals(asList("1", "2", "3", "4", "5", "100"), keys(grid));
        assertEquals(2, banner.getAdapter().getCount());

        city.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker gets a city_type extra of 30; the default of 0 makes a missing extra fail
        // this check.
        assertEquals(30, pick.intent.getIntExtra("city_type", 0));
        City dali = new City();
        dali.id = "532901";
        dali.name = "大理市";
        dali.short_name = "大理";
        // Only id, name and short_name are set on the City; a RESULT_OK carrying it as "city_data"
        // reloads the grid for that city.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("city_data", dali));
        TestBackend.waitFor(() -> keys(grid).size() == 4);
        // After the pick, the label shows short_name, while the located city was shown by its full
        // name.
        assertEquals("大理", city.getText().toString());
        // For the picked city, keys "3" and "4" are gone and the other entries keep their order.
        assertEquals(asList("1", "2", "5", "100"), keys(grid));
    }

    @Test
    public void serviceEntryOpensTheDialer() throws Exception {
        TestBackend.logInNewUser("0.00");
        MainActivity main = Homes.main();
        RecyclerView grid = main.findViewById(R.id.grid);
        TestBackend.waitFor(() -> keys(grid).size() == 6);
        // Row 5 is the sixth entry of the located city's grid, the one keyed "100" in the list
        // asserted above.
        TestBackend.row(grid, 5).performClick();
        Intent dial = TestBackend.next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /**
     * Keys are returned in adapter order, so a reordered grid fails the equality checks even when
     * its size matches.
     */
    private static List<String> keys(RecyclerView grid) {
        List<String> keys = new ArrayList<>();
        for (KeyValueModel m : ((MainFuncAdapter) grid.getAdapter()).getDatas()) keys.add(m.key);
        return keys;
    }
}
