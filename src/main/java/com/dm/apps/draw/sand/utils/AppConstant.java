package com.dm.apps.draw.sand.utils;

import com.dm.apps.draw.sand.R;

/**
 * Sticker ids are indexed by picker position, and StickerAdapter reads them in this order.
 */
public class AppConstant {

    /** The sticker drawables, in the sticker picker's order. */
    public static int[] stickerSrc = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3};
}
