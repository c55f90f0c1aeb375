/*
 * Holds ellipsoid constants, a projection origin and false offsets. It parses NMEA GGA sentences
 * into time, height and X/Y, and reads geoid heights from fixed-width text grid files.
 * SetCoordinate or SetCoordCustom fills the shared projection fields. GetTXYZFromNMEAGGA reads
 * each GGA field by its position, builds Z itself and leaves X and Y to LatLongToTM. The four
 * geoid lookups all share one RandomAccessFile, so OpenGeoidFile must succeed before any lookup
 * and CloseGeoidFile releases the handle afterwards. Each lookup picks a 2x2 or 4x4 block of
 * 0.25-degree grid records by byte offset and hands it to GetBilinearGeoid or GetBiCubicGeoid.
 */
package solleNor;

import java.io.RandomAccessFile;

// Coordinate setup, NMEA GGA parsing, and geoid lookups that read grid files from disk.
public class SolleNor {
    /**
     * Projection origin in degrees and the false offsets m_dPlusX and m_dPlusY. SetCoordinate
     * fixes the latitude at 38 and takes the rest from its enums, while SetCoordCustom takes all
     * four from the caller.
     */
    private double m_dOriginLon;
    private double m_dOriginLat;
    private double m_dPlusX;
    private double m_dPlusY;
    /**
     * Set to 0 by SetCoordinate; SetCoordCustom leaves it as it was.
     */
    private int m_iSetBy;

    /**
     * Ordinals of the enums last passed to SetCoordinate. SetCoordCustom does not touch them, so
     * they can disagree with the constants it loads.
     */
    private int m_iLocation;
    private int m_iNorth5060;
    private int m_iCoordSystem;

    /**
     * Ellipsoid constants. m_dA is the semi-major axis in metres and m_dF the inverse flattening,
     * which is why SetCoordinate derives m_dB as m_dA * (1 - 1/m_dF). m_dE3 equals m_dE2 / (1 -
     * m_dE2), e.g. 0.00669438 / 0.99330562 ≈ 0.00673950. m_dA1 to m_dA6 are fixed per ellipsoid
     * and not derived here.
     */
    private double m_dF;
    private double m_dB;
    private double m_dE2;
    private double m_dE3;
    private double m_dA6;
    private double m_dA5;
    private double m_dA4;
    private double m_dA3;
    private double m_dA2;
    private double m_dA1;
    private double m_dA;

    /**
     * Declaration order matters: SetCoordinate stores the ordinal, and ordinals 0 and 1 are the
     * same codes SetCoordCustom's switch takes for the same constant sets.
     */
    public enum CoordSystem {
        COORDSYSTEM_GRS80, COORDSYSTEM_BESSEL
    }

    /**
     * Selects m_dPlusX in SetCoordinate: NORTH_50 gives 500000 and NORTH_60 gives 600000.
     */
    public enum CoordSystemCoefficient {
        NORTH_50, NORTH_60
    }

    /**
     * Selects the origin longitude in SetCoordinate: 125, 127, 129 or 131 degrees in declaration
     * order, each with m_dPlusY of 200000.
     */
    public enum Location {
        LOCATION_WEST, LOCATION_MID, LOCATION_EAST, LOCATION_EASTSEA,
    }

    /**
     * Single handle shared by every geoid lookup. Each lookup moves its file pointer and rewinds
     * it to 0 when it completes without an exception, so lookups on one instance must not overlap.
     */
    public RandomAccessFile randomAccessFile;

    /**
     * Latitude and longitude of the most recent grid record read by any lookup. They are
     * overwritten on every record, so after a lookup they hold the last record of the block, not
     * the anchor corner.
     */
    private double exGeoidLat, exGeoidLon;

    /**
     * Null until SetCoordinate allocates a fresh four-element array, which it does on every call.
     */
    private double[] geoidArr = null;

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

        String latiti = (String) ggastring[2];
        String longit = (String) ggastring[4];
        String altitude = (String) ggastring[9];
        String geoidheight = (String) ggastring[11];

        // Time is hhmmss with an optional fraction: "123519.00" gives hour 12, minute 35, second
        // 19.0. Empty or short fields throw NumberFormatException or
        // StringIndexOutOfBoundsException, and nothing here catches them.
        String time = (String) ggastring[1];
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
            randomAccessFile = new RandomAccessFile(FileName, "r");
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
            // seek, is only printed. The method still returns true, and reGeoid may then be
            // unchanged.
            randomAccessFile.seek(0);
        } catch (Exception e) {
            e.printStackTrace();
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
            // As in the other lookups, this rewind is skipped when a read throws, and true is
            // returned anyway.
            randomAccessFile.seek(0);
        } catch (Exception e) {
            e.printStackTrace();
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

            // Rewinds the shared handle. An exception skips this line but is only printed, and
            // true is still returned.
            randomAccessFile.seek(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
