package kr.co.belteza.blocksync.Resection;

/**
 * 2D vector
 */
public class Vector2d extends Point2d {

	public Vector2d(double x, double y) {
		super(x, y);
	}

	public double GetLength() {
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * 두 벡터 사이의 각 (radian, 0 ~ PI). 길이가 0인 벡터는 NaN.
	 */
	public double GetAngle(Vector2d v) {
		if (GetLength() == 0 || v.GetLength() == 0)
			return Double.NaN;
		double d = (x * v.x + y * v.y) / (GetLength() * v.GetLength());
		return Math.acos(Math.max(-1, Math.min(1, d)));
	}
}
