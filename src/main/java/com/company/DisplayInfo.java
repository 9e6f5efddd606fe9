/*
 * Reads the current display mode of the default screen through one GraphicsDevice captured at
 * class load. Each getter asks for the display mode again, so its result follows any later mode
 * change.
 */
package com.company;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class DisplayInfo {
    public static final GraphicsDevice graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    public static final Toolkit toolkit = Toolkit.getDefaultToolkit();

    public static int getMonitorBitDepth() {
        // Can be DisplayMode.BIT_DEPTH_MULTIPLE when the screen supports several depths at once.
        return graphicsDevice.getDisplayMode().getBitDepth();
    }
    public static Dimension getMonitorResolution() {
        return new Dimension(graphicsDevice.getDisplayMode().getWidth(), graphicsDevice.getDisplayMode().getHeight());
    }
    public static int getMonitorRefreshRate() {
        // Returns DisplayMode.REFRESH_RATE_UNKNOWN when the device does not report a rate.
        return graphicsDevice.getDisplayMode().getRefreshRate();
    }
}
