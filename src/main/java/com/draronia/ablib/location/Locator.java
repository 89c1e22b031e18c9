package com.draronia.ablib.location;

import android.location.Location;

/**
 * A source of the device's location.
 */
public interface Locator {
    String getName();

    void requestLocation(LocatorListener listener);

    void requestAddress(LocatorListener listener);

    Location getLastLocation();
}
