/*
 * Stores one polar observation (horizontal angle, vertical angle and distance) and turns it into
 * coordinates. CoordinateCalculation gets the x, y, z offset from ConvertFromPolarToCartesian and
 * adds it to a base point.
 */
package kr.co.belteza.blocksync.Resection;

public class PolarCoordinate {
	double verticalAngle;
	double HorizontalAngle;
	double distance;
	
	public double getVerticalAngle() {
		return verticalAngle;
	}
	public void setVerticalAngle(double verticalAngle) {
		this.verticalAngle = verticalAngle;
	}
	public double getHorizontalAngle() {
		return HorizontalAngle;
	}
	public void setHorizontalAngle(double horizontalAngle) {
		HorizontalAngle = horizontalAngle;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	/**
	 * Uses only the argument, never this instance's fields. Angles go straight into Math.cos and
	 * Math.sin, so they must be radians, with H from +x toward +y and V up from the horizontal
	 * plane. For example, H 0, V 0 and D 10 give (10, 0, 0).
	 */
	public Point3d ConvertFromPolarToCartesian(PolarCoordinate coordinate){
		Point3d resultPoint3d = new Point3d();
		
		double H = coordinate.getHorizontalAngle();
		double V = coordinate.getVerticalAngle();
		double D = coordinate.getDistance();
		
		double X = Math.cos(H)*D*Math.cos(V);
		double Y = Math.sin(H)*D*Math.cos(V);
		double Z = D*Math.sin(V);
		
		resultPoint3d.setX(X);
		resultPoint3d.setY(Y);
		resultPoint3d.setZ(Z);
		
		return resultPoint3d;
	}
	
	/**
	 * The result is baseCoordinate plus the offset, and neither input is changed.
	 */
	public Point3d CoordinateCalculation(Point3d baseCoordinate, PolarCoordinate polarCoordinate){
		Point3d resultPoint3d = new Point3d();
		
		Point3d differenceOfCoord = new Point3d();
		differenceOfCoord = ConvertFromPolarToCartesian(polarCoordinate);
		
		resultPoint3d.setX(baseCoordinate.getX()+differenceOfCoord.getX());
		resultPoint3d.setY(baseCoordinate.getY()+differenceOfCoord.getY());
		resultPoint3d.setZ(baseCoordinate.getZ()+differenceOfCoord.getZ());
		
		return resultPoint3d;
	}
}
