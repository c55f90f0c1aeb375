/*
 * Fits a circle to a set of 3D points and reports its centre and a radius through OutDouble
 * holders. GetCircle_3DCircle and GetCircle_3DCircle2 thin out near-duplicate points and handle
 * one or two points directly. Otherwise they copy the points into an n-by-3 matrix and pass it to
 * Algoritm. Algoritm tries every triple: it gets the plane normal with GetNormalVector_3DCircle,
 * lays the triple flat with TransformByZaxis_3DCircle and TransformByYaxis_3DCircle, solves the
 * planar circle with ComputeCircle_3DCircle, rotates the centre back, and keeps the centre whose
 * band of point distances is narrowest. The caller then replaces the radius with the mean distance
 * of the kept points from that centre, and no state is kept between calls.
 */
package kr.co.belteza.blocksync.Resection;

import Jama.Matrix;

import android.util.Log;

import solleNor.OutDouble;

import java.util.ArrayList;

public class MinimumZoneCircleFitting {

	/**
	 * Points closer than 0.1 to an already kept point are dropped first. One point gives that
	 * point with radius 0, and two points give their midpoint and half their distance. Three or
	 * more go through Algoritm. With no points the outputs come out NaN. Diameter returns the
	 * radius.
	 */
	public int GetCircle_3DCircle(ArrayList<CF3Point> p, OutDouble XCenter,
			OutDouble YCenter, OutDouble ZCenter, OutDouble Diameter) {
		// Greedy thinning: a point is kept only if it is at least 0.1 from every point kept so
		// far, so input order decides which point of a cluster survives. Example along x: 0, 0.05
		// and 0.12 keep 0 and 0.12, since 0.05 is within 0.1 of 0 but 0.12 is not.
		ArrayList<CF3Point> points = new ArrayList<CF3Point>();

		for (int i = 0; i < p.size(); i++) {
			CF3Point pt = p.get(i);
			boolean flag = true;
			for (int j = 0; j < points.size(); j++) {
				if (points.get(j).getPoint().GetDistance(pt.getPoint()) < 0.1) {
					flag = false;
					break;
				}
			}
			if (flag == true) {
				points.add(pt);
			}
		}

		// n counts the kept points, so the branches below depend on the thinning, not on the raw
		// input size.
		int n = points.size();

		if (n == 1) // 점이 1개일때
		{
			XCenter.setValue(points.get(0).x);
			YCenter.setValue(points.get(0).y);
			ZCenter.setValue(points.get(0).z);
			Diameter.setValue(0.0f);
		}

		else if (n == 2) // 2점으로 선계산
		{
			// Example: (0,0,0) and (2,0,0) give centre (1,0,0) and radius 1.
			XCenter.setValue(points.get(0).x / 2.0 + points.get(1).x / 2.0);
			YCenter.setValue(points.get(0).y / 2.0 + points.get(1).y / 2.0);
			ZCenter.setValue(points.get(0).z / 2.0 + points.get(1).z / 2.0);

			// The two points are a diameter of the circle, so the radius is half their distance.
			Diameter.setValue(Math.sqrt(Math
					.pow((points.get(0).x - points.get(1).x), 2.0)
					+ Math.pow((points.get(0).y - points.get(1).y), 2.0)
					+ Math.pow((points.get(0).z - points.get(1).z), 2.0)) / 2.0);
		} else {

			OutDouble xCenter1 = new OutDouble(0.0);
			OutDouble yCenter1 = new OutDouble(0.0);
			OutDouble zCenter1 = new OutDouble(0.0);
			OutDouble radius1 = new OutDouble(0.0);
			OutDouble bandwidth1 = new OutDouble(0.0);
			OutDouble xCenter2 = new OutDouble(0.0);
			OutDouble yCenter2 = new OutDouble(0.0);
			OutDouble zCenter2 = new OutDouble(0.0);
			OutDouble bandwidth2 = new OutDouble(0.0);
			OutDouble minr2 = new OutDouble(0.0);

			// Rows are the kept points in their kept order, and Algoritm reads only these n rows.
			Matrix A = new Matrix(n, 3);

			for (int i = 0; i < n; i++) {
				A.set(i, 0, points.get(i).x);
				A.set(i, 1, points.get(i).y);
				A.set(i, 2, points.get(i).z);
			}

			Algoritm(A, n, xCenter1, yCenter1, zCenter1, radius1, bandwidth1,
					xCenter2, yCenter2, zCenter2, minr2, bandwidth2);

			// Algoritm writes the same circle to both result sets, so the bands are equal and the
			// else branch is taken; the radius set in either branch is replaced at the end by the
			// mean distance.
			if (bandwidth1.getValue() > bandwidth2.getValue()) {
				XCenter.setValue(xCenter2.getValue());
				YCenter.setValue(yCenter2.getValue());
				ZCenter.setValue(zCenter2.getValue());
				Diameter.setValue(minr2.getValue() + bandwidth2.getValue() / 2.0f);

			} else {
				XCenter.setValue(xCenter1.getValue());
				YCenter.setValue(yCenter1.getValue());
				ZCenter.setValue(zCenter1.getValue());
				Diameter.setValue(radius1.getValue() + bandwidth1.getValue() / 2.0f);
			}

			// The reported radius is the mean distance of the kept points from the chosen centre,
			// e.g. distances 4.9, 5.0 and 5.1 give 5.0; dropped near-duplicates do not weigh in.
			double sigma = 0.0;
			for (int i = 0; i < n; i++) {
				sigma += Math.sqrt((XCenter.getValue() - A.get(i, 0))
						* (XCenter.getValue() - A.get(i, 0))
						+ (YCenter.getValue() - A.get(i, 1))
						* (YCenter.getValue() - A.get(i, 1))
						+ (ZCenter.getValue() - A.get(i, 2))
						* (ZCenter.getValue() - A.get(i, 2)));
			}
			Diameter.setValue(sigma / n);
		}

		return 0;
	}

	/**
	 * Same steps and outputs as GetCircle_3DCircle (radius in Diameter, NaN for an empty list),
	 * but it reads Point3d values and uses their GetDistance for the 0.1 thinning.
	 */
	public int GetCircle_3DCircle2(ArrayList<Point3d> p, OutDouble XCenter,
			OutDouble YCenter, OutDouble ZCenter, OutDouble Diameter) {
		ArrayList<Point3d> points = new ArrayList<Point3d>();

		for (int i = 0; i < p.size(); i++) {
			Point3d pt = p.get(i);
			boolean flag = true;
			for (int j = 0; j < points.size(); j++) {
				if (points.get(j).GetDistance(pt) < 0.1) {
					flag = false;
					break;
				}
			}
			if (flag == true) {
				points.add(pt);
			}
		}

		int n = points.size();

		if (n == 1) // 점이 1개일때
		{
			XCenter.setValue(points.get(0).x);
			YCenter.setValue(points.get(0).y);
			ZCenter.setValue(points.get(0).z);
			Diameter.setValue(0.0f);
		}

		else if (n == 2) // 2점으로 선계산
		{
			XCenter.setValue(points.get(0).x / 2.0 + points.get(1).x / 2.0);
			YCenter.setValue(points.get(0).y / 2.0 + points.get(1).y / 2.0);
			ZCenter.setValue(points.get(0).z / 2.0 + points.get(1).z / 2.0);

			Diameter.setValue(Math.sqrt(Math
					.pow((points.get(0).x - points.get(1).x), 2.0)
					+ Math.pow((points.get(0).y - points.get(1).y), 2.0)
					+ Math.pow((points.get(0).z - points.get(1).z), 2.0)) / 2.0);
		} else {

			OutDouble xCenter1 = new OutDouble(0.0);
			OutDouble yCenter1 = new OutDouble(0.0);
			OutDouble zCenter1 = new OutDouble(0.0);
			OutDouble radius1 = new OutDouble(0.0);
			OutDouble bandwidth1 = new OutDouble(0.0);
			OutDouble xCenter2 = new OutDouble(0.0);
			OutDouble yCenter2 = new OutDouble(0.0);
			OutDouble zCenter2 = new OutDouble(0.0);
			OutDouble bandwidth2 = new OutDouble(0.0);
			OutDouble minr2 = new OutDouble(0.0);

			Matrix A = new Matrix(n, 3);

			for (int i = 0; i < n; i++) {
				A.set(i, 0, points.get(i).x);
				A.set(i, 1, points.get(i).y);
				A.set(i, 2, points.get(i).z);
			}

			Algoritm(A, n, xCenter1, yCenter1, zCenter1, radius1, bandwidth1,
					xCenter2, yCenter2, zCenter2, minr2, bandwidth2);

			if (bandwidth1.getValue() > bandwidth2.getValue()) {
				XCenter.setValue(xCenter2.getValue());
				YCenter.setValue(yCenter2.getValue());
				ZCenter.setValue(zCenter2.getValue());
				Diameter.setValue(minr2.getValue() + bandwidth2.getValue() / 2.0f);

			} else {
				XCenter.setValue(xCenter1.getValue());
				YCenter.setValue(yCenter1.getValue());
				ZCenter.setValue(zCenter1.getValue());
				Diameter.setValue(radius1.getValue() + bandwidth1.getValue() / 2.0f);
			}

			double sigma = 0.0;
			for (int i = 0; i < n; i++) {
				sigma += Math.sqrt((XCenter.getValue() - A.get(i, 0))
						* (XCenter.getValue() - A.get(i, 0))
						+ (YCenter.getValue() - A.get(i, 1))
						* (YCenter.getValue() - A.get(i, 1))
						+ (ZCenter.getValue() - A.get(i, 2))
						* (ZCenter.getValue() - A.get(i, 2)));
			}
			Diameter.setValue(sigma / n);
		}

		return 0;
	}

	/**
	 * For each triple i < j < k, the triple is moved so point i sits at the origin and rotated so
	 * its plane normal lies on the z axis. The circle is then solved in the xy plane and its
	 * centre is rotated and moved back. The outputs are the circle whose band (largest minus
	 * smallest distance of all points from its centre) is the smallest. With count < 3 no triple
	 * runs and tmpcount stays 0.
	 */
	public int Algoritm(Matrix A, int count, OutDouble minx, OutDouble miny,
			OutDouble minz, OutDouble minr, OutDouble minbw, OutDouble minx2,
			OutDouble miny2, OutDouble minz2, OutDouble minr2, OutDouble minbw2) {

		OutDouble tmpx1 = new OutDouble(0.0);
		OutDouble tmpy1 = new OutDouble(0.0);
		OutDouble tmpz1 = new OutDouble(0.0);
		OutDouble TOout1 = new OutDouble(0.0);
		OutDouble TOout2 = new OutDouble(0.0);
		OutDouble TOout3 = new OutDouble(0.0);
		OutDouble TOout4 = new OutDouble(0.0);
		Matrix triangle = new Matrix(3, 3);

		// Logs every input row under the TESTLOG tag before fitting.
		for (int row = 0; row < count; row++) {
			Log.d("TESTLOG", "XYZ:" + String.valueOf(count) + " :::" + A.get(row, 0)
					+ "," + A.get(row, 1) + "," + A.get(row, 2));
		}

		int i = 0, j = 0, k = 0, t = 0;
		double tmpx2 = 0.0, tmpy2 = 0.0, tmpz2 = 0.0;
		// 1E30 serves as an unreached start, so with no accepted triple minr comes out as 1E30.
		double minr1 = 1E30, minx1 = 0.0, miny1 = 0.0, minz1 = 0.0;
		double distTemp = 0.0;
		// largest and smallest distance of all points from the current candidate's centre
		double maxr1 = 0.0;
		double maxbw1 = 1E30;
		double sumx = 0.0, sumy = 0.0, sumz = 0.0;

		double tmpbw, tmpbw2;

		double minbw1, minbw3;
		// Starting at 1E30 lets the first candidate with a finite band replace it.
		minbw1 = 1E30;
		minbw3 = 1E30;

		int tmpcount = 0;
		// The bounds give each unordered triple once with i < j < k; n = 4 gives (0,1,2), (0,1,3),
		// (0,2,3), (1,2,3). Each triple then scans all n points, so work grows about as n to the
		// fourth.
		for (i = 0; i < count - 2; i++) {
			for (j = i + 1; j < count - 1; j++) {
				for (k = j + 1; k < count; k++) {
					// triangle
					double offsetX = A.get(i, 0);
					double offsetY = A.get(i, 1);
					double offsetZ = A.get(i, 2);
					triangle.set(0, 0, A.get(i, 0) - offsetX);
					triangle.set(0, 1, A.get(i, 1) - offsetY);
					triangle.set(0, 2, A.get(i, 2) - offsetZ);
					triangle.set(1, 0, A.get(j, 0) - offsetX);
					triangle.set(1, 1, A.get(j, 1) - offsetY);
					triangle.set(1, 2, A.get(j, 2) - offsetZ);
					triangle.set(2, 0, A.get(k, 0) - offsetX);
					triangle.set(2, 1, A.get(k, 1) - offsetY);
					triangle.set(2, 2, A.get(k, 2) - offsetZ);
					// calibration to z=0 plane <- rotation
					boolean normalValue = GetNormalVector_3DCircle(triangle, 3,
							TOout1, TOout2, TOout3);

					Log.d("TESTLOG", "GetNormalVector_3DCircle :::"
							+ String.valueOf(TOout1.getValue()) + ","
							+ TOout2.getValue() + "," + TOout3.getValue());

					// The normal is copied out here because TOout1 and TOout2 are reused for the
					// circle centre below; after a failed normal they hold stale values, and the
					// triple is then rejected by normalValue.
					double tmpX = TOout1.getValue(), tmpY = TOout2.getValue(), tmpZ = TOout3
							.getValue();

					OutDouble tmpXb = new OutDouble(0.0);
					OutDouble tmpYb = new OutDouble(0.0);
					OutDouble tmpZb = new OutDouble(0.0);
					Matrix tmpx3vec = new Matrix(3, 3);
					Matrix TOmat = new Matrix(3, 3);

					// Rotating about z by conv with r = -1 takes the normal (nx, ny, nz) to
					// (sqrt(nx²+ny²), 0, nz), putting it in the xz plane; all three rows get the
					// same rotation.
					double conv = Math.atan2(tmpY, tmpX);

					TransformByZaxis_3DCircle(conv, -1, tmpX, tmpY, tmpZ,
							tmpXb, tmpYb, tmpZb);
					for (int row = 0; row < 3; row++) {
						OutDouble rowX = new OutDouble(0.0);
						OutDouble rowY = new OutDouble(0.0);
						OutDouble rowZ = new OutDouble(0.0);
						TransformByZaxis_3DCircle(conv, -1,
								triangle.get(row, 0), triangle.get(row, 1),
								triangle.get(row, 2), rowX, rowY, rowZ);
						tmpx3vec.set(row, 0, rowX.getValue());
						tmpx3vec.set(row, 1, rowY.getValue());
						tmpx3vec.set(row, 2, rowZ.getValue());
					}

					// Rotating about y by atan2(x, z) with r = 1 then brings the normal to (0, 0,
					// 1), so the three rotated rows share z = 0 and only their x and y matter.
					double theda2 = Math.atan2(tmpXb.getValue(),
							tmpZb.getValue());

					for (int row = 0; row < 3; row++) {
						OutDouble rowX = new OutDouble(0.0);
						OutDouble rowY = new OutDouble(0.0);
						OutDouble rowZ = new OutDouble(0.0);
						TransformByYaxis_3DCircle(theda2, 1,
								tmpx3vec.get(row, 0), tmpx3vec.get(row, 1),
								tmpx3vec.get(row, 2), rowX, rowY, rowZ);
						TOmat.set(row, 0, rowX.getValue());
						TOmat.set(row, 1, rowY.getValue());
						TOmat.set(row, 2, rowZ.getValue());
					}

					// Writes the planar centre to TOout1 and TOout2 and the radius to TOout4. It
					// returns true on both of its paths, so only the normal test can reject a
					// triple.
					boolean circleValue = ComputeCircle_3DCircle(TOmat,
							TOout1, TOout2, TOout4);

					Log.d("TESTLOG", "ComputeCircle_3DCircle :::"
							+ String.valueOf(TOout1.getValue()) + ","
							+ TOout2.getValue() + "," + TOout4.getValue());
					if (normalValue && circleValue) {

						tmpcount++;
						// rotate the circle center back into the original frame
						TransformByYaxis_3DCircle(theda2, -1, TOout1.getValue(),
								TOout2.getValue(), 0.0, tmpx1, tmpy1, tmpz1);
						// Using tmpx1 both for the input values and as output holder works because
						// the doubles are read at the call, before any output is written.
						TransformByZaxis_3DCircle(conv, 1, tmpx1.getValue(),
								tmpy1.getValue(), tmpz1.getValue(), tmpx1, tmpy1,
								tmpz1);

						tmpx1.setValue(tmpx1.getValue() + offsetX);
						tmpy1.setValue(tmpy1.getValue() + offsetY);
						tmpz1.setValue(tmpz1.getValue() + offsetZ);

						// tmpr1, the in-plane radius, only appears in the log; the radius kept is
						// the smallest point distance found below.
						double tmpr1 = TOout4.getValue();
						sumx += tmpx1.getValue();
						sumy += tmpy1.getValue();
						sumz += tmpz1.getValue();

						// The band of this candidate is the spread of the distances of all points
						// from its centre: the largest minus the smallest.
						maxr1 = 0.0;
						maxbw1 = 1E30;
						// Example: distances 4.8, 5.0 and 5.3 give maxr1 5.3, maxbw1 4.8 and a
						// band of 0.5.
						for (t = 0; t < count; t++) {
							distTemp = (Math.sqrt((A.get(t, 0) - tmpx1.getValue())
									* (A.get(t, 0) - tmpx1.getValue())
									+ (A.get(t, 1) - tmpy1.getValue())
									* (A.get(t, 1) - tmpy1.getValue())
									+ (A.get(t, 2) - tmpz1.getValue())
									* (A.get(t, 2) - tmpz1.getValue())));
							if (distTemp > maxr1)
								maxr1 = distTemp;
							if (distTemp < maxbw1)
								maxbw1 = distTemp;
						}

						// bandwidth part
						tmpbw = maxr1 - maxbw1;

						Log.d("TESTLOG", "tmpbw ::: tmpr1 : "
								+ tmpr1 + ",maxr :" + maxr1 + ",tmpbw :"
								+ tmpbw);

						// The candidate with the smallest band is kept, its radius being the
						// smallest distance, so radius + band / 2 is the middle of the band.
						if (tmpbw < minbw1) {

							minx1 = tmpx1.getValue();
							miny1 = tmpy1.getValue();
							minz1 = tmpz1.getValue();
							minr1 = maxbw1;

							Log.d("TESTLOG",
									"tmpbw < minbw  ::: minx : " + minx1
											+ ",miny :" + miny1 + ",minz :"
											+ minz1 + ",minr :" + minr1
											+ ",minbw :" + tmpbw);

							minbw1 = tmpbw;
						}
					}

				}
			}

		}

		// Both candidates are the circle with the smallest band. When no triple gives a circle
		// (tmpcount 0) the centre is NaN.
		if (tmpcount == 0) {
			minx1 = miny1 = minz1 = Double.NaN;
		}
		// With no accepted triple, minr and minbw come out as 1E30 next to the NaN centre.
		minx.setValue(minx1);
		miny.setValue(miny1);
		minz.setValue(minz1);
		minr.setValue(minr1);
		minbw.setValue(minbw1);
		minx2.setValue(minx1);
		miny2.setValue(miny1);
		minz2.setValue(minz1);
		minr2.setValue(minr1);
		minbw2.setValue(minbw1);

		return 0;
	}

	// z axis rotation
	boolean TransformByZaxis_3DCircle(double TAout1, int TAout2, double TAout3,
			double TAout4, double TAout5, OutDouble TAout6, OutDouble TAout7,
			OutDouble TAout8) {
		// The input is multiplied as a row vector by the matrix built below, so x' = x cos a - r y
		// sin a, y' = r x sin a + y cos a, z' = z; r = 1 turns by +a about z and r = -1 by -a,
		// each undoing the other. Example: (1, 1, 0) with a = π/4 and r = -1 gives (√2, 0, 0).
		double angle = TAout1;
		int r = TAout2;

		// Entries not set below stay zero, which the rotation matrix needs.
		Matrix result = new Matrix(3, 3, 0.0f);

		Matrix tmpr1vec = new Matrix(1, 3);

		tmpr1vec.set(0, 0, TAout3);
		tmpr1vec.set(0, 1, TAout4);
		tmpr1vec.set(0, 2, TAout5);

		// create rotation matrix
		result.set(0, 0, Math.cos(angle));
		result.set(1, 1, Math.cos(angle));
		result.set(0, 1, r * Math.sin(angle));
		result.set(1, 0, -r * Math.sin(angle));
		result.set(2, 2, 1.0);
		Matrix tmpx3vec = tmpr1vec.times(result);

		// write the rotated vector to the outputs
		TAout6.setValue(tmpx3vec.get(0, 0));
		TAout7.setValue(tmpx3vec.get(0, 1));
		TAout8.setValue(tmpx3vec.get(0, 2));

		return true;

	}

	// y axis rotation
	boolean TransformByYaxis_3DCircle(double YAout1, int YAout2, double YAout3,
			double YAout4, double YAout5, OutDouble YAout6, OutDouble YAout7,
			OutDouble YAout8) {
		// As with the z rotation, a row vector times the matrix gives x' = x cos a - r z sin a, z'
		// = r x sin a + z cos a, y' = y. Example: (1, 0, 1) with a = π/4 and r = 1 gives (0, 0,
		// √2).
		double angle = YAout1;
		int r = YAout2;

		Matrix result = new Matrix(3, 3, 0.0f);

		Matrix tmpr1vec = new Matrix(1, 3);

		tmpr1vec.set(0, 0, YAout3);
		tmpr1vec.set(0, 1, YAout4);
		tmpr1vec.set(0, 2, YAout5);

		// create rotation matrix
		result.set(0, 0, Math.cos(angle));
		result.set(2, 2, Math.cos(angle));
		result.set(0, 2, r * Math.sin(angle));
		result.set(2, 0, -r * Math.sin(angle));
		result.set(1, 1, 1.0);
		Matrix tmpx3vec = tmpr1vec.times(result);

		// write the rotated vector to the outputs
		YAout6.setValue(tmpx3vec.get(0, 0));
		YAout7.setValue(tmpx3vec.get(0, 1));
		YAout8.setValue(tmpx3vec.get(0, 2));

		return true;

	}

	// unit normal of the plane through the first three rows; outputs stay untouched on failure
	boolean GetNormalVector_3DCircle(Matrix GNout1, int GNout2, OutDouble GNout3,
			OutDouble GNout4, OutDouble GNout5) {

		// Reads the first GNout2 rows, but rows 0 to 2 are taken below, so GNout2 must be at least
		// 3 or the list lookup throws.
		ArrayList<Vector3d> vPoint = new ArrayList<Vector3d>();

		for (int i = 0; i < GNout2; i++) {
			Vector3d vecpt = new Vector3d();
			vecpt.x = GNout1.get(i, 0);
			vecpt.y = GNout1.get(i, 1);
			vecpt.z = GNout1.get(i, 2);
			vPoint.add(vecpt);
		}

		Vector3d vecP01 = vPoint.get(0);
		Vector3d vecP02 = vPoint.get(1);
		Vector3d vecP03 = vPoint.get(2);

		Vector3d Nvec, unitNvec;
		double dA1 = 0.0, dA2 = 0.0;

		// Vectors for the sides
		Vector3d vec1, vec2;

		vec1 = vecP01.subtract(vecP02);
		vec2 = vecP02.subtract(vecP03);

		// Calculate the area of the triangle
		dA1 = vec1.crossProduct(vec2).GetLength2() * 2.0;

		// Nvec = (p2 - p1) x (p3 - p1), so its direction follows the point order; e.g. (0,0,0),
		// (1,0,0), (0,1,0) give (0,0,1).
		Nvec = vecP02.subtract(vecP01).crossProduct(vecP03.subtract(vecP01));
		dA2 = Nvec.GetLength();

		// A zero cross product means the points are collinear or coincident, and the method
		// returns false.
		if (dA1 != 0.0 && dA2 != 0.0) {
			unitNvec = new Vector3d(Nvec.x / dA2, Nvec.y / dA2, Nvec.z / dA2);
			GNout3.setValue(unitNvec.x);
			GNout4.setValue(unitNvec.y);
			GNout5.setValue(unitNvec.z);

			return true;
		}
		return false;
	}

	boolean ComputeCircle_3DCircle(Matrix point, OutDouble minx, OutDouble miny,
			OutDouble minr) {
		double temp;
		double tmpx1 = 0.0, tmpy1 = 0.0, tmpx2 = 0.0, tmpy2 = 0.0;

		// Only rows 1 and 2 are read, with z ignored: row 0 is taken to be the origin and all rows
		// to lie at z = 0, as Algoritm arranges.
		tmpx1 = point.get(1, 0);
		tmpy1 = point.get(1, 1);
		tmpx2 = point.get(2, 0);
		tmpy2 = point.get(2, 1);
		Matrix A;
		Matrix AD1 = new Matrix(2, 2);
		Matrix AD2;
		Matrix B = new Matrix(2, 1);

		AD1.set(0, 0, tmpx1);
		AD1.set(0, 1, tmpy1);
		AD1.set(1, 0, tmpx2);
		AD1.set(1, 1, tmpy2);

		// A circle through the origin with centre c satisfies p·c = |p|²/2 for each point p, so c
		// solves AD1 c = B. Example: (2,0) and (0,2) give B = (2,2), centre (1,1) and radius √2.
		B.set(0, 0, ((tmpx1 * tmpx1 + tmpy1 * tmpy1) / 2.0f));
		B.set(1, 0, ((tmpx2 * tmpx2 + tmpy2 * tmpy2) / 2.0f));

		temp = AD1.det();
		// A zero determinant (both points collinear with the origin) gives centre 0,0 and radius
		// 0, and still returns true.
		if (temp == 0.0) {
			minx.setValue(0.0);
			miny.setValue(0.0);
			minr.setValue(0.0);
			return true;
		} else {
			AD2 = AD1.inverse();
			A = AD2.times(B);
			// The radius is the centre's distance from the origin, since the origin lies on the
			// circle.
			minx.setValue(A.get(0, 0));
			miny.setValue(A.get(1, 0));
			// 반경 구하기
			minr.setValue(Math.sqrt((minx.getValue() * minx.getValue())
					+ (miny.getValue() * miny.getValue())));
			return true;
		}
	}
}
