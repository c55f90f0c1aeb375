package kr.co.belteza.blocksync.Algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import CoordinateTransform.CoordinateTransform_2;
import CoordinateTransform.Point3d;
import CoordinateTransform.SevenParameter;

/**
 * BlockMeasureFragment.SetRotery stores getRotary's result as the station's seven parameters, and
 * later shots are carried with CalCoordinateTransformVal; getError is shown to the user.
 */
public class RotaryTest {

	private static final double EPS = 1e-6;

	private static ArrayList<Point3d> pts(Point3d... p) {
		return new ArrayList<>(Arrays.asList(p));
	}

	private static void assertCarried(SevenParameter sp, Point3d from, double x, double y, double z) {
		Point3d p = from.clone();
		new CoordinateTransform_2().CalCoordinateTransformVal(sp, p);
		assertEquals(x, p.x, EPS);
		assertEquals(y, p.y, EPS);
		assertEquals(z, p.z, EPS);
	}

	@Test
	public void twoPairsRecoverATurnAboutZAndAShift() {
		// 90 deg about Z, (x,y,z) -> (-y,x,z), then T = (100,200,50).
		// (1,2,3) -> (98,201,53), (11,2,3) -> (98,211,53). The directions (1,0,0) and (0,1,0) are
		// square, so the shortest arc between them is this very turn.
		// Shot (4,5,6) -> (-5,4,6) + T = (95,204,56).
		Rotary rt = new Rotary();
		SevenParameter sp = rt.getRotary(pts(new Point3d(1, 2, 3), new Point3d(11, 2, 3)),
				pts(new Point3d(98, 201, 53), new Point3d(98, 211, 53)));
		assertCarried(sp, new Point3d(4, 5, 6), 95, 204, 56);
		assertEquals(0, rt.getError().x, EPS);
		assertEquals(0, rt.getError().y, EPS);
		assertEquals(0, rt.getError().z, EPS);

		// Base 2 one unit further along the same direction, (98,212,53): the turn and shift stay,
		// and the error is (base 2 - carried antenna 2) * 0.1 = ((98,212,53) - (98,211,53)) * 0.1.
		sp = rt.getRotary(pts(new Point3d(1, 2, 3), new Point3d(11, 2, 3)),
				pts(new Point3d(98, 201, 53), new Point3d(98, 212, 53)));
		assertCarried(sp, new Point3d(4, 5, 6), 95, 204, 56);
		assertEquals(0, rt.getError().x, EPS);
		assertEquals(0.1, rt.getError().y, EPS);
		assertEquals(0, rt.getError().z, EPS);
	}

	@Test
	public void threePairsRecoverAGeneralTurnAndAShift() {
		// R(x,y,z) = (-y,-z,x) (90 deg about Z, then 90 deg about X; det +1), T = (100,200,50).
		// (1,2,3) -> (98,197,51), (11,2,3) -> (98,197,61), (1,7,3) -> (93,197,51).
		// Shot (4,5,6) -> (-5,-6,4) + T = (95,194,54).
		Rotary rt = new Rotary();
		SevenParameter sp = rt.getRotary(
				pts(new Point3d(1, 2, 3), new Point3d(11, 2, 3), new Point3d(1, 7, 3)),
				pts(new Point3d(98, 197, 51), new Point3d(98, 197, 61), new Point3d(93, 197, 51)));
		assertCarried(sp, new Point3d(4, 5, 6), 95, 194, 54);
		assertEquals(0, rt.getError().GetDistance(new Point3d()), EPS);

		// Three antenna points on one line span no plane: no transform (the screen shows an error).
		assertNull(rt.getRotary(
				pts(new Point3d(1, 2, 3), new Point3d(11, 2, 3), new Point3d(21, 2, 3)),
				pts(new Point3d(98, 197, 51), new Point3d(98, 197, 61), new Point3d(93, 197, 51))));
	}
}
