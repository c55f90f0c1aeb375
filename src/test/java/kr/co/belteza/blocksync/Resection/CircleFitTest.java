package kr.co.belteza.blocksync.Resection;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solleNor.OutDouble;

/**
 * Circle fits on a tilted circle: centre c = (10,20,5), radius 5, in the plane spanned by
 * u = (0.6,0,0.8) and v = (0,1,0) (both unit, u.v = 0). Its points are c + 5 cos t u + 5 sin t v:
 * t = 0 -> (13,20,9), 90 -> (10,25,5), 180 -> (7,20,1), 270 -> (10,15,5),
 * cos t = 0.6, sin t = -0.8 -> c + 3u - 4v = (11.8,16,7.4).
 * The runner is there only because MinimumZoneCircleFitting logs through android.util.Log.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleFitTest {

	private static final double EPS = 1e-9;

	private static ArrayList<CF3Point> points(double[]... xyz) {
		ArrayList<CF3Point> list = new ArrayList<>();
		for (double[] p : xyz)
			list.add(new CF3Point(String.valueOf(list.size() + 1), p[0], p[1], p[2]));
		return list;
	}

	@Test
	public void circleThroughThreePoints() {
		// Arc-length job: (13,20,9), (10,25,5), (11.8,16,7.4) are each 5 from (10,20,5):
		// (3,0,4), (0,5,0), (1.8,-4,2.4) -> 9+16, 25, 3.24+16+5.76 = 25.
		OutDouble x = new OutDouble(0), y = new OutDouble(0), z = new OutDouble(0), r = new OutDouble(0);
		new CircleFittingBy3pnt().GetCircle(points(new double[]{13, 20, 9}, new double[]{10, 25, 5},
				new double[]{11.8, 16, 7.4}), x, y, z, r);
		assertEquals(10, x.getValue(), EPS);
		assertEquals(20, y.getValue(), EPS);
		assertEquals(5, z.getValue(), EPS);
		assertEquals(5, r.getValue(), EPS);
	}

	@Test
	public void bestFitCircleOfPointsOnOneCircle() {
		// Best-fit job: five points of the circle, plus (13.05,20,9), which is 0.05 from (13,20,9)
		// and so dropped (< 0.1); kept, it would pull the mean radius to (5*5 + sqrt(3.05^2+4^2))/6
		// = (25 + 5.0302)/6 = 5.005. The "Diameter" output is the mean radius, 5.
		ArrayList<CF3Point> list = points(new double[]{13, 20, 9}, new double[]{10, 25, 5},
				new double[]{7, 20, 1}, new double[]{10, 15, 5}, new double[]{11.8, 16, 7.4},
				new double[]{13.05, 20, 9});
		OutDouble x = new OutDouble(0), y = new OutDouble(0), z = new OutDouble(0), r = new OutDouble(0);
		new MinimumZoneCircleFitting().GetCircle_3DCircle(list, x, y, z, r);
		assertEquals(10, x.getValue(), 1e-6);
		assertEquals(20, y.getValue(), 1e-6);
		assertEquals(5, z.getValue(), 1e-6);
		assertEquals(5, r.getValue(), 1e-6);
	}
}
