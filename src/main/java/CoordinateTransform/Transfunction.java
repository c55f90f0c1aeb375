/*
 * Re-expresses every point of a SurveyList in a frame defined by two or three of its own named
 * points, overwriting the list in place. Each public Trans method first validates the chosen
 * points with CoordinateChangeCheck and returns false before touching the list if the check fails.
 * It then builds a small CommonPoint from those points and passes it, with an empty ControlPoint,
 * through CoordinateTransform_2 to get a SevenParameter. Finally it runs every list point through
 * CalCoordinateTransformVal with that SevenParameter.
 */
package CoordinateTransform;

public class Transfunction
{
	/**
	 * Three-point check. In the source list each name must exist, every pair must be at least 0.01
	 * apart, and the three must not be collinear according to IsStraightLine. The distance and
	 * collinearity tests are then repeated on the target list.
	 */
	boolean CoordinateChangeCheck(SurveyList TempSourceList, SurveyList TempTargetList, String P1, String P2, String P3)
	{
		Point3d Pt1 = TempSourceList.FindPointByNamePt(P1);
		Point3d Pt2 = TempSourceList.FindPointByNamePt(P2);
		Point3d Pt3 = TempSourceList.FindPointByNamePt(P3);
		if (Pt1 == null || Pt2 == null || Pt3 == null)
		{
			return false;
		}
		if (Pt1.GetDistance(Pt2) < 0.01 || Pt1.GetDistance(Pt3) < 0.01 || Pt2.GetDistance(Pt3) < 0.01)
		{
			return false;
		}
		if (IsStraightLine(Pt1, Pt2, Pt3))
		{
			return false;
		}

		Pt1 = TempTargetList.FindPointByNamePt(P1);
		Pt2 = TempTargetList.FindPointByNamePt(P2);
		Pt3 = TempTargetList.FindPointByNamePt(P3);
		if (Pt1 == null || Pt2 == null || Pt3 == null)
		{
			return true;
		}
		if (Pt1.GetDistance(Pt2) < 0.01 || Pt1.GetDistance(Pt3) < 0.01 || Pt2.GetDistance(Pt3) < 0.01)
		{
			return false;
		}
		if (IsStraightLine(Pt1, Pt2, Pt3))
		{
			return false;
		}
		return true;
	}

	/**
	 * Two-point check. Both names must exist in each list and lie at least 0.001 apart. No
	 * collinearity test applies to two points.
	 */
	boolean CoordinateChangeCheck(SurveyList TempSourceList, SurveyList TempTargetList, String P1, String P2)
	{
		Point3d Pt1 = TempSourceList.FindPointByNamePt(P1);
		Point3d Pt2 = TempSourceList.FindPointByNamePt(P2);
		if (Pt1 == null || Pt2 == null)
		{
			return false;
		}
		if (Pt1.GetDistance(Pt2) < 0.001)
		{
			return false;
		}

		Pt1 = TempTargetList.FindPointByNamePt(P1);
		Pt2 = TempTargetList.FindPointByNamePt(P2);
		if (Pt1 == null || Pt2 == null)
		{
			return false;
		}
		if (Pt1.GetDistance(Pt2) < 0.001)
		{
			return false;
		}
		return true;
	}

	// Collinear when the triangle area (half the cross-product length) is near zero
	boolean IsStraightLine(Point3d TmpPt1, Point3d TmpPt2, Point3d TmpPt3)
	{
		double p1x = TmpPt1.x;
		double p2x = TmpPt2.x;
		double p3x = TmpPt3.x;

		double p1y = TmpPt1.y;
		double p2y = TmpPt2.y;
		double p3y = TmpPt3.y;

		double p1z = TmpPt1.z;
		double p2z = TmpPt2.z;
		double p3z = TmpPt3.z;

		// These are the components of the cross product (P2-P1)x(P3-P1). For example, P1=(0,0,0),
		// P2=(1,0,0) and P3=(0,1,0) give n=(0,0,1), length 1 and area 0.5, so the points are not
		// collinear. With P3=(2,0,0) instead, n is zero and the method returns true.
		double nx = (p2y - p1y)*(p3z - p1z) - (p3y - p1y)*(p2z - p1z);
		double ny = -((p2x - p1x)*(p3z - p1z) - (p3x - p1x)*(p2z - p1z));
		double nz = (p2x - p1x)*(p3y - p1y) - (p3x - p1x)*(p2y - p1y);

		double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
		double s = len / 2;
		// The 0.0001 cut-off applies to the area, so it is in squared coordinate units.
		if (s < 0.0001)
		{
			return true;
		}
		return false;
	}

	public Transfunction()
	{

	}
	public boolean OXTrans(SurveyList rList, String sNorth, String sEast)
	{
		// rList is passed as both source and target, so both halves of the check test the same
		// points.
		if (!CoordinateChangeCheck(rList, rList, sNorth, sEast))
		{
			return false;
		}
		Point3d pn = rList.FindPointByNamePt(sNorth);
		Point3d pe = rList.FindPointByNamePt(sEast);
		if (pn == null || pe == null)
		{
			return false;
		}
		CommonPoint nss = new CommonPoint();
		ControlPoint rNew = new ControlPoint();
		nss.Add_Point(sNorth, pn);
		// This extra point shares the east point's x and y but takes the north point's z, so two
		// picks yield three points.
		nss.Add_Point("temp", pe.x, pe.y, pn.z);
		nss.Add_Point(sEast, pe);
		CoordinateTransform_2 ru = new CoordinateTransform_2();
		// Order matters here. rNew starts empty and goes through Get_ControlPointByTwo before it
		// is passed alongside nss to Get_SevenParameter, and the resulting rs7 drives every later
		// call.
		ru.Get_ControlPointByTwo(nss, rNew, true);
		SevenParameter rs7 = new SevenParameter();
		ru.Get_SevenParameter(nss, rNew, rs7);
		ru.CoordinateTransformation(rs7, nss, rNew);
		// Each point's name and coordinates are read into fresh objects, transformed with rs7, and
		// written back at the same index. OverWrite uses set, so the count stays fixed during the
		// loop.
		for (int i = 0; i < rList.GetPointCount(); i++)
		{
			Point3d rpt = new Point3d();
			pval rName = new pval();
			rList.Get_Point(i, rName, rpt);
			ru.CalCoordinateTransformVal(rs7, rpt);
			rList.OverWrite(i, rName, rpt);
		}
		return true;
	}

	public boolean OXYTrans(SurveyList rList, String sNorth, String sEast, String sOrigin)
	{
		if (!CoordinateChangeCheck(rList, rList, sNorth, sEast, sOrigin))
		{
			return false;
		}
		// No null checks are needed here, because the three-point check already returned false for
		// any name missing from rList.
		Point3d pn = rList.FindPointByNamePt(sNorth);
		Point3d pe = rList.FindPointByNamePt(sEast);
		Point3d po = rList.FindPointByNamePt(sOrigin);
		CommonPoint nss = new CommonPoint();
		ControlPoint rNew = new ControlPoint();
		// The points go to Get_ControlPointByThree in the order north, east, origin.
		nss.Add_Point(sNorth, pn);
		nss.Add_Point(sEast, pe);
		nss.Add_Point(sOrigin, po);
		CoordinateTransform_2 ru = new CoordinateTransform_2();
		ru.Get_ControlPointByThree(nss, rNew);
		SevenParameter rs7 = new SevenParameter();
		ru.Get_SevenParameter(nss, rNew, rs7);
		ru.CoordinateTransformation(rs7, nss, rNew);
		for (int i = 0; i < rList.GetPointCount(); i++)
		{
			Point3d rpt = new Point3d();
			pval rName = new pval();
			rList.Get_Point(i, rName, rpt);
			ru.CalCoordinateTransformVal(rs7, rpt);
			rList.OverWrite(i, rName, rpt);
		}
		return true;
	}

	public boolean OXZTrans(SurveyList rList, String sNorth, String sEast, String sOrigin)
	{
		if (!CoordinateChangeCheck(rList, rList, sNorth, sEast, sOrigin))
		{
			return false;
		}
		Point3d pn = rList.FindPointByNamePt(sNorth);
		Point3d pe = rList.FindPointByNamePt(sEast);
		Point3d po = rList.FindPointByNamePt(sOrigin);
		CommonPoint nss = new CommonPoint();
		ControlPoint rNew = new ControlPoint();
		nss.Add_Point(sNorth, pn);
		nss.Add_Point(sEast, pe);
		nss.Add_Point(sOrigin, po);
		CoordinateTransform_2 ru = new CoordinateTransform_2();
		// This differs from OXYTrans only in calling the Get_ControlPointByThree overload that
		// takes an extra int, here 1.
		ru.Get_ControlPointByThree(nss, rNew, 1);
		SevenParameter rs7 = new SevenParameter();
		ru.Get_SevenParameter(nss, rNew, rs7);
		ru.CoordinateTransformation(rs7, nss, rNew);
		for (int i = 0; i < rList.GetPointCount(); i++)
		{
			Point3d rpt = new Point3d();
			pval rName = new pval();
			rList.Get_Point(i, rName, rpt);
			ru.CalCoordinateTransformVal(rs7, rpt);
			rList.OverWrite(i, rName, rpt);
		}
		return true;
	}

}
