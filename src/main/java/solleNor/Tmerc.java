package solleNor;

/**
 * Transverse Mercator projection of an ellipsoid (series of Snyder, Map Projections: A Working
 * Manual, 1987, equations 8-9 to 8-13). Angles are in degrees, lengths in metres.
 */
public class Tmerc {
    private static final double GRS80_A = 6378137.0;
    private static final double GRS80_INV_F = 298.257222101;

    /** Korea 2000 / UTM-K: origin 38N 127.5E, k0 0.9996, false northing 2000000, false easting 1000000. */
    public static final Tmerc KOREA2010_UTMK = new Tmerc(GRS80_A, GRS80_INV_F, 38.0, 127.5, 0.9996, 1000000.0, 2000000.0);
    /** TWD97 TM2 zone 121: central meridian 121E, k0 0.9999, false easting 250000. */
    public static final Tmerc TWD1997_TM2ZONE121 = new Tmerc(GRS80_A, GRS80_INV_F, 0.0, 121.0, 0.9999, 250000.0, 0.0);
    /** TWD97 TM2 zone 119: central meridian 119E, k0 0.9999, false easting 250000. */
    public static final Tmerc TWD1997_TM2ZONE119 = new Tmerc(GRS80_A, GRS80_INV_F, 0.0, 119.0, 0.9999, 250000.0, 0.0);

    private final double a, e2, ep2, lon0, k0, falseEasting, falseNorthing, m0;

    public Tmerc(double a, double invF, double lat0, double lon0, double k0, double falseEasting,
            double falseNorthing) {
        double f = 1.0 / invF;
        this.a = a;
        this.e2 = f * (2.0 - f);
        this.ep2 = e2 / (1.0 - e2);
        this.lon0 = Math.toRadians(lon0);
        this.k0 = k0;
        this.falseEasting = falseEasting;
        this.falseNorthing = falseNorthing;
        this.m0 = meridianArc(Math.toRadians(lat0));
    }

    // Length of the meridian arc from the equator to latitude phi (Snyder 3-21).
    private double meridianArc(double phi) {
        double e4 = e2 * e2, e6 = e4 * e2;
        return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));
    }

    /**
     * Projects p.lat and p.lon and stores the easting in p.x and the northing in p.y.
     */
    public void getMapXY(GeoPosition p) {
        double phi = Math.toRadians(p.lat);
        double sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
        double n = a / Math.sqrt(1 - e2 * sin * sin);
        double t = tan * tan;
        double c = ep2 * cos * cos;
        double aa = (Math.toRadians(p.lon) - lon0) * cos;
        double a2 = aa * aa, a3 = a2 * aa, a4 = a3 * aa, a5 = a4 * aa, a6 = a5 * aa;
        p.x = falseEasting + k0 * n * (aa + (1 - t + c) * a3 / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * a5 / 120);
        p.y = falseNorthing + k0 * (meridianArc(phi) - m0 + n * tan * (a2 / 2
                + (5 - t + 9 * c + 4 * c * c) * a4 / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * a6 / 720));
    }

    /**
     * The inverse of getMapXY (Snyder 8-18 to 8-25): unprojects the easting p.x and the northing
     * p.y and stores the latitude in p.lat and the longitude in p.lon.
     */
    public void getLatLon(GeoPosition p) {
        double e4 = e2 * e2, e6 = e4 * e2;
        double mu = (m0 + (p.y - falseNorthing) / k0) / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
        double c = ep2 * cos * cos, t = tan * tan;
        double w = 1 - e2 * sin * sin;
        double n = a / Math.sqrt(w), r = a * (1 - e2) / (w * Math.sqrt(w));
        double d = (p.x - falseEasting) / (n * k0);
        double d2 = d * d, d3 = d2 * d, d4 = d3 * d, d5 = d4 * d, d6 = d5 * d;
        p.lat = Math.toDegrees(phi1 - (n * tan / r) * (d2 / 2
                - (5 + 3 * t + 10 * c - 4 * c * c - 9 * ep2) * d4 / 24
                + (61 + 90 * t + 298 * c + 45 * t * t - 252 * ep2 - 3 * c * c) * d6 / 720));
        p.lon = Math.toDegrees(lon0 + (d - (1 + 2 * t + c) * d3 / 6
                + (5 - 2 * c + 28 * t - 3 * c * c + 8 * ep2 + 24 * t * t) * d5 / 120) / cos);
    }
}
