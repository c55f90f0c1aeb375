/*
 * Estimates a seven-parameter coordinate transform that carries points from the Ant set onto the
 * matching points of the Base set, then keeps a scaled residual for the last point pair. getRotary
 * picks a two-point or three-point solver. Each solver builds three source points and three target
 * points and passes them to Get_SevenParameter on the shared CT field. The error field changes
 * only when a solver returns parameters.
 */
package kr.co.belteza.blocksync.Algorithm;

import CoordinateTransform.CommonPoint;
import CoordinateTransform.ControlPoint;
import CoordinateTransform.CoordinateTransform_2;
import CoordinateTransform.Point3d;
import CoordinateTransform.SevenParameter;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Resection.Vector3d;

public class Rotary {
    CommonPoint oldCmp = new CommonPoint();
    ControlPoint oldCnp = new ControlPoint();
    CommonPoint newCmp = new CommonPoint();
    ControlPoint newCnp = new ControlPoint();
    CoordinateTransform_2 CT = new CoordinateTransform_2();
    /**
     * Starts as a new Point3d and keeps the value from the last getRotary call that produced
     * parameters.
     */
    Point3d error = new Point3d();

    public SevenParameter getRotary(ArrayList<Point3d> ptAntSet, ArrayList<Point3d> ptBaseSet) {
        SevenParameter output = null;
        if (ptAntSet.size() == 0 || ptBaseSet.size() == 0) {
            return null;
        }
        // The last point of each set is cloned before a solver runs, so the residual below works
        // on copies.
        Point3d ptAnt = ptAntSet.get(ptAntSet.size() - 1).clone();
        Point3d ptBase = ptBaseSet.get(ptBaseSet.size() - 1).clone();
        // Exactly two points in either list selects the two-point solver; otherwise the
        // three-point solver reads indices 0 to 2 and ignores the rest.
        if (ptAntSet.size() == 2 || ptBaseSet.size() == 2) {
            output = getRotary2point(ptAntSet, ptBaseSet);
        } else {
            output = getRotary3point(ptAntSet, ptBaseSet);
        }
        if (output != null) {
            CT.CalCoordinateTransformVal(output, ptAnt);
            // The stored error is a tenth of the last Base point minus ptAnt, after ptAnt has been
            // passed with the new parameters to CalCoordinateTransformVal.
            error = ptBase.subtract(ptAnt);
            error = error.multiply(0.1);
        }
        return output;
    }


    /**
     * Aligns the direction from Ant point 1 to Ant point 2 with the matching Base direction by the
     * shortest-arc quaternion; two points leave the spin about that direction unfixed.
     */
    public SevenParameter getRotary2point(ArrayList<Point3d> ptAntSet, ArrayList<Point3d> ptBaseSet) {
        CommonPoint oldCmp = new CommonPoint();
        ControlPoint newCnp = new ControlPoint();
        Point3d ptBase1 = ptBaseSet.get(0).clone();
        Point3d ptBase2 = ptBaseSet.get(1).clone();
        Point3d ptAnt1 = new Point3d(ptAntSet.get(0).getX(), ptAntSet.get(0).getY(), ptAntSet.get(0).getZ());
        Point3d ptAnt2 = new Point3d(ptAntSet.get(1).getX(), ptAntSet.get(1).getY(), ptAntSet.get(1).getZ());

        Vector3d v1 = new Vector3d(ptAnt2.getX() - ptAnt1.getX(), ptAnt2.getY() - ptAnt1.getY(), ptAnt2.getZ() - ptAnt1.getZ());
        Vector3d v2 = new Vector3d(ptBase2.getX() - ptBase1.getX(), ptBase2.getY() - ptBase1.getY(), ptBase2.getZ() - ptBase1.getZ());

        // Three fixed reference points, 1000 apart along x and along z, serve as the source triad,
        // so the fit always gets three non-collinear points.
        ArrayList<Point3d> newAntPt = new ArrayList<Point3d>();
        newAntPt.add(new Point3d(0,0,0));
        newAntPt.add(new Point3d(1000,0,0));
        newAntPt.add(new Point3d(0,0,1000));

        oldCmp.Add_Point("", newAntPt.get(0).clone());
        oldCmp.Add_Point("", newAntPt.get(1).clone());
        oldCmp.Add_Point("", newAntPt.get(2).clone());

        //벡터 회전 시작
        Quaternion q = Quaternion.vectorToVector(v1, v2);
        // Each reference point is shifted so that ptAnt1 becomes the origin, rotated by q, then
        // moved onto ptBase1, so ptAnt1 itself would land on ptBase1.
        for (int i = 0; i < newAntPt.size(); i++) {
            Vector3d result1 = new Vector3d(newAntPt.get(i).subtract(ptAnt1).getX(), newAntPt.get(i).subtract(ptAnt1).getY(), newAntPt.get(i).subtract(ptAnt1).getZ());
            Quaternion v_q1 = new Quaternion(result1);
            result1 = Quaternion.rotate(v_q1, q).xyz();
            result1 = result1.add(new Vector3d(ptBase1.getX(), ptBase1.getY(), ptBase1.getZ()));
            // NaN comes out, for example, when v1 and v2 point exactly opposite: the cross product
            // is zero and wc = |v1||v2| + v1·v2 = 0, so size is infinite and each component is 0
            // times infinity.
            if (Double.isNaN(result1.x) || Double.isNaN(result1.y) || Double.isNaN(result1.z)) {
                return null;
            } else {
                newAntPt.set(i, new Point3d(result1.x, result1.y, result1.z));
            }
        }

        newCnp.Add_Point("", newAntPt.get(0).clone());
        newCnp.Add_Point("", newAntPt.get(1).clone());
        newCnp.Add_Point("", newAntPt.get(2).clone());

        // Get_SevenParameter receives the untouched reference points and their mapped copies; the
        // result is read back from originalParam2.
        SevenParameter originalParam2 = new SevenParameter();
        CT.Get_SevenParameter(oldCmp, newCnp, originalParam2);

        SevenParameter output = originalParam2;
        return output;
    }

    /**
     * Builds a right-angled triad from the first three points of each set: point 1, point 2, and
     * point 1 plus the normal of their plane.
     */
    public SevenParameter getRotary3point(ArrayList<Point3d> ptAntSet, ArrayList<Point3d> ptBaseSet){

        CommonPoint oldCmp = new CommonPoint();
        ControlPoint newCnp = new ControlPoint();
        Point3d ptAnt1 = ptAntSet.get(0).clone();
        Point3d ptAnt2 = ptAntSet.get(1).clone();
        Point3d ptAnt3 = ptAntSet.get(2).clone();

        Point3d ptBase1 = ptBaseSet.get(0).clone();
        Point3d ptBase2 = ptBaseSet.get(1).clone();
        Point3d ptBase3 = ptBaseSet.get(2).clone();



        // check ptAnt & ptBase distance
        if(ptAnt1.GetDistance(ptAnt2) < 0.01 ||
                ptAnt2.GetDistance(ptAnt3) < 0.01 ||
                ptAnt1.GetDistance(ptAnt3) < 0.01 ||
                ptBase1.GetDistance(ptBase2) < 0.01 ||
                ptBase1.GetDistance(ptBase3) < 0.01 ||
                ptBase2.GetDistance(ptBase3) < 0.01){
            return null;
        }


        CoordinateTransform.Vector3d v1 = new CoordinateTransform.Vector3d(ptAnt2.getX() - ptAnt1.getX(), ptAnt2.getY() - ptAnt1.getY(), ptAnt2.getZ() - ptAnt1.getZ());
        CoordinateTransform.Vector3d v2 = new CoordinateTransform.Vector3d(ptAnt3.getX() - ptAnt1.getX(), ptAnt3.getY() - ptAnt1.getY(), ptAnt3.getZ() - ptAnt1.getZ());
        CoordinateTransform.Vector3d vo = v1.crossProduct(v2);

        double d1, d3;
        d1 = v1.GetLength();
        d3 = vo.GetLength();


        // A zero normal means the three Ant points lie on one line, so no plane and no third triad
        // point can be formed.
        if (d3 == 0){
            return null;
        } else {
            //origin
            oldCmp.Add_Point("1", ptAnt1);
            oldCmp.Add_Point("2", ptAnt2);
            oldCmp.Add_Point("3", new Point3d(ptAnt1.getX() + vo.getX(), ptAnt1.getY() + vo.getY(), ptAnt1.getZ() + vo.getZ()));

            //calculate
            v1 = new CoordinateTransform.Vector3d(ptBase2.getX() - ptBase1.getX(), ptBase2.getY() - ptBase1.getY(), ptBase2.getZ() - ptBase1.getZ());
            v2 = new CoordinateTransform.Vector3d(ptBase3.getX() - ptBase1.getX(), ptBase3.getY() - ptBase1.getY(), ptBase3.getZ() - ptBase1.getZ());
            vo = v1.crossProduct(v2);
            if (vo.GetLength() == 0) {
                return null;
            } else {
                // Scaling the Base edge to d1 and its normal to d3 makes both triads congruent, so
                // only rotation and translation separate them; for example Ant points (0,0,0),
                // (2,0,0), (0,1,0) give v1=(2,0,0), vo=(0,0,2), d1=2, d3=2 and a third source
                // point (0,0,2).
                v1 = v1.multiply(d1 / v1.GetLength());
                vo = vo.multiply(d3 / vo.GetLength());

                Point3d p1 = ptBase1.clone();
                Point3d p2 = new Point3d(ptBase1.getX() + v1.getX(), ptBase1.getY() + v1.getY(), ptBase1.getZ() + v1.getZ());
                Point3d p3 = new Point3d(ptBase1.getX() + vo.getX(), ptBase1.getY() + vo.getY(), ptBase1.getZ() + vo.getZ());

                newCnp.Add_Point("", p1.clone());
                newCnp.Add_Point("", p2.clone());
                newCnp.Add_Point("", p3.clone());

                SevenParameter originalParam2 = new SevenParameter();
                CT.Get_SevenParameter(oldCmp, newCnp, originalParam2);
                SevenParameter output = originalParam2;
                return output;
            }
        }
    }



    /**
     * Returns the field itself rather than a copy.
     */
    public Point3d getError() {
        return error;
    }
}
