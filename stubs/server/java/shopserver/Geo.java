// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

/** Great-circle distance (haversine, mean earth radius 6371 km). */
public class Geo {
	public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371008.8;
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
