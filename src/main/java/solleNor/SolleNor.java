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
 * Keeps one active coordinate system at a time, because each SetCoordNumbers call overwrites these
 * fields in place. A new instance starts with every numeric field at zero, both booleans false and
 * both references null until the first load.
 */
/**
 * Provides library functions for geographic coordinate system conversion through variable coordinate system.
 */
public class SolleNor
{
    /**
     * Declaration order matters: SetCoordinate stores the ordinal, and ordinals 0 and 1 are the
     * same codes SetCoordCustom's switch takes for the same constant sets.
     */
    /**
     * Stored as an ordinal in m_iCoordSystem when m_iSetBy is 0; the conversion methods compare
     * against COORDSYSTEM_GRS80.ordinal(), so any other constant is handled as Bessel.
     */
    public enum CoordSystem
    {
        COORDSYSTEM_GRS80, // GRS80
        /**<  WGS-84좌표계, 회전지구타원체 : GRS-80  */
        COORDSYSTEM_BESSEL // Bessel
        /**<  Tokyo 좌표계, 회전지구타원체 : Bessel Ellipsoid */
    } // Coordinate system

    /**
     * Selects m_dPlusX in SetCoordinate: NORTH_50 gives 500000 and NORTH_60 gives 600000.
     */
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
     * Selects the origin longitude in SetCoordinate: 125, 127, 129 or 131 degrees in declaration
     * order, each with m_dPlusY of 200000.
     */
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
     * Shared ellipsoid and projection state: m_dA is the semi-major axis in metres, m_dF the
     * inverse flattening and m_dE2 the eccentricity squared (2/f - 1/f² with f = m_dF); m_dK0
     * scales grid distances, m_dPlusX and m_dPlusY are offsets removed from TM inputs, and the
     * origin latitude and longitude are in degrees.
     */
    /**
     * Scale factor that multiplies both northing and easting in LatLongToTM.
     */
    private double m_dK0;

    // Projection constants, filled in when a numbered coordinate system is loaded.
    /**
     * Ellipsoid constants. m_dA is the semi-major axis in metres and m_dF the inverse flattening,
     * which is why SetCoordinate derives m_dB as m_dA * (1 - 1/m_dF). m_dE3 equals m_dE2 / (1 -
     * m_dE2), e.g. 0.00669438 / 0.99330562 ≈ 0.00673950. m_dA1 to m_dA6 are fixed per ellipsoid
     * and not derived here.
     */
    // m_dA semi-major axis, m_dB semi-minor axis, m_dF inverse flattening, m_dE2 eccentricity
    // squared, m_dE3 second eccentricity squared.
    private double m_dA; // Long radius
    private double m_dE2; // First eccentric square
    private double m_dE3; // Second eccentric square
    private double m_dB; // Short radius
    private double m_dF; // FLATTENING

    /**
     * Cases 0–11, 14–78 and 81 assign literal values, cases 79 and 80 compute them from m_dE2, and
     * the UTM and Tmerc cases never touch them, so after those loads they still hold the previous
     * system's coefficients.
     */
    // meridian-arc expansion coefficients
    private double m_dA1, m_dA2, m_dA3, m_dA4, m_dA5, m_dA6;
    private double m_a; // Long radius
    private double m_f; // FLATTENING
    /**
     * Reset to 1 at the start of every load and changed, to 0.9999, only by cases 79, 80 and 81;
     * m_dK0 stays 1 in those same cases, so the two factors are kept separately.
     */
    private double m_s; // Magnification
    /**
     * Assigned only by cases 82–207. Any other load leaves the zone of the last UTM load in place,
     * or zero on an instance that has never loaded a UTM system.
     */
    // UTM zone number
    private int utmzone;
    /**
     * Assigned only by the UTM cases, alternating true and false for consecutive numbers through
     * case 143. Other loads keep the previous value, which is false on a fresh instance.
     */
    // true = north hemisphere, false = south
    private boolean Hemisphere;
    /**
     * Stored selection numbers; when m_iSetBy is 0 the restore step uses them as ordinals into
     * CoordSystem, Location and CoordSystemCoefficient, so they must stay within those enums'
     * ranges or values()[...] throws.
     */
    /**
     * Holds the argument as passed, whether or not the switch has a case for it, so reading it
     * back does not prove that constants were loaded for that number.
     */
    // number of the selected coordinate system
    /**
     * Holds a CoordSystem ordinal when m_iSetBy is 0, or one of the CRSNUM numbers when m_iSetBy
     * is 1.
     */
    private int m_iCoordSystem; // coordinate system
    /**
     * Ordinals of the enums last passed to SetCoordinate. SetCoordCustom does not touch them, so
     * they can disagree with the constants it loads.
     */
    private int m_iLocation; // location
    private int m_iNorth5060; // northern latitude
    // Utility
    // 1 when a numbered coordinate system is loaded
    // 0: set through SetCoordinate; 1: set through SetCoordNumbers
    /**
     * Set to 0 by SetCoordinate; SetCoordCustom leaves it as it was.
     */
    /**
     * 0 means the system was chosen through SetCoordinate with the enums, 1 through
     * SetCoordNumbers; the datum methods use it to pick which of the two to call when restoring.
     */
    private int m_iSetBy; // input type
    /**
     * Projection origin in degrees and the false offsets m_dPlusX and m_dPlusY. SetCoordinate
     * fixes the latitude at 38 and takes the rest from its enums, while SetCoordCustom takes all
     * four from the caller.
     */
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
    /**
     * Both values are zeroed on every load, whichever number is chosen.
     */
    /**
     * Latitude and longitude of the most recent grid record read by any lookup. They are
     * overwritten on every record, so after a lookup they hold the last record of the block, not
     * the anchor corner.
     */
    // 지오이드 인터폴레이션
    private double exGeoidLat;
    private double exGeoidLon;
    private GeoPosition myLibraryPos;
    /**
     * Never cleared. After a Tmerc case it keeps referring to that Tmerc constant even once
     * useMyLibrary is reset to false, so the flag, not whether this field is non-null, tells
     * whether it is current.
     */
    private Tmerc myLibrary;
    // Projection taken from Tmerc instead of the built-in constants
    /**
     * When true, WGS84LLHToTM hands the whole projection to myLibrary and skips the datum logic,
     * and TMToWGS84LLH unprojects through it too (UTM-K, 208, keeps its own branch).
     */
    private boolean useMyLibrary;
    /**
     * Single handle shared by every geoid lookup. Each lookup moves its file pointer and rewinds
     * it to 0 when it completes without an exception, so lookups on one instance must not overlap.
     */
    /**
     * Must point at the grid file that matches the reader being called; readers seek to absolute
     * offsets computed from record indexes, so a file with a different row width or line length
     * yields the wrong nodes.
     */
    public RandomAccessFile randomAccessFile = null;

    /**
     * Replaced by a fresh four-element array on every load, so values stored for the previous
     * system are dropped and each entry starts at 0.0.
     */
    /**
     * Null until SetCoordinate allocates a fresh four-element array, which it does on every call.
     */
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
                iDegree = iDegree + 1;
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
        else if (useMyLibrary)
        {
            GeoPosition position = new GeoPosition();
            position.x = dEasting;
            position.y = dNorthing;
            myLibrary.getLatLon(position);
            dB.setValue(position.lat);
            dL.setValue(position.lon);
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
        else if (m_iSetBy == 1 && m_iCoordSystem > 7 && m_iCoordSystem < 79)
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
        // other system is first shifted to Bessel. Numbers 8 to 79 are treated as Bessel here.
        if ((m_iSetBy == 0 && m_iCoordSystem != CoordSystem.COORDSYSTEM_GRS80.ordinal()) ||
                (m_iSetBy == 1 && m_iCoordSystem > 7 && m_iCoordSystem < 80))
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
                (m_iSetBy == 1 && m_iCoordSystem > 7 && m_iCoordSystem < 80))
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

    /*
    * Converts positions between Transverse Mercator grid coordinates, geodetic
    * latitude/longitude/height, Earth-centred Cartesian XYZ and UTM, and shifts XYZ between datums.
    * Every projection and geodetic method reads the ellipsoid held in the shared fields (semi-major
    * axis, inverse flattening, eccentricity squared) and the TM origin, offsets and scale, so those
    * fields must be set before any conversion. The two WGS84/TWD67 methods chain geodetic-to-XYZ, an
    * XYZ shift and XYZ-to-geodetic. They swap in each datum's ellipsoid in turn, then restore the
    * configured one through SetCoordinate or SetCoordNumbers. Results come back through OutDouble
    * holders, with angles in degrees.
    */
    // Coordinate conversions: Transverse Mercator to latitude/longitude, geodetic to ECEF and back,
    // datum shifts between GRS80, Bessel, GRS67 and WGS84, and the UTM projection.

    /**
     * TM座標(x,y)轉換至經緯度
     */
    public void TMToLatLong(double x, double y, OutDouble lat, OutDouble lng)
    {
        double phif, phi1, dLatRad;
        double dLongRad;
        // e2 and e3 are the fourth and sixth powers of eccentricity, because m_dE2 already holds
        // e²; Bphi to Ephi are the meridian-arc series coefficients.
        double e2=m_dE2*m_dE2;
        double e3=e2*m_dE2;
        double Bphi=m_dA*(1-m_dE2/4-3*e2/64-5*e3/256);
        double Cphi=m_dA*(3*m_dE2/8+3*e2/32+45*e3/1024);
        double Dphi=m_dA*(15*e2/256+45*e3/1024);
        double Ephi=m_dA*(35*e3/3072);
        double eprime2=m_dE2/(1-m_dE2);
        double M,T,C,R,D,mu;

        // Meridian arc from the equator to the origin latitude plus the scaled grid x, so x acts
        // as the northing and y, used below, as the easting.
        M=Bphi*DegreeToRad(m_dOriginLat)-Cphi*sin(2*DegreeToRad(m_dOriginLat))+
            Dphi*sin(4*DegreeToRad(m_dOriginLat))-
            Ephi*sin(6*DegreeToRad(m_dOriginLat))+(x-m_dPlusX)/m_dK0;
        // Rectifying latitude: the arc divided by the first arc coefficient, which is the same
        // expression as Bphi.
        mu=M/(m_dA*(1-m_dE2/4-3*e2/64-5*e3/256));
        double n,F1,N1,S1,h1;

        // Third flattening n from e²; F1 to h1 are the series coefficients that turn mu into the
        // footpoint latitude.
        n=(1-sqrt(1-m_dE2))/(1+sqrt(1-m_dE2));
        F1=3*n/2-27*n*n*n/32;
        N1=21*n*n/16-55*n*n*n*n/32;
        S1=151*n*n*n/96;
        h1=1097*n*n*n*n/512;

        // footpoint latitude
        phi1=mu+F1*sin(2*mu)+N1*sin(4*mu)+S1*sin(6*mu)+h1*sin(8*mu);
        T=tan(phi1)*tan(phi1);
        C=eprime2*cos(phi1)*cos(phi1);
        // N1 is reused here as the prime-vertical radius at the footpoint, replacing the series
        // coefficient computed above; R is the meridian radius of curvature.
        N1=m_dA/sqrt((1-m_dE2*sin(phi1)*sin(phi1)));
        R=m_dA*(1-m_dE2)/pow((1-m_dE2*sin(phi1)*sin(phi1)),3.0/2.0);
        // D is the easting distance from the origin meridian relative to N·k0; all later latitude
        // and longitude corrections are power series in D.
        D=(y-m_dPlusY)/(N1*m_dK0);

        phif=phi1-(N1*tan(phi1)/R)*(D*D/2-(5+3*T+10*C-
            9*eprime2-4*C*C)*D*D*D*D/24-(61+90*T+298*C+45*T*T-
            252*eprime2-3*C*C)*D*D*D*D*D*D/720);
        // Despite its name dLatRad holds degrees after this step, which is why it is stored
        // directly while the longitude is converted at the end.
        dLatRad=180*phif/3.141592653589793;
        // The longitude offset is in radians and is added to the origin longitude in radians; a D
        // of 0 gives exactly the origin longitude.
        dLongRad=DegreeToRad(m_dOriginLon)+(D-(1+2*T+C)*D*D*D/6+
            (5-2*C+28*T-3*C*C+8*n*n+24*T*T)*D*D*D*D*D/120)/cos(phi1);
        lat.setValue(dLatRad);
        lng.setValue(dLongRad*180/3.141592653589793);
    }

    /**
     * 經緯度 =(lat,lng,height)轉換至ECEFXYZ
     */
    public void LatLongToECEFXYZ(double lat, double lng, double height, OutDouble x, OutDouble y, OutDouble z)
    {
        double dLatRad = DegreeToRad(lat);
        double dLongRad = DegreeToRad(lng);

        // Geodetic-to-Cartesian: the prime-vertical radius N = a/sqrt(1 - e² sin²φ) plus height,
        // projected onto the equatorial plane; the outputs share the unit of m_dA.
        x.setValue( (m_dA / sqrt(1 - m_dE2 * SQR(sin(dLatRad))) + height) * cos(dLatRad) * cos(dLongRad) );
        y.setValue( (m_dA / sqrt(1 - m_dE2 * SQR(sin(dLatRad))) + height) * cos(dLatRad) * sin(dLongRad) );
        // The z axis uses N(1 - e²) instead of N because of the polar flattening; at latitude 0, z
        // is 0.
        z.setValue( (m_dA * (1 - m_dE2) / sqrt(1 - m_dE2 * SQR(sin(dLatRad))) + height) * sin(dLatRad) );
    }

    /**
     * ECEFXYZ 轉換至經緯度=(lat,lng,height)
     */
    public void ECEFXYZToLatLong(double x, double y, double z, OutDouble lat, OutDouble lng,OutDouble height)
    {
        double dA, dB, dF, dE2, dLatRad, dLongRad, dRho, dN, dWeLLhigh, dTheTa;
        dA = m_dA;	// semi-major axis
        dF = m_dF;	// inverse flattening
        // Side effect: the shared semi-minor axis is recomputed from the current a and f, and e²
        // is re-derived from a and b rather than read from m_dE2.
        m_dB = dA * (1 - 1 / dF);
        dB = m_dB;
        dE2 = (dA * dA - dB * dB) / (dA * dA);
        dRho = sqrt(x * x + y * y);
        // Closed-form, non-iterative solution: theta is the parametric latitude estimate, and the
        // next step corrects it with the second-eccentricity term (a²-b²)/b².
        dTheTa = atan2(dA * z, dB * dRho);
        dLatRad = atan2((z + (dA * dA - dB * dB) / (dB * dB) * dB * sin(dTheTa) * sin(dTheTa) * sin(dTheTa)),
            (dRho - dA * dE2 * cos(dTheTa) * cos(dTheTa) * cos(dTheTa)));
        // atan2 keeps the longitude in the correct quadrant over the full -180 to 180 range.
        dLongRad = atan2(y, x);
        dN = dA / sqrt(1 - dE2 * sin(dLatRad) * sin(dLatRad));
        // Height is rho·cosφ + z·sinφ - a²/N, which avoids dividing by cosφ and so stays usable
        // near the poles.
        dWeLLhigh = dRho * cos(dLatRad) + sin(dLatRad) * z;
        lat.setValue(dLatRad * 180 / 3.141592653589793);
        lng.setValue(dLongRad * 180 / 3.141592653589793);
        height.setValue( (dWeLLhigh - dA * dA / dN));
    }

    /**
     * Grs80 ECEFXYZ 轉換至Bessel ECEFXYZ
     */
    public void GRS80ECEFToBesselECEF(double xGrs80, double yGrs80, double zGrs80,
        OutDouble xBessel, OutDouble yBessel, OutDouble zBessel)
    {
        // Seven-parameter shift about a fixed pivot point (dX, dY, dZ): coordinates are reduced to
        // the pivot, rotated with small-angle terms, scaled, translated and moved back.
        double dX = -3159666.86;    //Unit: m
        double dY = 4068655.7;
        double dZ = 3748799.65;
        // Rotation angles are given in degrees and converted to radians, because the small-angle
        // products below need radians.
        double dRx = DegreeToRad(0.00032277777777777773);
        double dRy = DegreeToRad(-0.0006519444444444445);
        double dRz = DegreeToRad(-0.00044222222222222227);
        double dS = 0.999993658;
        // Full rotation matrix; the shift below uses the small-angle form instead
        double[][] RM = new double[3][3];
        RM[0][0] = cos(dRy) * cos(dRz);
        RM[0][1] = sin(dRx) * sin(dRy) * cos(dRz) + cos(dRx) * sin(dRz);
        RM[0][2] = -cos(dRx) * sin(dRy) * cos(dRz) + sin(dRx) * sin(dRz);
        RM[1][0] = -cos(dRy) * sin(dRz);
        RM[1][1] = -sin(dRx) * sin(dRy) * sin(dRz) + cos(dRx) * cos(dRz);
        RM[1][2] = cos(dRx) * sin(dRy) * sin(dRz) + sin(dRx) * cos(dRz);
        RM[2][0] = sin(dRy);
        RM[2][1] = -sin(dRx) * cos(dRy);
        RM[2][2] = cos(dRx) * cos(dRy);
        // Reducing to the pivot makes the rotation and scale act on short vectors, so points near
        // the pivot move mainly by the translation.
        double x = xGrs80 - dX;
        double y = yGrs80 - dY;
        double z = zGrs80 - dZ;
        double dTx = 145.907;							//Unit: m
        double dTy = -505.034;
        double dTz = -685.756;
        // Each output is the rotated and scaled reduced coordinate, plus the translation, plus the
        // restored pivot.
        xBessel.setValue((x + dRz * y - dRy * z) * dS + dTx + dX);
        yBessel.setValue((-dRz * x + y + dRx * z) * dS + dTy + dY);
        zBessel.setValue(dS * (dRy * x - dRx * y + z) + dTz + dZ);
    }

    /**
     * Bessel ECEFXYZ 轉換至Grs80ECEFXYZ
     */
    public void BesselECEFToGRS80ECEF(double xBessel, double yBessel, double zBessel,
        OutDouble xGrs80, OutDouble yGrs80, OutDouble zGrs80)
    {
        // Inverse of GRS80ECEFToBesselECEF: rotations and translations have opposite signs, the
        // scale is close to the reciprocal, and the pivot point is its own.
        double dX = -3159521.31;
        double dY = 4068151.32;
        double dZ = 3748113.85;
        double dRx = DegreeToRad(-0.00032277777777777773);
        double dRy = DegreeToRad(0.0006519444444444445);
        double dRz = DegreeToRad(0.00044222222222222227);
        double dS = 1.000006342;
        // Full rotation matrix; the shift below uses the small-angle form instead
        double[][] RM = new double[3][3];
        RM[0][0] = cos(dRy) * cos(dRz);
        RM[0][1] = sin(dRx) * sin(dRy) * cos(dRz) + cos(dRx) * sin(dRz);
        RM[0][2] = -cos(dRx) * sin(dRy) * cos(dRz) + sin(dRx) * sin(dRz);
        RM[1][0] = -cos(dRy) * sin(dRz);
        RM[1][1] = -sin(dRx) * sin(dRy) * sin(dRz) + cos(dRx) * cos(dRz);
        RM[1][2] = cos(dRx) * sin(dRy) * sin(dRz) + sin(dRx) * cos(dRz);
        RM[2][0] = sin(dRy);
        RM[2][1] = -sin(dRx) * cos(dRy);
        RM[2][2] = cos(dRx) * cos(dRy);
        double x = xBessel - dX;
        double y = yBessel - dY;
        double z = zBessel - dZ;
        double dTx = -145.907;		//Unit: m
        double dTy = 505.034;
        double dTz = 685.756;

        xGrs80.setValue((x + dRz * y - dRy * z) * dS + dTx + dX);
        yGrs80.setValue((-dRz * x + y + dRx * z) * dS + dTy + dY);
        zGrs80.setValue(dS * (dRy * x - dRx * y + z) + dTz + dZ);
    }

    /**
     * Grs80ECEFXYZ 轉換至Grs67ECEFXYZ
     */
    public void GRS80ECEFToGRS67ECEF(double xGrs80, double yGrs80, double zGrs80, OutDouble xGrs67, OutDouble yGrs67, OutDouble zGrs67)
    {
        // Pure translation in the unit of the ECEF input; GRS67ECEFToGRS80ECEF subtracts the same
        // three values, so the pair round-trips up to rounding.
        double dX2 = 752;
        double dY2 = 358;
        double dZ2 = 179;
        xGrs67.setValue( xGrs80 + dX2 );
        yGrs67.setValue( yGrs80 + dY2 );
        zGrs67.setValue( zGrs80 + dZ2 );
    }

    /**
     * Grs67ECEFXYZ 轉換至Grs80ECEFXYZ
     */
    public void GRS67ECEFToGRS80ECEF(double xGrs67, double yGrs67, double zGrs67,
        OutDouble xGrs80, OutDouble yGrs80, OutDouble zGrs80)
    {
        double dX2 = -752;
        double dY2 = -358;
        double dZ2 = -179;

        xGrs80.setValue( xGrs67 + dX2);
        yGrs80.setValue( yGrs67 + dY2);
        zGrs80.setValue( zGrs67 + dZ2);
    }

    /**
     * WGS84LLH 轉換至TWD67LLH
     */
    public void WGS84LLHToTWD67LLH(double lat, double lng, double height,
        OutDouble lat1, OutDouble lng1, OutDouble height1)
    {
        OutDouble x = new OutDouble(0.0);
        OutDouble y = new OutDouble(0.0);
        OutDouble z = new OutDouble(0.0);
        // The WGS84 ellipsoid is written into the shared fields because LatLongToECEFXYZ and
        // ECEFXYZToLatLong read only those fields.
        m_dA = 6378137.0;                                   // WGS84 
        m_dF = 298.257222101;                               // WGS84 
        m_dE2 = 2 / m_dF - 1 / (m_dF * m_dF);
        LatLongToECEFXYZ(lat, lng, height, x, y, z);

        OutDouble x2 = new OutDouble(0.0);
        OutDouble y2 = new OutDouble(0.0);
        OutDouble z2 = new OutDouble(0.0);
        // The GRS80-to-GRS67 translation is applied directly to the WGS84 Cartesian coordinates.
        GRS80ECEFToGRS67ECEF(x.getValue(), y.getValue(), z.getValue(), x2, y2, z2);

        // Switching to the GRS67 ellipsoid before the inverse step makes the outputs TWD67
        // geodetic latitude, longitude and height.
        m_dA = 6378160.0;                                   // GRS67
        m_dF = 298.247167426994;                            // GRS67
        m_dE2 = 2 / m_dF - 1 / (m_dF * m_dF);
        ECEFXYZToLatLong(x2.getValue(), y2.getValue(), z2.getValue(), lat1, lng1, height1);

        // restore the a,f
        if (m_iSetBy == 0)
        {			
            // Without this restore the object would keep the GRS67 ellipsoid, and every later TM
            // or UTM conversion would use it.
            SetCoordinate(CoordSystem.values()[m_iCoordSystem], Location.values()[m_iLocation], CoordSystemCoefficient.values()[m_iNorth5060]);
        }
        else
        {
            SetCoordNumbers(m_iCoordSystem);
        }
    }

    /**
     * TWD67LLH 轉換至WGS84LLH
     */
    public void TWD67LLHToWGS84LLH(double lat, double lng, double height,
        OutDouble lat1, OutDouble  lng1, OutDouble height1)
    {
        OutDouble x = new OutDouble(0.0);
        OutDouble y = new OutDouble(0.0);
        OutDouble z = new OutDouble(0.0);
        // Mirror of WGS84LLHToTWD67LLH: GRS67 ellipsoid in, the inverse translation, WGS84
        // ellipsoid out, then the configured ellipsoid is restored the same way.
        m_dA = 6378160.0;                                   // GRS67
        m_dF = 298.247167426994;                            // GRS67
        m_dE2 = 2 / m_dF - 1 / (m_dF * m_dF);
        LatLongToECEFXYZ(lat, lng, height, x, y, z);

        OutDouble x2 = new OutDouble(0.0);
        OutDouble y2 = new OutDouble(0.0);
        OutDouble z2 = new OutDouble(0.0);
        GRS67ECEFToGRS80ECEF(x.getValue(), y.getValue(), z.getValue(), x2, y2, z2);

        m_dA = 6378137.0;                                   // WGS84
        m_dF = 298.257222101;                               // WGS84
        m_dE2 = 2 / m_dF - 1 / (m_dF * m_dF);
        ECEFXYZToLatLong(x2.getValue(), y2.getValue(), z2.getValue(), lat1, lng1, height1);

        // restore the a,f
        if (m_iSetBy == 0)
        {	
            SetCoordinate(CoordSystem.values()[m_iCoordSystem], Location.values()[m_iLocation], CoordSystemCoefficient.values()[m_iNorth5060]);
        }
        else
        {	
            SetCoordNumbers(m_iCoordSystem);
        }
    }

    /**
     * Convert from Lat-Lon to UTM.
     *   Lat = latitude, Lon = longitude
     *   UTMZone = UTM zone (Taiwan is 51 for Isle and 50 for Penghu)
     *   isNorth = True: Northern; False: Southern
     *   UTMNorth = North coordinate, UTMEast = East coordinate
     *   Alpha = Krueger series coefficients
     */
    public void LatLon2UTM(
        double Lat,
        double Lon,
        int UTMZone,
        boolean isNorth,
        OutDouble UTMNorth,
        OutDouble UTMEast)
    {
        // Work is done in kilometres: a is converted from metres, the false easting is 500 and the
        // false northing 10000, and both results are multiplied by 1000 at the end.
        double a = m_dA / 1000;
        double f = 1 / m_dF;
        double dE2 = m_dE2;
        double E2 = sqrt(dE2);
        // False northing (km) for the Southern Hemisphere
        double dFN = !isNorth ? 10000.0 : 0.0;
        // n is the third flattening from the inverse-flattening field; A is the rectifying radius
        // in km, from the series in n.
        double n = f / (2 - f);
        double k0 = 0.9996;
        double P = 0.0;
        double T = 0.0;
        double x, y;
        double x1, y1;
        double dCM;
        double Alpha[] = new double[3];

        // Constants for Krueger Series
        Alpha[0] = n / 2 - 2 * SQR(n) / 3 + 5 * pow(n, 3) / 16;
        Alpha[1] = 13 * SQR(n) / 48 - 3 * pow(n, 3) / 5;
        Alpha[2] = 61 * pow(n, 3) / 240;
        double A = a / (1 + n) * (1 + SQR(n) / 4 + pow(n, 4) / 64);

        Lat = DegreeToRad(Lat);
        Lon = DegreeToRad(Lon);

        /* Central meridian of the zone:
         * dCM = (Zone-31)*6 + 3 degree, e.g. zone 51 gives 123 degree
         */
        dCM = DegreeToRad((UTMZone-31)*6+3);
        // 2*sqrt(n)/(1+n) equals the first eccentricity e, so this is the isometric latitude, and
        // its sinh gives the tangent of the conformal latitude.
        T = atanh(sin(Lat)) - sqrt(n)*2/(1+n)*atanh( sqrt(n)*2/(1+n)*sin(Lat) );
        T = Math.sinh(T);
        P = Lon - dCM;
        // Here y is the north-direction Gauss-Schreiber coordinate xi' and x the east-direction
        // eta', the reverse of the x/y naming in UTM2LatLon.
        y = atan(T/cos(P));
        x = atanh( sin(P)/sqrt(SQR(T)+1) );
        // These series terms are evaluated but not used further
        for (int i=1; i<=3; i++ )
        {
            double dTerm = Alpha[i-1]*cos(2*i*y) * cosh(2*i*x);
        }
        for (int i=1; i<=3; i++ )
        {
            double dTerm = Alpha[i-1]*sin(2*i*y) * sinh(2*i*x);
        }

        double kA = k0*A;
        // Easting is k0·A·(eta' + sum of Alpha_j·cos(2j·xi')·sinh(2j·eta')) plus 500 km; at P = 0
        // eta' is 0, every term vanishes, and x1 is exactly 500.
        x1 = kA*x + 500;
        for (int i=1; i<=3; i++)
        {
            x1 = x1 + Alpha[i-1] * cos(2*i*y) * sinh(2*i*x)*kA;
        }
        // Northing is the false northing plus k0·A·(xi' + sum of
        // Alpha_j·sin(2j·xi')·cosh(2j·eta')); on the equator at the central meridian it is 0, or
        // 10000 km when isNorth is false.
        y1 = dFN + kA*y;
        for (int i=1; i<=3; i++)
        {
            y1 = y1 + Alpha[i-1] * sin(2*i*y) * cosh(2*i*x)*kA;
        }

        UTMNorth.setValue( y1 * 1000) ;
        UTMEast.setValue(x1 * 1000) ;
    }

    /**
     * UTM座標轉換至經緯度座標
     *   UTMNorth = North coordinate, UTMEast = East coordinate
     *   UTMZone = UTM zone (Taiwan is 51 for Isle and 50 for Penghu)
     *   isNorth = True: Northern; False: Southern
     *   Lat = latitude, Lon = longitude
     *   Alpha = Krueger series, Beta = Gauss series
     */
    public void UTM2LatLon(
        double UTMNorth,
        double UTMEast,
        int UTMZone,
        boolean isNorth,
        OutDouble Lat,
        OutDouble Lon)
    {

        // a stays in metres only to derive a1 in km; all grid arithmetic below is in kilometres,
        // as in LatLon2UTM.
        double a = m_dA;
        double a1 = a / 1000;
        double f = 1 / m_dF;
        double dE2 = m_dE2;
        double E2 = sqrt(dE2);
        double n = f / (2 - f);
        double k0 = 0.9996;
    
        double M;

        double Beta[] = new double[3];
        double Alpha[] = new double[3];
        double xi = 0.0;
        double yi = 0.0;
        double aa = 0.0;

        // Unlike LatLon2UTM, x here is the northing and y the easting, both converted from metres
        // to km.
        double x = UTMNorth / 1000;		   // For Lat（Y）
        double y = UTMEast / 1000;         // For Lon（X）

        // Beta is Gauss series
        Beta[0] = 2 * n - 2 * SQR(n) / 3 - 2 * pow(n, 3);
        Beta[1] = 7 * SQR(n) / 3 - 8 * pow(n, 3) / 5;
        Beta[2] = 56 * pow(n, 3) / 15;
        // Alpha is Krueger series
        Alpha[0] = n / 2 - 2 * SQR(n) / 3 + 37 * pow(n, 3) / 96;
        Alpha[1] = SQR(n) / 48 + pow(n, 3) / 15;
        Alpha[2] = 17 * pow(n, 3) / 480;

        aa = a1 / (1 + n) * (1 + SQR(n) / 4 + pow(n, 4) / 64);
        double dFN = !isNorth ? 10000.0 : 0.0;
        // Normalized northing and easting
        double x1 = (x - dFN) / (k0 * aa);
        double y1 = (y - 500) / (k0 * aa); 

        xi = x1;
        yi = y1;

        // Krueger Series
        for (int i=1; i<=3; i++)
        {
            // Both updates read the original x1 and y1, not the running xi and yi, so the two
            // lines can be swapped without changing the result.
            xi = xi - (Alpha[i-1] * sin(2*i*x1) * cosh(2*i*y1));
            yi = yi - (Alpha[i-1] * cos(2*i*x1) * sinh(2*i*y1));
        }

        // These series terms are evaluated but not used further
        for (int i=1; i<=3; i++)
        {
            double dTerm = Alpha[i-1] * sin(2*i*x1) * cosh(2*i*y1);
        }
        for (int i=1; i<=3; i++)
        {
            double dTerm = Alpha[i-1] * cos(2*i*x1) * sinh(2*i*y1);
        }

        // conformal latitude
        double chi = asin(sin(xi) / cosh(yi));
        M = chi;
        // Gauss
        for (int i=1; i<=3; i++)
        {
            M = M + Beta[i-1] * sin(2*i*chi);
        }

        // 6*UTMZone-183 is the central meridian in degrees, the same value as (zone-31)*6+3: zone
        // 51 gives 306-183 = 123, and zone 50 gives 117.
        double dLon = 6*UTMZone-183+RadToDegree(atan(sinh(yi)/cos(xi)));
        Lat.setValue( RadToDegree(M));
        Lon.setValue( dLon);
    }

    /**
     * Convert from Lat-Long-Height to UTM (北, 東, 高).
     *   Lat = latitude, Lng = longitude, Height = Height
     *   UTMZone = UTM zone (Taiwan is 51 for Isle and 50 for Penghu)
     *   isNorth = True: Northern; False: Southern
     *   UTMNorth = North coordinate, UTMEast = East coordinate, UTMShight = Height coordinate
     */
    public void LLH2UTMXYZ(double Lat,
        double Lng,
        double Height,
        int UTMZone,
        boolean isNorth,
        OutDouble UTMNorth,
        OutDouble UTMEast,
        OutDouble UTMShight)
    {
        // Uses whatever ellipsoid is in the shared fields, so the result depends on how the object
        // was last configured.
        LatLon2UTM(Lat, Lng, UTMZone, isNorth, UTMNorth, UTMEast);
        UTMShight.setValue( Height);      //現階段先不對高度做處理
    }

    /**
     * UTM座標轉換至經緯度-海拔座標; the height is passed through unchanged.
     *   UTMNorth = North coordinate, UTMEast = East coordinate, UTMShight = Height coordinate
     *   UTMZone = UTM zone (Taiwan is 51 for Isle and 50 for Penghu)
     *   isNorth = True: Northern; False: Southern
     *   Lat = latitude, Lng = longitude, Height = Height
     */
    public void UTMXYZ2LLH(double UTMNorth,
        double UTMEast,
        double UTMShight,
        int UTMZone,
        boolean isNorth,
        OutDouble Lat,
        OutDouble Lng,
        OutDouble Height)
    {
        // Only the horizontal coordinates are converted, with the currently configured ellipsoid.
        UTM2LatLon(UTMNorth, UTMEast, UTMZone, isNorth, Lat, Lng);
        Height.setValue( UTMShight);
    }

    public void GetCoordNumbers(OutInteger iCoordSystem)
    {
        // Reports the stored coordinate-system number that the datum methods pass back to
        // SetCoordinate or SetCoordNumbers when restoring.
        iCoordSystem.setValue(m_iCoordSystem);
    }

    /*
    * Selects one of a fixed set of numbered map coordinate systems and stores its ellipsoid and
    * projection constants in instance fields, where conversion code reads them later. SetCoordNumbers
    * first resets a handful of fields to common defaults. A switch on the system number then
    * overwrites the constants for that system, and numbers with no case get only those defaults. A
    * load leaves every field its case does not assign at the value from the previous load. So which
    * fields hold current values depends on the case group: the transverse-Mercator groups fill the
    * full constant set, the UTM groups fill only the ellipsoid, zone and hemisphere, and the last
    * three cases also select a Tmerc constant.
    */

    // Loads the ellipsoid and projection constants of the numbered coordinate system.
    public void SetCoordNumbers(int iCoordinateSpot)
	{
		// Cleared before the switch so that only the three Tmerc cases, which set it true again
		// inside the switch, leave it true when the call returns.
		useMyLibrary = false;
		// The chained assignment zeroes both values in one statement, the same way for every
		// system number.
		exGeoidLat = exGeoidLon = 0;
		// A new array is allocated rather than the old one being cleared, so any reference to the
		// old array taken before this call keeps its old contents.
		geoidArr = new double[4];
		// Assigned before the switch, so it is 1 even when the number matches no case.
		m_iSetBy = 1;
		// Default latitude of origin. Every case from 0 to 81 assigns its own value, but the UTM
		// cases and unmatched numbers do not, so after those loads it is this 38.0.
		m_dOriginLat = 38.0;
		// Stored before the switch runs, so it names the requested number even when no case
		// matches it.
		m_iCoordSystem = iCoordinateSpot;
                
		// Reset here so that the 0.9999 set by cases 79–81 does not carry over into a later load
		// of a different system.
		m_s = 1;
		// Default of 1. Cases 0–81 assign 1 again and the Tmerc cases assign 0.9996, so after a
		// UTM load or an unmatched number the value is exactly this 1.
		m_dK0 = 1;

   		// Numbers 12 and 13, negative numbers and anything above 210 match no case. The call then
   		// ends with only the defaults above applied, and every other constant still holds the
   		// previous system's values.
   		switch (iCoordinateSpot)
   		{
        // Cases 0–7 share one set of ellipsoid constants and meridian-arc coefficients with origin
        // latitude 38. They differ only in origin longitude (125, 127, 129, 131, each used by an
        // even and an odd number) and in m_dPlusX, which is 500000 for even numbers and 600000 for
        // odd ones; m_dPlusY is always 200000.
        case 0:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			// Repeats values already set before the switch; dropping these two assignments would
			// not change the result for this case.
			m_dK0 = 1;
			m_dOriginLat = 38.0;

			// m_dE3 agrees with m_dE2 / (1 − m_dE2): 0.0066943800 / 0.9933056200 ≈ 0.0067394968,
			// the relation cases 79 and 80 compute instead of storing a literal.
			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;

			// Derived rather than written as a literal: 6378137 × (1 − 1/298.257222101) = 6378137
			// − 21384.686 ≈ 6356752.314. It reads m_dA and m_dF, so it has to stay after both
			// assignments.
			m_dB = m_dA * (1 - 1 / m_dF);

			// Origin longitude 125 with m_dPlusX 500000; case 1 keeps this longitude and moves
			// m_dPlusX to 600000.
			m_dOriginLon = 125.0;
					m_dPlusX = 500000;
					m_dPlusY = 200000;
			break;
		// Identical to case 0 except that m_dPlusX is 600000, so the two numbers give results that
		// differ by a constant shift of 100000 in that offset.
		case 1:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = 38.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;

			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLon = 125.0;
					m_dPlusX = 600000;
					m_dPlusY = 200000;
			break;
		// Cases 2 and 3 move the origin longitude to 127 and repeat the 500000 / 600000 pattern of
		// cases 0 and 1.
		case 2:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = 38.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;

			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLon = 127.0;
					m_dPlusX = 500000;
					m_dPlusY = 200000;
			break;
		// The odd partner of case 2: same longitude 127, m_dPlusX 600000.
		case 3:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = 38.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;

			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLon = 127.0;
					m_dPlusX = 600000;
					m_dPlusY = 200000;
			break;
		// Cases 4 and 5 use origin longitude 129; every other constant is a copy of case 0.
		case 4:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = 38.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;

			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLon = 129.0;
					m_dPlusX = 500000;
					m_dPlusY = 200000;
			break;
		// The odd partner of case 4: longitude 129, m_dPlusX 600000.
		case 5:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = 38.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;

			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLon = 129.0;
					m_dPlusX = 600000;
					m_dPlusY = 200000;
			break;
		// Cases 6 and 7 use origin longitude 131 and are the last pair that uses the first literal
		// constant set with origin latitude 38.
		case 6:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = 38.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;

			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLon = 131.0;
					m_dPlusX = 500000;
					m_dPlusY = 200000;
			break;
		// The odd partner of case 6: longitude 131, m_dPlusX 600000.
		case 7:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = 38.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;

			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLon = 131.0;
					m_dPlusX = 600000;
					m_dPlusY = 200000;
			break;

		// Cases 8–11 and 14 switch to a second ellipsoid: m_dA, m_dF, m_dE2, m_dE3 and all six
		// coefficients take a different literal set, shared unchanged by those five numbers.
		// m_dPlusY stays 200000 as in cases 0–7.
		case 8:
			// The literal 637739.7155e-2 equals 6377397.155; the exponent only moves the decimal
			// point two places.
			m_dA = 637739.7155e-2;
			m_dF = 299.152812800;
			m_dA1 = 1.005037305967885;
			m_dA2 = 0.005042243214794308;
			m_dA3 = 1.0510913801432473e-05;
			m_dA4 = 2.04615103549857e-08;
			m_dA5 = 3.8853600561207476e-11;
			m_dA6 = 7.002859016060128e-14;

			m_dK0 = 1;

			// m_dE3 again agrees with m_dE2 / (1 − m_dE2): 0.0066743721 / 0.9933256279 ≈
			// 0.0067192187.
			m_dE2 = 0.006674372096835341;
			m_dE3 = 0.006719218662388120;
			// Computed from this group's own axis and flattening: 6377397.155 × (1 −
			// 1/299.1528128) ≈ 6377397.155 − 21318.192 ≈ 6356078.963.
			m_dB = m_dA * (1 - 1 / m_dF);

			// Origin latitude 38 as in cases 0–7, assigned here after the ellipsoid constants; the
			// order does not matter because none of those assignments reads it.
			m_dOriginLat = (38.0);
			// The origin longitude is 125 plus a small fixed fraction. Cases 9, 10, 11 and 14 add
			// the same fraction to 127, 129, 131 and 127, so this group's origins are all shifted
			// by one common amount from those of cases 0–7.
			m_dOriginLon = (125.00289027777778);
			m_dPlusX = 500000;
			m_dPlusY = 200000;
			break;
		// Identical to case 8 except for origin longitude 127 plus the shared fraction.
		case 9:
			m_dA = 637739.7155e-2;
			m_dF = 299.152812800;
			m_dA1 = 1.005037305967885;
			m_dA2 = 0.005042243214794308;
			m_dA3 = 1.0510913801432473e-05;
			m_dA4 = 2.04615103549857e-08;
			m_dA5 = 3.8853600561207476e-11;
			m_dA6 = 7.002859016060128e-14;

			m_dK0 = 1;

			m_dE2 = 0.006674372096835341;
			m_dE3 = 0.006719218662388120;
			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLat = (38.0);
			// The same shifted 127 origin is used again by case 14, which differs from this case
			// only in m_dPlusX.
			m_dOriginLon = (127.00289027777778);
			m_dPlusX = 500000;
			m_dPlusY = 200000;
			break;
		// Identical to case 8 except for origin longitude 129 plus the shared fraction.
		case 10:
			m_dA = 637739.7155e-2;
			m_dF = 299.152812800;
			m_dA1 = 1.005037305967885;
			m_dA2 = 0.005042243214794308;
			m_dA3 = 1.0510913801432473e-05;
			m_dA4 = 2.04615103549857e-08;
			m_dA5 = 3.8853600561207476e-11;
			m_dA6 = 7.002859016060128e-14;

			m_dK0 = 1;

			m_dE2 = 0.006674372096835341;
			m_dE3 = 0.006719218662388120;
			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLat = (38.0);
			m_dOriginLon = (129.00289027777777);
			m_dPlusX = 500000;
			m_dPlusY = 200000;
			break;
		// Identical to case 8 except for origin longitude 131 plus the shared fraction; the last
		// regular member of this group.
		case 11:
			m_dA = 637739.7155e-2;
			m_dF = 299.152812800;
			m_dA1 = 1.005037305967885;
			m_dA2 = 0.005042243214794308;
			m_dA3 = 1.0510913801432473e-05;
			m_dA4 = 2.04615103549857e-08;
			m_dA5 = 3.8853600561207476e-11;
			m_dA6 = 7.002859016060128e-14;

			m_dK0 = 1;

			m_dE2 = 0.006674372096835341;
			m_dE3 = 0.006719218662388120;
			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLat = (38.0);
			m_dOriginLon = (131.00289027777777);
			m_dPlusX = 500000;
			m_dPlusY = 200000;
			break;

               // Numbers 12 and 13 have no case, so the group resumes at 14. Case 14 copies case 9
               // exactly, origin included, and changes only m_dPlusX.
               case 14:
			m_dA = 637739.7155e-2;
			m_dF = 299.152812800;
			m_dA1 = 1.005037305967885;
			m_dA2 = 0.005042243214794308;
			m_dA3 = 1.0510913801432473e-05;
			m_dA4 = 2.04615103549857e-08;
			m_dA5 = 3.8853600561207476e-11;
			m_dA6 = 7.002859016060128e-14;

			m_dK0 = 1;

			m_dE2 = 0.006674372096835341;
			m_dE3 = 0.006719218662388120;
			m_dB = m_dA * (1 - 1 / m_dF);

			m_dOriginLat = (38.0);
			m_dOriginLon = (127.00289027777778);
			// The one value that separates case 14 from case 9: 550000 instead of 500000, a shift
			// of 50000.
			m_dPlusX = 550000;
			m_dPlusY = 200000;
			break;
			
		// Cases 15–35 return to the first literal constant set with origin latitude 0, m_dPlusX 0
		// and m_dPlusY 500000. Only the origin longitude changes, in steps of 3: 102 to 135 for
		// cases 15–26, then 75 to 99 for cases 27–35.
		case 15:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			// Latitude of origin 0 replaces the 38.0 default; every case from 15 to 81 does the
			// same.
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			// The outer parentheses change nothing; the result is the same ≈ 6356752.314 computed
			// in cases 0–7.
			m_dB = (m_dA * (1 - 1 / m_dF));

			// Origin longitude 102, the first step of the 102–135 run in cases 15–26.
			m_dOriginLon = (102.0);
					// In this group m_dPlusX is 0 and the 500000 offset sits in m_dPlusY, the
					// reverse of cases 0–14, where m_dPlusX holds 500000 or more and m_dPlusY
					// holds 200000.
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;

		// Origin longitude 105; the rest matches case 15.
		case 16:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (105.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;

		// Origin longitude 108; the rest matches case 15.
		case 17:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (108.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;

		// Origin longitude 111; the rest matches case 15.
		case 18:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (111.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;

		// Origin longitude 114; the rest matches case 15.
		case 19:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (114.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;

		// Origin longitude 117; the rest matches case 15.
		case 20:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (117.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;

		// Origin longitude 120; the rest matches case 15.
		case 21:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (120.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		// Origin longitude 123; the rest matches case 15.
		case 22:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (123.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		// Origin longitude 126; the rest matches case 15.
		case 23:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (126.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		// Origin longitude 129; the rest matches case 15.
		case 24:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (129.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		// Origin longitude 132; the rest matches case 15.
		case 25:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (132.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		// Origin longitude 135, the end of the first run.
		case 26:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (135.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		// Longitude wraps back to 75 here. Cases 27–35 cover 75 to 99 and cases 15–26 covered 102
		// to 135, so together cases 15–35 cover every multiple of 3 from 75 to 135 exactly once:
		// (135 − 75) / 3 + 1 = 21 numbers.
		case 27:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			// Origin longitude 75, the lowest value in cases 15–35.
			m_dOriginLon = (75.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 28:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (78.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 29:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (81.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 30:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (84.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 31:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (87.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 32:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (90.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 33:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (93.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 34:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (96.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 35:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (99.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		// Cases 36–56 repeat longitudes 75 to 135 in steps of 3 but add a prefix to m_dPlusY: it
		// is 500000 plus one million times the longitude divided by 3. For case 36, 75 / 3 = 25
		// gives 25500000; for case 56, 135 / 3 = 45 gives 45500000.
		case 36:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (75.0);
					m_dPlusX = (0);
					// 25 × 1000000 + 500000 for longitude 75, the first value of the prefixed
					// series.
					m_dPlusY = (25500000);
			break;
		case 37:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (78.0);
					m_dPlusX = (0);
					m_dPlusY = (26500000);
			break;
		case 38:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (81.0);
					m_dPlusX = (0);
					m_dPlusY = (27500000);
			break;
		case 39:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (84.0);
					m_dPlusX = (0);
					m_dPlusY = (28500000);
			break;
		case 40:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (87.0);
					m_dPlusX = (0);
					m_dPlusY = (29500000);
			break;
		// Longitude 90: 90 / 3 = 30, so m_dPlusY is 30500000.
		case 41:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (90.0);
					m_dPlusX = (0);
					// Each step of 3 in longitude raises this offset by exactly 1000000 between
					// consecutive cases.
					m_dPlusY = (30500000);
			break;
		case 42:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (93.0);
					m_dPlusX = (0);
					m_dPlusY = (31500000);
			break;
		case 43:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (96.0);
					m_dPlusX = (0);
					m_dPlusY = (32500000);
			break;
		case 44:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (99.0);
					m_dPlusX = (0);
					m_dPlusY = (33500000);
			break;
		case 45:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (102.0);
					m_dPlusX = (0);
					m_dPlusY = (34500000);
			break;
		case 46:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (105.0);
					m_dPlusX = (0);
					m_dPlusY = (35500000);
			break;
		case 47:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (108.0);
					m_dPlusX = (0);
					m_dPlusY = (36500000);
			break;
		// Longitude 111: 111 / 3 = 37, giving 37500000.
		case 48:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (111.0);
					m_dPlusX = (0);
					m_dPlusY = (37500000);
			break;
		case 49:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (114.0);
					m_dPlusX = (0);
					m_dPlusY = (38500000);
			break;
		case 50:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (117.0);
					m_dPlusX = (0);
					m_dPlusY = (39500000);
			break;
		case 51:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (120.0);
					m_dPlusX = (0);
					m_dPlusY = (40500000);
			break;
		case 52:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (123.0);
					m_dPlusX = (0);
					m_dPlusY = (41500000);
			break;
		case 53:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (126.0);
					m_dPlusX = (0);
					m_dPlusY = (42500000);
			break;
		// Longitude 129: 129 / 3 = 43, giving 43500000.
		case 54:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (129.0);
					m_dPlusX = (0);
					m_dPlusY = (43500000);
			break;
		case 55:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (132.0);
					m_dPlusX = (0);
					m_dPlusY = (44500000);
			break;
		case 56:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (135.0);
					m_dPlusX = (0);
					m_dPlusY = (45500000);
			break;
		// Cases 57–78 come in pairs on the same longitude, 75 to 135 in steps of 6. The odd number
		// puts a prefix in m_dPlusY, and the even number uses a bare 500000. The prefix is
		// (longitude + 3) / 6 millions plus 500000; for case 57, (75 + 3) / 6 = 13 gives 13500000.
		case 57:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (75.0);
					m_dPlusX = (0);
					m_dPlusY = (13500000);
			break;
		// Same longitude as case 57 but without the prefix, so the two numbers give m_dPlusY
		// values exactly 13000000 apart.
		case 58:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (75.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 59:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (81.0);
					m_dPlusX = (0);
					m_dPlusY = (14500000);
			break;
		case 60:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (81.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		// Longitude 87: (87 + 3) / 6 = 15, giving 15500000; case 62 is its unprefixed partner.
		case 61:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (87.0);
					m_dPlusX = (0);
					m_dPlusY = (15500000);
			break;
		case 62:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (87.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 63:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (93.0);
					m_dPlusX = (0);
					m_dPlusY = (16500000);
			break;
		case 64:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (93.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 65:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			// Written without the parentheses used in neighbouring cases; the value is the same 0.
			m_dOriginLat = 0.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (99.0);
					m_dPlusX = (0);
					m_dPlusY = (17500000);
			break;
		case 66:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (99.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 67:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			// Longitude 105: (105 + 3) / 6 = 18, so m_dPlusY below is 18500000.
			m_dOriginLat = 0.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (105.0);
					m_dPlusX = (0);
					m_dPlusY = (18500000);
			break;
		case 68:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = 0.0;

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (105.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 69:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (111.0);
					m_dPlusX = (0);
					m_dPlusY = (19500000);
			break;
		case 70:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (111.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 71:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			// Longitude 117 paired with case 72: (117 + 3) / 6 = 20 gives 20500000 here and a bare
			// 500000 there.
			m_dOriginLon = (117.0);
					m_dPlusX = (0);
					m_dPlusY = (20500000);
			break;
		case 72:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (117.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 73:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (123.0);
					m_dPlusX = (0);
					m_dPlusY = (21500000);
			break;
		case 74:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (123.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 75:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			// Longitude 129: (129 + 3) / 6 = 22, giving 22500000.
			m_dOriginLon = (129.0);
					m_dPlusX = (0);
					m_dPlusY = (22500000);
			break;
		case 76:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (129.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		case 77:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			// Last prefixed case: (135 + 3) / 6 = 23 gives 23500000, and case 78 is its unprefixed
			// partner.
			m_dOriginLon = (135.0);
					m_dPlusX = (0);
					m_dPlusY = (23500000);
			break;
		case 78:
			m_dA = 6378137;
			m_dF = 298.257222101;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			m_dK0 = 1;
			m_dOriginLat = (0.0);

			m_dE2 = 0.0066943800230119975;
			m_dE3 = 0.006739496775591672;
			m_dB = (m_dA * (1 - 1 / m_dF));

			m_dOriginLon = (135.0);
					m_dPlusX = (0);
					m_dPlusY = (500000);
			break;
		// Cases 79 and 80 derive m_dE2, m_dE3, m_dB and the six coefficients from m_dA and m_dF
		// instead of storing literals, so changing m_dF here updates all of them. The assignments
		// must keep this order because each one reads fields set just before it.
		case 79:
			m_dA = 6378160;
			m_dF = 298.247167426994;
			// With 1/f ≈ 0.0033529237, m_dE2 = 0.0033529237 × (2 − 0.0033529237) ≈ 0.0067058474 −
			// 0.0000112421 ≈ 0.0066946053.
			m_dE2 = (1 / m_dF) * (2 - 1 / m_dF);
			// Reads the m_dE2 just computed: 0.0066946053 / 0.9933053947 ≈ 0.0067397.
			m_dE3 = m_dE2 / (1 - m_dE2);
			// 6378160 × (1 − 0.0033529237) ≈ 6378160 − 21385.484 ≈ 6356774.52.
			m_dB = (m_dA * (1 - 1 / m_dF));

			// Meridian-arc coefficients computed from the eccentricity
			m_dA1 = 1 - (m_dE2 / 4) - (Math.pow(m_dE2, 2) * 3 / 64) - (Math.pow(m_dE2, 3) * 5 / 256);
			// Same m_dE2: 0.00251048 + 0.0000042017 + 0.0000000132 ≈ 0.0025147.
			m_dA2 = (3 * m_dE2 / 8) + (Math.pow(m_dE2, 2) * 3 / 32) + (Math.pow(m_dE2, 3) * 45 / 1024);
			// The series starts at the square of m_dE2, so this value is about 2.6e-6.
			m_dA3 = (Math.pow(m_dE2, 2) * 15 / 256) + (Math.pow(m_dE2, 3) * 45 / 1024);
			// A single cubic term with a decimal factor instead of a fraction; with m_dE2³ ≈
			// 3.0e-7 it comes to about 3.4e-9.
			m_dA4 = (Math.pow(m_dE2, 3) * 0.011393229166666666);
			// m_dE2⁴ ≈ 2.0e-9, so m_dA5 ≈ 3.9e-11, and m_dA6 on the next line is about 7.1e-14;
			// each coefficient is roughly m_dE2 times the one before.
			m_dA5 = (Math.pow(m_dE2, 4) * 315 / 16384);
			m_dA6 = (Math.pow(m_dE2, 5) * 693 / 131072);

			// One of only three cases that change m_s; m_dK0 is assigned 1 on the next line, so
			// the two values differ in this group.
			m_s = 0.9999;
			m_dK0 = 1;
			// Origin latitude 0 and longitude 121, with m_dPlusX 0 and m_dPlusY 250000; case 81
			// uses the same origin and offsets.
			m_dOriginLat = 0;
			m_dOriginLon = 121;
					m_dPlusX = (0);
					m_dPlusY = (250000);
			break;
		// Same derivation as case 79 on m_dA 6378137. m_dF extends the flattening of cases 0–7
		// with three more digits, so the computed m_dE2 comes out ≈ 0.00669438, matching the
		// literal used there to the digits shown.
		case 80:
			m_dA = 6378137;
			// The added trailing digits move 1/f by less than 1e-16, far below the digits that
			// affect m_dE2 or m_dB.
			m_dF = 298.257222101004;
			m_dE2 = (1 / m_dF) * (2 - 1 / m_dF);
			m_dE3 = m_dE2 / (1 - m_dE2);
			m_dB = (m_dA * (1 - 1 / m_dF));

			// Meridian-arc coefficients computed from the eccentricity
			m_dA1 = 1 - (m_dE2 / 4) - (Math.pow(m_dE2, 2) * 3 / 64) - (Math.pow(m_dE2, 3) * 5 / 256);
			m_dA2 = (3 * m_dE2 / 8) + (Math.pow(m_dE2, 2) * 3 / 32) + (Math.pow(m_dE2, 3) * 45 / 1024);
			m_dA3 = (Math.pow(m_dE2, 2) * 15 / 256) + (Math.pow(m_dE2, 3) * 45 / 1024);
			m_dA4 = (Math.pow(m_dE2, 3) * 0.011393229166666666);
			m_dA5 = (Math.pow(m_dE2, 4) * 315 / 16384);
			m_dA6 = (Math.pow(m_dE2, 5) * 693 / 131072);

			// m_s is 0.9999 here as in case 79.
			m_s = 0.9999;
			m_dK0 = 1;
			m_dOriginLat = 0;
			// Origin longitude 119 is the only projection value in which case 80 differs from case
			// 79; the offsets match.
			m_dOriginLon = 119;
					m_dPlusX = (0);
					m_dPlusY = (250000);
			break;
		// Mixes the two approaches: the coefficients are the literal set of cases 0–7, while
		// m_dE2, m_dE3 and m_dB are computed from m_dF as in case 80; origin, m_s and offsets
		// match case 79.
		case 81:
			m_dA = 6378137;
			m_dF = 298.257222101004;
			m_dA1 = 1.0050525018349188;
			m_dA2 = 0.0050574689242200675;
			m_dA3 = 1.0574238885861248e-05;
			m_dA4 = 2.0646492287185968e-08;
			m_dA5 = 3.932371371386656e-11;
			m_dA6 = 7.108453440344961e-14;

			// Computed after the literal coefficients, which do not depend on it here, so swapping
			// the two groups of assignments would not change the result.
			m_dE2 = (1 / m_dF) * (2 - 1 / m_dF);
			m_dE3 = m_dE2 / (1 - m_dE2);
			m_dB = (m_dA * (1 - 1 / m_dF));

			// Same 0.9999 as cases 79 and 80; these three cases are the only ones with m_s
			// different from 1.
			m_s = 0.9999;
			m_dK0 = 1;
			m_dOriginLat = 0;
			m_dOriginLon = 121;
					m_dPlusX = (0);
					m_dPlusY = (250000);
			break;
		// Cases 82–207 assign only m_dA, m_dF, m_dE2, utmzone and Hemisphere. m_dE3, m_dB, the six
		// coefficients, origin longitude and both offsets keep whatever the previous load left;
		// origin latitude is the 38.0 default and m_dK0 the 1 default.
		case 82:
		//  UTM: North Hemisphere: zone 1
			m_dA = 6378137;
			// This flattening differs from cases 0–7 only in later digits. m_dE2 below is a
			// separate literal rather than computed from it, so editing m_dF alone would not
			// change m_dE2.
			m_dF = 298.25722356301;
			// Worked from m_dF: 1/f ≈ 0.0033528107 and (1/f)(2 − 1/f) ≈ 0.0067056214 −
			// 0.0000112414 ≈ 0.0066943800, which agrees with this literal.
			m_dE2 = 0.006694380022900675;
			// Zone 1 is the first value; the zone numbers run from 1 to 60 across cases 82–207.
			utmzone = 1;
			// Case 82 is north; its odd neighbour selects the same zone in the south.
			Hemisphere = true;
			break;
		// From case 82 through case 143 the numbering is regular: 80 + 2 × zone is the northern
		// case and the next number the southern one. For zone 1 that gives 82 and 83.
		case 83:
		//  UTM: South Hemisphere: zone 1
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 1;
			Hemisphere = false;
			break;
		case 84:
		//  UTM: North Hemisphere: zone 2
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 2;
			Hemisphere = true;
			break;
		case 85:
		//  UTM: South Hemisphere: zone 2
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 2;
			Hemisphere = false;
			break;
		case 86:
		//  UTM: North Hemisphere: zone 3
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 3;
			Hemisphere = true;
			break;
		case 87:
		//  UTM: South Hemisphere: zone 3
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 3;
			Hemisphere = false;
			break;
		case 88:
		//  UTM: North Hemisphere: zone 4
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 4;
			Hemisphere = true;
			break;
		case 89:
		//  UTM: South Hemisphere: zone 4
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 4;
			Hemisphere = false;
			break;
		// Zone 5: 80 + 2 × 5 = 90 north, 91 south.
		case 90:
		//  UTM: North Hemisphere: zone 5
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 5;
			Hemisphere = true;
			break;
		case 91:
		//  UTM: South Hemisphere: zone 5
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 5;
			Hemisphere = false;
			break;
		case 92:
		//  UTM: North Hemisphere: zone 6
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 6;
			Hemisphere = true;
			break;
		case 93:
		//  UTM: South Hemisphere: zone 6
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 6;
			Hemisphere = false;
			break;
		case 94:
		//  UTM: North Hemisphere: zone 7
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 7;
			Hemisphere = true;
			break;
		case 95:
		//  UTM: South Hemisphere: zone 7
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 7;
			Hemisphere = false;
			break;
		case 96:
		//  UTM: North Hemisphere: zone 8
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 8;
			Hemisphere = true;
			break;
		case 97:
		//  UTM: South Hemisphere: zone 8
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 8;
			Hemisphere = false;
			break;
		case 98:
		//  UTM: North Hemisphere: zone 9
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 9;
			Hemisphere = true;
			break;
		case 99:
		//  UTM: South Hemisphere: zone 9
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 9;
			Hemisphere = false;
			break;
		case 100:
		//  UTM: North Hemisphere: zone 10
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 10;
			Hemisphere = true;
			break;
		case 101:
		//  UTM: South Hemisphere: zone 10
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 10;
			Hemisphere = false;
			break;
		case 102:
		//  UTM: North Hemisphere: zone 11
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 11;
			Hemisphere = true;
			break;
		case 103:
		//  UTM: South Hemisphere: zone 11
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 11;
			Hemisphere = false;
			break;
		case 104:
		//  UTM: North Hemisphere: zone 12
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 12;
			Hemisphere = true;
			break;
		case 105:
		//  UTM: South Hemisphere: zone 12
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 12;
			Hemisphere = false;
			break;
		case 106:
		//  UTM: North Hemisphere: zone 13
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 13;
			Hemisphere = true;
			break;
		case 107:
		//  UTM: South Hemisphere: zone 13
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 13;
			Hemisphere = false;
			break;
		case 108:
		//  UTM: North Hemisphere: zone 14
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 14;
			Hemisphere = true;
			break;
		case 109:
		//  UTM: South Hemisphere: zone 14
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 14;
			Hemisphere = false;
			break;
		case 110:
		//  UTM: North Hemisphere: zone 15
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 15;
			Hemisphere = true;
			break;
		case 111:
		//  UTM: South Hemisphere: zone 15
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 15;
			Hemisphere = false;
			break;
		case 112:
		//  UTM: North Hemisphere: zone 16
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 16;
			Hemisphere = true;
			break;
		case 113:
		//  UTM: South Hemisphere: zone 16
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 16;
			Hemisphere = false;
			break;
		// Zone 17: 80 + 34 = 114 north, 115 south.
		case 114:
		//  UTM: North Hemisphere: zone 17
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 17;
			Hemisphere = true;
			break;
		case 115:
		//  UTM: South Hemisphere: zone 17
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 17;
			Hemisphere = false;
			break;
		case 116:
		//  UTM: North Hemisphere: zone 18
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 18;
			Hemisphere = true;
			break;
		case 117:
		//  UTM: South Hemisphere: zone 18
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 18;
			Hemisphere = false;
			break;
		case 118:
		//  UTM: North Hemisphere: zone 19
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 19;
			Hemisphere = true;
			break;
		case 119:
		//  UTM: South Hemisphere: zone 19
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 19;
			Hemisphere = false;
			break;
		case 120:
		//  UTM: North Hemisphere: zone 20
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 20;
			Hemisphere = true;
			break;
		case 121:
		//  UTM: South Hemisphere: zone 20
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 20;
			Hemisphere = false;
			break;
		case 122:
		//  UTM: North Hemisphere: zone 21
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 21;
			Hemisphere = true;
			break;
		case 123:
		//  UTM: South Hemisphere: zone 21
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 21;
			Hemisphere = false;
			break;
		case 124:
		//  UTM: North Hemisphere: zone 22
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 22;
			Hemisphere = true;
			break;
		case 125:
		//  UTM: South Hemisphere: zone 22
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 22;
			Hemisphere = false;
			break;
		case 126:
		//  UTM: North Hemisphere: zone 23
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 23;
			Hemisphere = true;
			break;
		case 127:
		//  UTM: South Hemisphere: zone 23
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 23;
			Hemisphere = false;
			break;
		case 128:
		//  UTM: North Hemisphere: zone 24
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 24;
			Hemisphere = true;
			break;
		case 129:
		//  UTM: South Hemisphere: zone 24
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 24;
			Hemisphere = false;
			break;
		case 130:
		//  UTM: North Hemisphere: zone 25
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 25;
			Hemisphere = true;
			break;
		case 131:
		//  UTM: South Hemisphere: zone 25
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 25;
			Hemisphere = false;
			break;
		case 132:
		//  UTM: North Hemisphere: zone 26
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 26;
			Hemisphere = true;
			break;
		case 133:
		//  UTM: South Hemisphere: zone 26
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 26;
			Hemisphere = false;
			break;
		case 134:
		//  UTM: North Hemisphere: zone 27
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 27;
			Hemisphere = true;
			break;
		case 135:
		//  UTM: South Hemisphere: zone 27
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 27;
			Hemisphere = false;
			break;
		case 136:
		//  UTM: North Hemisphere: zone 28
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 28;
			Hemisphere = true;
			break;
		case 137:
		//  UTM: South Hemisphere: zone 28
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 28;
			Hemisphere = false;
			break;
		case 138:
		//  UTM: North Hemisphere: zone 29
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 29;
			Hemisphere = true;
			break;
		case 139:
		//  UTM: South Hemisphere: zone 29
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 29;
			Hemisphere = false;
			break;
		// Zone 30: 80 + 60 = 140 north and 141 south, the last pair that follows the regular
		// pattern.
		case 140:
		//  UTM: North Hemisphere: zone 30
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 30;
			Hemisphere = true;
			break;
		case 141:
		//  UTM: South Hemisphere: zone 30
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 30;
			Hemisphere = false;
			break;
		// Zone 31 north by the regular rule (80 + 62 = 142), with 143 as its southern partner.
		// After that the numbering is no longer regular.
		case 142:
		//  UTM: North Hemisphere: zone 31
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 31;
			Hemisphere = true;
			break;
		case 143:
		//  UTM: South Hemisphere: zone 31
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 31;
			Hemisphere = false;
			break;
		// Loads exactly the same values as case 142, as does case 145, so 142, 144 and 145 are
		// interchangeable.
		case 144:
		//  UTM: North Hemisphere: zone 31
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 31;
			Hemisphere = true;
			break;
		// A third number for zone 31 north, identical to 142 and 144.
		case 145:
		//  UTM: North Hemisphere: zone 31
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 31;
			Hemisphere = true;
			break;
		// 146 and 148 both give zone 32 north, with 147 as zone 32 south between them.
		case 146:
		//  UTM: North Hemisphere: zone 32
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 32;
			Hemisphere = true;
			break;
		case 147:
		//  UTM: South Hemisphere: zone 32
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 32;
			Hemisphere = false;
			break;
		case 148:
		//  UTM: North Hemisphere: zone 32
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 32;
			Hemisphere = true;
			break;
		// 149 and 151 both give zone 33 north, with 150 as zone 33 south.
		case 149:
		//  UTM: North Hemisphere: zone 33
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 33;
			Hemisphere = true;
			break;
		case 150:
		//  UTM: South Hemisphere: zone 33
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 33;
			Hemisphere = false;
			break;
		case 151:
		//  UTM: North Hemisphere: zone 33
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 33;
			Hemisphere = true;
			break;
		// Zone 34 has one northern number, 152, and one southern, 153, with no repeat.
		case 152:
		//  UTM: North Hemisphere: zone 34
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 34;
			Hemisphere = true;
			break;
		case 153:
		//  UTM: South Hemisphere: zone 34
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 34;
			Hemisphere = false;
			break;
		// 154 and 156 both give zone 35 north; 155 is zone 35 south.
		case 154:
		//  UTM: North Hemisphere: zone 35
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 35;
			Hemisphere = true;
			break;
		case 155:
		//  UTM: South Hemisphere: zone 35
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 35;
			Hemisphere = false;
			break;
		case 156:
		//  UTM: North Hemisphere: zone 35
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 35;
			Hemisphere = true;
			break;
		// Zone 36 has one northern number, 157, and one southern, 158.
		case 157:
		//  UTM: North Hemisphere: zone 36
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 36;
			Hemisphere = true;
			break;
		case 158:
		//  UTM: South Hemisphere: zone 36
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 36;
			Hemisphere = false;
			break;
		// 159 and 161 both give zone 37 north; 160 is zone 37 south.
		case 159:
		//  UTM: North Hemisphere: zone 37
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 37;
			Hemisphere = true;
			break;
		case 160:
		//  UTM: South Hemisphere: zone 37
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 37;
			Hemisphere = false;
			break;
		case 161:
		//  UTM: North Hemisphere: zone 37
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 37;
			Hemisphere = true;
			break;
		// From case 162 the numbering is regular again: 162 + 2 × (zone − 38) is north and the
		// next number south.
		case 162:
		//  UTM: North Hemisphere: zone 38
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 38;
			Hemisphere = true;
			break;
		case 163:
		//  UTM: South Hemisphere: zone 38
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 38;
			Hemisphere = false;
			break;
		case 164:
		//  UTM: North Hemisphere: zone 39
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 39;
			Hemisphere = true;
			break;
		case 165:
		//  UTM: South Hemisphere: zone 39
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 39;
			Hemisphere = false;
			break;
		case 166:
		//  UTM: North Hemisphere: zone 40
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 40;
			Hemisphere = true;
			break;
		case 167:
		//  UTM: South Hemisphere: zone 40
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 40;
			Hemisphere = false;
			break;
		case 168:
		//  UTM: North Hemisphere: zone 41
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 41;
			Hemisphere = true;
			break;
		case 169:
		//  UTM: South Hemisphere: zone 41
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 41;
			Hemisphere = false;
			break;
		case 170:
		//  UTM: North Hemisphere: zone 42
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 42;
			Hemisphere = true;
			break;
		case 171:
		//  UTM: South Hemisphere: zone 42
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 42;
			Hemisphere = false;
			break;
		case 172:
		//  UTM: North Hemisphere: zone 43
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 43;
			Hemisphere = true;
			break;
		case 173:
		//  UTM: South Hemisphere: zone 43
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 43;
			Hemisphere = false;
			break;
		case 174:
		//  UTM: North Hemisphere: zone 44
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 44;
			Hemisphere = true;
			break;
		case 175:
		//  UTM: South Hemisphere: zone 44
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 44;
			Hemisphere = false;
			break;
		// Zone 45: 162 + 2 × 7 = 176 north, 177 south.
		case 176:
		//  UTM: North Hemisphere: zone 45
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 45;
			Hemisphere = true;
			break;
		case 177:
		//  UTM: South Hemisphere: zone 45
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 45;
			Hemisphere = false;
			break;
		case 178:
		//  UTM: North Hemisphere: zone 46
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 46;
			Hemisphere = true;
			break;
		case 179:
		//  UTM: South Hemisphere: zone 46
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 46;
			Hemisphere = false;
			break;
		case 180:
		//  UTM: North Hemisphere: zone 47
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 47;
			Hemisphere = true;
			break;
		case 181:
		//  UTM: South Hemisphere: zone 47
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 47;
			Hemisphere = false;
			break;
		case 182:
		//  UTM: North Hemisphere: zone 48
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 48;
			Hemisphere = true;
			break;
		case 183:
		//  UTM: South Hemisphere: zone 48
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 48;
			Hemisphere = false;
			break;
		case 184:
		//  UTM: North Hemisphere: zone 49
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 49;
			Hemisphere = true;
			break;
		case 185:
		//  UTM: South Hemisphere: zone 49
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 49;
			Hemisphere = false;
			break;
		case 186:
		//  UTM: North Hemisphere: zone 50
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 50;
			Hemisphere = true;
			break;
		case 187:
		//  UTM: South Hemisphere: zone 50
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 50;
			Hemisphere = false;
			break;
		case 188:
		//  UTM: North Hemisphere: zone 51
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 51;
			Hemisphere = true;
			break;
		case 189:
		//  UTM: South Hemisphere: zone 51
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 51;
			Hemisphere = false;
			break;
		case 190:
		//  UTM: North Hemisphere: zone 52
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 52;
			Hemisphere = true;
			break;
		case 191:
		//  UTM: South Hemisphere: zone 52
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 52;
			Hemisphere = false;
			break;
		case 192:
		//  UTM: North Hemisphere: zone 53
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 53;
			Hemisphere = true;
			break;
		case 193:
		//  UTM: South Hemisphere: zone 53
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 53;
			Hemisphere = false;
			break;
		case 194:
		//  UTM: North Hemisphere: zone 54
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 54;
			Hemisphere = true;
			break;
		case 195:
		//  UTM: South Hemisphere: zone 54
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 54;
			Hemisphere = false;
			break;
		case 196:
		//  UTM: North Hemisphere: zone 55
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 55;
			Hemisphere = true;
			break;
		case 197:
		//  UTM: South Hemisphere: zone 55
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 55;
			Hemisphere = false;
			break;
		case 198:
		//  UTM: North Hemisphere: zone 56
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 56;
			Hemisphere = true;
			break;
		case 199:
		//  UTM: South Hemisphere: zone 56
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 56;
			Hemisphere = false;
			break;
		case 200:
		//  UTM: North Hemisphere: zone 57
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 57;
			Hemisphere = true;
			break;
		case 201:
		//  UTM: South Hemisphere: zone 57
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 57;
			Hemisphere = false;
			break;
		case 202:
		//  UTM: North Hemisphere: zone 58
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 58;
			Hemisphere = true;
			break;
		case 203:
		//  UTM: South Hemisphere: zone 58
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 58;
			Hemisphere = false;
			break;
		case 204:
		//  UTM: North Hemisphere: zone 59
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 59;
			Hemisphere = true;
			break;
		case 205:
		//  UTM: South Hemisphere: zone 59
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 59;
			Hemisphere = false;
			break;
		// Last UTM zone: 162 + 2 × 22 = 206 north, 207 south; no zone number above 60 is ever
		// assigned.
		case 206:
		//  UTM: North Hemisphere: zone 60
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 60;
			Hemisphere = true;
			break;
		case 207:
		//  UTM: South Hemisphere: zone 60
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;
			utmzone = 60;
			Hemisphere = false;
			break;
		// Cases 208–210 set useMyLibrary and pick a Tmerc constant, assign the same ellipsoid
		// literals as the UTM cases and m_dK0 0.9996, then call SetCoordCustom with one fixed
		// argument list.
		case 208:
			//Korean Transverse Mercator
			useMyLibrary = true;
			// Stores a reference to a static member of Tmerc; later loads do not reset this field.
			myLibrary = Tmerc.KOREA2010_UTMK;
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;

			// Assigned before SetCoordCustom, so that call runs with m_dK0 at 0.9996 rather than
			// the default of 1 set at the start of this method.
			m_dK0 = 0.9996;
			// All three Tmerc cases pass these same five arguments. Within this method, the Tmerc
			// constant chosen above is the only difference between them.
			SetCoordCustom(0, 38.0, 127.5, 2000000, 1000000);
                        
			break;
		// Same steps as case 208 with a different Tmerc constant.
		case 209:
			//Taiwanese TWD97 TM2 Zone 121
			useMyLibrary = true;
			// Replaces any Tmerc reference a previous load left in myLibrary.
			myLibrary = Tmerc.TWD1997_TM2ZONE121;
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;

			m_dK0 = 0.9996;
			// Same argument list as case 208, so the projection constants set by this call do not
			// depend on which of the three cases ran.
			SetCoordCustom(0, 38.0, 127.5, 2000000, 1000000);
			break;
		// Same steps as cases 208 and 209 with a third Tmerc constant.
		case 210:
			//Taiwanese TWD97 TM2 Zone 119
			useMyLibrary = true;
			// The third and last Tmerc constant referenced by this switch.
			myLibrary = Tmerc.TWD1997_TM2ZONE119;
			m_dA = 6378137;
			m_dF = 298.25722356301;
			m_dE2 = 0.006694380022900675;

			m_dK0 = 0.9996;
			// Same fixed arguments as the other two Tmerc cases; m_dK0 is already 0.9996 when the
			// call starts.
			SetCoordCustom(0, 38.0, 127.5, 2000000, 1000000);
			// The last case; numbers above 210 fall through the switch with only the defaults set
			// before it applied.
			break;
		}

	}

    /*
    * Holds ellipsoid constants, a projection origin and false offsets. It parses NMEA GGA sentences
    * into time, height and X/Y, and reads geoid heights from fixed-width text grid files.
    * SetCoordinate or SetCoordCustom fills the shared projection fields. GetTXYZFromNMEAGGA reads
    * each GGA field by its position, builds Z itself and leaves X and Y to LatLongToTM. The four
    * geoid lookups all share one RandomAccessFile, so OpenGeoidFile must succeed before any lookup
    * and CloseGeoidFile releases the handle afterwards. Each lookup picks a 2x2 or 4x4 block of
    * 0.25-degree grid records by byte offset and hands it to GetBilinearGeoid or GetBiCubicGeoid.
    */
    // Coordinate setup, NMEA GGA parsing, and geoid lookups that read grid files from disk.

    /**
     * Loads constants for code 0 (the COORDSYSTEM_GRS80 set) or code 1 (the COORDSYSTEM_BESSEL
     * set) and stores the origin and offsets exactly as given. Any other code keeps the previous
     * ellipsoid fields. No Bessel longitude shift is applied here.
     */
    public void SetCoordCustom(int nCoordSystem, double dOriginLat, double dOriginLon, double dPlusX,
                               double dPlusY) {
        switch (nCoordSystem) {
            case 0:
                m_dA = 6378137;
                m_dE2 = 0.0066943800230119975;
                m_dE3 = 0.006739496775591672;
                m_dB = 6356078.963;

                m_dF = 298.257222101;

                m_dA1 = 1.0050525018349188;
                m_dA2 = 0.0050574689242200675;
                m_dA3 = 1.0574238885861248e-05;
                m_dA4 = 2.0646492287185968e-08;
                m_dA5 = 3.932371371386656e-11;
                m_dA6 = 7.108453440344961e-14;
                break;

            case 1:
                m_dA = 6377397.155;
                m_dE2 = 0.006674372096835341;
                m_dE3 = 0.00671921866238812;
                m_dB = 6356752.314;

                m_dF = 299.1528128;

                m_dA1 = 1.005037305967885;
                m_dA2 = 0.005042243214794308;
                m_dA3 = 1.0510913801432473e-05;
                m_dA4 = 2.04615103549857e-08;
                m_dA5 = 3.8853600561207476e-11;
                m_dA6 = 7.002859016060128e-14;
                break;
        }

        m_dOriginLat = dOriginLat;
        m_dOriginLon = dOriginLon;
        m_dPlusX = dPlusX;
        m_dPlusY = dPlusY;
    }
    /**
     * Fully reinitialises the projection state from three enums. The location switch runs before
     * the ellipsoid switch, so the Bessel case adds its shift to the meridian that nLocation
     * already chose.
     */
    public void SetCoordinate(CoordSystem nCoordSystem, Location nLocation,
                              CoordSystemCoefficient nCoeff) {
        // Clears the last-read grid position and replaces geoidArr, discarding any state left by
        // earlier lookups.
        exGeoidLat = 0;
        exGeoidLon = 0;

        geoidArr = new double[4];

        m_iSetBy = 0;
        useMyLibrary = false;
        m_dK0 = 1;

        m_dOriginLat = 38;

        m_iCoordSystem = nCoordSystem.ordinal();
        m_iLocation = nLocation.ordinal();
        m_iNorth5060 = nCoeff.ordinal();

        //GET DX
        switch (nCoeff) {
            case NORTH_50: {
                m_dPlusX = 500000;
            }
            break;
            case NORTH_60: {
                m_dPlusX = 600000;
            }
            break;
        }

        //GET Centermeridian & FE

        switch (nLocation) {
            case LOCATION_WEST: {
                m_dOriginLon = 125;
                m_dPlusY = 200000;
            }
            break;
            case LOCATION_MID: {
                m_dOriginLon = 127;
                m_dPlusY = 200000;
            }
            break;
            case LOCATION_EAST: {
                m_dOriginLon = 129;
                m_dPlusY = 200000;
            }
            break;
            case LOCATION_EASTSEA: {
                m_dOriginLon = 131;
                m_dPlusY = 200000;
            }
            break;
        }

        switch (nCoordSystem) {
            case COORDSYSTEM_GRS80: {
                m_dA = 6378137;
                m_dF = 298.257222101;
                m_dE2 = 0.0066943800230119975;
                m_dE3 = 0.006739496775591672;
                // Derived rather than stored: 6378137 * (1 - 1/298.257222101) ≈ 6356752.314.
                m_dB = m_dA * (1 - (1 / m_dF));
                m_dA1 = 1.0050525018349188;
                m_dA2 = 0.0050574689242200675;
                m_dA3 = 1.0574238885861248e-05;
                m_dA4 = 2.0646492287185968e-08;
                m_dA5 = 3.932371371386656e-11;
                m_dA6 = 7.108453440344961e-14;

            }
            break;
            // Besides its constants, this case moves the meridian east, so LOCATION_MID yields
            // 127.00289027777... instead of 127.
            case COORDSYSTEM_BESSEL: {
                m_dA = 6377397.155;
                m_dF = 299.1528128;
                m_dE2 = 0.006674372096835341;
                m_dE3 = 0.00671921866238812;
                m_dB = m_dA * (1 - (1 / m_dF));
                m_dA1 = 1.005037305967885;
                m_dA2 = 0.005042243214794308;
                m_dA3 = 1.0510913801432473e-05;
                m_dA4 = 2.04615103549857e-08;
                m_dA5 = 3.8853600561207476e-11;
                m_dA6 = 7.002859016060128e-14;
                // origin meridian shifted by 10.405 seconds for Bessel
                m_dOriginLon += 0.0028902777777777776;
            }
            break;
        }
    }
    /**
     * Reads fields by position: 1 time, 2 latitude, 4 longitude, 9 altitude, 11 geoid separation.
     * The hemisphere letters in fields 3 and 5 are never read, so both angles are taken as
     * positive.
     */
    public void GetTXYZFromNMEAGGA(String gga, OutInteger hour, OutInteger minute, OutDouble second, OutDouble X, OutDouble Y, OutDouble Z) {
        String delimeter = ",";
        String[] ggastring = gga.split(delimeter);

        // count ends up equal to the field count. String.split drops trailing empty fields, so a
        // sentence whose last fields are empty can also fall under 12. In that case every output
        // holder keeps its old value.
        int count = 0;
        for (int i = 0; i < ggastring.length; i++) {
            ggastring[i] = ggastring[i].trim();
            count++;
        }

        if (count < 12) {
            return;
        }

        String latiti = ggastring[2];
        String longit = ggastring[4];
        String altitude = ggastring[9];
        String geoidheight = ggastring[11];

        // Time is hhmmss with an optional fraction: "123519.00" gives hour 12, minute 35, second
        // 19.0. Empty or short fields throw NumberFormatException or
        // StringIndexOutOfBoundsException, and nothing here catches them.
        String time = ggastring[1];
        hour.setValue(Integer.parseInt(time.substring(0, 2)));
        minute.setValue(Integer.parseInt(time.substring(2, 4)));
        second.setValue(Double.parseDouble(time.substring(4, time.length())));

        // Height to AMSL + geoidal height above WGS84 => height above WGS84
        Z.setValue(Double.parseDouble(altitude) + Double.parseDouble(geoidheight));

        // Latitude is ddmm.mmmm. Two degree digits come first, then two whole-minute digits, and
        // the remaining fraction of a minute is turned into seconds by * 60. For example,
        // "3733.1234" gives 37, 33 and 0.1234 * 60 = 7.404.
        int deg1 = Integer.parseInt(latiti.substring(0, 2));
        int min1 = Integer.parseInt(latiti.substring(2, 4));
        double sec1 = Double.parseDouble(latiti.substring(4, latiti.length())) * 60.0;

        // Longitude has three degree digits, so each split point moves one place right:
        // "12702.5000" gives 127, 2 and 30.0.
        int deg2 = Integer.parseInt(longit.substring(0, 3));
        int min2 = Integer.parseInt(longit.substring(3, 5));
        double sec2 = Double.parseDouble(longit.substring(5, longit.length())) * 60.0;

        double Lat = DMSToDegree(deg1, min1, sec1);
        double Long = DMSToDegree(deg2, min2, sec2);

        // Time and Z are already set at this point, so a parse failure in the angles leaves them
        // filled while X and Y stay untouched.
        LatLongToTM(Lat, Long, X, Y);
    }

    /**
     * On failure it prints the stack trace, returns false and leaves the field holding whatever it
     * held before.
     */
    public boolean OpenGeoidFile(String FileName) {
        try {
            // Create a random access file
            RandomAccessFile opened = new RandomAccessFile(FileName, "r");
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            }
            randomAccessFile = opened;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Also returns false when no file was ever opened, because the resulting NullPointerException
     * is caught by the same handler.
     */
    public boolean CloseGeoidFile() {
        boolean dbReturn = true;
        try {
            randomAccessFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            dbReturn = false;
        }

        return dbReturn;
    }
    /**
     * Accepts latitudes 32.75208 to 39.00208 and longitudes 124.99592 to 132.24592, edges
     * included; otherwise it returns false without touching reGeoid. The 7.25-degree longitude
     * span at 0.25 spacing gives 29 steps, hence 30 points per row.
     */
    public boolean GetWGS84GeoidFromEGM08File(double dbLat, double dbLon, OutDouble reGeoid) {
        if (32.75208 > dbLat || 124.99592 > dbLon || 39.00208 < dbLat || 132.24592 < dbLon)
            return false;

        // Distances to the north, east, south and west limits. Only the north and west distances
        // also feed the record index.
        double aroundcheck1 = 39.00208 - dbLat;
        double aroundcheck2 = 132.24592 - dbLon;
        double aroundcheck3 = dbLat - 32.75208;
        double aroundcheck4 = dbLon - 124.99592;

        boolean isAround = false;

        // bicubic interpolation only when at least half a degree away from every edge
        if (aroundcheck1 > 0.5 && aroundcheck2 > 0.5 && aroundcheck3 > 0.5 && aroundcheck4 > 0.5)
            isAround = true;

        // Example: lat 38.5, lon 127.1 is more than 0.5 from every limit, so calcLat =
        // ceil(0.50208/0.25) + 1 = 4 and calcLon = ceil(8.41632) - 2 = 7. The bilinear formulas
        // would give 3 and 8, and the 4x4 block extends that 2x2 cell by one row and one column on
        // every side.
        int calcLat, calcLon;
        if (isAround) {
            calcLat = (int) Math.ceil((aroundcheck1) / 0.25) + 1;
            calcLon = (int) Math.ceil((dbLon - 124.99592) / 0.25) - 2;
        } else {
            calcLat = (int) Math.ceil((aroundcheck1) / 0.25);
            calcLon = (int) Math.ceil((dbLon - 124.99592) / 0.25) - 1;
        }

        // grid points per row in the file
        int m_reFilePointTotalEGM08 = 30;

        // Record number in row-major order. Each step of i subtracts one row length, reaching an
        // earlier row, and each step of j reaches the next column. For the example above, 4*30 + 7
        // = 127, so the reads are records 127-130, 97-100, 67-70 and 37-40.
        int nReadindex = calcLat * m_reFilePointTotalEGM08 + calcLon;
        if (nReadindex == 0) return false;

        double[][] reArr = new double[4][4];
        double[][] grArr = new double[2][2];        //for Bilinear Interpolation

        double reLat = 0, reLon = 0;
        try {
            if (!isAround) {
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        // Fixed-length lines make record n start at byte n times the line length.
                        // Each line holds tab-separated latitude, longitude and geoid value. The
                        // record at i=0, j=0 supplies the anchor reLat/reLon passed to the
                        // interpolator with the 0.25 step.
                        randomAccessFile.seek((nReadindex - m_reFilePointTotalEGM08 * i + j) * 29);            //line feed 29byte
                        String Rec = randomAccessFile.readLine();
                        String[] strarr = Rec.split("\t");
                        exGeoidLat = Double.parseDouble(strarr[0]);
                        exGeoidLon = Double.parseDouble(strarr[1]);
                        grArr[i][j] = Double.parseDouble(strarr[2]);
                        if (i == 0 && j == 0) {
                            reLat = exGeoidLat;
                            reLon = exGeoidLon;
                        }
                    }
                }

                GetBilinearGeoid(grArr, reLat, reLon, 0.25, dbLat, dbLon, reGeoid);
            }

            if (isAround) {
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        randomAccessFile.seek((nReadindex - m_reFilePointTotalEGM08 * i + j) * 29);
                        String Rec = randomAccessFile.readLine();
                        String[] strarr = Rec.split("\t");
                        exGeoidLat = Double.parseDouble(strarr[0]);
                        exGeoidLon = Double.parseDouble(strarr[1]);
                        reArr[i][j] = Double.parseDouble(strarr[2]);

                        if (i == 0 && j == 0) {
                            reLat = exGeoidLat;
                            reLon = exGeoidLon;
                        }
                    }
                }

                GetBiCubicGeoid(reArr, reLat, reLon, 0.25, dbLat, dbLon, reGeoid);
            }

            // Any exception, whether a null handle, a short line, a parse error or a negative
            // seek, is printed and the method returns false.
            randomAccessFile.seek(0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same algorithm as the EGM08 lookup on a grid from 15 to 56 latitude and 70 to 135 longitude.
     * It has 261 points per row (65 / 0.25 + 1) and the same record length.
     */
    public boolean GetWGS84GeoidFromEGM96Filechina(double dbLat, double dbLon, OutDouble reGeoid) {
        if (15 > dbLat || 70 > dbLon || 56 < dbLat || 135 < dbLon)
            return false;

        double aroundcheck1 = 56 - dbLat;
        double aroundcheck2 = 135 - dbLon;
        double aroundcheck3 = dbLat - 15;
        double aroundcheck4 = dbLon - 70;

        boolean isAround = false;

        // bicubic interpolation only when at least half a degree away from every edge
        if (aroundcheck1 > 0.5 && aroundcheck2 > 0.5 && aroundcheck3 > 0.5 && aroundcheck4 > 0.5)
            isAround = true;

        int calcLat, calcLon;
        if (isAround) {
            calcLat = (int) Math.ceil((aroundcheck1) / 0.25) + 1;
            calcLon = (int) Math.ceil((dbLon - 70.0) / 0.25) - 2;
        } else {
            calcLat = (int) Math.ceil((aroundcheck1) / 0.25);
            calcLon = (int) Math.ceil((dbLon - 70.0) / 0.25) - 1;
        }

        // grid points per row in the file
        int m_reFilePointTotalEGM96 = 261;

        // Example: lat 30, lon 100 gives calcLat = ceil(26/0.25) + 1 = 105 and calcLon = 120 - 2 =
        // 118. The index is 105*261 + 118 = 27523, whose first byte is 27523*29 = 798167.
        int nReadindex = calcLat * m_reFilePointTotalEGM96 + calcLon;
        if (nReadindex == 0) return false;

        double[][] reArr = new double[4][4];
        double[][] grArr = new double[2][2];        //for Bilinear Interpolation

        double reLat = 0, reLon = 0;
        try {
            if (!isAround) {
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        randomAccessFile.seek((nReadindex - m_reFilePointTotalEGM96 * i + j) * 29);            //line feed 29byte
                        String Rec = randomAccessFile.readLine();
                        String[] strarr = Rec.split("\t");
                        exGeoidLat = Double.parseDouble(strarr[0]);
                        exGeoidLon = Double.parseDouble(strarr[1]);
                        grArr[i][j] = Double.parseDouble(strarr[2]);
                        if (i == 0 && j == 0) {
                            reLat = exGeoidLat;
                            reLon = exGeoidLon;
                        }
                    }
                }

                GetBilinearGeoid(grArr, reLat, reLon, 0.25, dbLat, dbLon, reGeoid);
            }

            if (isAround) {
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        randomAccessFile.seek((nReadindex - m_reFilePointTotalEGM96 * i + j) * 29);
                        String Rec = randomAccessFile.readLine();
                        String[] strarr = Rec.split("\t");
                        exGeoidLat = Double.parseDouble(strarr[0]);
                        exGeoidLon = Double.parseDouble(strarr[1]);
                        reArr[i][j] = Double.parseDouble(strarr[2]);

                        if (i == 0 && j == 0) {
                            reLat = exGeoidLat;
                            reLon = exGeoidLon;
                        }
                    }
                }

                GetBiCubicGeoid(reArr, reLat, reLon, 0.25, dbLat, dbLon, reGeoid);
            }
            // As in the other lookups, this rewind is skipped when a read throws, and false is
            // returned.
            randomAccessFile.seek(0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Grid from 21 to 26 latitude and 119 to 124 longitude, with 21 points per row. With so small
     * a box, the bicubic branch is taken only for points inside 21.5-25.5 and 119.5-123.5.
     */
    public boolean GetWGS84GeoidFromEGM96Filetaiwan(double dbLat, double dbLon, OutDouble reGeoid) {
        if (21 > dbLat || 119 > dbLon || 26 < dbLat || 124 < dbLon)
            return false;

        double aroundcheck1 = 26 - dbLat;
        double aroundcheck2 = 124 - dbLon;
        double aroundcheck3 = dbLat - 21;
        double aroundcheck4 = dbLon - 119;

        boolean isAround = false;

        // bicubic interpolation only when at least half a degree away from every edge
        if (aroundcheck1 > 0.5 && aroundcheck2 > 0.5 && aroundcheck3 > 0.5 && aroundcheck4 > 0.5)
            isAround = true;

        int calcLat, calcLon;
        if (isAround) {
            calcLat = (int) Math.ceil((aroundcheck1) / 0.25) + 1;
            calcLon = (int) Math.ceil((dbLon - 119) / 0.25) - 2;
        } else {
            calcLat = (int) Math.ceil((aroundcheck1) / 0.25);
            calcLon = (int) Math.ceil((dbLon - 119.0) / 0.25) - 1;
        }

        // grid points per row in the file
        int m_reFilePointTotalEGM96 = 21;

        // Example: lat 23, lon 121 gives calcLat = ceil(12) + 1 = 13 and calcLon = 8 - 2 = 6. The
        // index is 13*21 + 6 = 279, so the reads are records 279-282, 258-261, 237-240 and
        // 216-219.
        int nReadindex = calcLat * m_reFilePointTotalEGM96 + calcLon;
        if (nReadindex == 0) return false;

        double[][] reArr = new double[4][4];
        double[][] grArr = new double[2][2];        //for Bilinear Interpolation

        double reLat = 0, reLon = 0;
        try {
            if (!isAround) {
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        randomAccessFile.seek((nReadindex - m_reFilePointTotalEGM96 * i + j) * 29);            //line feed 29byte
                        String Rec = randomAccessFile.readLine();
                        String[] strarr = Rec.split("\t");
                        exGeoidLat = Double.parseDouble(strarr[0]);
                        exGeoidLon = Double.parseDouble(strarr[1]);
                        grArr[i][j] = Double.parseDouble(strarr[2]);
                        if (i == 0 && j == 0) {
                            reLat = exGeoidLat;
                            reLon = exGeoidLon;
                        }
                    }
                }

                GetBilinearGeoid(grArr, reLat, reLon, 0.25, dbLat, dbLon, reGeoid);
            }

            if (isAround) {
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        randomAccessFile.seek((nReadindex - m_reFilePointTotalEGM96 * i + j) * 29);
                        String Rec = randomAccessFile.readLine();
                        String[] strarr = Rec.split("\t");
                        exGeoidLat = Double.parseDouble(strarr[0]);
                        exGeoidLon = Double.parseDouble(strarr[1]);
                        reArr[i][j] = Double.parseDouble(strarr[2]);

                        if (i == 0 && j == 0) {
                            reLat = exGeoidLat;
                            reLon = exGeoidLon;
                        }
                    }
                }

                GetBiCubicGeoid(reArr, reLat, reLon, 0.25, dbLat, dbLon, reGeoid);
            }
            randomAccessFile.seek(0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Grid from 31 to 40 latitude and 123 to 133 longitude, with 41 points per row. Its record
     * length differs from the other three files.
     */
    public boolean GetWGS84GeoidFromEGM96File(double dbLat, double dbLon, OutDouble reGeoid) {
        if (31 > dbLat || 123 > dbLon || 40 < dbLat || 133 < dbLon)
            return false;

        double aroundcheck1 = 40 - dbLat;
        double aroundcheck2 = 133 - dbLon;
        double aroundcheck3 = dbLat - 31;
        double aroundcheck4 = dbLon - 123;

        boolean isAround = false;

        // bicubic interpolation only when at least half a degree away from every edge
        if (aroundcheck1 > 0.5 && aroundcheck2 > 0.5 && aroundcheck3 > 0.5 && aroundcheck4 > 0.5)
            isAround = true;

        int calcLat, calcLon;
        if (isAround) {
            calcLat = (int) Math.ceil((aroundcheck1) / 0.25) + 1;
            calcLon = (int) Math.ceil((dbLon - 123) / 0.25) - 2;
        } else {
            calcLat = (int) Math.ceil((aroundcheck1) / 0.25);
            calcLon = (int) Math.ceil((dbLon - 123.0) / 0.25) - 1;
        }

        // grid points per row in the file
        int m_reFilePointTotalEGM96 = 41;

        // A point on the north limit within the first 0.25 step, e.g. 40.0 and 123.1, gives
        // calcLat 0 and calcLon ceil(0.4) - 1 = 0. That makes the index 0, so the method returns
        // false without reading.
        int nReadindex = calcLat * m_reFilePointTotalEGM96 + calcLon;
        if (nReadindex == 0) return false;

        double[][] reArr = new double[4][4];
        double[][] grArr = new double[2][2];        //for Bilinear Interpolation

        double reLat = 0, reLon = 0;
        try {
            if (!isAround) {
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        // The stride must equal this file's full line length including the
                        // terminator. Otherwise every seek after the first lands mid-line and the
                        // split fields no longer parse.
                        randomAccessFile.seek((nReadindex - m_reFilePointTotalEGM96 * i + j) * 26);            //line feed 26 byte
                        String Rec = randomAccessFile.readLine();
                        String[] strarr = Rec.split("\t");
                        exGeoidLat = Double.parseDouble(strarr[0]);
                        exGeoidLon = Double.parseDouble(strarr[1]);
                        grArr[i][j] = Double.parseDouble(strarr[2]);
                        if (i == 0 && j == 0) {
                            reLat = exGeoidLat;
                            reLon = exGeoidLon;
                        }
                    }
                }

                GetBilinearGeoid(grArr, reLat, reLon, 0.25, dbLat, dbLon, reGeoid);
            }

            if (isAround) {
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        randomAccessFile.seek((nReadindex - m_reFilePointTotalEGM96 * i + j) * 26);
                        String Rec = randomAccessFile.readLine();
                        String[] strarr = Rec.split("\t");
                        exGeoidLat = Double.parseDouble(strarr[0]);
                        exGeoidLon = Double.parseDouble(strarr[1]);
                        reArr[i][j] = Double.parseDouble(strarr[2]);

                        if (i == 0 && j == 0) {
                            reLat = exGeoidLat;
                            reLon = exGeoidLon;
                        }
                    }
                }

                GetBiCubicGeoid(reArr, reLat, reLon, 0.25, dbLat, dbLon, reGeoid);
            }

            // Rewinds the shared handle. An exception skips this line, is printed and false is
            // returned.
            randomAccessFile.seek(0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*
    * Computes geoid heights at a latitude and longitude by reading grid nodes from a tab-separated
    * text file of fixed 27-byte lines through the shared randomAccessFile, then interpolating them
    * bicubically or, near the grid edge, bilinearly. A caller picks the grid through the int selector
    * of the four-argument GetWGS84GeoidFromFile, which dispatches to a per-grid reader. Each reader
    * checks bounds, turns the position into a record index, reads a 4x4 or 2x2 block of nodes and
    * passes it to GetBiCubicGeoid or GetBilinearGeoid, which write into the OutDouble. The file must
    * be opened and assigned before any reader runs. The remaining methods are angle-format
    * conversions and thin Math wrappers.
    */

	// 지오이드 높이 계산 - 파일사용
	public boolean GetWGS84GeoidFromFile(double dLati, double dLong, OutDouble dGeoid, int geoidType)
	{
		// The boolean returned by the chosen reader is passed back, so this returns false when an
		// exception escapes or the reader fails, for example for an out-of-range position. Any
		// unknown type sets the height to 0.0.
		boolean found = true;
		try
		{
			switch (geoidType)
			{
			case 0:
				found = GetWGS84GeoidFromFile(dLati, dLong, dGeoid);
				break;

			case 1: // KGD2014
				found = GetWGS84GeoidFromKGD2014File(dLati, dLong, dGeoid);
				break;

			case 2: // EGM96
				found = GetWGS84GeoidFromEGM96File(dLati, dLong, dGeoid);
				break;

			case 3: // China EGM96
				found = GetWGS84GeoidFromEGM96Filechina(dLati, dLong, dGeoid);
				break;

			case 4: // Taiwan EGM96
				found = GetWGS84GeoidFromEGM96Filetaiwan(dLati, dLong, dGeoid);
				break;

			case 5: // KNG2018
				found = GetWGS84GeoidFromKNG2018File(dLati, dLong, dGeoid);
				break;

			default:
				dGeoid.setValue(0.0);
				break;
			}
		}
		catch(Exception e)
		{
			return false;
		}
		
		return found;
	}
	
	/**
	 * Reads the type-0 grid, whose rows are counted south from 39.00208 and columns east from
	 * 124.99592 at 0.01636-degree spacing, with 429 records per row. Returns false outside the box,
	 * when the computed index is 0 or when a read or parse failed and was printed, otherwise true.
	 */
	public boolean GetWGS84GeoidFromFile(double dLati, double dLong, OutDouble dGeoid)
	{
		if(	(dLati < 32.99796) || (dLong < 124.99592) || (dLati > 39.00208) || (dLong > 131.998) )
		{
			return false;
		}
		
		boolean isBicubic = true;
		
		// Within two steps (0.03272) of any edge a 4x4 block would run off the grid, so the 2x2
		// bilinear path is used instead; for example dLati 33.01 is 0.01204 above the south edge
		// and goes bilinear.
		if( ((39.00208 -dLati) <= 0.03272) || ((131.998 - dLong) <= 0.03272) || ((dLati-32.99796) <= 0.03272) || ((dLong-124.99592) <= 0.03272) )
		{
			isBicubic = false;
		}

		int icolumn = 0, irow = 0;
		// Worked example, dLati 36.0 and dLong 127.0: irow = ceil(3.00208/0.01636) = ceil(183.5) =
		// 184, the row just south of the point, and icolumn = ceil(2.00408/0.01636) = ceil(122.5)
		// = 123, the column just east of it.
		irow = (int) (Math.ceil(( 39.00208 - dLati ) / 0.01636));
		icolumn = (int) (Math.ceil(( dLong - 124.99592 ) / 0.01636));

		if(isBicubic)
		{
			// Moves one row further south and two columns west so that pos names the southwest
			// node of the 4x4 block whose central cell holds the point; in the example irow
			// becomes 185 and icolumn 121.
			irow+=1; icolumn-=2;
		}
		else
		{
			// Steps from the east column back to the west one, so pos names the southwest corner
			// of the enclosing cell.
			icolumn-=1;
		}

		// Row-major record index with 429 records per row; in the bicubic example pos = 121 +
		// 185*429 = 79486, so the first seek lands at byte 79486*27 = 2146122.
		int pos = icolumn + irow*429;

		if(pos == 0) return false;

		double coff[][]=new double[4][4];
		double coff2[][]=new double[2][2];
		double startLat=0, startLon=0;


		if(isBicubic) // use bicubic
		{
			try {
				// Row i is read at pos - i*429, so i = 0 is the southmost row and i grows
				// northward while j grows eastward; this is the southwest-origin layout both
				// interpolators expect.
				for(int i=0; i<4; ++i)
				{
					for(int j=0; j<4; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*429+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
			
						// The fields are overwritten by every record, but only the first record's
						// coordinates, kept as startLat/startLon, reach the interpolation.
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );
						coff[i][j] = Double.parseDouble( records[2] );
			
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBiCubicGeoid(coff, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
		
				// Rewinds the shared file only after a successful interpolation; every read seeks
				// to an absolute offset in any case.
				randomAccessFile.seek( 0 );

		 }catch(Exception ee) {
			ee.printStackTrace();
			return false;
		 }
		}
		else { // use bilinear
			try {
				// Same ordering for the 2x2 block: coff2[0][*] is the south row and coff2[*][0]
				// the west column.
				for(int i=0; i<2; ++i)
				{
					for(int j=0; j<2; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*429+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
			
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );
						coff2[i][j] = Double.parseDouble( records[2] );
			
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBilinearGeoid(coff2, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
		
				randomAccessFile.seek( 0 );

		 }catch(Exception ee) {
			ee.printStackTrace();
			return false;
		 }
		}
		return true;
	}

	/**
	 * Same procedure as the type-0 reader on a grid bounded by 33.0 to 39.00412 north and 125.0 to
	 * 131.00412 east, with 368 records per row; rows are still counted from the north edge.
	 */
	public boolean GetWGS84GeoidFromKGD2014File(double dLati, double dLong, OutDouble dGeoid)
	{
		if(	(dLati < 33.0) || (dLong < 125.0) || (dLati > 39.00412) || (dLong > 131.00412) )
		{
			return false;
		}

		boolean isBicubic = true;
		
		if( ((39.00412 -dLati) <= 0.03272) || ((131.00412 - dLong) <= 0.03272) || ((dLati-33.0) <= 0.03272) || ((dLong-125.0) <= 0.03272) )
		{
			isBicubic = false;
		}

		int icolumn = 0, irow = 0;
		irow = (int) (Math.ceil((39.00412 - dLati ) / 0.01636));
		icolumn = (int) (Math.ceil(( dLong - 125.0 ) / 0.01636));

		if(isBicubic)
		{
			irow+=1; icolumn-=2;
		}
		else
		{
			icolumn-=1;
		}

		// The row width here must match the row steps used in the reads below.
		int pos = icolumn + irow*368;

		if(pos == 0) return false;

		double coff[][]=new double[4][4];
		double coff2[][]=new double[2][2];
		double startLat=0, startLon=0;


		if(isBicubic) // use bicubic
		{
			try {
				for(int i=0; i<4; ++i)
				{
					for(int j=0; j<4; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*368+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
			
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );
						coff[i][j] = Double.parseDouble( records[2] );
			
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBiCubicGeoid(coff, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
		
				randomAccessFile.seek( 0 );

		 }catch(Exception ee) {
			ee.printStackTrace();
			return false;
		 }
		}
		else { // use bilinear
			try {
				for(int i=0; i<2; ++i)
				{
					for(int j=0; j<2; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*368+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
			
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );
						coff2[i][j] = Double.parseDouble( records[2] );
			
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBilinearGeoid(coff2, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
		
				randomAccessFile.seek( 0 );

		 }catch(Exception ee) {
			ee.printStackTrace();
			return false;
		 }
		}
		return true;
	}
	
	/**
	 * Same procedure again, with the west edge at 123.99796 and 490 records per row; the other
	 * edges match the type-0 grid.
	 */
	public boolean GetWGS84GeoidFromKNG2018File(double dLati, double dLong, OutDouble dGeoid)
	{
		if(	(dLati < 32.99796) || (dLong < 123.99796) || (dLati > 39.00208) || (dLong > 131.998) )
		{
			return false;
		}

		boolean isBicubic = true;
		
		if( ((39.00208 -dLati) <= 0.03272) || ((131.998 - dLong) <= 0.03272) || ((dLati-32.99796) <= 0.03272) || ((dLong-123.99796) <= 0.03272) )
		{
			isBicubic = false;
		}

		int icolumn = 0, irow = 0;
		irow = (int) (Math.ceil((39.00208 - dLati) / 0.01636));
		icolumn = (int) (Math.ceil((dLong - 123.99796) / 0.01636));

		if(isBicubic)
		{
			irow+=1; icolumn-=2;
		}
		else
		{
			icolumn-=1;
		}
		
		int pos = icolumn + irow*490;
		 
		if(pos == 0) return false;
		 		
		double coff[][]=new double[4][4];
		double coff2[][]=new double[2][2];
		double startLat=0, startLon=0;
		
		
		if(isBicubic) // use bicubic
		{		
			try {
				for(int i=0; i<4; ++i)
				{
					for(int j=0; j<4; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*490+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
							
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );	
						coff[i][j] = Double.parseDouble( records[2] );
						
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBiCubicGeoid(coff, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
					
				randomAccessFile.seek( 0 );
						
			 }catch(Exception ee) {
				ee.printStackTrace();
				return false;
			 }
		}
		else { // use bilinear
			try {
				for(int i=0; i<2; ++i)
				{
					for(int j=0; j<2; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*490+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
							
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );	
						coff2[i][j] = Double.parseDouble( records[2] );
						
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBilinearGeoid(coff2, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
					
				randomAccessFile.seek( 0 );
						
			 }catch(Exception ee) {
				ee.printStackTrace();
				return false;
			 }
		}
		return true;
	}
	
	/**
	 * Interpolates linearly in latitude along the west column (q) and east column (r), then
	 * linearly in longitude between them. Example: coff[0][0] = 10 and coff[1][0] = 12 with lat
	 * halfway give q = 11; with r = 13 and lon halfway the height is 12. The return value is
	 * always 1.
	 */
	public  double GetBilinearGeoid(double coff[][], double geoidLat, double geoidLon, double geoid_step,
			double lat, double lon, OutDouble geoid) 
	{
		double geodidLat[]=new double[2];
		double geodidLon[]=new double[2];
		geodidLat[0] = geoidLat;
		geodidLat[1] = geoidLat+geoid_step;

		geodidLon[0] = geoidLon;
		geodidLon[1] = geoidLon+geoid_step;

		double q = ( coff[0][0] * (geodidLat[1] -	lat) / (geodidLat[1] - geodidLat[0]) )
				+   ( coff[1][0] * (lat - geodidLat[0]) / (geodidLat[1] - geodidLat[0]) );
		double r = ( coff[0][1] * (geodidLat[1] - lat) / (geodidLat[1] - geodidLat[0]) )
				+   ( coff[1][1] * (lat - geodidLat[0]) / (geodidLat[1] - geodidLat[0]) );
		
		geoid.setValue(	 ( q * (geodidLon[1] - lon) / (geodidLon[1] - geodidLon[0]) )  + 
					     ( r * (lon - geodidLon[0]) / (geodidLon[1] - geodidLon[0]) ) );
		
		return 1; 
	}

	/**
	 * Evaluates a tensor-product Catmull-Rom bicubic over a 4x4 block whose node [1][1] lies one
	 * step north and east of geoidLat/geoidLon. N and M are the offsets from that node in steps,
	 * so a point inside the central cell has both in [0,1], and at N = M = 0 the result is
	 * coff[1][1]. coff is divided in place, so the caller's array is altered.
	 */
	public  double GetBiCubicGeoid(double coff[][],double geoidLat,double geoidLon, double geoid_step,
			double lat,double lon,OutDouble geoid) {
		double N=(lat-(geoidLat+geoid_step))/geoid_step;
		double M=(lon-(geoidLon+geoid_step))/geoid_step;
		for(int i=0; i<4; ++i)
		{
			for(int j=0; j<4; ++j)
			{
				// The division by geoid_step is undone by the final multiplication by geoid_step,
				// so the result stays in the file's units.
				coff[i][j] /= geoid_step;
			}
		}
				
		 // afPQ multiplies M^P times N^Q, where the first digit is the east-west power and the
		 // second the north-south power; af10, for instance, is half the difference between the
		 // east and west neighbours of node [1][1].
		 double af00 = coff[1][1];
		 double af10 = - (1./2.)*coff[1][0] + (1./2.)*coff[1][2];
		 double af20 = coff[1][0] - (5./2.)*coff[1][1] + 2.*coff[1][2] - (1./2.)*coff[1][3];
		 double af30 = - (1./2.)*coff[1][0] + (3./2.)*coff[1][1] - (3./2.)*coff[1][2] + (1./2.)*coff[1][3];

		 double af01 = - (1./2.)*coff[0][1] + (1./2.)*coff[2][1];
		 double af11 = + (1./4.)*coff[0][0] - (1./4.)*coff[0][2] - (1./4.)*coff[2][0] + (1./4.)*coff[2][2];
		 double af21 = - (1./2.)*coff[0][0] + (5./4.)*coff[0][1] - coff[0][2] + (1./4.)*coff[0][3] + (1./2.)*coff[2][0] - (5./4.)*coff[2][1] +
		 	            coff[2][2] - (1./4.)*coff[2][3];
		 double af31 = + (1./4.)*coff[0][0] - (3./4.)*coff[0][1] + (3./4.)*coff[0][2] - (1./4.)*coff[0][3] - (1./4.)*coff[2][0] + (3./4.)*coff[2][1] -
   			        (3./4.)*coff[2][2] + (1./4.)*coff[2][3];

		 double af02 = coff[0][1] - (5./2.)*coff[1][1] + 2.*coff[2][1] - (1./2.)*coff[3][1];
		 double af12 = - (1./2.)*coff[0][0] + (1./2.)*coff[0][2] + (5./4.)*coff[1][0] - (5./4.)*coff[1][2] - coff[2][0] +
		 	            coff[2][2] + (1./4.)*coff[3][0] - (1./4.)*coff[3][2];
		 double af22 = coff[0][0] - (5./2.)*coff[0][1] + 2.*coff[0][2] - (1./2.)*coff[0][3] - (5./2.)*coff[1][0] + (25./4.)*coff[1][1] - 5.*coff[1][2] +
		 	         (5./4.)*coff[1][3] + 2.*coff[2][0] - 5.*coff[2][1] + 4.*coff[2][2] - coff[2][3] - (1./2.)*coff[3][0] +
		 	         (5./4.)*coff[3][1] - coff[3][2] + (1./4.)*coff[3][3];
		 double af32 = - (1./2.)*coff[0][0] + (3./2.)*coff[0][1] - (3./2.)*coff[0][2] + (1./2.)*coff[0][3] + (5./4.)*coff[1][0] - (15./4.)*coff[1][1] +
		 	            (15./4.)*coff[1][2] - (5./4.)*coff[1][3] - coff[2][0] + 3.*coff[2][1] - 3.*coff[2][2] + coff[2][3] +
		 	            (1./4.)*coff[3][0] - (3./4.)*coff[3][1] + (3./4.)*coff[3][2] - (1./4.)*coff[3][3];
				 
		 double af03 = - (1./2.)*coff[0][1] + (3./2.)*coff[1][1] - (3./2.)*coff[2][1] + (1./2.)*coff[3][1];
		 double af13 = + (1./4.)*coff[0][0] - (1./4.)*coff[0][2] - (3./4.)*coff[1][0] + (3./4.)*coff[1][2] + (3./4.)*coff[2][0] - (3./4.)*coff[2][2] -
		 	            (1./4.)*coff[3][0] + (1./4.)*coff[3][2];
		 double af23 = - (1./2.)*coff[0][0] + (5./4.)*coff[0][1] - coff[0][2] + (1./4.)*coff[0][3] + (3./2.)*coff[1][0] - (15./4.)*coff[1][1] +
		 	            3.*coff[1][2] - (3./4.)*coff[1][3] - (3./2.)*coff[2][0] + (15./4.)*coff[2][1] - 3.*coff[2][2] +
		 	            (3./4.)*coff[2][3] + (1./2.)*coff[3][0] - (5./4.)*coff[3][1] + coff[3][2] - (1./4.)*coff[3][3];
		 double af33 = + (1./4.)*coff[0][0] - (3./4.)*coff[0][1] + (3./4.)*coff[0][2] - (1./4.)*coff[0][3] - (3./4.)*coff[1][0] + (9./4.)*coff[1][1] -
		 	            (9./4.)*coff[1][2] + (3./4.)*coff[1][3] + (3./4.)*coff[2][0] - (9./4.)*coff[2][1] + (9./4.)*coff[2][2] - (3./4.)*coff[2][3] -
		 	            (1./4.)*coff[3][0] + (3./4.)*coff[3][1] - (3./4.)*coff[3][2] + (1./4.)*coff[3][3];
		 
		 
		 // xy2 and yy3 are M squared and cubed, yy2 is N squared, and N cubed is formed inline
		 // below.
		 double xy2 = M*M;
		 double yy2 = N*N;
		 double yy3 = xy2*M;
		 
		 geoid.setValue( geoid_step * ( af00 + af10*M + af20 * xy2 + af30 * yy3 + ( af01 + af11*M +af21*xy2 +af31*yy3)*N +
					                (af02 + af12*M + af22*xy2 + af32*yy3)*yy2 + (af03 + af13*M + af23*xy2 + af33*yy3)*(yy2*N) ) );

		 return 1;
	 }
	
	/**
	 * These wrappers delegate directly to java.lang.Math; abs and fabs are identical.
	 */
	public double sqrt(double x) {
		return Math.sqrt(x);
	}
	
	public double abs(double x) {
		return Math.abs(x);
	}
	
	public double fabs(double x) {
		return Math.abs(x);
	}
	
	public double pow(double a, double b) {
		return Math.pow(a, b);
	}
	
	public double sin(double a) {
		return Math.sin(a);
	}
	
	public double asin(double a) {
		return Math.asin(a);
	}
	
	public double sinh(double a) {
		return Math.sinh(a);
	}

	public double cos(double a) {
		return Math.cos(a);
	}

	public double cosh(double a) {
		return Math.cosh(a);
	}

	public double tan(double a) {
		return Math.tan(a);
	}

	public double atan(double a) {
		return Math.atan(a);
	}

	public double atan2(double a, double b) {
		return Math.atan2(a, b);
	}

	public double atanh(double a) {
		// Half the log ratio of 1+a over 1-a; following Math.log, a = 1 gives Infinity and |a| > 1
		// gives NaN.
		return(Math.log(1+a) - Math.log(1-a)) / 2;
	}
	
	
	//입력도분초 출력degree
	public double DMSToDegree(int Degrees, int Minutes, double Seconds)
	{
		int FilterTemp;
		// The sign is taken from Degrees alone and applied to the whole sum, so -37, 30, 0 gives
		// -37.5.
		FilterTemp = (Degrees < 0) ? -1 : 1;
		return FilterTemp * (FilterTemp*Degrees + Minutes/60.0 + Seconds/3600.0);
	}
		
	//입력degree출력도분초
	public double DegreeToDMS(double Degrees)
	{		
		// Returns a packed DDD.MMSS value rather than decimal degrees: 127.755 gives 127 degrees,
		// 45 minutes and 18 seconds, returned as 127 + 0.45 + 0.0018 = 127.4518, and seconds keep
		// any fraction below the fourth decimal.
		double s;
		int sign;
		if (Degrees > 0.0) {
			sign = 1;
		} else {
			sign = -1;
			Degrees = -Degrees;
		}

		if (Degrees==0.0) {
			s = 0.0;
		} else {
			s = Degrees;
		}
		
		double fDegrees, fMinutes, fSeconds;
		fDegrees = (int) s;
		fMinutes = (s-fDegrees)*60.0;
		fSeconds = (fMinutes-(int)fMinutes)*60.0;
		if(fSeconds >= 60.0) { fSeconds -= 1.0; fMinutes+=1.0; if(fMinutes>=60.0) { fMinutes -= 1.0;  fDegrees+=1.0; }};
		
		return sign * (fDegrees + ((int) fMinutes)/100.0 + ( fSeconds) / 10000);
	}

	public double DegreeToRad(double Degree)
	{
		// Uses a pi literal instead of Math.PI; as a double both are the same value.
		return((Degree * 3.14159265358979323) / 180);
	}	

	// GPS 디코딩 함수
	public double GPSDecode(double d_mm) {
		double sign;

		if (d_mm >= 0)
			sign = 1.0;
		else
			sign = -1.0;

		// The sign is stripped first so that the integer truncation below works on a positive
		// value.
		d_mm*=sign;

		// Converts ddmm.mmmm to decimal degrees: 3730.5 splits into 37 degrees and 30.5 minutes,
		// giving 37 + 30.5/60 = 37.508333.
		double d_dd = (double)((int)(d_mm/100.0)) + (d_mm/100.0-(int)(d_mm/100.0))*100.0/60.0;

		return (d_dd * sign);
	}

	public double RadToDegree(double Rad)
	{
		return((Rad * 180.0) / 3.14159265358979323);
	}

	public double SQR(double Value)
	{
		return(Value * Value);
	}
	
	public double ToDegree(double para)
	{
		double sign;

		// The same conversion as GPSDecode, except that zero input takes sign 0, which still
		// yields 0.
		if (para > 0) sign = 1;
		else if (para < 0) sign = -1;
		else sign = 0;

		para *= sign;

		double result = (double)((int)(para/100.0)) + (para/100.0-(int)(para/100.0))*100.0/60.0;

		return (result * sign);
	}
}
