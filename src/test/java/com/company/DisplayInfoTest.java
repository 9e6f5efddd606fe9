/*
 * Checks that the default monitor's resolution equals the AWT toolkit's screen size, and that its
 * bit depth and refresh rate are either real values or the DisplayMode constants for a display
 * with no single mode.
 */
package com.company;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.DisplayMode;

import org.junit.jupiter.api.Test;

class DisplayInfoTest {
    @Test
    void readsTheDefaultMonitorsDisplayMode() {
        assertEquals(DisplayInfo.toolkit.getScreenSize(), DisplayInfo.getMonitorResolution());
        int bitDepth = DisplayInfo.getMonitorBitDepth();
        // Xvfb reports no single depth or rate: BIT_DEPTH_MULTI and REFRESH_RATE_UNKNOWN (0)
        assertTrue(bitDepth > 0 || bitDepth == DisplayMode.BIT_DEPTH_MULTI);
        assertTrue(DisplayInfo.getMonitorRefreshRate() >= DisplayMode.REFRESH_RATE_UNKNOWN);
    }
}
