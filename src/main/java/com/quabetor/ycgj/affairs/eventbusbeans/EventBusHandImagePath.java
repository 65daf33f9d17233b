/*
 * Holds one image path string, which can be replaced later through setHandImage; nothing checks it
 * for null.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

public class EventBusHandImagePath {
    private String handImage;

    public EventBusHandImagePath(String handImage) {
        this.handImage = handImage;
    }

    public String getHandImage() {
        return handImage;
    }

    public void setHandImage(String handImage) {
        this.handImage = handImage;
    }
}
