/*
 * Vector arithmetic on the inherited x, y, z fields, where add, subtract, multiply, crossProduct
 * and clone each return a new Vector3d and leave both operands as they were; GetLength and
 * GetAngle are built on the dot product.
 */
package kr.co.belteza.blocksync.Resection;

/**
 * The Resection twin of CoordinateTransform.Vector3d, with innerProduct (the dot product) and
 * GetLength2 (the squared length).
 */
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
		return new Vector3d(lambda * x, lambda * y, lambda * z);
	}

	public Vector3d subtract(Vector3d rv)
	{
		return new Vector3d(x - rv.x, y - rv.y, z - rv.z);
	}

	public double innerProduct(Vector3d rv)
	{
		return this.x * rv.x + this.y * rv.y + this.z * rv.z;
	}

	public Vector3d crossProduct(Vector3d rv)
	{
		// Right-handed: (1,0,0) x (0,1,0) = (0*0-0*1, 0*0-1*0, 1*1-0*0) = (0,0,1).
		return new Vector3d(y * rv.z - z * rv.y, z * rv.x - x * rv.z, x * rv.y - y * rv.x);
	}

	public double GetLength()
	{
		return Math.sqrt(GetLength2());
	}

	public double GetLength2()
	{
		return this.x * this.x + this.y * this.y + this.z * this.z;
	}

	/**
	 * Radians in [0, PI]; NaN for a zero-length vector.
	 */
	public double GetAngle(Vector3d rv)
	{
		if (this.GetLength() == 0 || rv.GetLength() == 0)
		{
			return Double.NaN;
		}
		double d = this.innerProduct(rv) / (this.GetLength() * rv.GetLength());
		// Rounding can push d just past 1 or -1 for parallel or opposite vectors, where acos would
		// give NaN; clamping returns 0 or PI instead.
		return Math.acos(Math.max(-1, Math.min(1, d)));
	}

	@Override
	public Vector3d clone()
	{
		return new Vector3d(x, y, z);
	}
}
