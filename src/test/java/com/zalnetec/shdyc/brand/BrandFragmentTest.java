package com.zalnetec.shdyc.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.zalnetec.shdyc.MainActivity;
import com.zalnetec.shdyc.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The brand tab as the app hosts it: MainActivity's tab "品牌", on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class BrandFragmentTest {

    interface Cond {
        boolean ok();
    }

    /**
     * Tries up to 300 times, 20 ms apart, which is about 6 s. Each round idles the main looper so
     * posted replies run. It fails if the condition is still false afterwards.
     */
    static void await(Cond c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.ok());
    }

    private MainActivity activity;
    private BrandFragment brand;

    @Before
    public void setUp() throws InterruptedException {
        TestServer.reset();
        final boolean[] config = new boolean[1];
        // Loads the mall info and waits for its callback before the activity starts, so the brand
        // tab is built with it.
        new MallUtil().initMallInfo(RuntimeEnvironment.getApplication(), null, () -> config[0] = true);
        await(() -> config[0]);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setFragment(MainActivity.brand, false);
        shadowOf(Looper.getMainLooper()).idle();
        brand = (BrandFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_brand);
        // Setup ends once the shop list shows its first rows.
        await(() -> rows().size() > 0);
    }

    private Fragment shopList() {
        return activity.getSupportFragmentManager().findFragmentByTag("shop");
    }

    /** The food tab's list: the shop list inside FoodListBottomFragmentV2. */
    private Fragment foodList() {
        Fragment food = activity.getSupportFragmentManager().findFragmentByTag("food");
        // The food fragment keeps its own shop list in its child manager, also tagged "food".
        return food == null ? null : food.getChildFragmentManager().findFragmentByTag("food");
    }

    /** The shop rows a list shows. */
    private static List<JSONObject> rows(Fragment shopList) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        // Returns an empty list while the list is not yet added or has no view, so await can keep
        // polling instead of failing.
        if (shopList == null || shopList.getView() == null) {
            return rows;
        }
        LinearLayout lin = (LinearLayout) shopList.getView().findViewById(R.id.lin);
        ListView list = ((PullToRefreshListView) lin.getChildAt(0)).getRefreshableView();
        // Footer views are no shops and are left out of the rows.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((JSONObject) list.getItemAtPosition(i));
        }
        return rows;
    }

    private List<JSONObject> rows() {
        return rows(shopList());
    }

    private static void assertAll(List<JSONObject> rows, String key, int value, int count) {
        assertEquals(count, rows.size());
        for (JSONObject row : rows) {
            // The shop's name is the failure message, so a mismatch names the shop.
            assertEquals(row.optString("n"), value, row.optInt(key));
        }
    }

    private void assertAll(String key, int value, int count) {
        assertAll(rows(), key, value, count);
    }

    @Test
    public void tabSwitchListsOnlyThatTagsShops() throws InterruptedException {
        // Tag 1 has more than 10 shops; only the first page of 10 is listed.
        assertAll("tag", 1, 10); // 购物, its first page
        ViewGroup tabs = (ViewGroup) brand.getView().findViewById(R.id.tab);
        tabs.getChildAt(2).performClick(); // 娱乐
        await(() -> rows().size() == 3);
        assertAll("tag", 3, 3);
        tabs.getChildAt(1).performClick(); // 美食
        await(() -> rows(foodList()).size() == 3);
        assertAll(rows(foodList()), "tag", 2, 3);
        // The food tab shows its own list and hides the plain shop frame.
        assertEquals(View.GONE, brand.getView().findViewById(R.id.shop).getVisibility());
    }

    @Test
    public void aTagTabOpenedFirstFromTheFoodListListsOnlyThatTagsShops() throws InterruptedException {
        // Opens the brand tab on its food list first, before any tag tab has been shown.
        activity.startBrandFragmentByFood(); // the home's 美食 shortcut
        shadowOf(Looper.getMainLooper()).idle();
        brand = (BrandFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_brand);
        await(() -> rows(foodList()).size() == 3);
        ((ViewGroup) brand.getView().findViewById(R.id.tab)).getChildAt(3).performClick(); // 生活
        await(() -> rows().size() == 2);
        assertAll("tag", 9, 2);
    }

    @Test
    public void floorFilterListsOnlyThatFloorsShops() throws InterruptedException {
        shopList().getView().findViewById(R.id.floor_lin).performClick();
        // checkPopLayer is true while a panel is open; choosing an entry closes it.
        assertTrue(brand.checkPopLayer());
        final Fragment floors = activity.getSupportFragmentManager().findFragmentByTag("floor");
        await(() -> floors.getView() != null
                && ((ListView) floors.getView().findViewById(R.id.floor_listview)).getCount() == 4);
        ListView floorList = (ListView) floors.getView().findViewById(R.id.floor_listview);
        floorList.performItemClick(null, 1, 1); // 1F, floor id 2
        assertFalse(brand.checkPopLayer());
        assertEquals("1F", ((TextView) shopList().getView().findViewById(R.id.floor_text)).getText().toString());
        await(() -> rows().size() == 6);
        assertAll("fid", 2, 6);
        // The floor filter keeps the tag filter: all 6 rows have both fid 2 and tag 1.
        assertAll("tag", 1, 6);
    }

    @Test
    public void sortPanelReordersTheList() throws InterruptedException {
        shopList().getView().findViewById(R.id.sequence_lin).performClick();
        assertTrue(brand.checkPopLayer());
        ListView sorts = (ListView) shopList().getView().findViewById(R.id.sequence_listview);
        int za = 0;
        // The option is found by name, not position. If it is missing, the loop runs past the end
        // and throws.
        while (!"名称 Z-A".equals(((com.garravio.brinotra.entity.SequenceEntity) sorts.getItemAtPosition(za)).getName())) {
            za++;
        }
        sorts.performItemClick(null, za, za);
        assertFalse(brand.checkPopLayer());
        assertEquals("名称 Z-A", ((TextView) shopList().getView().findViewById(R.id.sequence_text)).getText().toString());
        // The list must be non-empty before the first row is read.
        await(() -> !rows().isEmpty() && "玉颜护肤".equals(rows().get(0).optString("n"))); // yuyan, last by pinyin
        assertAll("tag", 1, 10);
    }

    @Test
    public void secondPageAppends() throws InterruptedException {
        List<JSONObject> first = rows();
        assertEquals(10, first.size());
        ListView list = ((PullToRefreshListView) ((LinearLayout) shopList().getView().findViewById(R.id.lin)).getChildAt(0)).getRefreshableView();
        // Bringing the last row of page 1 into view triggers the load of the next page.
        list.setSelection(9); // the last row of the first page
        // Runs what the list posted within the next 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> rows().size() > 10);
        // The first 10 rows are unchanged and in the same order, so the next page was appended,
        // not reloaded.
        assertEquals(first, rows().subList(0, 10));
        assertAll("tag", 1, 11);
    }
}
