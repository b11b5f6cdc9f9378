package com.dravizo.studentlifemobileapi.resource.subresource;

/**
 * What the campus map needs to draw a point of interest
 */
public interface ICampusPOI {

	double getLatitude();

	double getLongitude();

	String getName();

	/**
	 * @return the poi_type of the point
	 */
	int getPOIType();
}
