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
package solleNor;

// Coordinate conversions: Transverse Mercator to latitude/longitude, geodetic to ECEF and back,
// datum shifts between GRS80, Bessel, GRS67 and WGS84, and the UTM projection.
public class SolleNor {

    /**
     * Stored selection numbers; when m_iSetBy is 0 the restore step uses them as ordinals into
     * CoordSystem, Location and CoordSystemCoefficient, so they must stay within those enums'
     * ranges or values()[...] throws.
     */
    private int m_iCoordSystem;
    private int m_iLocation;
    private int m_iNorth5060;
    private int m_iSetBy;	// 0: set through SetCoordinate; 1: set through SetCoordNumbers
    public enum CoordSystem { COORDSYSTEM_GRS80, COORDSYSTEM_BESSEL };
    public enum CoordSystemCoefficient {NORTH_50, NORTH_60};
    public enum Location {
        LOCATION_WEST, LOCATION_MID,
        LOCATION_EAST,
        LOCATION_EASTSEA
    };
    /**
     * Shared ellipsoid and projection state: m_dA is the semi-major axis in metres, m_dF the
     * inverse flattening and m_dE2 the eccentricity squared (2/f - 1/f² with f = m_dF); m_dK0
     * scales grid distances, m_dPlusX and m_dPlusY are offsets removed from TM inputs, and the
     * origin latitude and longitude are in degrees.
     */
    private double m_dE2, m_dB, m_dA, m_dF, m_dK0, m_dPlusY, m_dPlusX, m_dOriginLat, m_dOriginLon;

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
}
