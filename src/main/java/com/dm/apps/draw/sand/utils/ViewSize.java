package com.dm.apps.draw.sand.utils;

/**
 * The item that DrawActivity.SandBox holds.
 */
public class ViewSize {
}
