/*
 * Stand-in for Nokia's com.nokia.mid.ui.DeviceControl (backlight control),
 * which no package registry serves. Only the member the program calls; the
 * emulated phone has no backlight, so setting the lights does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
