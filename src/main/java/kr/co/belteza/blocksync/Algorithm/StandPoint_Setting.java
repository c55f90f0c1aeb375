/*
 * Builds a local coordinate frame from two or three measured reference points and converts later
 * measurements into it. Stand_Set is called once per reference point with a rising mcount. Earlier
 * calls only store the point in cp. The final call fills cmp and cnp, derives sevenparam, converts
 * cp in place and sets Isconvert. After that, the branch is skipped until Reset. getConvertCoord
 * applies those parameters and then replays the undo and redo lists held in MainActivity.MES_cm,
 * recording each step in Trans_PointList. Helpers reject coincident or collinear reference points,
 * compute two-point indirect measurements, and save, restore or append parameters in a .set text
 * file under Constants.PackageDir.
 */
package kr.co.belteza.blocksync.Algorithm;

import CoordinateTransform.CommonPoint;
import CoordinateTransform.ControlPoint;
import CoordinateTransform.CoordinateTransform_2;
import CoordinateTransform.SevenParameter;

import android.content.Context;
import android.util.Log;

import solleNor.OutDouble;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Resection.Point3d;

public class StandPoint_Setting {
	public Context mctx;
	/**
	 * Last step number passed to Stand_Set; it is only written, and Reset leaves it unchanged.
	 */
	int mcount = 0;
	/**
	 * Reference scheme chosen by Stand_Set: 0 and 4 use two points, 1 and 2 use three.
	 */
	int BaseType = 0;
	public Point3d originP = null;
	public Point3d axis1P = null;
	public Point3d axis2P = null;
	/**
	 * True once parameters exist, either from Stand_Set or from Param_Setting_Read; while true,
	 * Stand_Set returns cp without adding the point.
	 */
	public boolean Isconvert = false;
	/**
	 * Holds at most two points for getIndirect_point and is emptied as soon as the pair is used.
	 */
	public ArrayList<Point3d> indirect2point = new ArrayList<Point3d>();

	/**
	 * Common points are named "1" to "3" in Stand_Set; cnp is passed to Get_ControlPointByTwo or
	 * Get_ControlPointByThree before it is read, and both sets are saved to and restored from the
	 * .set file.
	 */
	public CommonPoint cmp = new CommonPoint();
	public ControlPoint cnp = new ControlPoint();

	public CoordinateTransform_2 CT = new CoordinateTransform_2();
	public SevenParameter sevenparam = new SevenParameter();

	public SevenParameter reverse_sevenparam;

	/**
	 * Reference points in the order Stand_Set received them; after conversion each entry is
	 * overwritten with its transformed value and the list is returned to the caller.
	 */
	public ArrayList<Point3d> cp = new ArrayList<Point3d>();
	public ArrayList<ArrayList<Point3d>> base_point_group;
	/**
	 * Holds the point after each step of the latest getConvertCoord_SetTrans call, starting with
	 * the scaled input.
	 */
	public ArrayList<Point3d> Trans_PointList;

	public StandPoint_Setting(Context ctx) {
		mctx = ctx;

		reverse_sevenparam = null;
		Isconvert = false;

		BaseType = 0;
		originP = null;
		axis1P = null;
		axis2P = null;

		indirect2point = new ArrayList<Point3d>();

		Trans_PointList = new ArrayList<Point3d>();

	}

	/**
	 * Replaces every collection and parameter object so the next Stand_Set starts again from step
	 * 1; mctx, mcount and base_point_group are kept.
	 */
	public void Reset() {
		cmp = new CommonPoint();
		cnp = new ControlPoint();
		CT = new CoordinateTransform_2();
		sevenparam = new SevenParameter();
		cp = new ArrayList<Point3d>();

		Isconvert = false;
		reverse_sevenparam = null;

		BaseType = 0;

		originP = null;
		axis1P = null;
		axis2P = null;

		indirect2point = new ArrayList<Point3d>();

		Trans_PointList = new ArrayList<Point3d>();
	}

	public void ResetIndirectPoint() {

		indirect2point = new ArrayList<Point3d>();

	}

	// mcount 순서대로 원점과 축 점을 받고, 점이 모두 모이면 7변환계수로 좌표를 변환한다.

	public ArrayList<Point3d> Stand_Set(double x, double y, double z, int mcount, int basetype, boolean BlockMax) {
		// The parameters shadow the fields, so this. is needed to store them.
		this.mcount = mcount;
		this.BaseType = basetype;
		// Once converted, every later call falls through to the final return and yields cp
		// unchanged.
		if (Isconvert == false) {
			if (basetype == 0 || basetype == 4) {
				// In this branch any mcount other than 1 or 2 adds nothing and returns cp as it
				// stands.
				if (mcount == 1) {
					originP = new Point3d(x, y, z);
					cp.add(originP);
					return cp;
				} else if (mcount == 2) {
					axis1P = new Point3d(x, y, z);

					// A null result rejects the axis point; cp does not yet hold it, so the caller
					// can resend the point with mcount 2 and it overwrites axis1P.
					if (originP.equals(axis1P))
						return null;
					if (originP == null || axis1P == null)
						return null;

					if (CoordinateChangeCheck(originP, axis1P) == false) {

						return null;
					}

					cp.add(axis1P);
					// The common points are added in a fixed order: origin, the derived point,
					// then axis1P.
					cmp.Add_Point("1", originP);
					// Builds a third reference point straight below or above axis1P at the
					// origin's height, so that the three common points are not collinear. If their
					// height difference rounds to 0.00, as the control rows round it, it is placed
					// 1000 units lower.
					if (Math.round((axis1P.getZ() - originP.getZ()) * 100) != 0) {
						Point3d newpoint = new Point3d(axis1P.x, axis1P.y, originP.z);
						cmp.Add_Point("2", newpoint);
					}

					else {
						Point3d newpoint = new Point3d(axis1P.x, axis1P.y, originP.z - 1000);
						cmp.Add_Point("2", newpoint);
					}

					cmp.Add_Point("3", axis1P);

					// Type 0 passes true to Get_ControlPointByTwo and type 4 passes false; the
					// rest of the path is shared.
					if (BaseType == 0) {
						CT.Get_ControlPointByTwo(cmp, cnp, true);

						if (!BlockMax) {
							CoordinateTransform.Point3d modelDist = cnp.list_point.get(2);
							modelDist = new Point3d(Math.sqrt(modelDist.x * modelDist.x + modelDist.z * modelDist.z), 0,
									0);

						}
					} else
						CT.Get_ControlPointByTwo(cmp, cnp, false);

					// 7변환계수를 구한다.
					CT.Get_SevenParameter(cmp, cnp, sevenparam);
					CT.CoordinateTransformation(sevenparam, cmp, cnp);

					// CalCoordinateTransformVal changes the point it is given, so each list
					// element is converted in place; set writes the same object back.
					for (int cpi = 0; cpi < cp.size(); cpi++) {
						Point3d tempPoint = new Point3d();
						tempPoint = cp.get(cpi);

						CT.CalCoordinateTransformVal(sevenparam, tempPoint);

						cp.set(cpi, tempPoint);
					}
					// Set only after cp is converted; every early return leaves it false so
					// reference points can be re-entered.
					Isconvert = true;

				}

			} else if (basetype == 1) {
				// Types 1 and 2 collect origin, first axis and second axis; the first two calls
				// only store the point.
				if (mcount == 1) {
					originP = new Point3d(x, y, z);
					cp.add(originP);
					return cp;
				} else if (mcount == 2) {
					axis1P = new Point3d(x, y, z);
					cp.add(axis1P);
					return cp;
				} else if (mcount == 3) {
					axis2P = new Point3d(x, y, z);

					// On rejection cp still holds two points, so the third point can be resent
					// with mcount 3.
					if (originP.equals(axis1P) || originP.equals(axis2P) || axis1P.equals(axis2P))
						return null;
					if (originP == null || axis1P == null || axis2P == null)
						return null;

					if (CoordinateChangeCheck(originP, axis1P, axis2P) == false) {

						return null;
					}

					cp.add(axis2P);

					cmp.Add_Point("1", originP);
					cmp.Add_Point("2", axis1P);
					cmp.Add_Point("3", axis2P);

					// Type 1 uses CalAlgorithm's Get_ControlPointByThree with mode 0; type 2 below
					// uses CT's version with mode 1.
					new CalAlgorithm().Get_ControlPointByThree(cmp, cnp, 0);

					// 7변환계수를 구한다.
					CT.Get_SevenParameter(cmp, cnp, sevenparam);
					CT.CoordinateTransformation(sevenparam, cmp, cnp);

					for (int cpi = 0; cpi < cp.size(); cpi++) {
						Point3d tempPoint = new Point3d();
						tempPoint = cp.get(cpi);

						CT.CalCoordinateTransformVal(sevenparam, tempPoint);
						// Only this branch negates y and z after conversion, e.g. (3, 4, 5)
						// becomes (3, -4, -5).
						tempPoint.y = tempPoint.y * -1;
						tempPoint.z = tempPoint.z * -1;
						cp.set(cpi, tempPoint);
					}
					Isconvert = true;

				}

			}

			else if (basetype == 2) {
				if (mcount == 1) {
					originP = new Point3d(x, y, z);
					cp.add(originP);
					return cp;
				} else if (mcount == 2) {
					axis1P = new Point3d(x, y, z);
					cp.add(axis1P);
					return cp;
				} else if (mcount == 3) {
					axis2P = new Point3d(x, y, z);

					if (originP.equals(axis1P) || originP.equals(axis2P) || axis1P.equals(axis2P))
						return null;
					if (originP == null || axis1P == null || axis2P == null)
						return null;

					if (CoordinateChangeCheck(originP, axis1P, axis2P) == false) {

						return null;
					}

					cp.add(axis2P);

					cmp.Add_Point("1", originP);
					cmp.Add_Point("2", axis1P);
					cmp.Add_Point("3", axis2P);

					// 1, 2, 3번에 의한 허상점을 기준으로 제 4관측점을 구한다.
					CT.Get_ControlPointByThree(cmp, cnp, 1);

					// 7변환계수를 구한다.
					CT.Get_SevenParameter(cmp, cnp, sevenparam);
					CT.CoordinateTransformation(sevenparam, cmp, cnp);

					for (int cpi = 0; cpi < cp.size(); cpi++) {
						Point3d tempPoint = new Point3d();
						tempPoint = cp.get(cpi);

						CT.CalCoordinateTransformVal(sevenparam, tempPoint);
						cp.set(cpi, tempPoint);
					}
					Isconvert = true;

				}

			}

		}
		// An unknown basetype also ends here, returning cp as it stands.
		return cp;

	}

	/**
	 * Two stages: the seven parameters first, then the undo/redo replay of
	 * getConvertCoord_SetTrans on the result.
	 */
	public Point3d getConvertCoord(double x, double y, double z) {

		Point3d sevenReturnPoint = getConvertCoord_OnlyCalSevenParam(x, y, z).clone();
		Point3d setTransReturnPoint = getConvertCoord_SetTrans(sevenReturnPoint.getX(), sevenReturnPoint.getY(), sevenReturnPoint.getZ()).clone();

		return setTransReturnPoint;
	}

	/**
	 * Converts one raw measurement with the current sevenparam; the new point is changed in place
	 * and returned.
	 */
	public Point3d getConvertCoord_OnlyCalSevenParam(double x, double y, double z) {

		Point3d getPoint = new Point3d(x, y, z);

		CT.CalCoordinateTransformVal(sevenparam, getPoint);

		return getPoint;
	}

	public Point3d getConvertCoord_SetTrans(Point3d convPoint) {
		return getConvertCoord_SetTrans(convPoint.getX(), convPoint.getY(), convPoint.getZ());
	}

	/**
	 * Divides by 10 before the replay and multiplies by 10 after it, e.g. (1250, 300, -40) enters
	 * the undo steps as (125, 30, -4).
	 */
	public Point3d getConvertCoord_SetTrans(double x, double y, double z) {

		Point3d getPoint = new Point3d(x, y, z);

		// A fresh list means Trans_PointList only ever describes the latest call.
		ResetTransPoint();
		Point3d tmpPoint = new Point3d();
		tmpPoint.setX(getPoint.getX() / 10);
		tmpPoint.setY(getPoint.getY() / 10);
		tmpPoint.setZ(getPoint.getZ() / 10);
		Trans_PointList.add(tmpPoint);

		Point3d returnPoint = new Point3d();

		Point3d beforePoint = new Point3d();
		beforePoint = tmpPoint.clone();

		// Undo steps run from index 0 upwards, reading undoList and undoTransType at the same
		// index, so undoList needs at least as many entries as undoTransType.
		for (int undolistIndex = 0; undolistIndex < MainActivity.MES_cm.undoTransType.size(); undolistIndex++) {

			CalAlgorithm.CalCoordinateTransformValReverse(MainActivity.MES_cm.undoList.get(undolistIndex), beforePoint,
					MainActivity.MES_cm.undoTransType.get(undolistIndex));

			tmpPoint = new Point3d();
			tmpPoint.setX(beforePoint.getX());
			tmpPoint.setY(beforePoint.getY());
			tmpPoint.setZ(beforePoint.getZ());
			Trans_PointList.add(tmpPoint);
		}

		// The returned point is captured here, after the undo pass and before the redo pass.
		returnPoint.setX(beforePoint.getX() * 10);
		returnPoint.setY(beforePoint.getY() * 10);
		returnPoint.setZ(beforePoint.getZ() * 10);

		// Redo steps run from the last entry to the first, continuing from beforePoint; their
		// results go only into Trans_PointList, unscaled.
		for (int redolistIndex = MainActivity.MES_cm.redoTransType.size() - 1; redolistIndex >= 0; redolistIndex--) {

			CalAlgorithm.CalCoordinateTransformValReverse(MainActivity.MES_cm.redoList.get(redolistIndex), beforePoint,
					MainActivity.MES_cm.redoTransType.get(redolistIndex));

			tmpPoint = new Point3d();
			tmpPoint.setX(beforePoint.getX());
			tmpPoint.setY(beforePoint.getY());
			tmpPoint.setZ(beforePoint.getZ());
			Trans_PointList.add(tmpPoint);
		}

		return returnPoint;
	}

	public void ResetTransPoint() {

		Trans_PointList = new ArrayList<Point3d>();
		return;
	}

	/**
	 * Points closer than 0.01 are rejected, e.g. two points 0.005 apart return false.
	 */
	public static boolean CoordinateChangeCheck(Point3d point1, Point3d point2) {
		double min = 0.01;

		if (point1.GetDistance(point2) < min) {

			return false;
		}

		return true;
	}

	/**
	 * Checks all three pairs for the 0.01 spacing, then checks whether the points are collinear.
	 */
	public static boolean CoordinateChangeCheck(Point3d point1, Point3d point2, Point3d point3) {
		double min = 0.01;

		if (point1.GetDistance(point2) < min) {

			return false;
		} else if (point1.GetDistance(point3) < min) {

			return false;
		} else if (point2.GetDistance(point3) < min) {

			return false;

		} else if (IsStraightLine(point1, point2, point3)) {

			return false;
		}

		return true;
	}

	/**
	 * Half the length of the cross product of p1→p2 and p1→p3 is the triangle's area. E.g.
	 * (0,0,0), (1,0,0), (2,0.001,0) gives an area of 0.0005, below 0.001, so the points count as
	 * collinear.
	 */
	static boolean IsStraightLine(Point3d point1, Point3d point2, Point3d point3) {

		boolean result = false;

		double x12 = point2.x - point1.x;
		double y12 = point2.y - point1.y;
		double z12 = point2.z - point1.z;

		double x13 = point3.x - point1.x;
		double y13 = point3.y - point1.y;
		double z13 = point3.z - point1.z;

		double cpx = y12 * z13 - y13 * z12;
		// Written as the negated minor, which equals z12*x13 - x12*z13, the usual y component.
		double cpy = -1 * (x12 * z13 - z12 * x13);
		double cpz = x12 * y13 - x13 * y12;

		double S = Math.sqrt(cpx * cpx + cpy * cpy + cpz * cpz);

		S = S / 2;

		if (S < 0.001) {

			result = true;
		}

		return result;
	}

	/**
	 * Angles are in radians: the vertical angle is measured from +z, the horizontal angle from +x
	 * towards +y. E.g. (1, 0, 1) gives a vertical angle of π/4 and a horizontal angle of 0.
	 */
	public void ConvertFromCartesianToPolar(double x, double y, double z, OutDouble HorChrodAngle, OutDouble VerChrodAngle)
	{
		//'x값은 y축에서 V값은 x축에서  Z값 가로축에서 z축으로 각도로변환
		double VerPolor = 0;
		double HorPolor = 0;

		// At the origin this is acos(0/0), so the vertical angle comes out NaN.
		VerPolor = Math.acos(z / Math.pow((Math.pow(x,2) + Math.pow(y,2) + Math.pow(z,2)), 0.5));
		HorPolor = Math.atan2(y,x);

		HorChrodAngle.setValue(HorPolor);
		VerChrodAngle.setValue(VerPolor);

	}

	public boolean getIsconvert() {
		return Isconvert;
	}

	/**
	 * Mode 0 passes the point straight through. In mode 1 the first call buffers the point and
	 * returns null, and the second returns the projected point and clears the buffer. Any other
	 * mode returns null and buffers nothing.
	 */
	public Point3d getIndirect_point(Point3d current_point, int indirect_number) {

		if (indirect_number == 0) {

				return current_point;

		} else if (indirect_number == 1) {

			indirect2point.add(current_point);

			if (indirect2point.size() == 2) {
				Point3d returnindirect = new Point3d();
				returnindirect = TwoPointSurvey(indirect2point);
				indirect2point = new ArrayList<Point3d>();
				Log.d("TESTINDIRECT", ":::2점간접결과값:  X :" + returnindirect.getX() + ", Y :" + returnindirect.getY() + ", Z :" + returnindirect.getZ());
				return returnindirect;
			}

		}

		return null;

	}

	/**
	 * Extends the line from the first point through the second by Constants.dDist1To2 * 10 beyond
	 * the second. E.g. (0,0,0) and (0,0,100) with dDist1To2 = 5 give (0,0,150). Identical points
	 * make temp 0 and every coordinate NaN.
	 */
	public Point3d TwoPointSurvey(ArrayList<Point3d> indirect2pointlist) {

		double est_x, est_y, est_z;
		double mx, my, mz;
		double temp;

		est_x = indirect2pointlist.get(0).getX();
		est_y = indirect2pointlist.get(0).getY();
		est_z = indirect2pointlist.get(0).getZ();

		mx = indirect2pointlist.get(1).getX();
		my = indirect2pointlist.get(1).getY();
		mz = indirect2pointlist.get(1).getZ();

		temp = Math.sqrt((mx - est_x) * (mx - est_x) + (my - est_y) * (my - est_y) + (mz - est_z) * (mz - est_z));

		est_x = mx + Constants.dDist1To2 * 10 * (mx - est_x) / temp;
		est_y = my + Constants.dDist1To2 * 10 * (my - est_y) / temp;
		est_z = mz + Constants.dDist1To2 * 10 * (mz - est_z) / temp;

		Point3d returnpoint = new Point3d();
		returnpoint.x = est_x;
		returnpoint.y = est_y;
		returnpoint.z = est_z;

		return returnpoint;
	}

	public double TwoPointSurveyError(ArrayList<Point3d> indirect2pointlist) {
		double result = 0;

		// The measured spacing (mm) minus the typed spacing dDist0To1 (cm) in mm. For example, a
		// distance of 520 with dDist0To1 = 50 gives an error of 20 mm.
		result = indirect2pointlist.get(0).GetDistance(indirect2pointlist.get(1));

		result = result - 10 * Constants.dDist0To1;
		return result;
	}

	/**
	 * Keeps the given object as it is and leaves Isconvert unchanged.
	 */
	public void Set_sevenparam(SevenParameter mparam) {
		sevenparam = mparam;
	}

	/**
	 * Previews where the last listed point lands in the frame being built, using local objects so
	 * the fields stay untouched. One point maps to (0,0,0). With two points, type 0 puts
	 * Get2dDistance on x and the height difference on z; other types put GetDistance on x. Any
	 * other list size returns null.
	 */
	public Point3d Before_stand_set(ArrayList<Point3d> OriginPoint_F2F, int BasicType) {

		Point3d getPoint = null;

		if (OriginPoint_F2F.size() == 1) {
			getPoint = new Point3d(0, 0, 0);
		} else if (OriginPoint_F2F.size() == 2) {

			if (BasicType == 0) {
				getPoint = new Point3d(OriginPoint_F2F.get(1).Get2dDistance(OriginPoint_F2F.get(0)), 0,
						OriginPoint_F2F.get(1).z - OriginPoint_F2F.get(0).z);
			} else
				getPoint = new Point3d(OriginPoint_F2F.get(1).GetDistance(OriginPoint_F2F.get(0)), 0, 0);

		} else if (OriginPoint_F2F.size() == 3) {

			CommonPoint ctp = new CommonPoint();
			ControlPoint cnp = new ControlPoint();
			SevenParameter sevenparam = new SevenParameter();

			CoordinateTransform_2 CT = new CoordinateTransform_2();

			for (int pointIndex = 0; pointIndex < OriginPoint_F2F.size(); pointIndex++) {
				ctp.Add_Point("", OriginPoint_F2F.get(pointIndex));
			}

			// The mode mapping matches Stand_Set: type 1 uses CalAlgorithm with mode 0, type 2
			// uses CT with mode 1.
			if (BasicType == 1) {
				new CalAlgorithm().Get_ControlPointByThree(ctp, cnp, 0);
			} else if (BasicType == 2) {
				CT.Get_ControlPointByThree(ctp, cnp, 1);
			}

			CT.Get_SevenParameter(ctp, cnp, sevenparam);
			CT.CoordinateTransformation(sevenparam, ctp, cnp);

			getPoint = new Point3d(OriginPoint_F2F.get(2).x, OriginPoint_F2F.get(2).y, OriginPoint_F2F.get(2).z);
			CT.CalCoordinateTransformVal(sevenparam, getPoint);

		}

		return getPoint;
	}

	/**
	 * Writes the sections in this order: //CNP// and //CMP//, each a count line followed by
	 * name,x,y,z rows; then //SEVENPARAMETER// as seven "Label value" lines; then
	 * //STANDARDTYPE//; then //POINT// rows. Param_Setting_Read reads the point rows to the end of
	 * the file, so POINT must stay last.
	 */
	public boolean Param_Setting(String filename) {
		boolean bReturn = false;
		BufferedWriter bw = null;

		try {

			String mPath = Constants.PackageDir + "/" + filename + ".set";

			File file = new File(mPath);

			if (file.exists()) {
				file.delete();
			}

			bw = new BufferedWriter(new FileWriter(mPath));

			bw.write("//CNP//");
			bw.newLine();
			bw.write(String.valueOf(cnp.GetPointCount()));
			bw.newLine();

			for (int cntFor = 0; cntFor < cnp.GetPointCount(); cntFor++) {
				bw.write(cnp.list_name.get(cntFor) + "," + String.valueOf(cnp.list_point.get(cntFor).x) + ","
						+ String.valueOf(cnp.list_point.get(cntFor).y) + "," + String.valueOf(cnp.list_point.get(cntFor).z));
				bw.newLine();
			}

			bw.write("//CMP//");
			bw.newLine();
			bw.write(String.valueOf(cmp.GetPointCount()));
			bw.newLine();

			for (int cntFor = 0; cntFor < cmp.GetPointCount(); cntFor++) {
				bw.write(cmp.list_name.get(cntFor) + "," + String.valueOf(cmp.list_point.get(cntFor).x) + ","
						+ String.valueOf(cmp.list_point.get(cntFor).y) + "," + String.valueOf(cmp.list_point.get(cntFor).z));
				bw.newLine();
			}

			bw.write("//SEVENPARAMETER//");
			bw.newLine();

			// The reader splits each line on its label and parses the remainder; Double.valueOf
			// ignores the leading space.
			bw.write("Kappa " + String.valueOf(sevenparam.Kappa));
			bw.newLine();
			bw.write("Phi " + String.valueOf(sevenparam.Phi));
			bw.newLine();
			bw.write("Omega " + String.valueOf(sevenparam.Omega));
			bw.newLine();
			bw.write("Tx " + String.valueOf(sevenparam.Tx));
			bw.newLine();
			bw.write("Ty " + String.valueOf(sevenparam.Ty));
			bw.newLine();
			bw.write("Tz " + String.valueOf(sevenparam.Tz));
			bw.newLine();
			bw.write("Scale " + String.valueOf(sevenparam.Scale));
			bw.newLine();

			bw.write("//STANDARDTYPE//");
			bw.newLine();

			// Saves the global Constants.BasicType, not this object's BaseType.
			bw.write(String.valueOf(Constants.BasicType));
			bw.newLine();

			bw.write("//POINT//");
			bw.newLine();

			for (int cntFor = 0; cntFor < MainActivity.OriginData.pointlist.size(); cntFor++)
			{
				bw.write(MainActivity.OriginData.Pointname.get(cntFor) + "," + String.valueOf(MainActivity.OriginData.pointlist.get(cntFor).x) + "," + String.valueOf(MainActivity.OriginData.pointlist.get(cntFor).y) + "," + String.valueOf(MainActivity.OriginData.pointlist.get(cntFor).z));
				bw.newLine();
			}


		} catch (Exception ex) {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return bReturn;
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}

				bReturn = true;
			} catch (IOException e) {
				e.printStackTrace();
				return bReturn;
			}
		}

		return bReturn;
	}

	/**
	 * Matches the section markers line by line. Returns false only if the file is missing or
	 * opening and reading fail outright; otherwise it returns true and sets Isconvert even when
	 * sections are absent.
	 */
	public boolean Param_Setting_Read(String filename) {

		boolean bReturn = false;
		BufferedReader br = null;

		try {

			String mPath = Constants.PackageDir + "/" + filename + ".set";

			File file = new File(mPath);

			if (file.exists() == false) {

				return bReturn;
			}

			br = new BufferedReader(new FileReader(mPath));
			String txt = "";
			String[] strSplitArray;
			int cntRead = 0;

			txt = br.readLine();

			while (txt != null) {
				try {

					if (txt.equals("//CNP//")) {
						txt = br.readLine();

						// Rows with fewer than four fields are skipped but still count toward
						// cntRead.
						if (!"".equals(txt)) {
							cnp = new ControlPoint();
							cntRead = Integer.valueOf(txt);

							for (int cntFor = 0; cntFor < cntRead; cntFor++) {
								txt = br.readLine();

								strSplitArray = txt.split(",");

								if (strSplitArray.length > 3) {
									Point3d getPoint = new Point3d();
									getPoint.setX(Double.valueOf(strSplitArray[1]));
									getPoint.setY(Double.valueOf(strSplitArray[2]));
									getPoint.setZ(Double.valueOf(strSplitArray[3]));
									cnp.Add_Point(strSplitArray[0], getPoint);

								}

							}
						}

					}

					// After a section, txt holds its last row, which matches no marker; the read
					// at the end of the loop then moves on to the next marker.
					if (txt.equals("//CMP//")) {
						txt = br.readLine();

						if (!"".equals(txt)) {
							cmp = new ControlPoint();
							cntRead = Integer.valueOf(txt);
							for (int cntFor = 0; cntFor < cntRead; cntFor++) {
								txt = br.readLine();
								strSplitArray = txt.split(",");
								if (strSplitArray.length > 3) {
									Point3d getPoint = new Point3d();
									getPoint.setX(Double.valueOf(strSplitArray[1]));
									getPoint.setY(Double.valueOf(strSplitArray[2]));
									getPoint.setZ(Double.valueOf(strSplitArray[3]));
									cmp.Add_Point(strSplitArray[0], getPoint);

								}
							}
						}
					}

					if (txt.equals("//SEVENPARAMETER//")) {
						sevenparam = new SevenParameter();
						txt = br.readLine();
						if (!"".equals(txt)) {
							// E.g. "Kappa 0.25" splits into "" and " 0.25", and index 1 is parsed.
							strSplitArray = txt.split("Kappa");

							sevenparam.Kappa = Double.valueOf(strSplitArray[1]);

						}
						txt = br.readLine();
						if (!"".equals(txt)) {
							strSplitArray = txt.split("Phi");

							sevenparam.Phi = Double.valueOf(strSplitArray[1]);

						}

						txt = br.readLine();
						if (!"".equals(txt)) {
							strSplitArray = txt.split("Omega");

							sevenparam.Omega = Double.valueOf(strSplitArray[1]);

						}

						txt = br.readLine();
						if (!"".equals(txt)) {
							strSplitArray = txt.split("Tx");

							sevenparam.Tx = Double.valueOf(strSplitArray[1]);

						}

						txt = br.readLine();
						if (!"".equals(txt)) {
							strSplitArray = txt.split("Ty");

							sevenparam.Ty = Double.valueOf(strSplitArray[1]);

						}

						txt = br.readLine();
						if (!"".equals(txt)) {
							strSplitArray = txt.split("Tz");

							sevenparam.Tz = Double.valueOf(strSplitArray[1]);

						}

						txt = br.readLine();
						if (!"".equals(txt)) {
							strSplitArray = txt.split("Scale");

							sevenparam.Scale = Double.valueOf(strSplitArray[1]);

						}

					}

					if (txt.equals("//STANDARDTYPE//")) {

						txt = br.readLine();

						if (!"".equals(txt)) {

							// Sets the global Constants.BasicType, not BaseType.
							Constants.BasicType = Integer.valueOf(txt);

						}

					}

					if (txt.equals("//POINT//")) {

						txt = br.readLine();

						if (!"".equals(txt)) {

							// Replaced only when the line after the marker is non-empty; the inner
							// loop then consumes the rest of the file, so the outer loop ends too.
							MainActivity.OriginData = new DataPointInfo();

							while (txt != null) {

								strSplitArray = txt.split(",");

								if (strSplitArray.length > 3) {
									Point3d getPoint = new Point3d();
									getPoint.setX(Double.valueOf(strSplitArray[1]));
									getPoint.setY(Double.valueOf(strSplitArray[2]));
									getPoint.setZ(Double.valueOf(strSplitArray[3]));
									MainActivity.OriginData.addPointInfo(getPoint, strSplitArray[0]);

								}
								txt = br.readLine();
							}
						}

					}

					txt = br.readLine();
				} catch (Exception ex) {
					ex.getMessage();
				}

			}

			br.close();

			// From here on, Stand_Set returns cp unchanged until Reset.
			Isconvert = true;
			bReturn = true;

		} catch (Exception ex) {
			return bReturn;
		}

		return bReturn;

	}

	/**
	 * Appends the line plus CRLF, but only to an existing file; it lands after the POINT section,
	 * so the reader loads a line with four or more comma fields as a point.
	 */
	public boolean Param_Setting_Add(String filename, String addString) {
		boolean bReturn = false;
		BufferedWriter bw = null;

		try {

			String mPath = Constants.PackageDir + "/" + filename + ".set";

			File file = new File(mPath);

			if (file.exists() == false) {
				return bReturn;
			}

			bw = new BufferedWriter(new FileWriter(mPath, true));
			bw.append(addString);
			bw.append("\r\n");
		} catch (Exception ex) {

			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return bReturn;

		} finally {
			// As in Param_Setting, the value returned from the catch is already fixed; true comes
			// only from the normal path.
			try {

				if (bw != null) {
					bw.close();
				}
				bReturn = true;
			} catch (IOException e) {
				e.printStackTrace();
				return bReturn;
			}
		}

		return bReturn;
	}

}
