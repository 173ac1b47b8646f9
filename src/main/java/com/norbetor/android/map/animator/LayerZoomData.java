/*
 * Start and end X, Y and Z scale values that the layer animator eases between.
 */
package com.norbetor.android.map.animator;

class LayerZoomData extends BaseData {
	
	double startX; 
	double startY;
	double startZ;
	
	double endX;
	double endY; 
	double endZ;

	protected LayerZoomData() {
		super(0);
	}
}
