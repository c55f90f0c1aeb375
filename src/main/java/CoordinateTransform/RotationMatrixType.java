package CoordinateTransform;

/**
 * The rotation matrix of a seven-parameter fit, with the sines and cosines it was built from:
 * tilt, swing and azimuth (RotationMatrixTSA) or omega, phi and kappa (RotationMatrixOPK).
 */
class RotationMatrixType
{
	double m11, m12, m13, m21, m22, m23, m31, m32, m33;
	double st, ct, ss, cs, sa, ca;
	double so, co, sp, cp, sk, ck;
}
