package solleNor;

/**
 * A named geographic position (latitude and longitude in degrees, height in metres) together with
 * the map coordinates a projection stores into it: x is the easting and y the northing.
 */
public class GeoPosition {
    public String name;
    public double lat;
    public double lon;
    public double h;
    public double x;
    public double y;

    public static GeoPosition createGPSPosition(String name, double lat, double lon, double h) {
        GeoPosition p = new GeoPosition();
        p.name = name;
        p.lat = lat;
        p.lon = lon;
        p.h = h;
        return p;
    }
}
