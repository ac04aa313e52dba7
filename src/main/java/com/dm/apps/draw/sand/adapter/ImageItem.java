package com.dm.apps.draw.sand.adapter;

/**
 * A saved picture: the caption its cell shows and the file's path.
 */
public class ImageItem {
    private final String title;
    private final String imagePath;

    /**
     * Both fields are set here once and never change afterwards.
     */
    public ImageItem(String title, String imagePath) {
        this.title = title;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }
}
