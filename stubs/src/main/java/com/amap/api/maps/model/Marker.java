// Stand-in for AMap's 3D map SDK: a marker on the map, made by AMap.addMarker/addMarkers.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class Marker {

    /** The map holding the marker; told when the marker leaves the map or goes on top. */
    public interface Owner {
        void onMarkerRemove(Marker marker);

        void onMarkerToTop(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private Object object;

    public Marker(MarkerOptions options, Owner owner) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** The marker's images; empty when it was made without an icon. */
    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (icon != null) icons.add(icon);
        return icons;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    /** Draws this marker above every other marker of its map. */
    public void setToTop() {
        if (owner != null) owner.onMarkerToTop(this);
    }

    public void remove() {
        if (owner != null) owner.onMarkerRemove(this);
    }
}
