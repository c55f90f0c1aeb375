/*
 * Holds a mutable 3-D coordinate whose fields are public and also reachable through getters and
 * setters. add, subtract and multiply each build a new point and leave both operands unchanged.
 */
package CoordinateTransform;

import java.io.Serializable;

/**
 * The base 3-D point: public x, y and z, with the arithmetic the transforms use.
 * Resection.Point3d and Vector3d extend it.
 */
public class Point3d implements Serializable
{
	public double x, y, z;

	public Point3d()
	{
	}

	public Point3d(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX()
	{
		return this.x;
	}

	public double getY()
	{
		return this.y;
	}

	public double getZ()
	{
		return this.z;
	}

	public void setX(double x)
	{
		this.x = x;
	}

	public void setY(double y)
	{
		this.y = y;
	}

	public void setZ(double z)
	{
		this.z = z;
	}

	public Point3d add(Point3d p)
	{
		return new Point3d(this.x + p.x, this.y + p.y, this.z + p.z);
	}

	public Point3d subtract(Point3d p)
	{
		return new Point3d(this.x - p.x, this.y - p.y, this.z - p.z);
	}

	public Point3d multiply(double scale)
	{
		return new Point3d(this.x * scale, this.y * scale, this.z * scale);
	}

	/**
	 * Gives the straight-line distance, for example 3 from (0, 0, 0) to (1, 2, 2).
	 */
	public double GetDistance(Point3d pt)
	{
		return Math.sqrt((this.x - pt.x) * (this.x - pt.x) + (this.y - pt.y) * (this.y - pt.y) + (this.z - pt.z) * (this.z - pt.z));
	}

	/**
	 * Always builds a plain Point3d, so a subclass instance cloned through this method loses its
	 * runtime type unless the subclass overrides it.
	 */
	@Override
	public Point3d clone()
	{
		return new Point3d(x, y, z);
	}
}
