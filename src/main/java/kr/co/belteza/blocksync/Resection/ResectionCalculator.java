/*
 * Computes the plan position and height of an instrument station from sightings to known points.
 * Each sighting gives the point's grid coordinates plus a measured distance, horizontal angle and
 * vertical angle, all in radians. The sort-style entry points move elements with getUse() true to
 * the front, solve on just those, and then reorder the caller's list by getIndex().
 * GetResectionPoint solves each neighbouring pair of stations by distances through findTargetPoint
 * and averages the results, while GetResectionPointWithAngle averages three-point angle solutions
 * over every non-collinear triple. Both then set adjustmentAngle and re-project every sighting
 * from the solved point with the private GetMeasurementPoint to store per-station residuals, so
 * that helper only gives meaningful results after a solve. The result and its mean residuals live
 * in the shared ResultPt field, which each solve replaces; static helpers convert between degrees,
 * radians, DMS forms and NMEA values.
 */
package kr.co.belteza.blocksync.Resection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.co.belteza.blocksync.Common.Constants;

/**
 * Instances share mutable fields written during a solve, so two solves running at once on one
 * instance would overwrite each other's state.
 */
public class ResectionCalculator implements Comparator<ResectionElement> {

    /**
     * Scratch values for findTargetPoint: distA and distB are horizontal distances from stations A
     * and B to the unknown point, distP is the plan distance A–B, and degA, degB, degP are the
     * triangle's angles at A, B and the unknown point.
     */
    double distA = 0,distB = 0,distP = 0;
    double degA = 0,degB = 0,degP = 0;
    /**
     * Offset combined with every horizontal reading in the private GetMeasurementPoint; it is set
     * near the end of each solve and exposed through getAdjustmentAngle.
     */
    double adjustmentAngle = 0;

    double azimuth = 0;

    /**
     * Plan positions of the two stations in the pair being solved; they are overwritten on every
     * findTargetPoint call.
     */
    Point2d ptA = new Point2d();
    Point2d ptB = new Point2d();
    Point3d ptP = new Point3d();

    /**
     * Returns null until a solve has run; each solve replaces it with a new TsResultPoint.
     */
    public TsResultPoint getResultPoint() {
        return ResultPt;
    }

    TsResultPoint ResultPt;
    /**
     * Stable partition in place: elements with getUse() true move to the front in their existing
     * order, and the rest follow in theirs. Example: flags F,T,F,T on elements a,b,c,d give
     * b,d,a,c.
     */
    private void SortListByBoolean (ArrayList<ResectionElement> ResectionList)
    {
        ArrayList<ResectionElement> absList1 = new ArrayList<>();
        ArrayList<ResectionElement> absList2 = new ArrayList<>();
        for (int i = 0 ; i<ResectionList.size(); i++)
        {
            if (ResectionList.get(i).getUse()) absList1.add(ResectionList.get(i));
            else absList2.add(ResectionList.get(i));
        }
        // Refills the same list object so that callers holding it see the new order.
        ResectionList.clear();
        ResectionList.addAll(absList1);
        ResectionList.addAll(absList2);
    }
    /**
     * Mutates and returns the caller's list: it is partitioned, the used elements are solved by
     * the distance method, and the list is finally sorted by getIndex().
     */
    public ArrayList<ResectionElement> GetResectionPointbySort (ArrayList<ResectionElement> list)
    {
        SortListByBoolean(list);
        ArrayList<ResectionElement> ResectionList = new ArrayList<>();

        for (ResectionElement element : list)
        {
            if (element.getUse())
            {
                ResectionList.add(element);
            }
        }
        // The solve writes residuals straight onto the used elements, which are the same objects
        // as the first entries of list.
        GetResectionPoint(ResectionList);
        // Because the partition put used elements first in the same order, index i in
        // ResectionList and in list refers to the same element.
        for (int i= 0 ; i < ResectionList.size(); i++)
        {
            list.get(i).setError_H(ResectionList.get(i).getError_H());
            list.get(i).setError_V(ResectionList.get(i).getError_V());
            list.get(i).setError_Z(ResectionList.get(i).getError_Z());
        }
        // Puts the list back in ascending getIndex() order, replacing the partitioned order.
        Collections.sort(list, new Comparator<ResectionElement>()
        {
            @Override
            public int compare(ResectionElement o1, ResectionElement o2)
            {
                if (o1.getIndex()>=o2.getIndex()) return 1;
                else return -1;
            }

        });

        return list;
    }

    /**
     * Same flow as GetResectionPointbySort, but bAzimuthCheck chooses the solver: true uses the
     * pairwise distance method, false the three-point angle method, which needs at least three
     * used elements.
     */
    public ArrayList<ResectionElement> GetResectionPointbySortUseAngle(ArrayList<ResectionElement> list,boolean bAzimuthCheck)
    {
        SortListByBoolean(list);
        ArrayList<ResectionElement> ResectionList = new ArrayList<>();
        for (ResectionElement element : list)
        {
            if (element.getUse())
            {
                ResectionList.add(element);
            }
        }
        if (bAzimuthCheck)
        {
            GetResectionPoint(ResectionList);
        }
        else
        {
            // With fewer than three used elements this returns null and sets no residuals; the
            // return value is ignored here.
            GetResectionPointWithAngle(ResectionList);
        }

        for (int i= 0 ; i < ResectionList.size(); i++)
        {
            list.get(i).setError_H(ResectionList.get(i).getError_H());
            list.get(i).setError_V(ResectionList.get(i).getError_V());
            list.get(i).setError_Z(ResectionList.get(i).getError_Z());
        }
        Collections.sort(list, new Comparator<ResectionElement>()
        {
            @Override
            public int compare(ResectionElement o1, ResectionElement o2)
            {
                if (o1.getIndex()>=o2.getIndex()) return 1;
                else return -1;
            }

        });

        return list;
    }

  /**
   * With n elements it builds n pairs, (0,1), (1,2) … (n-1,0), so each element appears in two
   * pairs and a single element is paired with itself. With an empty list the average divides by
   * zero and list.get(0) then throws IndexOutOfBoundsException.
   */
  public ArrayList<ResectionElement> GetResectionPoint(ArrayList<ResectionElement> list)
    {

        ArrayList<Point3d> AveragePt = new ArrayList<>();
        // A separate instance runs findTargetPoint, so the scratch fields and ptA/ptB it
        // overwrites are not this instance's.
        ResectionCalculator GetResectionClass = new ResectionCalculator();

        int ResectionCount = list.size();

        ErrDouble dErrZ = new ErrDouble();


        // Fresh result whose point the loop below sums into.
        ResultPt = new TsResultPoint();

        for (int i = 0 ; i < ResectionCount; i++)
        {
            if (i !=(ResectionCount-1))
            {
                // Copies are passed instead of the list elements because findTargetPoint may swap
                // the two stations' coordinates and readings in place.
                ResectionElement DeviceStation = new ResectionElement();
                ResectionElement TargetStation = new ResectionElement();

                DeviceStation.getCoordinate().setX(list.get(i).getCoordinate().getX());
                DeviceStation.getCoordinate().setY(list.get(i).getCoordinate().getY());
                DeviceStation.getCoordinate().setZ(list.get(i).getCoordinate().getZ());

                DeviceStation.getPolarCoordinate().setDistance(list.get(i).getPolarCoordinate().getDistance());
                DeviceStation.getPolarCoordinate().setHorizontalAngle(list.get(i).getPolarCoordinate().getHorizontalAngle());
                DeviceStation.getPolarCoordinate().setVerticalAngle(list.get(i).getPolarCoordinate().getVerticalAngle());

                TargetStation.getCoordinate().setX(list.get(i + 1).getCoordinate().getX());
                TargetStation.getCoordinate().setY(list.get(i + 1).getCoordinate().getY());
                TargetStation.getCoordinate().setZ(list.get(i + 1).getCoordinate().getZ());

                TargetStation.getPolarCoordinate().setDistance(list.get(i + 1).getPolarCoordinate().getDistance());
                TargetStation.getPolarCoordinate().setHorizontalAngle(list.get(i + 1).getPolarCoordinate().getHorizontalAngle());
                TargetStation.getPolarCoordinate().setVerticalAngle(list.get(i + 1).getPolarCoordinate().getVerticalAngle());

                AveragePt.add(GetResectionClass.findTargetPoint(DeviceStation, TargetStation, dErrZ));
            }
            else
            {
                // The wrap-around pair closes the ring by matching the last element with the
                // first.
                ResectionElement DeviceStation = new ResectionElement();
                ResectionElement TargetStation = new ResectionElement();

                DeviceStation.getCoordinate().setX(list.get(i).getCoordinate().getX());
                DeviceStation.getCoordinate().setY(list.get(i).getCoordinate().getY());
                DeviceStation.getCoordinate().setZ(list.get(i).getCoordinate().getZ());

                DeviceStation.getPolarCoordinate().setDistance(list.get(i).getPolarCoordinate().getDistance());
                DeviceStation.getPolarCoordinate().setHorizontalAngle(list.get(i).getPolarCoordinate().getHorizontalAngle());
                DeviceStation.getPolarCoordinate().setVerticalAngle(list.get(i).getPolarCoordinate().getVerticalAngle());

                TargetStation.getCoordinate().setX(list.get(0).getCoordinate().getX());
                TargetStation.getCoordinate().setY(list.get(0).getCoordinate().getY());
                TargetStation.getCoordinate().setZ(list.get(0).getCoordinate().getZ());

                TargetStation.getPolarCoordinate().setDistance(list.get(0).getPolarCoordinate().getDistance());
                TargetStation.getPolarCoordinate().setHorizontalAngle(list.get(0).getPolarCoordinate().getHorizontalAngle());
                TargetStation.getPolarCoordinate().setVerticalAngle(list.get(0).getPolarCoordinate().getVerticalAngle());

                AveragePt.add(GetResectionClass.findTargetPoint(DeviceStation, TargetStation,dErrZ));
            }
        }

        // Plain mean of the pair solutions; for example, pair points (10,20,5) and (12,22,7) give
        // (11,21,6).
        for (Point3d pt : AveragePt)
        {
            ResultPt.getPt().x += pt.x;
            ResultPt.getPt().y += pt.y;
            ResultPt.getPt().z += pt.z;
        }
        ResultPt.getPt().x /= AveragePt.size();
        ResultPt.getPt().y /= AveragePt.size();
        ResultPt.getPt().z /= AveragePt.size();

        Point2d tmp1 = new Point2d(ResultPt.getPt().x,ResultPt.getPt().y);
        Point2d tmp2 = new Point2d(list.get(0).getCoordinate().x,list.get(0).getCoordinate().y);

        Vector2d northVector =  new Vector2d(1,0);
        Vector2d vectorBC = tmp1.ToVector(tmp2);


        // The branch takes 2π−dAngle when the solved point lies above the first station in y, and
        // dAngle otherwise. Subtracting the first station's horizontal reading and π/2 then gives
        // the offset; it is not wrapped into [0,2π), which the sin and cos that consume it do not
        // need.
        double dAngle = vectorBC.GetAngle(northVector);
        if (tmp1.y>list.get(0).getCoordinate().y)
        {
            adjustmentAngle = (2*Math.PI-dAngle)+2*Math.PI-list.get(0).getPolarCoordinate().getHorizontalAngle()-Math.PI/2;
        }
        else
        {
            adjustmentAngle = dAngle+2*Math.PI-list.get(0).getPolarCoordinate().getHorizontalAngle()-Math.PI/2;
        }

        double dErrV = 0,dErrH =0;
        double ErrX = 0,ErrY = 0,ErrZ=0;

        Point3d tmpPt;
        // Re-projects each sighting from the solved point and compares the result with the
        // station's known coordinates. Error_H is the plan distance between them, and Error_V is
        // the signed height difference, predicted minus known.
        for (int i = 0 ; i < ResectionCount ; i++)
        {
            tmpPt = GetMeasurementPoint(ResultPt.getPt(), list.get(i).getPolarCoordinate().getDistance(),list.get(i).getPolarCoordinate().getHorizontalAngle(),list.get(i).getPolarCoordinate().getVerticalAngle());

            dErrH = Math.sqrt(Math.pow(tmpPt.getX()-list.get(i).getCoordinate().getX(),2) + Math.pow(tmpPt.getY() - list.get(i).getCoordinate().getY(),2));
            dErrV = tmpPt.getZ()-list.get(i).getCoordinate().getZ();

            list.get(i).setError_H(dErrH);
            list.get(i).setError_V(dErrV);


            ErrX += tmpPt.x - list.get(i).getCoordinate().x;
            ErrY += tmpPt.y - list.get(i).getCoordinate().y;
            ErrZ += tmpPt.z - list.get(i).getCoordinate().z;
        }
        // E receives the mean y residual and N the mean x residual, in that crossed order, and Z
        // receives the mean z residual. The means are signed, so residuals in opposite directions
        // cancel.
        ResultPt.setE(ErrY / list.size());
        ResultPt.setN(ErrX / list.size());
        ResultPt.setZ(ErrZ / list.size());

        return list;
    }

    /**
     * V is treated as a zenith angle: height = D·cos V and plan distance = D·sin V, so V = π/2 is
     * a level shot. With b = 2π − H − adjustmentAngle, x and y are swapped on the way in and on
     * the way out, so the result is x = StartPt.x + sin(b)·plan and y = StartPt.y + cos(b)·plan.
     * Example: b = 0 and plan 10 move the point 10 in +y and leave x unchanged.
     */
    private Point3d GetMeasurementPoint(Point3d StartPt, double Distance, double HorizontalAngle, double VerticalAngle)
    {
        Point3d tmpPt = new Point3d(StartPt.getY(),StartPt.getX(),StartPt.getZ());
        Point3d returnPt;

        double a = Math.PI/2 - VerticalAngle;
        double b = Math.PI*2 - HorizontalAngle - adjustmentAngle;

        double height = Math.sin(a)*Distance;
        double xyDistance = Math.cos(a)*Distance;

        double deltaX = Math.cos(b)*xyDistance;
        double deltaY = Math.sin(b)*xyDistance;

        returnPt = new Point3d(0,0,height);

        returnPt.y = deltaX + tmpPt.x;
        returnPt.x = deltaY + tmpPt.y;
        returnPt.z = returnPt.z + tmpPt.z;


        return returnPt;
    }

    /**
     * Locates the unknown point P from two stations A and B with known plan positions, using the
     * horizontal distances AP and BP and the turned angle between the two sightings. It hands back
     * how far the two height estimates disagree through ErrZ. Both station arguments may be
     * modified in place.
     */
    private Point3d findTargetPoint(ResectionElement DeviceStation, ResectionElement TargetStation ,ErrDouble ErrZ)
    {
        // A new object on each call, so points already returned are not overwritten by the next
        // call.
        ptP = new Point3d();
        double alpha = 0;

        Boolean Isswap = false;

        // After this decision, the station whose angle is reached from the other's by turning
        // forward less than π becomes A. Example: 0.5 and 1.0 differ by 0.5 < π with the target
        // larger, so they swap. Example: 0.2 and 6.0 differ by 5.8 ≥ π with the target larger, so
        // they stay, since 6.0 turned forward about 0.48 wraps to 0.2. Equal angles never swap.
        double degDelta = Math.abs((DeviceStation.getPolarCoordinate().getHorizontalAngle() - TargetStation.getPolarCoordinate().getHorizontalAngle()));

        if (degDelta < Math.PI)
        {
            Isswap = TargetStation.getPolarCoordinate().getHorizontalAngle() - DeviceStation.getPolarCoordinate().getHorizontalAngle() > 0 ;
        }
        else
        {
            Isswap = TargetStation.getPolarCoordinate().getHorizontalAngle() - DeviceStation.getPolarCoordinate().getHorizontalAngle() < 0 ;
        }



        // The construction below always places P on the same side of the line from B to A, so this
        // ordering decides which side of AB P lands on.
        if (Isswap==true)
        {
            // 두 지점의 위치를 바꿈.
            Point3d tempPt = new Point3d();
            double tempValue = 0;

            tempPt.setX(DeviceStation.getCoordinate().getX());
            tempPt.setY(DeviceStation.getCoordinate().getY());
            tempPt.setZ(DeviceStation.getCoordinate().getZ());
            DeviceStation.getCoordinate().setX(TargetStation.getCoordinate().getX());
            DeviceStation.getCoordinate().setY(TargetStation.getCoordinate().getY());
            DeviceStation.getCoordinate().setZ(TargetStation.getCoordinate().getZ());
            TargetStation.getCoordinate().setX(tempPt.getX());
            TargetStation.getCoordinate().setY(tempPt.getY());
            TargetStation.getCoordinate().setZ(tempPt.getZ());

            tempValue = DeviceStation.getPolarCoordinate().getVerticalAngle() ;
            DeviceStation.getPolarCoordinate().setVerticalAngle(TargetStation.getPolarCoordinate().getVerticalAngle());
            TargetStation.getPolarCoordinate().setVerticalAngle(tempValue);
            tempValue = DeviceStation.getPolarCoordinate().getHorizontalAngle() ;
            DeviceStation.getPolarCoordinate().setHorizontalAngle(TargetStation.getPolarCoordinate().getHorizontalAngle());
            TargetStation.getPolarCoordinate().setHorizontalAngle(tempValue);
            tempValue = DeviceStation.getPolarCoordinate().getDistance() ;
            DeviceStation.getPolarCoordinate().setDistance(TargetStation.getPolarCoordinate().getDistance());
            TargetStation.getPolarCoordinate().setDistance(tempValue);
        }

        ptA.x = DeviceStation.getCoordinate().x;
        ptA.y= DeviceStation.getCoordinate().y;
        ptB.x = TargetStation.getCoordinate().x;
        ptB.y = TargetStation.getCoordinate().y;


        // π/2 − V turns the zenith angle into an elevation, so slope distance × cos(elevation) is
        // the horizontal distance. For example, slope distance 100 gives 100 at V = π/2 and about
        // 86.6 at V = π/3.
        alpha = Math.PI/2-DeviceStation.getPolarCoordinate().getVerticalAngle();
        distA = DeviceStation.getPolarCoordinate().getDistance()* Math.cos(alpha);


        alpha = Math.PI/2-TargetStation.getPolarCoordinate().getVerticalAngle();
        distB = TargetStation.getPolarCoordinate().getDistance() * Math.cos(alpha);

        // Turned angle at P between the two sightings, wrapped into [−π, π]; for example, 5.8
        // becomes about −0.483.
        degP = TargetStation.getPolarCoordinate().getHorizontalAngle()-DeviceStation.getPolarCoordinate().getHorizontalAngle();

        while (Math.abs(degP) > Math.PI)
        {
            if (degP > 0) degP -= 2 * Math.PI;
            else if (degP < 0) degP += 2 * Math.PI;

        }

        // Plan baseline length |AB|.
        distP = ptA.GetDistance(ptB);

        //cos 법칙
        degA = Math.acos((Math.pow(distA,2) + Math.pow(distP,2) - Math.pow(distB,2))/(2*distP*distA));
        // If the measured distances cannot form a triangle, the acos argument leaves [−1, 1] and
        // the angle becomes NaN; a zero distance also yields NaN here.
        degB = Math.acos((Math.pow(distB,2) + Math.pow(distP,2) - Math.pow(distA,2))/(2*distP*distB));

        // The triangle's angles should sum to pi, so err is the misclosure. It is spread over the
        // angles only when it is finite and below 0.2 rad; otherwise the else branch runs.
        double err = Math.PI - Math.abs(degP) - degA - degB;

        if(Math.abs(err) < 0.2  && !String.valueOf(err).equals("NaN"))
        {
            // error 가 발생할때, 각도에 given된 왜곡된 값이 삽입될 수 있으니 이를 수정하기 위한 code
            degA += err / 3;
            degB += err / 3;
            // Each angle gets a third of the misclosure, and degP is pushed away from zero
            // whatever its sign, so |degP| + degA + degB then equals π. Example: |degP| = 1.0,
            // degA = 1.0 and degB = 1.1 give err ≈ 0.0416, which adds about 0.0139 to each.
            if(degP < 0)degP -= err / 3;
            else degP += err / 3;
        }
        else
        {
            // Sets a shared static flag; this class only ever sets it to false, and P is still
            // computed from the uncorrected angles, which may be NaN.
            Constants.CheckValueError = false;
        }

        // x축에서의 A의 각도 측정.
        Point2d ptTmp = new Point2d(ptA.x-ptB.x,ptA.y-ptB.y);
        double dAngle = 0;
        // ptTmp points from B to A. When distP equals its length, the ratio reduces to ptTmp.x /
        // |ptTmp|, the cosine of its angle to the x axis, which is converted to degrees in [0,
        // 180].
        dAngle = Math.acos(distP*ptTmp.x / (Math.pow(ptTmp.x,2) + Math.pow(ptTmp.y,2)));
        dAngle = dAngle*180 / Math.PI;

        // acos already yields [0, 180], so the loop normally exits at once; a NaN angle also
        // reaches break because neither comparison holds.
        while (true)
        {
            if (dAngle < 0) dAngle += 360;
            else if (dAngle > 360) dAngle -= 360;
            else break;
        }

        // Since dAngle never exceeds 180, only the first condition can fire, turning the angle
        // into 360 − dAngle when ptTmp has positive y. Example: ptTmp (0, 1) gives 90, which
        // becomes 270.
        if ((ptTmp.y > 0 && dAngle < 180) || (ptTmp.y < 0 && dAngle > 180))
        {
            dAngle = 360 - dAngle;
        }
        dAngle = dAngle * Math.PI / 180;

        // 좌표계 설정

        Point2d ptMotherTmp = new Point2d();

        // Rotating ptTmp by dAngle lays A on the positive x axis with B at the origin: (0, 1)
        // rotated by 270° and (0, −1) rotated by 90° both become (1, 0).
        ptMotherTmp.x = Math.cos(dAngle)*ptTmp.x - Math.sin(dAngle)*ptTmp.y;
        ptMotherTmp.y = Math.sin(dAngle)*ptTmp.x + Math.cos(dAngle)*ptTmp.y;


        Point2d ptBaby = new Point2d();
        // Intersects the line from B at angle degB, y = tan(degB)·x, with the line through A at
        // angle π − degA; solving tan(degB)·x = tan(π − degA)·(x − Ax) + Ay gives this x.
        ptBaby.x = (ptMotherTmp.x*Math.tan(Math.PI - degA) - ptMotherTmp.y) / (Math.tan(Math.PI - degA) - Math.tan(degB));
        ptBaby.y = Math.tan(degB)*ptBaby.x;


        // Rotates back by −dAngle and shifts by B to return to grid coordinates.
        ptP.x = ptBaby.x*Math.cos(dAngle) + ptBaby.y*Math.sin(dAngle);
        ptP.y = ptBaby.y*Math.cos(dAngle) - ptBaby.x*Math.sin(dAngle);
        ptP.x+=ptB.x;ptP.y+=ptB.y;



        // Instrument height seen from each station: the station's z minus the vertical component
        // D·cos V of its sighting.
        double zA = DeviceStation.getCoordinate().z - DeviceStation.getPolarCoordinate().getDistance()*Math.sin(Math.PI/2 - DeviceStation.getPolarCoordinate().getVerticalAngle());
        double zB = TargetStation.getCoordinate().z - TargetStation.getPolarCoordinate().getDistance()*Math.sin(Math.PI/2 - TargetStation.getPolarCoordinate().getVerticalAngle());

        ptP.z = (zA + zB) / 2;

        // Absolute disagreement of the two height estimates, handed back through the holder
        // because the method returns only the point.
        ErrZ.setErrDouble(Math.abs(zA - zB));


        return ptP;
    }
    /**
     * Public variant that takes the horizontal offset as dAngle instead of reading
     * adjustmentAngle. Unlike the private overload, it swaps only the result's axes and not
     * StartPt's, so it returns x = StartPt.y + sin(b)·plan and y = StartPt.x + cos(b)·plan.
     */
    public Point3d GetMeasurementPoint(Point3d StartPt, double Distance, double HorizontalAngle, double VerticalAngle,double dAngle)
    {
        Point3d returnPt;
        double a = Math.PI/2 - VerticalAngle;
        double b = Math.PI*2 - HorizontalAngle - dAngle;

        double height = Math.sin(a)*Distance;
        double xyDistance = Math.cos(a)*Distance;

        double deltaX = Math.cos(b)*xyDistance;
        double deltaY = Math.sin(b)*xyDistance;

        returnPt = new Point3d(0,0,height);

        returnPt.x = deltaX + StartPt.x;
        returnPt.y = deltaY + StartPt.y;
        returnPt.z = returnPt.z + StartPt.z;

        double tmp = returnPt.x;
        returnPt.x = returnPt.y;
        returnPt.y = tmp;

        return returnPt;
    }

    public double getAdjustmentAngle ()
    {
        return adjustmentAngle;
    }

    /**
     * Mutable holder used as an out-parameter for the height disagreement from findTargetPoint.
     */
    private class ErrDouble
    {
        double e;
        public void setErrDouble(double e)
        {
            this.e = e;
        }
        public double getErrDouble()
        {
            return e;
        }
    }

    /**
     * Packs decimal degrees into one D.MMSS number: whole degrees, then whole minutes as two
     * decimal places, then seconds. Example: 12.5 gives Deg 12, Min 30 and Sec 0, so 12.30, and
     * −12.5 gives −12.30.
     */
    public static double DegreeToDMS(double val)
    {
        double Deg,Min,Sec;

        int Neg;

        if(val > 0)
            Neg = 1;
        else
        {
            Neg = -1;
            val = val*(-1);
        }

        // -0.0 becomes 0.0
        if(val==0)
            val=0;

        Deg = (int)val;
        Min = (val-Deg)*60f;
        Sec = (Min-(int)Min)*60f;

        if(Sec >= 60)
        {
            Sec -= 1;
            Min+=1;

            if(Min >=60)
            {
                Min -= 1;
                Deg +=1;
            }
        }
        // Only whole minutes are packed, while Sec keeps its fraction in the digits past the
        // fourth decimal place.
        return  Neg*(Deg+((int)Min)/100.0+Sec/10000f);
    }

    /**
     * Builds D,M,S text from the absolute value, so the sign is lost: 12.5 and −12.5 both give
     * 12,30,0.0. Degrees and minutes are truncated to ints, while seconds keep their fraction
     * through String.valueOf(double).
     */
    public static String DegreeTostrDMS(double val)
    {
        double Deg,Min,Sec;

        if(val > 0)
            ;
        else
        {
            val = val*(-1);
        }

        // -0.0 becomes 0.0
        if(val==0)
            val=0;

        Deg = (int)val;
        Min = (val-Deg)*60f;
        Sec = (Min-(int)Min)*60f;

        if(Sec >= 60)
        {
            Sec -= 1;
            Min+=1;

            if(Min >=60)
            {
                Min -= 1;
                Deg +=1;
            }
        }

        String result = String.valueOf((int)Deg) + "," + String.valueOf((int) Min).trim() + "," + String.valueOf(Sec).trim();

        return result;
    }

    /**
     * Looks only at the use flags: returns 1 when both elements have the same getUse() value and
     * -1 when they differ, and never returns 0.
     */
    @Override
    public int compare(ResectionElement o1, ResectionElement o2) {
        if (!(o1.getUse() ^ o2.getUse())) return 1;
        else return -1;
    }


    /**
     * Three-point solution from angles alone: every triple i<j<k whose plan positions are not
     * nearly collinear yields one station position, and the positions are averaged. Fewer than
     * three elements return null, but only after ResultPt has already been replaced by an empty
     * result.
     */
    public ArrayList<ResectionElement> GetResectionPointWithAngle(ArrayList<ResectionElement> list)
    {
        int n = list.size();
        ResultPt = new TsResultPoint();


        if (n<3) return null;

        double ErrX = 0, ErrY = 0, ErrZ = 0;


        Point3d startPt;
        // Coordinates are shifted so that the first element is the origin, and startPt is added
        // back when the averages are written.
        startPt = list.get(0).getCoordinate();


        double x = 0, y = 0, z = 0;
        // sums of the station positions relative to startPt
        double sumX = 0, sumY = 0, sumZ = 0;
        int CountStation = 0;
        for (int i = 0; i < n; i++)
        {
            Point3d pt1,pt2,pt3;

            double horizontal1, vertical1, horizontal2, vertical2, horizontal3, vertical3;

            for (int j = i+1  ; j < n; j++)
            {
                for (int k = j+1 ; k < n; k++)
                {

                    if (i == j || j == k || i == k) continue;
                    pt1 = list.get(i).getCoordinate().subtract(startPt);
                    horizontal1 = list.get(i).getPolarCoordinate().getHorizontalAngle();
                    vertical1 = list.get(i).getPolarCoordinate().getVerticalAngle();

                    pt2 = list.get(j).getCoordinate().subtract(startPt);
                    horizontal2 = list.get(j).getPolarCoordinate().getHorizontalAngle();
                    vertical2 = list.get(j).getPolarCoordinate().getVerticalAngle();

                    pt3 = list.get(k).getCoordinate().subtract(startPt);
                    horizontal3 = list.get(k).getPolarCoordinate().getHorizontalAngle();
                    // For the third point only, the vertical reading is turned into an elevation
                    // angle, π/2 − V, which is used for the height below.
                    vertical3 = Math.PI / 2 - list.get(k).getPolarCoordinate().getVerticalAngle();


                    // Nearly collinear triples are skipped because the weighting needs a real
                    // triangle.
                    if (IsOnLine(pt1, pt2, pt3)) continue;

                    // c1 and c2 are the turned angles at the station between the sightings to
                    // points 2 and 3 and to points 3 and 1; the remaining one is 2π − c1 − c2.
                    double c1 = horizontal3- horizontal2;

                    double c2 = horizontal1 - horizontal3;


                    double a1 = pt1.Get2dDistance(pt2);
                    double a2 = pt2.Get2dDistance(pt3);
                    double a3 = pt3.Get2dDistance(pt1);

                    // Interior triangle angles from the law of cosines on a1 = |12|, a2 = |23| and
                    // a3 = |31|: first is at pt2, second at pt1, and third at pt3.
                    double first = Math.acos((Math.pow(a2,2) + Math.pow(a1,2) - Math.pow(a3,2)) / (2*a2*a1));
                    double second = Math.acos((Math.pow(a1,2) + Math.pow(a3,2) - Math.pow(a2,2)) / (2*a1*a3));
                    double third = Math.acos((Math.pow(a2,2) + Math.pow(a3,2) - Math.pow(a1,2)) / (2*a2*a3));


                    // Each weight is 1/(cot of the triangle angle at that point − cot of the
                    // turned angle subtended by the opposite side), and the station is the
                    // weighted mean of the three points.
                    double weight1 =  1/(1/Math.tan(second) - 1/Math.tan(c1)); // side b1
                    double weight2 =  1/(1/Math.tan(first) - 1/Math.tan(c2)); // side b2
                    double weight3 = 1/( 1/Math.tan(third) - 1/Math.tan(Math.PI * 2 - c1 - c2));  // side b3

                    x = (((pt1.x * weight1) + (pt2.x * weight2)) + (pt3.x * weight3)) / (weight1 + weight2 + weight3);

                    y = (((pt1.y * weight1) + (pt2.y * weight2)) + (pt3.y * weight3)) / (weight1 + weight2 + weight3);

                    if (Math.cos(horizontal3)==0) return null;
                    // Plan distance from pt3 divided by cos(elevation) is the slope distance, so z
                    // = pt3.z − plan·tan(elevation) is the station height from the third point
                    // alone.
                    double distanceFromPt3ToObservingPt = (new Point2d(x, y)).GetDistance(new Point2d(pt3.x, pt3.y)) / Math.cos(vertical3);

                    z = (pt3.z - distanceFromPt3ToObservingPt * Math.sin(vertical3)) ;
                    sumX += x;
                    sumY += y;
                    sumZ += z;
                    // Prints each triple's absolute solution to standard output as x,y,z.
                    System.out.print(String.valueOf(x + startPt.x));
                    System.out.print(",");
                    System.out.print(String.valueOf(y + startPt.y));
                    System.out.print(",");
                    System.out.println(String.valueOf(z + startPt.z));
                    // Counts the triples actually used; if every triple was skipped it stays 0 and
                    // the averages below become NaN.
                    CountStation++;
                }

            }
        }

        ResultPt.getPt().setX(sumX/CountStation + startPt.x);
        ResultPt.getPt().setY(sumY/CountStation + startPt.y);
        ResultPt.getPt().setZ(startPt.z + sumZ/CountStation);




        Point2d tmp1 = new Point2d(ResultPt.getPt().x,ResultPt.getPt().y);
        Point2d tmp2 = new Point2d(list.get(0).getCoordinate().x,list.get(0).getCoordinate().y);

        Vector2d northVector =  new Vector2d(1,0);
        Vector2d vectorBC = tmp1.ToVector(tmp2);


        double dAngle = vectorBC.GetAngle(northVector);
        if (tmp1.y>list.get(0).getCoordinate().y)
        {
            adjustmentAngle = (2*Math.PI-dAngle)+2*Math.PI-list.get(0).getPolarCoordinate().getHorizontalAngle()-Math.PI/2;
        }
        else
        {
            adjustmentAngle = dAngle+2*Math.PI-list.get(0).getPolarCoordinate().getHorizontalAngle()-Math.PI/2;
        }

        double dErrV = 0,dErrH =0;

        Point3d tmpPt;
        for (int i = 0 ; i < n ; i++)
        {
            tmpPt = GetMeasurementPoint(ResultPt.getPt(), list.get(i).getPolarCoordinate().getDistance(),list.get(i).getPolarCoordinate().getHorizontalAngle(),list.get(i).getPolarCoordinate().getVerticalAngle());

            dErrH = Math.sqrt(Math.pow(tmpPt.getX()-list.get(i).getCoordinate().getX(),2) + Math.pow(tmpPt.getY() - list.get(i).getCoordinate().getY(),2));
            dErrV = tmpPt.getZ()-list.get(i).getCoordinate().getZ();

            list.get(i).setError_H(dErrH);
            list.get(i).setError_V(dErrV);


            ErrX += tmpPt.x - list.get(i).getCoordinate().x;
            ErrY += tmpPt.y - list.get(i).getCoordinate().y;
            ErrZ += tmpPt.z - list.get(i).getCoordinate().z;
        }
        ResultPt.setE(ErrY / list.size());
        ResultPt.setN(ErrX / list.size());
        ResultPt.setZ(ErrZ / list.size());

        return list;
    }
    /**
     * Heights are ignored; the points count as collinear when the angle GetAngle reports between
     * p1→p2 and p1→p3 is within 0.1 rad of 0 or of π.
     */
    public static boolean IsOnLine(Point3d p1,Point3d p2,Point3d p3)
    {
        Point2d pt1 = new Point2d(p1.x,p1.y);
        Point2d pt2 = new Point2d(p2.x,p2.y);
        Point2d pt3 = new Point2d(p3.x,p3.y);

        Vector2d v1 = pt1.ToVector(pt2);
        Vector2d v2 = pt1.ToVector(pt3);

        double degree = v1.GetAngle(v2);
        if (Math.abs(degree) < 0.1) return true;
        if (Math.abs(degree) > (Math.PI-0.1) && Math.abs(degree) < (Math.PI+0.1)) return true;
        return false;
    }

    public static double getAzimuth(Vector3d observingVector) // output : Radian
    {
        double result = 0;
        // The sign of x picks between the angle to +y and 2π minus that angle; x equal to 0 takes
        // the second branch.
        if (observingVector.x > 0)
        {
            result =  observingVector.GetAngle(new Vector3d(0,1,0));
        }
        else
        {
            result = 2*Math.PI - observingVector.GetAngle(new Vector3d(0,1,0));
        }
        return result;
    }

    /**
     * Returns a bearing in degrees, with 0 returned when y == 0 and x >= 0, and 180 when x < 0. For
     * x=1, y=1 it gives 90 - 45 = 45. When x == 0 it gives 90 for y > 0 and 270 for y < 0.
     */
    public double calAzimuthForReference(Point3d ptStart, Point3d ptEnd)
    {
        // x and y are the plan offsets from ptStart to ptEnd.
        double y = ptEnd.y - ptStart.y;
        double x = ptEnd.x - ptStart.x;

        if (y == 0.0) return x < 0 ? 180.0 : 0.0;

        // 90 − |atan(x/y)| in degrees is the acute angle of the offset to the x axis. The branches
        // place it by quadrant, giving the counterclockwise angle from +x in [0, 360): (−1, 1)
        // gives 135, (−1, −1) gives 225 and (1, −1) gives 315.
        double dReturn = 90 - ((Math.abs(Math.atan((x / y))) * 180) / Math.PI);

        if (y > 0 && x > 0) return dReturn;
        else if (y > 0 && x < 0)
        {
            dReturn = 180 - dReturn;
        }
        else if (y < 0 && x <= 0)
        {
            dReturn = 180 + dReturn;
        }
        else if (y < 0 && x > 0)
        {
            dReturn = 360 - dReturn;
        }
        return dReturn;
    }


    // 角度 到 Degree(度) , Radian 換算公式

    public static double DMSToDegree(int degree, int minute, double second)
    {
        double result = 0.000f;

        // Example: 12°30'36" gives 12 + 0.5 + 0.01 = 12.51; dividing by 60.0 keeps the int minute
        // from being truncated by integer division.
        result = degree + (minute / 60.0) + (second / 3600);


        return result;
    }

    public static double DegreeToRad(double deg)
    {
        return deg * Math.PI / 180.0;
    }

    public static double RadToDegree(double dms)
    {
        // Treats the argument as radians.
        return (dms * 180) / Math.PI;
    }

    // GPS NMEA 디코딩
    public double GPSDecode(double gpsValue)
    {
        // Turns an NMEA ddmm.mmmm value into decimal degrees: 3723.5 becomes 37.235, then 37 +
        // 23.5/60 ≈ 37.3917. The int cast truncates toward zero, so a negative input keeps its
        // sign in both parts.
        double dTmp = gpsValue / 100.0f;

        double dInt = (int) dTmp;
        dInt += (dTmp - dInt) * 100.0f / 60.0f;

        return dInt;
    }

    /**
     * Non-static inner class holding the averaged station point and the signed mean residuals;
     * getPt returns the live point, which the solvers add into and divide in place.
     */
    public class TsResultPoint
    {
        Point3d pt = new Point3d();
        double N = 0;
        double E = 0;
        double Z = 0;

        public double getZ()
        {
            return Z;
        }

        public void setZ(double z)
        {
            Z = z;
        }

        public Point3d getPt()
        {
            return pt;
        }

        public void setPt(Point3d pt)
        {
            this.pt = pt;
        }

        public double getN()
        {
            return N;
        }

        public void setN(double n)
        {
            N = n;
        }

        public double getE()
        {
            return E;
        }

        public void setE(double e)
        {
            E = e;
        }
    }
}
