/*
 * Checks that an icon constant exposes its SVG path data: v1 holds the path and is also what
 * toString returns, while v2 is empty for one icon and filled for LOCK.
 */
package com.company;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SVectorGraphicsTest {
	@Test
	void givesAnIconsPathData() {
		assertEquals("M24 1h-24v17h8l4 5.111 4-5.111h8z", SVectorGraphics.BOX_CENTER_POINTED.v1());
		assertEquals(SVectorGraphics.BOX_CENTER_POINTED.v1(), SVectorGraphics.BOX_CENTER_POINTED.toString());
		assertEquals("", SVectorGraphics.BOX_CENTER_POINTED.v2());
		assertTrue(SVectorGraphics.LOCK.v2().startsWith("M43,20.113"));
	}
}
