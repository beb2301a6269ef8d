/*
 * Converts coordinates between raw GPS, the offset system used with the Google map library, and
 * the Baidu map library's system. gps2Google shifts a point by a sinusoidal offset that depends on
 * its distance from 105°E, 35°N. google2Gps undoes this approximately by computing the forward
 * shift once at the offset point and subtracting it. The Baidu conversions chain through the
 * Google ones and add a small polar distortion and a fixed shift, undone in reverse order.
 */
package com.bratara.ms03.utils;

import com.google.android.gms.maps.model.LatLng;
import com.bratara.ms03.entity.LatLngInfo;

public class GpsReviseTools {
	private double earthRadius = 6378245.0;
	private double ee = 0.00669342162296594323;
	private double x_M_PI = 52.35987755982988;

	/**
	 * A rough bounding box. Points with longitude outside 72.004–137.8347 or latitude outside
	 * 0.8293–55.8271 skip the offset and pass through unchanged, so longitude 150 is returned as
	 * given.
	 */
	private boolean isOutOfChina(LatLngInfo coordinate) {
		boolean result = false;
		if (coordinate.getLongitude() < 72.004
				|| coordinate.getLongitude() > 137.8347)
			result = true;
		if (coordinate.getLatitude() < 0.8293
				|| coordinate.getLatitude() > 55.8271)
			result = true;
		return result;
	}

	/**
	 * Takes offsets in degrees from 105°E (x) and 35°N (y) and returns a raw latitude shift that
	 * gps2Google converts to degrees.
	 */
	private double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
				.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0
				* Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y
				* Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
				+ 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
				.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0
				* Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x
				/ 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	public LatLng gps2Google(LatLngInfo gpsCoordinate) {
		LatLng googleLatLng;
		if (isOutOfChina(gpsCoordinate))
			googleLatLng = new LatLng(gpsCoordinate.getLatitude(),
					gpsCoordinate.getLongitude());
		else {
			double dLat = transformLat(gpsCoordinate.getLongitude() - 105.0,
					gpsCoordinate.getLatitude() - 35.0);
			double dLon = transformLon(gpsCoordinate.getLongitude() - 105.0,
					gpsCoordinate.getLatitude() - 35.0);
			double radLat = gpsCoordinate.getLatitude() / 180.0 * Math.PI;
			double magic = Math.sin(radLat);
			magic = 1 - ee * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			// Curvature terms built from earthRadius and ee turn the raw shifts into degrees. The
			// latitude shift is divided by the meridian radius of curvature, and the longitude
			// shift by the radius of the parallel, each times π/180.
			dLat = (dLat * 180.0)
					/ ((earthRadius * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
			dLon = (dLon * 180.0)
					/ (earthRadius / sqrtMagic * Math.cos(radLat) * Math.PI);
			googleLatLng = new LatLng(gpsCoordinate.getLatitude() + dLat,
					gpsCoordinate.getLongitude() + dLon);
		}

		return googleLatLng;

	}

	public LatLngInfo google2Gps(LatLng googleCoordinate) {
		LatLngInfo gpsCoordinate = new LatLngInfo(googleCoordinate.latitude,
				googleCoordinate.longitude);
		if (isOutOfChina(gpsCoordinate)) {
			return gpsCoordinate;
		} else {
			LatLng c2 = gps2Google(gpsCoordinate);
			// Computes 2g − f(g) = g − shift(g). The shift measured at the offset point stands in
			// for the shift at the unknown true point in a single step without iteration, so the
			// result is close but not exact.
			gpsCoordinate = new LatLngInfo(gpsCoordinate.getLatitude() * 2
					- c2.latitude, gpsCoordinate.getLongitude() * 2
					- c2.longitude);
			return gpsCoordinate;
		}
	}

	/**
	 * Treats (longitude, latitude) as an x/y point and nudges its radius and angle by small sine
	 * and cosine terms. It then adds 0.006 to the latitude and 0.0065 to the longitude.
	 */
	private LatLngInfo bd_encrypt(LatLng gg_point) {
		double x = gg_point.longitude, y = gg_point.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_M_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_M_PI);
		return new LatLngInfo(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/**
	 * Reverses bd_encrypt in the opposite order, removing the fixed shift first. The perturbations
	 * are then computed from the shifted point rather than the original, so the inverse is
	 * approximate.
	 */
	private LatLngInfo bd_decrypt(LatLngInfo bd) {
		double x = bd.getLongitude() - 0.0065, y = bd.getLatitude() - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_M_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_M_PI);
		return new LatLngInfo(z * Math.sin(theta), z * Math.cos(theta));
	}

	/**
	 * GPS goes to the Google offset first and then to Baidu; baidu2Gps retraces the same steps
	 * backwards.
	 */
	public com.baidu.mapapi.model.LatLng gps2Baidu(LatLngInfo gpsCoordinate) {
		LatLngInfo toc2d = bd_encrypt(gps2Google(gpsCoordinate));
		return new com.baidu.mapapi.model.LatLng(
				toc2d.getLatitude(), toc2d.getLongitude());
	}

	public LatLngInfo baidu2Gps(com.baidu.mapapi.model.LatLng baiduCoordinate) {
		LatLngInfo fromc2d = bd_decrypt(new LatLngInfo(baiduCoordinate.latitude,
				baiduCoordinate.longitude));
		LatLngInfo toc2d = google2Gps(new LatLng(fromc2d.getLatitude(), fromc2d.getLongitude()));
		return toc2d;
	}
}
