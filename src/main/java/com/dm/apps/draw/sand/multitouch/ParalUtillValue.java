/*
 * Static slots where each drawn image leaves its bounds and rotation angle.
 */
package com.dm.apps.draw.sand.multitouch;

public class ParalUtillValue {
    public static int x1 = 50;
    public static int y1 = 50;
    public static int width1 =250;
    public static int height1 =250;

    public static float angel1 = 90.0f;

}
