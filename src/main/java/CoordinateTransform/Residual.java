/*
 * Unnamed list of points. The Point3d overload stores the caller's object itself rather than a
 * clone.
 */
package CoordinateTransform;

import java.util.ArrayList;
import java.util.List;

class Residual 
{
	public List<Point3d> list_point;

	void Add_Point(double x, double y, double z)
	{
		list_point.add(new Point3d(x, y, z));	
	}

	void Add_Point(Point3d pt)
	{
		list_point.add(pt);	
	}

	public Residual()
	{
		list_point = new ArrayList<Point3d>();
	}
}
