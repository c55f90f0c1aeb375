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
package solleNor;

/**
 * Keeps one active coordinate system at a time, because each SetCoordNumbers call overwrites these
 * fields in place. A new instance starts with every numeric field at zero, both booleans false and
 * both references null until the first load.
 */
public class SolleNor {

    // Projection constants, filled in when a numbered coordinate system is loaded.
    private double m_dA; // semi-major axis
    private double m_dB; // semi-minor axis
    private double m_dF; // inverse flattening
    private double m_dE2; // eccentricity squared
    private double m_dE3; // second eccentricity squared
    private double m_dK0; // scale factor
    /**
     * Reset to 1 at the start of every load and changed, to 0.9999, only by cases 79, 80 and 81;
     * m_dK0 stays 1 in those same cases, so the two factors are kept separately.
     */
    private double m_s;
    private double m_dOriginLat; // latitude of origin (degrees)
    private double m_dOriginLon; // longitude of origin (degrees)
    private double m_dPlusX; // false northing
    private double m_dPlusY; // false easting
    /**
     * Cases 0–11, 14–78 and 81 assign literal values, cases 79 and 80 compute them from m_dE2, and
     * the UTM and Tmerc cases never touch them, so after those loads they still hold the previous
     * system's coefficients.
     */
    private double m_dA1, m_dA2, m_dA3, m_dA4, m_dA5, m_dA6; // meridian-arc expansion coefficients
    /**
     * Assigned only by cases 82–207. Any other load leaves the zone of the last UTM load in place,
     * or zero on an instance that has never loaded a UTM system.
     */
    private int utmzone; // UTM zone number
    /**
     * Assigned only by the UTM cases, alternating true and false for consecutive numbers through
     * case 143. Other loads keep the previous value, which is false on a fresh instance.
     */
    private boolean Hemisphere; // true = north hemisphere, false = south

    // Utility
    private int m_iSetBy; // 1 when a numbered coordinate system is loaded
    /**
     * Holds the argument as passed, whether or not the switch has a case for it, so reading it
     * back does not prove that constants were loaded for that number.
     */
    private int m_iCoordSystem; // number of the selected coordinate system

    // Projection taken from Tmerc instead of the built-in constants
    private boolean useMyLibrary;
    /**
     * Never cleared. After a Tmerc case it keeps referring to that Tmerc constant even once
     * useMyLibrary is reset to false, so the flag, not whether this field is non-null, tells
     * whether it is current.
     */
    private Tmerc myLibrary;
    /**
     * Both values are zeroed on every load, whichever number is chosen.
     */
    private double exGeoidLat, exGeoidLon;
    /**
     * Replaced by a fresh four-element array on every load, so values stored for the previous
     * system are dropped and each entry starts at 0.0.
     */
    private double[] geoidArr;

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

}
