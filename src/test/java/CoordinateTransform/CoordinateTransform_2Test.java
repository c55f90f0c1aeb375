package CoordinateTransform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The seven-parameter fit, driven the way the Transform screens (fit, then carry points) and the
 * station set-up in StandPoint_Setting (control points, fit, refine, carry points) drive it.
 */
public class CoordinateTransform_2Test {

	private static final double EPS = 1e-6;

	private static void assertPoint(double x, double y, double z, Point3d p) {
		assertEquals(x, p.x, EPS);
		assertEquals(y, p.y, EPS);
		assertEquals(z, p.z, EPS);
	}

	/** Fits cmp onto cnp as the set-up does and returns where pt is carried. */
	private static Point3d fitAndCarry(CoordinateTransform_2 ct, CommonPoint cmp, ControlPoint cnp, Point3d pt) {
		SevenParameter sp = new SevenParameter();
		ct.Get_SevenParameter(cmp, cnp, sp);
		ct.CoordinateTransformation(sp, cmp, cnp);
		ct.CalCoordinateTransformVal(sp, pt);
		return pt;
	}

	@Test
	public void fitRecoversAKnownRotationAndShift() {
		// R(x,y,z) = (-y, -z, x): 90 deg about Z, then 90 deg about X (det +1); shift T = (100,200,50).
		// (1,2,3)->(-2,-3,1)+T = (98,197,51); (11,2,3)->(-2,-3,11)+T = (98,197,61);
		// (1,7,3)->(-7,-3,1)+T = (93,197,51); 4th point (4,5,6)->(-5,-6,4)+T = (95,194,54).
		CommonPoint src = new CommonPoint();
		ControlPoint dst = new ControlPoint();
		src.Add_Point("1", 1, 2, 3);
		src.Add_Point("2", 11, 2, 3);
		src.Add_Point("3", 1, 7, 3);
		dst.Add_Point("1", 98, 197, 51);
		dst.Add_Point("2", 98, 197, 61);
		dst.Add_Point("3", 93, 197, 51);
		CoordinateTransform_2 ct = new CoordinateTransform_2();

		// Transform screens: closed-form fit, then carry.
		SevenParameter sp = new SevenParameter();
		ct.Get_SevenParameter(src, dst, sp);
		assertEquals(1.0, sp.Scale, 0);
		// p' = R p + T, so the translation is T itself.
		assertEquals(100, sp.Tx, EPS);
		assertEquals(200, sp.Ty, EPS);
		assertEquals(50, sp.Tz, EPS);
		Point3d p = new Point3d(4, 5, 6);
		ct.CalCoordinateTransformVal(sp, p);
		assertPoint(95, 194, 54, p);

		// Station set-up: the iterative refinement keeps the exact fit.
		ct.CoordinateTransformation(sp, src, dst);
		p = new Point3d(4, 5, 6);
		ct.CalCoordinateTransformVal(sp, p);
		assertPoint(95, 194, 54, p);
	}

	@Test
	public void twoPointSetUpPutsTheAxisPointOnXOrY() {
		// StandPoint_Setting base types 0 (true) and 4 (false): origin O = (10,20,5), axis point
		// A = (13,24,7), helper H = (13,24,5) under A at O's height.
		// |OA| cos(angle at O) = horizontal distance 5, height 2: control points (0,0,0), (5,0,0),
		// (5,0,2) for true, (0,0,0), (0,5,0), (0,5,2) for false.
		// Shot (6,23,5): O->shot = (-4,3,0); the horizontal axis direction is (0.6,0.8).
		//   true:  x = 0.6*-4 + 0.8*3 = 0, y = -0.8*-4 + 0.6*3 = 5        -> (0,5,0)
		//   false: turn (0.6,0.8) onto (0,1): x = 0.8*-4 - 0.6*3 = -5, y = 0.6*-4 + 0.8*3 = 0 -> (-5,0,0)
		boolean[] vertical = {true, false};
		double[][] expected = {{0, 5, 0}, {-5, 0, 0}};
		for (int i = 0; i < 2; i++) {
			CommonPoint cmp = new CommonPoint();
			ControlPoint cnp = new ControlPoint();
			cmp.Add_Point("1", 10, 20, 5);
			cmp.Add_Point("2", 13, 24, 5);
			cmp.Add_Point("3", 13, 24, 7);
			CoordinateTransform_2 ct = new CoordinateTransform_2();
			ct.Get_ControlPointByTwo(cmp, cnp, vertical[i]);
			// The axis point itself lands at 5 along the chosen axis, 2 up.
			Point3d axis = fitAndCarry(ct, cmp, cnp, new Point3d(13, 24, 7));
			assertPoint(vertical[i] ? 5 : 0, vertical[i] ? 0 : 5, 2, axis);
			Point3d shot = fitAndCarry(ct, cmp, cnp, new Point3d(6, 23, 5));
			assertPoint(expected[i][0], expected[i][1], expected[i][2], shot);
		}
	}

	@Test
	public void threePointSetUpInTheXZPlane() {
		// StandPoint_Setting base type 2 (crosstagint 1): origin O = (10,20,5), X point
		// B = (13,24,5) (|OB| = 5), third point C = (10,20,8) (O->C = (0,0,3), square to OB).
		// Control points: (0,0,0), (5,0,0), (|OC| cos 90, 0, |OC| sin 90) = (0,0,3).
		// Frame: X = (0.6,0.8,0), Z = (0,0,1), Y = Z x X = (-0.8,0.6,0).
		// Shot (6,23,6): O->shot = (-4,3,1) -> (0.6*-4 + 0.8*3, 0.8*4 + 0.6*3, 1) = (0,5,1).
		CommonPoint cmp = new CommonPoint();
		ControlPoint cnp = new ControlPoint();
		cmp.Add_Point("1", 10, 20, 5);
		cmp.Add_Point("2", 13, 24, 5);
		cmp.Add_Point("3", 10, 20, 8);
		CoordinateTransform_2 ct = new CoordinateTransform_2();
		ct.Get_ControlPointByThree(cmp, cnp, 1);
		assertPoint(5, 0, 0, cnp.list_point.get(1));
		assertPoint(0, 0, 3, cnp.list_point.get(2));
		Point3d shot = fitAndCarry(ct, cmp, cnp, new Point3d(6, 23, 6));
		assertPoint(0, 5, 1, shot);
	}
}
