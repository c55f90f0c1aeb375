/*
 * Keeps named points in four parallel lists (name, point, code and note), where one index in each
 * refers to one entry. Add_Point, Insert_Point, Remove_Point and RemoveAll change all four
 * together, while the shorter OverWrite overloads change only name and point, or only point.
 * Points are cloned on the way in, and Get_Point copies values out into the caller's Point3d and
 * one-element String arrays.
 */
package kr.co.belteza.blocksync.Resection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PointList implements Serializable {
	private static final long serialVersionUID = -2103159420373424142L;
	public List<String> list_name = new ArrayList<String>();
	public List<Point3d> list_point = new ArrayList<Point3d>();
	public List<String> list_code = new ArrayList<String>();
	public List<String> list_note = new ArrayList<String>();

	// region Constructor

	public PointList() {
		super();
	}

	// endregion

	// region Public Methods

	public void Add_Point(String ptName, double x, double y, double z) {
		list_name.add(ptName);
		list_point.add(new Point3d(x, y, z));
		list_code.add("");
		list_note.add("");
	}

	public void Add_Point(String ptName, Point3d point) {
		list_name.add(ptName);
		Point3d p = new Point3d();
		p = point.clone();
		list_point.add(p);
		list_code.add("");
		list_note.add("");
	}

	/**
	 * Out-parameter style: ptName needs at least one element, and point is filled through its
	 * setters, so the stored point itself is never handed out. An index outside 0 to count-1
	 * throws from the List.
	 */
	public void Get_Point(int index, String[] ptName, Point3d point) {
		ptName[0] = list_name.get(index);
		Point3d p = new Point3d();
		p = list_point.get(index);
		point.setX(p.getX());
		point.setY(p.getY());
		point.setZ(p.getZ());
	}

	public void Get_Point(int index, Point3d point) {
		Point3d p = new Point3d();
		p = list_point.get(index);
		point.setX(p.getX());
		point.setY(p.getY());
		point.setZ(p.getZ());
	}

    public void Get_Point(int index, String[] ptName, Point3d point, String[] code, String[] note) {
    	ptName[0] = list_name.get(index);
        Point3d p = new Point3d();
        p = list_point.get(index);
        point.setX(p.getX());
        point.setY(p.getY());
        point.setZ(p.getZ());
        code[0] = list_code.get(index);
        note[0] = list_note.get(index);
    }

    /**
     * Replaces all four entries at an index that must already exist. Insert_Point, by contrast,
     * shifts later entries up by one.
     */
    public void OverWrite(int index, String ptName, Point3d point, String code, String note) {
    	list_name.set(index, ptName);
        Point3d p = new Point3d();
        p = point.clone();

        list_point.set(index, p);
        list_code.set(index, code);
        list_note.set(index, note);
    }

    public void OverWrite(int index, String ptName, Point3d point) {
    	list_name.set(index, ptName);
    	Point3d p = new Point3d();
    	p = point.clone();
        list_point.set(index,p);
    }

    public void OverWrite(int index, Point3d point) {
    	Point3d p = new Point3d();
    	p = point.clone();
        list_point.set(index,p);
    }

    public void Insert_Point(int index, String ptName, Point3d point, String code, String note) {
    	list_name.add(index,ptName);
        Point3d p = new Point3d();
        p = point.clone();
        list_point.add(index,p);
        list_code.add(index,code);
        list_note.add(index, note);
    }

    public void Insert_Point(int index, String ptName, Point3d point) {
    	list_name.add(index,ptName);
    	Point3d p= new Point3d();
    	p = point.clone();
        list_point.add(index,p);
        list_code.add(index,"");
        list_note.add(index,"");
    }

	/**
	 * Counts by list_name, which stays equal to the other list sizes as long as they are only
	 * changed through these methods.
	 */
	public int GetPointCount() {
		return list_name.size();
	}

	public void Remove_Point(int index) {
		list_name.remove(index);
		list_point.remove(index);
		list_code.remove(index);
		list_note.remove(index);
	}

	public void RemoveAll() {
		list_name.clear();
		list_point.clear();
		list_code.clear();
		list_note.clear();
	}

 	/**
 	 * Case-insensitive match that returns the first matching index, or -1. With duplicate names,
 	 * only the first is ever found.
 	 */
 	public int FindPointByName(String ptName) {
		for (int i = 0; i < list_name.size(); i++)
			if (list_name.get(i).equalsIgnoreCase(ptName)) return i;

		return -1;
	}

	/**
	 * Same search, but returns a clone of the point, or null when no name matches.
	 */
	public Point3d FindPointByNamePt(String ptName) {
		for (int i = 0; i < list_name.size(); i++)
			if (list_name.get(i).equalsIgnoreCase(ptName)) {
				Point3d p = new Point3d();
				p = list_point.get(i).clone();
				return p;
			}
		return null;
	}

	/**
	 * Case-sensitive substring match, unlike the whole-name, case-insensitive FindPointByName.
	 */
	public ArrayList<String> SearchName(String searchString) {
		ArrayList<String> list = new ArrayList<String>();

		for (int i = 0; i < list_name.size(); i++) {
			if (list_name.get(i).indexOf(searchString) != -1)
				list.add(list_name.get(i));
		}
		return list;
	}

	/**
	 * Exact, case-sensitive code match that returns names, not indexes, so entries sharing a name
	 * cannot be told apart.
	 */
	public ArrayList<String> SearchCode(String searchCode) {
		ArrayList<String> list = new ArrayList<String>();

		for (int i = 0; i < list_code.size(); i++) {
			if (list_code.get(i).equals(searchCode))
				list.add(list_name.get(i));
		}
		return list;
	}

}
