/*
 * Holds two name strings and seven doubles as public fields, with no methods.
 */
package solleNor;

public class OutSolleNor {
    public String eclipsename;
    public String projectionname;
    public double a;
    public double f;
    public double originlat;
    public double originlon;
    public double s;
    public double plusx;
    public double plusy;
}
