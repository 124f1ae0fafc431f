package com.garravio.brinotra.widget.home;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {

    @Test
    public void entriesWithAnEmptyOrUnknownColorStillGetTheirRows() throws Exception {
        // An empty "tc" and a malformed "#12" must neither drop nor break their rows; only a valid
        // colour is applied.
        MenuAdapter adapter = new MenuAdapter(RuntimeEnvironment.getApplication(), new JSONArray(
                "[{\"n\":\"品牌\",\"url\":\"\",\"tc\":\"\"},{\"n\":\"美食\",\"url\":\"\",\"tc\":\"#12\"},"
                + "{\"n\":\"地图\",\"url\":\"\",\"tc\":\"#ff0000\"}]"));
        String[] names = {"品牌", "美食", "地图"};
        for (int i = 0; i < names.length; i++) {
            // With no convertView, each row is inflated fresh.
            assertEquals(names[i], ((TextView) adapter.getView(i, null, null).findViewById(R.id.menus_text)).getText().toString());
        }
        assertEquals(Color.RED, ((TextView) adapter.getView(2, null, null).findViewById(R.id.menus_text)).getCurrentTextColor());
    }
}
