/*
 * Converts between latitude/longitude/height, earth-centred XYZ and transverse Mercator grid
 * coordinates for Korean and other national systems, moving between the GRS80 (WGS84) and Bessel
 * ellipsoids. Each instance holds one active coordinate system in its fields: ellipsoid radius and
 * flattening, origin, scale, false offsets, and m_iSetBy/m_iCoordSystem recording how that system
 * was chosen. The public conversion methods read those fields to pick a path. Datum shifts
 * overwrite the ellipsoid fields with WGS84 or Bessel values, pass through ECEF XYZ, and then
 * reapply the stored setting. Results come back through OutDouble/OutInteger holders rather than
 * return values.
 */
package solleNor;

import java.io.RandomAccessFile;

/**
 * Provides library functions for geographic coordinate system conversion through variable coordinate system.
 */
public class SolleNor
{
    /**
     * Stored as an ordinal in m_iCoordSystem when m_iSetBy is 0; the conversion methods compare
     * against COORDSYSTEM_GRS80.ordinal(), so any other constant is handled as Bessel.
     */
    public enum CoordSystem
    {
        COORDSYSTEM_GRS80, // GRS80
        COORDSYSTEM_BESSEL // Bessel
    } // Coordinate system

    /**
     * Read back through CoordSystemCoefficient.values()[m_iNorth5060], so the order of the
     * constants is what gives the stored int its meaning.
     */
    public enum CoordSystemCoefficient
    {
        NORTH_50, // North five degrees
        NORTH_60 // North six degrees
    } // Coordinate system coefficient

    /**
     * Read back through Location.values()[m_iLocation]; reordering the constants would change
     * which belt a stored int selects.
     */
    public enum Location
    {
        LOCATION_WEST, // West
        LOCATION_MID, // Middle
        LOCATION_EAST, // East
        LOCATION_EASTSEA // East sea
    } // location

    /**
     * Numbers stored in m_iCoordSystem when m_iSetBy is 1. Values 0 to 7 are the GRS80 belts,
     * which is why the conversion methods test m_iCoordSystem > 7 to send a system through the
     * Bessel datum shift, after the UTM range and TWD67 cases are handled.
     */
    public static final int CRSNUM_KOREA2000_WEST = 0; // Korean GRS80 West Belt Coordinate
    public static final int CRSNUM_KOREA2000_WEST2010 = 1; // Korean GRS80 West Belt Coordinate(new type)
    public static final int CRSNUM_KOREA2000_CENTRAL = 2; // Korean GRS80 Mid Belt Coordinate
    public static final int CRSNUM_KOREA2000_CENTRAL2010 = 3; // Korean GRS80 Mid Belt Coordinate(new type)
    public static final int CRSNUM_KOREA2000_EAST = 4; // Korean GRS80 East Belt Coordinate
    public static final int CRSNUM_KOREA2000_EAST2010 = 5; // Korean GRS80 East Belt Coordinate(new type)
    public static final int CRSNUM_KOREA2000_EASTSEA = 6; // Korean GRS80 East Sea Belt Coordinate
    public static final int CRSNUM_KOREA2000_EASTSEA2010 = 7; // Korean GRS80 East Sea Belt Coordinate(new type)
    public static final int CRSNUM_KOREA1985_WEST = 8; // Legacy domestic Bessel West Belt Coordinate
    public static final int CRSNUM_KOREA1985_CENTRAL = 9; // Legacy domestic Bessel Mid Belt Coordinate
    public static final int CRSNUM_KOREA1985_EAST = 10; // Legacy domestic Bessel East Belt Coordinate
    public static final int CRSNUM_KOREA1985_EASTSEA = 11; // Legacy domestic Bessel East Sea Belt Coordinate
    public static final int CRSNUM_KOREA1985_JEJU = 14; // Bessel Jeju Coordinate
    /**
     * 208 lies outside the 82–207 range tested as UTM, so UTM-K reaches the transverse Mercator
     * path instead of LLH2UTMXYZ/UTMXYZ2LLH.
     */
    public static final int CRSNUM_KOREA2000_UTMK = 208; // GRS80 UTM-K
    public static final int CRSNUM_TWD97_TM2ZONE119 = 210; // Taiwan TWD97 TM2 Zone 119
    public static final int CRSNUM_TWD97_TM2ZONE121 = 209; // Taiwan TWD97 TM2 Zone 121

    private final double PI = 3.141592653589793;

    /**
     * Scale factor that multiplies both northing and easting in LatLongToTM.
     */
    private double m_dK0;

    private double m_dA; // Long radius
    private double m_dE2; // First eccentric square
    private double m_dE3; // Second eccentric square
    private double m_dB; // Short radius
    private double m_dF; // FLATTENING

    private double m_dA1, m_dA2, m_dA3, m_dA4, m_dA5, m_dA6;
    private double m_a; // Long radius
    private double m_f; // FLATTENING
    private double m_s; // Magnification
    private int utmzone;
    private boolean Hemisphere;
    /**
     * Holds a CoordSystem ordinal when m_iSetBy is 0, or one of the CRSNUM numbers when m_iSetBy
     * is 1.
     */
    private int m_iCoordSystem; // coordinate system
    private int m_iLocation; // location
    private int m_iNorth5060; // northern latitude
    /**
     * 0 means the system was chosen through SetCoordinate with the enums, 1 through
     * SetCoordNumbers; the datum methods use it to pick which of the two to call when restoring.
     */
    private int m_iSetBy; // input type
    /**
     * False offsets added as the last step of LatLongToTM: m_dPlusX to the northing, m_dPlusY to
     * the easting.
     */
    private double m_dPlusY; // east to plus value
    private double m_dPlusX; // north south plus value
    /**
     * Used as B0 and L0 in LatLongToTM, so a point at the origin projects to exactly (m_dPlusX,
     * m_dPlusY).
     */
    private double m_dOriginLat; // Base latitude degree
    private double m_dOriginLon; // Base longitude degree
    private double exGeoidLat;
    private double exGeoidLon;
    private GeoPosition myLibraryPos;
    private Tmerc myLibrary;
    /**
     * When true, WGS84LLHToTM hands the whole projection to myLibrary and skips the datum logic.
     */
    private boolean useMyLibrary;
    public RandomAccessFile randomAccessFile = null;

    private double[] geoidArr;

    /**
     * Initializes a new instance of the {@link SolleNor} class.
     */
    public SolleNor()
    {
    }

    /**
     * Initializes a new instance of the {@link SolleNor} class.
     *
     * @param sourceGeoLibObj the SolleNor to take settings from.
     */
    public SolleNor(SolleNor sourceGeoLibObj)
    {
        // Copies the active settings field by field. myLibrary and myLibraryPos are assigned by
        // reference, so both instances share the same Tmerc and GeoPosition objects.
        // randomAccessFile and geoidArr are not copied and stay at their defaults.
        m_dK0 = sourceGeoLibObj.m_dK0;

        m_dA = sourceGeoLibObj.m_dA; // Long radius
        m_dE2 = sourceGeoLibObj.m_dE2; // First eccentric square
        m_dE3 = sourceGeoLibObj.m_dE3; // Second eccentric square
        m_dB = sourceGeoLibObj.m_dB; // Short radius
        m_dF = sourceGeoLibObj.m_dF; // FLATTENING

        m_dA1 = sourceGeoLibObj.m_dA1;
        m_dA2 = sourceGeoLibObj.m_dA2;
        m_dA3 = sourceGeoLibObj.m_dA3;
        m_dA4 = sourceGeoLibObj.m_dA4;
        m_dA5 = sourceGeoLibObj.m_dA5;
        m_dA6 = sourceGeoLibObj.m_dA6;
        m_a = sourceGeoLibObj.m_a; // Long radius
        m_f = sourceGeoLibObj.m_f; // FLATTENING
        m_s = sourceGeoLibObj.m_s; // Magnification
        utmzone = sourceGeoLibObj.utmzone;
        Hemisphere = sourceGeoLibObj.Hemisphere;
        m_iCoordSystem = sourceGeoLibObj.m_iCoordSystem; // coordinate system
        m_iLocation = sourceGeoLibObj.m_iLocation; // location
        m_iNorth5060 = sourceGeoLibObj.m_iNorth5060; // northern latitude
        m_iSetBy = sourceGeoLibObj.m_iSetBy; // input type
        m_dPlusY = sourceGeoLibObj.m_dPlusY; // east to plus value
        m_dPlusX = sourceGeoLibObj.m_dPlusX; // north south plus value
        m_dOriginLat = sourceGeoLibObj.m_dOriginLat; // Base latitude degree
        m_dOriginLon = sourceGeoLibObj.m_dOriginLon; // Base longitude degree

        exGeoidLat = sourceGeoLibObj.exGeoidLat;
        exGeoidLon = sourceGeoLibObj.exGeoidLon;

        myLibraryPos = sourceGeoLibObj.myLibraryPos;
        myLibrary = sourceGeoLibObj.myLibrary;
        useMyLibrary = sourceGeoLibObj.useMyLibrary;
    }

    /**
     * Copies the current projection settings into the object passed in.
     * 
     * @param outSolleNorObj the object where to set the values.
     */
    public void OutSolleNor(OutSolleNor outSolleNorObj)
    {
        if (outSolleNorObj == null)
        {
            outSolleNorObj = new OutSolleNor();
        }

        // Reports the ellipsoid radius and flattening currently held in m_dA and m_dF, which a
        // datum method may have just overwritten and restored.
        outSolleNorObj.a = m_dA;
        outSolleNorObj.f = m_dF;
        outSolleNorObj.s = m_s;
        outSolleNorObj.originlat = m_dOriginLat;
        outSolleNorObj.originlon = m_dOriginLon;
        outSolleNorObj.plusx = m_dPlusX;
        outSolleNorObj.plusy = m_dPlusY;
        // The ellipsoid name is chosen by exact equality with the Bessel long radius the datum
        // methods assign; any other radius is reported as GRS80.
        if (outSolleNorObj.a == 6377397.155)
        {
            outSolleNorObj.eclipsename = "BESSEL";
        }
        else
        {
            outSolleNorObj.eclipsename = "GRS80";
        }

        outSolleNorObj.projectionname = "Transverse Mercator";
    }

    /**
     * Converts degrees to minutes and seconds.
     * 
     * @param dDegree the degrees.
     * @param iReferenceDegree a reference to the degrees.
     * @param iReferenceMinute a reference to the minutes.
     * @param dReferenceSecond a reference to the seconds.
     */
    public void DegreeToDMS(double dDegree, OutInteger iReferenceDegree, OutInteger iReferenceMinute,
            OutDouble dReferenceSecond)
    {
        // The sign is dropped, so -37.5125 and 37.5125 give the same result. Tracing 37.5125:
        // degree 37, then 0.5125 * 60 = 30.75 gives minute 30, then 0.75 * 60 gives second 45.0.
        dDegree = dDegree * (dDegree < 0 ? -1 : 1);
        int iDegree, iMinute;

        iReferenceDegree.setValue(iDegree = (int) dDegree);
        dDegree = (dDegree - iDegree) * 60;
        iReferenceMinute.setValue(iMinute = (int) dDegree);
        dReferenceSecond.setValue((dDegree - iMinute) * 60);
    }

    /**
     * Formats a degree value as a "degrees,minutes,seconds" string.
     * 
     * @param dValue the degree value.
     * @return the comma separated degrees, minutes and seconds.
     */
    public String DegreeTostrDMS(double dValue)
    {
        int iDegree;
        double dSec;
        int iSign;
        if (dValue > 0.0)
        {
            iSign = 1;
        }
        else
        {
            iSign = -1;
            dValue = -dValue;
        }

        if (dValue == 0.0) dValue = 0.0;
        double dMinute, d;
        // Example: -37.25 gives sign -1, degree 37, minute 0.25 * 60 = 15, second 0.0, returned as
        // "-37,15,0.0".
        iDegree = (int) dValue;
        dValue = dValue - iDegree;

        dMinute = dValue * 60.0;
        d = dMinute - (int) dMinute;

        dSec = d * 60.0;

        if (dSec >= 60)
        {
            dSec = dSec - 1;
            dMinute = dMinute + 1;
            if (dMinute >= 60)
            {
                dMinute = dMinute - 1;
                iDegree = (int) (iDegree + 1);
            }
        }

        return String.valueOf(iDegree * iSign) + "," +
                String.valueOf((int) dMinute).trim() + "," +
                String.valueOf(dSec).trim();
    }

    /**
     * Converts WGS84 latitude, longitude and height to Bessel latitude, longitude and height.
     * Restores the current coordinate system settings afterwards.
     */
    public void WGS84LLHToBesselLLH(double dB, double dL, double dH, OutDouble dBessel_B, OutDouble dBessel_L,
            OutDouble dBessel_H)
    {
        OutDouble dX = new OutDouble(0.0);
        OutDouble dY = new OutDouble(0.0);
        OutDouble dZ = new OutDouble(0.0);

        // Loads WGS84/GRS80 ellipsoid values so that LatLongToECEFXYZ works on the input
        // ellipsoid.
        m_dA = 6378137.0;

        m_dE2 = 0.0066943800230119975;
        m_dE3 = 0.0067394967755916721;
        m_dB = 6356078.963;
        m_dF = 298.257222101;

        // The e² actually used is derived from the flattening, 2/f − 1/f². With f = 298.257222101
        // this is about 0.0067056 − 0.0000112 ≈ 0.00669438, replacing the literal assigned above.
        m_dE2 = 2.0 / m_dF - 1.0 / (m_dF * m_dF);

        LatLongToECEFXYZ(dB, dL, dH, dX, dY, dZ);
        OutDouble bessel_X = new OutDouble(0.0);
        OutDouble bessel_Y = new OutDouble(0.0);
        OutDouble bessel_Z = new OutDouble(0.0);
        // The datum shift is done on earth-centred XYZ rather than on latitude and longitude; only
        // the Bessel ellipsoid is needed for the step back to geographic form.
        GRS80ECEFToBesselECEF(dX.getValue(), dY.getValue(), dZ.getValue(), bessel_X, bessel_Y, bessel_Z);

        m_dA = 6377397.155;

        m_dE2 = 6.6743720968353409e-003;
        m_dE3 = 0.0067192186623881199;
        m_dF = 299.1528128;
        // The short radius follows from the long radius and flattening, b = a(1 − 1/f).
        m_dB = m_dA * (1.0 - 1.0 / m_dF);

        ECEFXYZToLatLong(bessel_X.getValue(), bessel_Y.getValue(), bessel_Z.getValue(), dBessel_B, dBessel_L,
                dBessel_H);

        // The ellipsoid fields were overwritten above, so the active system is reapplied through
        // the same entry point that set it. The stored ints must still be valid enum indexes when
        // m_iSetBy is 0.
        if (m_iSetBy == 0)
        {
            SetCoordinate(CoordSystem.values()[m_iCoordSystem], Location.values()[m_iLocation],
                    CoordSystemCoefficient.values()[m_iNorth5060]);
        }
        else
        {
            SetCoordNumbers(m_iCoordSystem);
        }
    }

    /**
     * Converts Bessel latitude, longitude and height to WGS84 latitude, longitude and height.
     * Restores the current coordinate system settings afterwards.
     */
    public void BesselLLHToWGS84LLH(double dBessel_B, double dBessel_L, double dBessel_H, OutDouble dWGS84_B,
            OutDouble dWGS84_L, OutDouble dWGS84_H)
    {
        OutDouble dbesselX = new OutDouble(0.0);
        OutDouble dbesselY = new OutDouble(0.0);
        OutDouble dbesselZ = new OutDouble(0.0);
        // Mirror of WGS84LLHToBesselLLH: Bessel geographic to XYZ, shift to GRS80 XYZ, then back
        // to geographic on the GRS80 ellipsoid.
        m_dA = 6377397.155;
        m_dE2 = 6.6743720968353409e-003;
        m_dE3 = 0.0067192186623881199;
        m_dF = 299.1528128;
        m_dB = m_dA * (1.0 - 1.0 / m_dF);

        LatLongToECEFXYZ(dBessel_B, dBessel_L, dBessel_H, dbesselX, dbesselY, dbesselZ);
        OutDouble GRS80X = new OutDouble(0.0);
        OutDouble GRS80Y = new OutDouble(0.0);
        OutDouble GRS80Z = new OutDouble(0.0);
        // bessel to GRS80
        BesselECEFToGRS80ECEF(dbesselX.getValue(), dbesselY.getValue(), dbesselZ.getValue(), GRS80X, GRS80Y, GRS80Z);
        // GRS80 to WGS84
        // Long radius
        m_dA = 6378137.0;
        m_dE2 = 0.0066943800230119975;
        m_dE3 = 0.0067394967755916721;
        m_dB = 6356078.963;
        m_dF = 298.257222101;
        m_dE2 = 2.0 / m_dF - 1.0 / (m_dF * m_dF);
        ECEFXYZToLatLong(GRS80X.getValue(), GRS80Y.getValue(), GRS80Z.getValue(), dWGS84_B, dWGS84_L, dWGS84_H);

        // Restores the active system's ellipsoid fields, which the two blocks above replaced.
        if (m_iSetBy == 0)
        {
            SetCoordinate(CoordSystem.values()[m_iCoordSystem], Location.values()[m_iLocation],
                    CoordSystemCoefficient.values()[m_iNorth5060]);
        }
        else
        {
            SetCoordNumbers(m_iCoordSystem);
        }
    }

    /**
     * Converts WGS84 latitude, longitude and height to map coordinates of the current coordinate system.
     */
    public void WGS84LLHToTM(double dB, double dL, double dH, OutDouble dNorthing, OutDouble dEasting,
            OutDouble dHeight)
    {
        // The delegate path reports zero height, and maps the GeoPosition's y to northing and x to
        // easting.
        if (useMyLibrary)
        {
            GeoPosition position = GeoPosition.createGPSPosition("", dB, dL, dH);
            myLibrary.getMapXY(position);
            dNorthing.setValue(position.y);
            dEasting.setValue(position.x);

            dHeight.setValue(0.0);
            return;
        }

        // Holders start with the WGS84 input, so when no branch below converts the datum (GRS80
        // systems, UTM-K and other numbers outside the tested ranges), the projection runs on the
        // WGS84 values directly.
        OutDouble dBessel_B = new OutDouble(dB);
        OutDouble dBessel_L = new OutDouble(dL);
        OutDouble dBessel_H = new OutDouble(dH);

        // UTM numbers go to a separate routine driven by utmzone and Hemisphere, with no datum
        // shift or transverse Mercator origin.
        if (m_iSetBy == 1 && m_iCoordSystem >= 82 && m_iCoordSystem <= 207) // if UTM
        {
            LLH2UTMXYZ(dBessel_B.getValue(), dBessel_L.getValue(), dBessel_H.getValue(), utmzone, Hemisphere, dNorthing,
                    dEasting, dHeight);
            return;
        }
        else if (m_iSetBy == 0 && m_iCoordSystem != CoordSystem.COORDSYSTEM_GRS80.ordinal())
        {
            WGS84LLHToBesselLLH(dB, dL, dH, dBessel_B, dBessel_L, dBessel_H);
        }
        else if (m_iSetBy == 1 && m_iCoordSystem == 79) // TWD67 based system
        {
            WGS84LLHToTWD67LLH(dB, dL, dH, dBessel_B, dBessel_L, dBessel_H);
        }
        else if (m_iSetBy == 1 && m_iCoordSystem > 7 && m_iCoordSystem < 79)
        // not KOREA 2000, but Bessel modified Korean base
        {
            WGS84LLHToBesselLLH(dB, dL, dH, dBessel_B, dBessel_L, dBessel_H);
        }

        // Projects with the restored active ellipsoid, origin, scale and false offsets; height is
        // only passed through, after the datum shift if one was done.
        LatLongToTM(dBessel_B.getValue(), dBessel_L.getValue(), dNorthing, dEasting);
        dHeight.setValue(dBessel_H.getValue());
    }

    /**
     * Converts map coordinates of the current coordinate system to WGS84 latitude, longitude and height.
     */
    public void TMToWGS84LLH(double dNorthing, double dEasting, double dH, OutDouble dB, OutDouble dL,
            OutDouble dHeight)
    {
        if (m_iSetBy == 1 && m_iCoordSystem >= 82 && m_iCoordSystem <= 207) // if UTM
        {
            System.out.println("b-1");
            UTMXYZ2LLH(dNorthing, dEasting, dH, utmzone, Hemisphere, dB, dL, dHeight);
            return;
        }

        else if (m_iSetBy == 1 && m_iCoordSystem == CRSNUM_KOREA2000_UTMK)
        {
            TMToLatLong(dNorthing, dEasting, dB, dL);
            dHeight.setValue(dH);
            return;
        }

        // Inverse order of WGS84LLHToTM: unproject on the active ellipsoid first, then shift the
        // datum to WGS84 when the system is Bessel or TWD67 based.
        TMToLatLong(dNorthing, dEasting, dB, dL);
        dHeight.setValue(dH);

        if (m_iSetBy == 0 && m_iCoordSystem != CoordSystem.COORDSYSTEM_GRS80.ordinal())
        {
            // The holders are both input (read through getValue) and output, so the WGS84 result
            // overwrites the local-datum values in place.
            BesselLLHToWGS84LLH(dB.getValue(), dL.getValue(), dHeight.getValue(), dB, dL, dHeight);
        }
        else if (m_iSetBy == 1 && m_iCoordSystem == 79) // TWD67 based system
        {
            TWD67LLHToWGS84LLH(dB.getValue(), dL.getValue(), dHeight.getValue(), dB, dL, dHeight);
        }
        else if (m_iSetBy == 1 && m_iCoordSystem > 7)
        // Not a KOREA 2000, but a Bessel-modified Korean Reference Frame
        {
            BesselLLHToWGS84LLH(dB.getValue(), dL.getValue(), dHeight.getValue(), dB, dL, dHeight);
        }
    }

    /**
     * Converts WGS84 latitude, longitude and height to ECEF X, Y, Z of the current ellipsoid.
     */
    public void WGS84LLHToECEFXYZ(double dBessel_B, double dBessel_L, double dBessel_H, OutDouble X, OutDouble Y,
            OutDouble Z)
    {
        OutDouble B = new OutDouble(dBessel_B);
        OutDouble L = new OutDouble(dBessel_L);
        OutDouble H = new OutDouble(dBessel_H);
        // Same test as ECEFXYZToWGS84LLH: GRS80 systems use the WGS84 values directly, and every
        // other system is first shifted to Bessel. Numbers above 7 are all treated as Bessel here.
        if ((m_iSetBy == 0 && m_iCoordSystem != CoordSystem.COORDSYSTEM_GRS80.ordinal()) ||
                (m_iSetBy == 1 && m_iCoordSystem > 7))
        {
            WGS84LLHToBesselLLH(dBessel_B, dBessel_L, dBessel_H, B, L, H);
        }

        // Runs after WGS84LLHToBesselLLH has restored the active ellipsoid, so XYZ is computed on
        // the active system's ellipsoid.
        LatLongToECEFXYZ(B.getValue(), L.getValue(), H.getValue(), X, Y, Z);
    }

    /**
     * Converts ECEF X, Y, Z of the current ellipsoid to WGS84 latitude, longitude and height.
     */
    public void ECEFXYZToWGS84LLH(double dX, double dY, double dZ, OutDouble dBessel_B, OutDouble dBessel_L,
            OutDouble dBessel_H)
    {
        // XYZ is read on the active ellipsoid first; the datum shift to WGS84 follows only for
        // non-GRS80 systems.
        ECEFXYZToLatLong(dX, dY, dZ, dBessel_B, dBessel_L, dBessel_H);

        if ((m_iSetBy == 0 && m_iCoordSystem != CoordSystem.COORDSYSTEM_GRS80.ordinal()) ||
                (m_iSetBy == 1 && m_iCoordSystem > 7))
        {
            BesselLLHToWGS84LLH(dBessel_B.getValue(), dBessel_L.getValue(), dBessel_H.getValue(), dBessel_B,
                    dBessel_L, dBessel_H);
        }
    }

    /**
     * Projects latitude and longitude with the transverse Mercator projection.
     * 
     * @param dLatitude the latitude in degrees.
     * @param dLongitude the longitude in degrees.
     * @param X receives the northing.
     * @param Y receives the easting.
     */
    public void LatLongToTM(double dLatitude, double dLongitude, OutDouble X, OutDouble Y)
    {
        // Short radius
        double m_dB = m_dA * (1 - (1.0 / m_dF));
        // These locals hide the fields of the same names, so b, e² and e'² are rebuilt here from
        // m_dA and m_dF and the fields stay unchanged.
        double m_dE = sqrt(1 - (m_dB * m_dB) / (m_dA * m_dA)); // first eccentricity
        // first eccentric square
        double m_dE2 = m_dE * m_dE;
        // Second eccentricity squared
        double m_dE_P2 = m_dE2 / (1 - m_dE2);
        double m_dK0 = this.m_dK0; // Magnifications
        double B = DegreeToRad(dLatitude);
        double L = DegreeToRad(dLongitude);
        double B0 = DegreeToRad(m_dOriginLat);
        double L0 = DegreeToRad(m_dOriginLon);
        double t2 = SQR(tan(B));
        double e2_P2 = m_dE_P2;
        // n2 is e'²·cos²B and ns is the prime vertical radius a/√(1 − e²·sin²B); both feed the
        // series below.
        double n2 = SQR(cos(B)) * e2_P2;
        double ns = m_dA / sqrt(1 - SQR(sin(B)) * m_dE2);
        // l is the longitude offset from the central meridian scaled by cos B, and it is the
        // expansion variable of both series. At the central meridian l = 0, so every term that
        // uses it drops out.
        double l = (L - L0) * cos(B);
        double M_phi_0, M_phi;
        // 괄호안의 항목 계산
        double basic_M_phi_0, basic_M_phi;
        // Displacement formula M_phi_0 coefficient
        double alpha_2, alpha_4, alpha_6, alpha_8;
        // Calculate project parameters
        alpha_2 = (3.0 / 8.0) * m_dE2 + (3.0 / 32.0) * m_dE2 * m_dE2 + (45.0 / 1024.0) * m_dE2 * m_dE2 * m_dE2;
        alpha_4 = (15.0 / 256.0) * m_dE2 * m_dE2 + (45.0 / 1024.0) * m_dE2 * m_dE2 * m_dE2;
        alpha_6 = (35.0 / 3072.0) * m_dE2 * m_dE2 * m_dE2;
        alpha_8 = (315.0 / 16384.0) * m_dE2 * m_dE2 * m_dE2 * m_dE2;
        // Calculate meridian arc distances M_phi_0 and M_phi
        // M_phi_0 uses latitude of center point m_dOriginLat
        basic_M_phi_0 = (1 - (m_dE2 / 4) - (3.0 / 64.0) * m_dE2 * m_dE2 -
                (5.0 / 256.0) * m_dE2 * m_dE2 * m_dE2) * B0 -
                alpha_2 * sin(2 * B0) + alpha_4 * sin(4 * B0) -
                alpha_6 * sin(6 * B0) + alpha_8 * sin(8 * B0);

        basic_M_phi = (1 - (m_dE2 / 4) - (3.0 / 64.0) * m_dE2 * m_dE2 -
                (5.0 / 256.0) * m_dE2 * m_dE2 * m_dE2) * B -
                alpha_2 * sin(2 * B) + alpha_4 * sin(4 * B) -
                alpha_6 * sin(6 * B) + alpha_8 * sin(8 * B);

        M_phi_0 = m_dA * basic_M_phi_0;
        M_phi = m_dA * basic_M_phi;
        double l4, t5, e5;
        // term5
        l4 = Math.pow(l, 4);
        t5 = (5 - t2 + 9 * n2 + 4 * Math.pow(n2, 2));
        e5 = l4 * t5 / 24;

        double l6, t7, e7;
        // term7
        l6 = Math.pow(l, 6);
        t7 = (61 - 58 * t2 + Math.pow(t2, 2) +
                600 * n2 - 330 * e2_P2);
        e7 = l6 * t7 / 720;
        double Y_prime;
        // Compute north displacement Y_prime
        Y_prime = (M_phi - M_phi_0) + ns * tan(B) *
                (Math.pow(l, 2) / 2 + e5 + e7);

        // X receives the northing, which is the north–south axis in this library's convention, and
        // Y receives the easting.
        X.setValue(m_dK0 * Y_prime + m_dPlusX);
        double l3, e3; // term3
        l3 = SQR(l) * l * (1 - t2 + n2) / 6;
        double l9, e9;
        // term9
        l9 = l * SQR(SQR(l)) * (5 - 18 * t2 + SQR(t2) +
                72 * n2 - 58 * e2_P2) / 120;

        e3 = l3;
        e9 = l9;
        // Easting is k0·N·(l + l³/6·(…) + l⁵/120·(…)) plus the false easting. SQR(SQR(l))·l is l⁵,
        // so on the central meridian Y equals m_dPlusY.
        Y.setValue(m_dK0 * ns * (e3 + l + e9) + m_dPlusY);
    }
}
