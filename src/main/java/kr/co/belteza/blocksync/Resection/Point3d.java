/*
 * Holds a 3D point on inherited x, y, z fields and supplies the arithmetic the resection code uses
 * on it. add, subtract, multiply and divide each return a new point and leave both operands
 * unchanged. The setters and GetArea change points in place.
 */
package kr.co.belteza.blocksync.Resection;

import java.io.Serializable;
import java.util.ArrayList;

public class Point3d extends CoordinateTransform.Point3d implements Serializable
{
    private static final long serialVersionUID = 4067115548603048254L;

    public Point3d()
    {
    }

    public Point3d(double x, double y, double z)
    {
        super(x, y, z);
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

    public Point3d multiply(double scale)
    {
        return new Point3d(this.x * scale, this.y * scale, this.z * scale);
    }

    /**
     * A zero scale returns a point of three NaN values rather than infinities, so callers must
     * test for NaN instead of expecting an exception.
     */
    public Point3d divide(double scale)
    {
        if (scale != 0)
            return new Point3d(this.x / scale, this.y / scale, this.z / scale);
        else
            return new Point3d(Double.NaN, Double.NaN, Double.NaN);
    }

    public Point3d subtract(Point3d p)
    {
        return new Point3d(this.x - p.x, this.y - p.y, this.z - p.z);
    }

    public boolean equals(Point3d p)
    {
        return (p instanceof Point3d) && (this.getX() == p.getX()) && (this.getY() == p.getY()) && (this.getZ() == p.getZ());
    }

    /**
     * Straight-line distance over all three axes, while Get2dDistance drops z. For (0,0,0) and
     * (3,4,12) this gives 13 and Get2dDistance gives 5.
     */
    public double GetDistance(Point3d pt)
    {
        return Math.sqrt((this.x - pt.x) * (this.x - pt.x) + (this.y - pt.y) * (this.y - pt.y) + (this.z - pt.z) * (this.z - pt.z));
    }

    public double Get2dDistance(Point3d pt)
    {
        return Math.sqrt((this.x - pt.x) * (this.x - pt.x) + (this.y - pt.y) * (this.y - pt.y));
    }
    
    /**
     * Builds a fresh point and copies the three fields, so changes to the copy never reach this
     * one. PointList relies on this to keep its stored points apart from the caller's.
     */
    @Override
    public Point3d clone()
    {
    	try {
    		Point3d ret = new Point3d();
    		ret.x = x;
    		ret.y = y;
    		ret.z = z;
    		return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }

    /**
     * Components are pt minus this, so the vector runs from this point toward pt.
     */
    public Vector3d ToVector(Point3d pt)
    {
        return new Vector3d(pt.getX() - this.x, pt.getY() - this.y, pt.getZ() - this.z);
    }

    /**
     * Shoelace formula over the polygon, closed from the last point back to the first. For
     * (0,0),(1,0),(1,1),(0,1) the terms are 0, 0.5, 0.5 and 0, giving 1. Math.abs makes the result
     * the same for either winding order. Fewer than three points, or any exception in the loop,
     * returns -1. The z of every listed point is set to 0 in place.
     */
    public static double GetArea(ArrayList<Point3d> list)
    {
        if (list.size() < 3) return -1;

        double area = 0.0;
        try
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (i == list.size() - 1)
                {
                    Point3d p1 = list.get(i);
                    Point3d p2 = list.get(0);
                    p1.setZ(0);
                    p2.setZ(0);
                    area += (p1.getX() * p2.getY() - p2.getX() * p1.getY()) / 2.0;
                }
                else
                {
                    Point3d p1 = list.get(i);
                    Point3d p2 = list.get(i + 1);
                    p1.setZ(0);
                    p2.setZ(0);
                    area += (p1.getX() * p2.getY() - p2.getX() * p1.getY()) / 2.0;
                }
            }
        }
        catch (Exception ex)
        {
            return -1;
        }
        return Math.abs(area);
    }

    public String ToString(String delimeter)
    {
        return Double.toString(this.getX()) + delimeter + Double.toString(this.getY()) + delimeter + Double.toString(this.getZ());
    }

    /**
     * Bearing in degrees, clockwise from +y. The acos of |dy| over vec's GetDistance to the zero
     * point gives the angle to the y axis, and the quadrant checks below fold it into 0 to 360.
     * For example, vec (1,-1) gives 45, then 180-45 = 135.
     */
    public double getAzimuth(Point3d pt)
    {
        double azimuth = 0.0;
        Point2d target = new Point2d(0.0, 0.0);
        Point2d vec = new Point2d(pt.x - this.x, pt.y - this.y);
        azimuth = Math.acos(Math.abs(vec.y) / vec.GetDistance(target)) * 180.0 / Math.PI;
        if (vec.x >= 0.0 && vec.y >= 0.0)
        {
        } // 1사분면
        else if (vec.x >= 0.0 && vec.y < 0.0) azimuth = 180.0 - azimuth; //2사분면
        else if (vec.x < 0.0 && vec.y < 0.0) azimuth = 180.0 + azimuth;//3사분면
        else if (vec.x < 0.0 && vec.y >= 0.0) azimuth = 360.0 - azimuth; //4사분면
        return azimuth;
    }
}
