package com.draronia.ablib.location;

import android.location.Location;

/**
 * The app's location client: asks its locator for one fix when made, and keeps the last one.
 */
public class AbLocationClient {
    private final Locator mLocator;

    public AbLocationClient(Locator locator) {
        mLocator = locator;
        requestLocation(null);
    }

    public Location getLastLocation() {
        return mLocator.getLastLocation();
    }

    public void requestLocation(LocatorListener listener) {
        mLocator.requestLocation(listener);
    }
}
