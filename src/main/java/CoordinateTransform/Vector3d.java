/*
 * Point3d subclass adding vector arithmetic. add, subtract, multiply and crossProduct each return
 * a new Vector3d and leave both operands unchanged.
 */
package CoordinateTransform;

public class Vector3d extends Point3d
{
	public Vector3d()
	{
		super();
	}
	public Vector3d(double a, double b, double c)
	{
		super(a, b, c);
	}
	public Vector3d add(Vector3d rv)
	{
		return new Vector3d(x + rv.x, y + rv.y, z + rv.z);
	}

	public Vector3d multiply(double lambda)
	{
		return new Vector3d(lambda * x, y * lambda, z * lambda);
	}

	public Vector3d subtract(Vector3d rv)
	{
		return new Vector3d(x - rv.x, y - rv.y, z - rv.z);
	}

	public double dotProduct(Vector3d rv)
	{
		return (this.x * rv.x + this.y * rv.y + this.z * rv.z);
	}

	/**
	 * Cofactor expansion of the determinant with rows i j k, this, rv. For example,
	 * (1,0,0)x(0,1,0) gives (0,0,1).
	 */
	public Vector3d crossProduct(Vector3d rv)
	{
		double m11 = this.y;
		double m12 = this.z;
		double m13 = rv.y;
		double m14 = rv.z;
		double m21 = this.x;
		double m22 = this.z;
		double m23 = rv.x;
		double m24 = rv.z;
		double m31 = this.x;
		double m32 = this.y;
		double m33 = rv.x;
		double m34 = rv.y;
		return (new Vector3d(m11 * m14 - m12 * m13, -(m21 * m24 - m22 * m23), m31 * m34 - m32 * m33));
	}

	public double GetLength()
	{
		double dmag = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
		return dmag;
	}

	/**
	 * Returns the angle in radians, in the range 0 to pi, or NaN when either vector has zero
	 * length.
	 */
	public double GetAngle(Vector3d rv)
	{
		if (this.GetLength() == 0 || rv.GetLength() == 0)
		{
			return Double.NaN;
		}
		double d = this.dotProduct(rv) / (this.GetLength() * rv.GetLength());
		// Rounding can push the cosine slightly outside [-1,1] for parallel or opposite vectors,
		// where Math.acos would return NaN. Clamped, (1,0,0) and (2,0,0) give cosine 1 and angle
		// 0.
		if (d < -1)
		{
			d = -1;
		}
		if (d > 1)
		{
			d = 1;
		}
		double rad = Math.acos(d);
		return rad;
	}

	public Vector3d clone()
	{
		try {
			Vector3d NewVal = new Vector3d();
			NewVal.x = this.x;
			NewVal.y = this.y;
			NewVal.z = this.z;
			return NewVal;
		}
		catch (Exception e) {
			e.printStackTrace();  
			return null;
		}
	}
}
