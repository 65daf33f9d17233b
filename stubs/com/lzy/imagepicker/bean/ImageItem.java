/*
 * A stand-in for the image picker library (com.lzy.imagepicker), written for this project.
 * One image file that the picker lists and returns.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Absolute path of the image file. */
    public String path;
    public String name;
    public long size;
    public String mimeType;
    /** When the image was added or last changed, in milliseconds. */
    public long addTime;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
