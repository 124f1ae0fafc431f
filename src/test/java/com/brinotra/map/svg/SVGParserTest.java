package com.brinotra.map.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.RectF;

import com.brinotra.map.bean.Poi;
import com.garravio.brinotra.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SVGParserTest {

	@Test
	public void standInFloorSvgParsesIntoItsAreas() throws Exception {
		SVG svg = SVGParser.getSVGFromInputStream(new URL(TestServer.start() + "api/MAP_SVG/12_2").openStream());
		assertEquals(new RectF(0, 0, 1000, 600), svg.getBounds());
		Area shop = svg.getAreaAt(150, 145);
		assertEquals("s1", shop.getId());
		assertEquals("青衫服饰", shop.getName());
		assertEquals("1", shop.getBizId());
		assertEquals(Poi.TPoiType.shop, shop.getType());
		assertEquals(new RectF(40, 40, 260, 250), shop.getBounds());
		assertEquals("3", svg.getAreaAt(390, 145).getBizId());
		// the corridor lies on the floor outline only
		assertEquals(Poi.TPoiType.floor, svg.getAreaAt(270, 300).getType());
	}

	@Test
	public void pathDataRelativeCommandsArcsAndHoles() throws Exception {
		SVG svg = SVGParser.getSVGFromString("<svg width='100' height='80'>"
				+ "<path id='a' d='M10 10 h80 v60 h-80 z m20 20 l40 0 0 20 -40 0 z'/>"
				+ "<path id='c' d='M0 0 a10 10 0 0 1 20 0'/></svg>");
		assertEquals(new RectF(0, 0, 100, 80), svg.getBounds());
		Area a = svg.getAreas().get(0);
		assertEquals(new RectF(10, 10, 90, 70), a.getBounds());
		assertTrue(a.contains(15, 15));
		assertFalse("inside the hole", a.contains(50, 40));
		assertEquals(-10, svg.getAreas().get(1).getBounds().top, 0.01);
		try {
			SVGParser.getSVGFromString("");
			assertTrue("an empty svg must fail", false);
		} catch (IllegalArgumentException expected) {
		}
	}
}
