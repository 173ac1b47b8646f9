/*
 * Groups one line marker with its image markers so they are shown, hidden, added to and removed
 * from the map together, with the line going into an FMLineLayer and the images into an
 * FMImageLayer. remove() ends by calling release(), which clears the line marker, so after
 * remove() the instance is not meant to be shown or added again.
 */
package com.norbetor.android.wrapmv.entity;

import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;

import java.util.ArrayList;

public class FMLineWithImageMarker {
    private FMLineMarker mLineMarker;
    private FMImageMarker[] mImageMarkers;

    public FMLineWithImageMarker(FMLineMarker marker, FMImageMarker[] imageMarkers) {
        this.mLineMarker = marker;
        this.mImageMarkers = imageMarkers;
    }

    public FMLineMarker getLineMarker(){
        return mLineMarker;
    }

    public FMImageMarker[] getImageMarkers() {
        return mImageMarkers;
    }

    /**
     * Applies the same flag to the line and to every image; the image array is iterated directly
     * and so must not be null.
     */
    public void setVisible(boolean visible) {
        mLineMarker.setVisible(visible);
        for(FMImageMarker imageMarker:mImageMarkers) {
            imageMarker.setVisible(visible);
        }
    }

    public void addToMap(FMLineLayer lineLayer, FMImageLayer imageLayer) {
        lineLayer.addMarker(mLineMarker);
        // The images are copied into a list sized to the array so the image layer receives them
        // all in one call.
        ArrayList<FMImageMarker> markerList = new ArrayList<>(mImageMarkers.length);
        for(FMImageMarker imageMarker:mImageMarkers) {
            markerList.add(imageMarker);
        }
        imageLayer.addMarkersWithBitmaps(markerList);
    }

    public void remove(FMLineLayer lineLayer, FMImageLayer imageLayer) {
        lineLayer.removeMarker(mLineMarker);
        for(FMImageMarker imageMarker:mImageMarkers) {
            imageLayer.removeMarker(imageMarker);
        }
        release();
    }

    public void release() {
        mLineMarker = null;
        for(FMImageMarker imageMarker:mImageMarkers) {

        }
    }
}
