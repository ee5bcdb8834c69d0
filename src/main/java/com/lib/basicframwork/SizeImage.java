/*
 * A plain Serializable holder for an image location and its pixel size; width and height stay 0
 * and url stays null until set.
 */
package com.lib.basicframwork;

import java.io.Serializable;

/**
 * 带尺寸的图片：地址（网络地址或本地路径）和宽高（像素）。The setters return this, so one can chain
 * new SizeImage().setUrl(url).setWidth(w).setHeight(h).
 */
public class SizeImage implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public SizeImage setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public SizeImage setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public SizeImage setHeight(int height) {
        this.height = height;
        return this;
    }
}
