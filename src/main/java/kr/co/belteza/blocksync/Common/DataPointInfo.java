/*
 * Holds a list of surveyed points as six parallel lists that share one index: the point name and
 * coordinates, a DGN name and coordinate slot, a filter flag and an MP flag. Each add, insert and
 * delete method touches all six lists together, so an index means the same point in each. The edit
 * methods change one slot in place. New names are numbered from the last entry in Pointname, and
 * cleanNoData drops points whose coordinates contain NaN.
 */
package kr.co.belteza.blocksync.Common;

import CoordinateTransform.Point3d;

import android.util.Log;

import java.util.ArrayList;

public class DataPointInfo implements Cloneable{
	public ArrayList<String> Pointname;
	public ArrayList<Point3d> pointlist;
	public ArrayList<String> pointname_DGN;
	public ArrayList<Point3d> pointlist_DGN;
	public ArrayList<Boolean> arryFilter;
	public ArrayList<Boolean> isMP;
	public ArrayList<Boolean> isTempData;
	
	public DataPointInfo(){
		ResetData();
	}
	
	/**
	 * Replaces the lists with new empty ones rather than clearing them, so a shallowCopy taken
	 * earlier keeps the old contents.
	 */
	public void ResetData()
	{
		Pointname 		= new ArrayList<String>();
		pointlist 		= new ArrayList<Point3d>();
		pointname_DGN 	= new ArrayList<String>();
		pointlist_DGN 	= new ArrayList<Point3d>();
		arryFilter 		= new ArrayList<Boolean>(); // 등간격 측정할때만 쓰여요.
		isMP 			= new ArrayList<Boolean>(); // 제품 편집시 MP 점 여부..
	}
	
	/**
	 * Removes idx from all six lists, so every later point shifts down by one and the lists stay
	 * aligned; it returns true whenever it returns.
	 */
	public boolean deletePoint(int idx){
		Pointname.remove(idx);
		pointlist.remove(idx);
		pointlist_DGN.remove(idx);
		pointname_DGN.remove(idx);
		arryFilter.remove(idx);
		isMP.remove(idx);
		return true;
	}
	
	/**
	 * Empties the DGN slot at idx with a new default Point3d and an empty name, and clears its
	 * filter flag; the measured point, its name and its MP flag stay.
	 */
	public void disconnectPoint(int idx){
		Point3d _Point3d = new Point3d();
		pointlist_DGN.set(idx, _Point3d);
		pointname_DGN.set(idx, "");
		arryFilter.set(idx, false);
	}
	
	public void editMP(int idx, boolean val){
		isMP.set(idx, val);
	}
	
	public void resetMP(){
		if(isMP.size() != 0){
			for(int i=0; i<isMP.size(); i++){
				isMP.set(i, false);
			}
		}
	}
	
	public void editFilter(int idx, boolean val){
		arryFilter.set(idx, val);
	}
	
	/**
	 * Copies the coordinates into the Point3d already stored at idx instead of replacing it, so
	 * any other holder of that object sees the new values.
	 */
	public void editPointInfo(int idx, Point3d point){
		pointlist.get(idx).setX(point.x);
		pointlist.get(idx).setY(point.y);
		pointlist.get(idx).setZ(point.z);
	}
	
	public void editPointNameInfo(int idx, String pointName){
		Pointname.set(idx, pointName);
	}
	
	public void editPointInfo(int idx, Point3d point, Point3d point_DGN){
		pointlist.get(idx).setX(point.x);
		pointlist.get(idx).setY(point.y);
		pointlist.get(idx).setZ(point.z);

		pointlist_DGN.get(idx).setX(point_DGN.x);
		pointlist_DGN.get(idx).setY(point_DGN.y);
		pointlist_DGN.get(idx).setZ(point_DGN.z);
	}
	
	public void editPointInfoDGN(int idx, Point3d point){
		pointlist_DGN.get(idx).setX(point.x);
		pointlist_DGN.get(idx).setY(point.y);
		pointlist_DGN.get(idx).setZ(point.z);
	}
	
	public void editPointInfoDGN(int idx, String sPointname, Point3d point){
		pointname_DGN.set(idx, sPointname);
		pointlist_DGN.get(idx).setX(point.x);
		pointlist_DGN.get(idx).setY(point.y);
		pointlist_DGN.get(idx).setZ(point.z);
	}
	
	/**
	 * Inserts at idx, pushing the point already there one place later, with a blank DGN slot and
	 * both flags false.
	 */
	public void addPointInfo(int idx, String sPointname, Point3d point){
		Pointname.add(idx, sPointname);
		pointlist.add(idx, point);
		Point3d _Point = new Point3d();
		pointname_DGN.add(idx, "");
		pointlist_DGN.add(idx, _Point);
		arryFilter.add(idx, false);
		isMP.add(idx, false);
	}

	/**
	 * Names the point one more than the last name: an empty list gives "1", "7" gives "8", and
	 * "12*A" uses the part before "*" to give "13"; a last name that is not an integer makes
	 * parseInt throw before anything is added.
	 */
	public void addPointInfo(Point3d point){
		String sPointname="";
		if(Pointname.size() == 0){
			sPointname="1";
		}else{
			if(Pointname.get(Pointname.size() - 1).contains("*")){
				sPointname=""+(Integer.parseInt(Pointname.get(Pointname.size() - 1).split("[*]")[0]) + 1);
			}else{
				sPointname=""+(Integer.parseInt(Pointname.get(Pointname.size() - 1)) + 1);
			}
		}
		
		Pointname.add(sPointname);
		pointlist.add(point);
		
		Point3d _Point = new Point3d();
		
		pointname_DGN.add("");
		pointlist_DGN.add(_Point);
		arryFilter.add(false);
		isMP.add(false);
	}
	
	public void addFilePointInfo(String sPointname, Point3d point){
		Pointname.add(sPointname);
		pointlist.add(point);
		Point3d _Point = new Point3d();
		pointname_DGN.add("");
		pointlist_DGN.add(_Point);
		arryFilter.add(false);
		isMP.add(false);
	}
	
	/**
	 * The given name goes to the DGN slot, while the main name is generated the same way as in
	 * getNextPointName.
	 */
	public void addPointInfo(Point3d point, String sPointname, Point3d point_DGN){
		String sPointname_CAD = "";
		if(Pointname.size() == 0){
			sPointname_CAD="1";
		}else{
			if(Pointname.get(Pointname.size() - 1).contains("*")){
				sPointname_CAD=""+(Integer.parseInt(Pointname.get(Pointname.size() - 1).split("[*]")[0]) + 1);
			}else{
				sPointname_CAD=""+(Integer.parseInt(Pointname.get(Pointname.size() - 1)) + 1);
			}
		}
		
		Pointname.add(sPointname_CAD);
		pointlist.add(point);
		
		pointname_DGN.add(sPointname);
		pointlist_DGN.add(point_DGN);
		
		arryFilter.add(false);
		isMP.add(false);
	}
	
	public String getNextPointName(){
		String sPointname="";
		if(Pointname.size() == 0){
			sPointname="1";
		}else{
			if(Pointname.get(Pointname.size() - 1).contains("*")){
				sPointname=""+(Integer.parseInt(Pointname.get(Pointname.size() - 1).split("[*]")[0]) + 1);
			}else{
				sPointname=""+(Integer.parseInt(Pointname.get(Pointname.size() - 1)) + 1);
			}
		}
		return sPointname;
	}
	
	/**
	 * Object.clone copies only field references, so the copy shares the same lists with this
	 * object until ResetData gives one of them new lists.
	 */
	public DataPointInfo shallowCopy(){
	
		Object rtnObj = null;
		try {
			rtnObj = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return (DataPointInfo)rtnObj;
		
		}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public boolean cleanNoData(){
		if(pointlist.size() != 0){
			// i advances only when a point is kept, because deletePoint shifts the next point into
			// slot i; with NaN points at 0 and 1, both are removed while i stays 0.
			for(int i=0;i<pointlist.size();){
				if(i != pointlist.size() && pointlist.size() != 0){
					if(isPointNaN(pointlist.get(i))){
						if(deletePoint(i)){
							Log.d("#deletePoint", "성공");
						}
					}else{
						i++;
					}
				}else{
					break;
				}
			}
		}
		return true;
	}
	
	public boolean isPointNaN(Point3d point){
		boolean checkNaN = false;
		
		if(Double.isNaN(point.y) ||
			Double.isNaN(point.z) ||
			Double.isNaN(point.x)){
			checkNaN = true;
		}
		
		return checkNaN;
	}

	public void addPointInfo(Point3d point, String sPointname_CAD) {
		Pointname.add(sPointname_CAD);
		pointlist.add(point);
		Point3d _Point = new Point3d();
		pointname_DGN.add("");
		pointlist_DGN.add(_Point);
		arryFilter.add(false);
		isMP.add(false);
	}
	
}
