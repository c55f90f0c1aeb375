/*
 * Holds one point's resection state: name, index, coordinate, polar observation, H, V and Z
 * errors, an adjustment angle and a use flag. Getters return the stored objects and setters keep
 * the given references, so changing a returned Point3d or PolarCoordinate changes this element.
 */
package kr.co.belteza.blocksync.Resection;

public class ResectionElement {
	
	public void setUse(boolean _val)
	{
		isUse = _val;
	}
	public boolean getUse()
	{
		return isUse;
	}
	public Point3d getCoordinate() {
		return Coordinate;
	}
	public void setCoordinate(Point3d _point3d) {
		Coordinate = _point3d;
	}
	public double getError_H() {
		return error_H;
	}
	public void setError_H(double _error_H) {
		error_H = _error_H;
	}
	public double getError_V() {
		return error_V;
	}
	public void setError_V(double _error_V) {
		error_V = _error_V;
	}
	public double getError_Z() {
		return error_Z;
	}
	public void setError_Z(double _error_Z) {
		error_Z = _error_Z;
	}
	public double getAdjustmentAngle() {
		return adjustmentAngle;
	}
	public void setAdjustmentAngle(double _adjustmentAngle) {
		adjustmentAngle = _adjustmentAngle;
	}
	public String getPointName() {
		return mBasePointName;
	}
	public void setPointName(String _basePointName) {
		mBasePointName = _basePointName;
	}
	public PolarCoordinate getPolarCoordinate() {
		return PolarCoordinate;
	}
	/**
	 * Writes the same field as setPolarCoordinate, so each call replaces whatever the other one
	 * stored.
	 */
	public void setResultPolarCoordinate(PolarCoordinate _polarCoordinate) {
		PolarCoordinate = _polarCoordinate;
	}
	public void setPolarCoordinate(PolarCoordinate _PolarCoordinate)
	{
		PolarCoordinate = _PolarCoordinate;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Defaults are a new point and polar coordinate, index 0 and isUse true, so a fresh element
	 * counts as used until setUse(false) is called.
	 */
	private Point3d Coordinate = new Point3d();
	private PolarCoordinate PolarCoordinate= new PolarCoordinate();
	private double error_H;
	private double error_V;
	private double error_Z;
	private double adjustmentAngle;
	private int index = 0;
	private String mBasePointName;
	private boolean isUse = true;
 
}
