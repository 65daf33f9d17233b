package com.quabetor.ycgj.affairs.eventbusbeans;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果
 *
 * index is the id the requester passed to GaoDeLocationUtil.startLocation, so each screen only
 * handles the fixes it asked for.
 */
public class EventBusGPS {

    /**
     * Compare it with the id the screen passed when it started location, and drop any other id.
     */
    private int index;
    private AMapLocation location;

    public EventBusGPS(int index, AMapLocation location) {
        this.index = index;
        this.location = location;
    }

    public int getIndex() {
        return index;
    }

    public AMapLocation getLocation() {
        return location;
    }
}
