package com.garravio.brinotra.location.adsorption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.garravio.brinotra.location.bean.AbsorptionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AbsorptionTest {

    @Test
    public void pointOffThePathSnapsToTheNearestPathPoint() {
        AbsorptionInfo info = new AbsorptionInfo();
        info.setFloorID(2);
        info.setFloorPath(new double[][] {{0, 10}, {10, 10}, {20, 10}, {30, 10}});
        HashMap<Integer, AbsorptionInfo> paths = new HashMap<Integer, AbsorptionInfo>();
        paths.put(2, info);

        // The nearest listed point wins, not the foot of the perpendicular at (18.5, 10). (20, 10)
        // is about 4.3 away, while (10, 10) is about 9.4 away.
        assertArrayEquals(new double[] {20, 10}, Absorption.getInstance().absorb(paths, 2, 18.5, 14), 1e-9);
        // no path for the floor: the raw point stays
        assertArrayEquals(new double[] {18.5, 14}, Absorption.getInstance().absorb(paths, 3, 18.5, 14), 1e-9);
        // The array overload answers null for a floor with no path, where the x, y overload hands
        // back the raw point.
        assertNull(Absorption.getInstance().absorb(paths, 3, new double[] {18.5, 14}));
    }
}
