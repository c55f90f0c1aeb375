/*
 * Plain data record for one named point: x, y and z, an SD_ value per axis, a CONN_DesignName and
 * a design-point flag. There is no logic or validation. The fields are package-private, so code in
 * this package can read and write them without the accessors.
 */
package kr.co.belteza.blocksync.Resection;

public class PointDataItem {
	String pointName;
	double pointX;
	double pointY;
	double pointZ;
	
	double SD_X;
	double SD_Y;
	double SD_Z;
	
	String CONN_DesignName;
	
	/**
	 * Defaults to false, and the String fields to null, until their setters are called.
	 */
	boolean isDesignPoint;
	
	
	public double getPointX() {
		return pointX;
	}
	public double getPointY() {
		return pointY;
	}
	public double getPointZ() {
		return pointZ;
	}
	public double getSD_X() {
		return SD_X;
	}
	public double getSD_Y() {
		return SD_Y;
	}
	public double getSD_Z() {
		return SD_Z;
	}
	public String getCONN_DesignName() {
		return CONN_DesignName;
	}
	public boolean isDesignPoint() {
		return isDesignPoint;
	}
	public String getPointName() {
		return pointName;
	}
	public void setDesignPoint(boolean isDesignPoint) {
		this.isDesignPoint = isDesignPoint;
	}
	public void setPointX(double pointX) {
		this.pointX = pointX;
		
	}
	public void setCONN_DesignName(String cONN_DesignName) {
		CONN_DesignName = cONN_DesignName;
	}
	public void setPointY(double pointY) {
		this.pointY = pointY;
	}
	public void setPointZ(double pointZ) {
		this.pointZ = pointZ;
	}
	public void setPointName(String pointName) {
		this.pointName = pointName;
	}
	public void setSD_X(double sD_X) {
		SD_X = sD_X;
	}
	public void setSD_Y(double sD_Y) {
		SD_Y = sD_Y;
	}
	public void setSD_Z(double sD_Z) {
		SD_Z = sD_Z;
	}
}
