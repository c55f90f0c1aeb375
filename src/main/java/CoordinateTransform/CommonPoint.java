/*
 * Keeps a named set of 3D points as two parallel lists, where index i of list_name and index i of
 * list_point describe the same point. Callers add, insert, overwrite, read and remove by index,
 * and each of these changes both lists together, except the nameless OverWrite, which replaces
 * only the point. Points passed in as Point3d objects are stored through clone(), and reads copy
 * x, y and z into an object the caller supplies.
 */
package CoordinateTransform;

import java.util.ArrayList;
import java.util.List;

public class CommonPoint
{
	public List<String> list_name;
	public List<Point3d> list_point;

	public void Add_Point(String sPointID, double x, double y, double z)
	{
		list_name.add(sPointID);
		list_point.add(new Point3d(x, y, z));	
	}

	public void Add_Point(String sPointID, Point3d pt)
	{
		list_name.add(sPointID);
		Point3d temppt = new Point3d();
		temppt = pt.clone();
		list_point.add(temppt);
	}

	/**
	 * Returns the name through name.svalue and the coordinates by writing into pt. An index
	 * outside 0..GetPointCount()-1 makes ArrayList throw IndexOutOfBoundsException.
	 */
	public void Get_Point(int nCount, pval name, Point3d pt)
	{
		name.svalue = list_name.get(nCount);
		Point3d temppt = new Point3d();
		temppt = list_point.get(nCount);
		pt.x = temppt.x;
		pt.y = temppt.y;
		pt.z = temppt.z;
	}

	public void Get_Point(int nCount, Point3d pt)
	{
		Point3d temppt = new Point3d();
		temppt = list_point.get(nCount);
		pt.x = temppt.x;
		pt.y = temppt.y;
		pt.z = temppt.z;
	}

	public void OverWrite(int nCount, String sPointID, Point3d pt)
	{
		list_name.set(nCount, sPointID);
		Point3d temppt = new Point3d();
		temppt = pt.clone();
		list_point.set(nCount, temppt);
	}

	public void OverWrite(int nCount, pval name, Point3d pt)
	{
		list_name.set(nCount, name.svalue);
		Point3d temppt = new Point3d();
		temppt = pt.clone();
		list_point.set(nCount, temppt);
	}

	public void OverWrite(int nCount, Point3d pt)
	{
		Point3d temppt = new Point3d();
		temppt = pt.clone();
		list_point.set(nCount, temppt);
	}

	public void Insert_Point(int nCount, String sPointID, double x, double y, double z)
	{
		// Entries at nCount and after shift up by one. nCount may equal the count, which appends.
		list_name.add(nCount, sPointID);
		list_point.add(nCount, new Point3d(x, y, z));	
	}

	public void Insert_Point(int nCount, String sPointID, Point3d pt)
	{
		list_name.add(nCount, sPointID);
		Point3d temppt = new Point3d();
		temppt = pt.clone();
		list_point.add(nCount, temppt);
	}

	public CommonPoint()
	{
		list_name = new ArrayList<String>();
		list_point = new ArrayList<Point3d>();
	}

	public int GetPointCount()
	{
		// Uses the name list's size, which matches the point list as long as both are changed only
		// through these methods.
		return list_name.size();
	}

	public void Remove_Point(int nCount)
	{
		list_name.remove(nCount);
		list_point.remove(nCount);
	}

	public void RemoveAll()
	{
		list_name.clear();
		list_point.clear();
	}
}
