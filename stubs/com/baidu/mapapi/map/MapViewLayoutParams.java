/* Stand-in for the Baidu map SDK 3.x (a renderer that cannot be had here): only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

/** A child placed at a point of the view; align says which corner of the child stands there. */
public class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode { absoluteMode, mapMode }

    public static final int ALIGN_LEFT = 1, ALIGN_RIGHT = 2, ALIGN_CENTER_HORIZONTAL = 4,
            ALIGN_TOP = 8, ALIGN_BOTTOM = 16, ALIGN_CENTER_VERTICAL = 32;

    final Point point;
    final int alignX, alignY;

    MapViewLayoutParams(Point point, int alignX, int alignY) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.point = point;
        this.alignX = alignX;
        this.alignY = alignY;
    }

    public static class Builder {
        private Point mPoint = new Point();
        private int mAlignX = ALIGN_CENTER_HORIZONTAL, mAlignY = ALIGN_BOTTOM;

        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        public Builder align(int alignX, int alignY) {
            mAlignX = alignX;
            mAlignY = alignY;
            return this;
        }

        public Builder point(Point point) {
            mPoint = point;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(mPoint, mAlignX, mAlignY);
        }
    }
}
