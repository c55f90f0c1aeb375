package kr.co.belteza.blocksync.Resection;

import java.io.Serializable;

/**
 * 2D Point
 */
public class Point2d implements Serializable {
	private static final long serialVersionUID = -3507094786771172088L;
	/**
	 * x 
	 */
	public double x;
	/**
	 * y
	 */
	public double y;
	/**
	 * z
	 */
	public double z;

	/**
	 * 벡터를 0으로 초기화 한다.
	 */
	public Point2d() {
		x = y = 0.0;
	}

	/**
	 * 주어진 좌표로 초기화 한다.
	 */
	public Point2d(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point2d(double x, double y) {
		this.x = x;
		this.y = y;
	}
 
	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	/**
	 * 벡터의 덧셈.
	 */
	public Point2d add(Point2d src) {
		return new Point2d(this.x + src.x, this.y + src.y);
	}

	/**
	 * 벡터를 스칼라로 곱한다.
	 */
	public Point2d multiply(double n) {
		return new Point2d(n * x, n * y);
	}

	/**
	 * 벡터를 스칼라로 나눈다.
	 */
	public Point2d divide(double n) {
		// Dividing by zero yields a point whose x and y are NaN rather than throwing.
		if (n != 0)
			return new Point2d(x / n, y / n);
		else
			return new Point2d(Double.NaN, Double.NaN);
	}

	/**
	 * 벡터의 뺄셈.
	 */
	public Point2d subtract(Point2d src) {
		return new Point2d(x - src.x, y - src.y);
	}

	/**
	 * 두 점의 x, y 좌표가 같은지 검사한다.
	 */
	public boolean equals(Point2d obj) {
		// This takes a Point2d, so it overloads rather than overrides Object.equals, and it
		// compares only x and y.
		if (obj instanceof Point2d)
			return getX() == obj.getX() && getY() == obj.getY();
		else
			return false;
	}

	/**
	 * 두 점간의 직선 거리를 얻는다.
	 */
	public double GetDistance(Point2d pt) {
		// Only x and y are used, so points differing only in z are at distance 0.
		return Math.sqrt((x - pt.x) * (x - pt.x) + (y - pt.y) * (y - pt.y));

	}

	/**
	 * 벡터를 복사하여 반환한다.
	 */
	@Override
	public Point2d clone() {
		try {
			Point2d obj = new Point2d();
			obj.x = this.x;
			obj.y = this.y;
			obj.z = this.z;
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 현재 점에서 p2로 향하는 벡터 생성
	 */
	public Vector2d ToVector(Point2d p2) {
		return new Vector2d(p2.x - this.x, p2.y - this.y);
	}

	/**
	 * 콤마로 구분된 x,y문자열 반환
	 */
	public String ToCommaString() {
		return Double.toString(x) + "," + Double.toString(y);
	}
}
