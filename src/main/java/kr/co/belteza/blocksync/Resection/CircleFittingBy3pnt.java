/*
 * Finds the circle through a set of 3D points and returns its center and radius through OutDouble
 * holders. Duplicates are dropped first. One point gives that point with radius 0, and two points
 * give their midpoint with half their distance as the radius. Otherwise the points are shifted so
 * the first lies at the origin. A plane normal is fitted by least squares, and the points are
 * rotated about Z and then Y so that normal lies on +Z. The 2D circle is then solved and the
 * center is rotated and shifted back. Only the first three distinct points decide the circle.
 */
package kr.co.belteza.blocksync.Resection;

import Jama.Matrix;

import solleNor.OutDouble;

import java.util.ArrayList;

public class CircleFittingBy3pnt {
    /**
     * Sign flags passed to the transforms: minus rotates by -angle, plus by +angle.
     */
    int minus = -1;
    int plus = 1;
    /**
     * Offset taken from the first point. Every later step works in coordinates relative to it.
     */
    double Tx = 0.0;
    double Ty = 0.0;
    double Tz = 0.0;

    /**
     * Returns 0 for one or two distinct points and -2 if no normal is found. Otherwise it returns
     * 2 when the fitted normal is nearly perpendicular to the relative center (dot product within
     * 1e-10), and 1 in all other cases.
     */
    public int GetCircle(ArrayList<CF3Point> _PntList, OutDouble sphereX, OutDouble sphereY, OutDouble sphereZ,OutDouble sphereRadius) {
        ArrayList<CF3Point> tmp = new ArrayList<>();

        for (int i = 0; i < _PntList.size(); i++) {
            CF3Point value = _PntList.get(i);

            // Duplicates are removed; later steps read the distinct points by index.
            if (!tmp.contains(value))
                tmp.add(value);
        }
        _PntList = tmp;

        int cnt = tmp.size();

        if (cnt == 1) {
            sphereX.setValue(_PntList.get(0).x);
            sphereY.setValue(_PntList.get(0).y);
            sphereZ.setValue(_PntList.get(0).z);
            sphereRadius.setValue(0.0);
            return 0;
        } else if (cnt == 2) {
            sphereX.setValue((_PntList.get(0).x + _PntList.get(1).x) / 2);
            sphereY.setValue((_PntList.get(0).y + _PntList.get(1).y) / 2);
            sphereZ.setValue((_PntList.get(0).z + _PntList.get(1).z) / 2);
            sphereRadius.setValue(_PntList.get(0).getPoint().GetDistance(_PntList.get(1).getPoint()) / 2);
            return 0;
        }

        OutDouble nx = new OutDouble(0.0);
        OutDouble ny = new OutDouble(0.0);
        OutDouble nz = new OutDouble(0.0);

        OutDouble nxTmp = new OutDouble(0.0);
        OutDouble nyTmp = new OutDouble(0.0);
        OutDouble nzTmp = new OutDouble(0.0);

        OutDouble pu = new OutDouble(0.0);
        OutDouble pv = new OutDouble(0.0);
        OutDouble pw = new OutDouble(0.0);

        OutDouble puTmp = new OutDouble(0.0);
        OutDouble pvTmp = new OutDouble(0.0);
        OutDouble pwTmp = new OutDouble(0.0);

        Matrix AddPoints = new Matrix(cnt, 3);
        Matrix TmpMatrix = new Matrix(cnt, 3);
        Matrix TransPlate = new Matrix(cnt, 3);

        Tx = _PntList.get(0).x;
        Ty = _PntList.get(0).y;
        Tz = _PntList.get(0).z;
        for (int i = 0; i < cnt; i++) {
            TransPlate.set(i,0,_PntList.get(i).x - Tx);
            TransPlate.set(i,1,_PntList.get(i).y - Ty);
            TransPlate.set(i,2,_PntList.get(i).z - Tz);
        }

        if (GetNormalVector(TransPlate, cnt, nx, ny, nz) == false)
            return -2;

        // For normal (nx, ny) this angle rotates it onto the X axis. For example, with a = 90° and
        // minus, the point (0,1,0) becomes (1,0,0).
        double a = Math.atan2(ny.getValue(), nx.getValue());

        TransformByZaxis(a, minus, nx.getValue(), ny.getValue(), nz.getValue(), nxTmp, nyTmp, nzTmp);
        for (int i = 0; i < cnt; i++) {
            TransformByZaxis(a, minus, TransPlate.get(i, 0), TransPlate.get(i, 1), TransPlate.get(i, 2), puTmp, pvTmp, pwTmp);
            TmpMatrix.set(i,0,puTmp.getValue());
            TmpMatrix.set(i,1,pvTmp.getValue());
            TmpMatrix.set(i,2,pwTmp.getValue());
        }

        // With the normal now at (r, 0, nz), this Y rotation maps it to (0, 0, length), so the
        // plane points lie flat in the u-v plane.
        double b = Math.atan2(nxTmp.getValue(), nzTmp.getValue());
        for (int i = 0; i < cnt; i++) {
            TransformByYaxis(b, plus, TmpMatrix.get(i, 0), TmpMatrix.get(i, 1), TmpMatrix.get(i, 2), puTmp, pvTmp, pwTmp);
            AddPoints.set(i,0,puTmp.getValue());
            AddPoints.set(i,1,pvTmp.getValue());
            AddPoints.set(i,2,pwTmp.getValue());
        }

        // Undoes the two rotations in reverse order, with the opposite signs. The center's w is
        // taken as 0 because the fitted plane passes through the first point, which sits at the
        // origin.
        ComputeCircle(AddPoints, pu, pv, sphereRadius);
        TransformByYaxis(b, minus, pu.getValue(), pv.getValue(), 0.0, nxTmp, nyTmp, nzTmp);
        TransformByZaxis(a, plus, nxTmp.getValue(), nyTmp.getValue(), nzTmp.getValue(), sphereX, sphereY, sphereZ);

        double sx = (sphereX.getValue() < 0.0 ? (sphereX.getValue() * -1) : 1.0);
        double sy = (sphereY.getValue() < 0.0 ? (sphereY.getValue() * -1) : 1.0);
        double sz = (sphereZ.getValue() < 0.0 ? (sphereZ.getValue() * -1) : 1.0);

        if (sx < 0.00000000001)
            sphereX.setValue(0.0);

        if (sy < 0.00000000001)
            sphereY.setValue(0.0);

        if (sz < 0.00000000001)
            sphereZ.setValue(0.0);


        // The dot product uses the un-normalized normal and the center before the offset is added
        // back.
        double dValue = nx.getValue() * sphereX.getValue() + ny.getValue() * sphereY.getValue() + nz.getValue() * sphereZ.getValue();
        sphereX.setValue(sphereX.getValue() + _PntList.get(0).x);
        sphereY.setValue(sphereY.getValue() + _PntList.get(0).y);
        sphereZ.setValue(sphereZ.getValue() + _PntList.get(0).z);

        if (Math.abs(dValue) <= 0.0000000001)
            return 2;
        return 1;
    }

    /**
     * Since point 0 is at the origin, a center c is equally far from it and from point p exactly
     * when u*cu + v*cv = (u²+v²)/2. Rows 1 and 2 give two such equations, and any w values are
     * ignored. For example, (2,0) and (0,2) give center (1,1) and radius √2.
     */
    boolean ComputeCircle(Matrix AddPoints, OutDouble pu, OutDouble pv, OutDouble sphereRadius) {
        double u0 = 0.0, v0 = 0.0, w0 = 0.0;
        double u1 = 0.0, v1 = 0.0, w1 = 0.0;

        double d0 = 0.0, d1 = 0.0;

        Matrix B;
        B = new Matrix(2, 1);
        Matrix A, CT;
        A = new Matrix(2, 2);
        CT = new Matrix(2, 2);
        Matrix c;
        c = new Matrix(2, 1);

        u0 = AddPoints.get(1,0);
        v0 = AddPoints.get(1,1);
        w0 = AddPoints.get(1,2);
        u1 = AddPoints.get(2,0);
        v1 = AddPoints.get(2,1);
        w1 = AddPoints.get(2,2);

        A.set(0,0,u0);
        A.set(0,1,v0);
        A.set(1,0,u1);
        A.set(1,1,v1);
        d0 = u0 * u0 + v0 * v0;
        d1 = u1 * u1 + v1 * v1;
        c.set(0,0,d0/2.0);
        c.set(1,0,d1/2.0);

        // A zero determinant means the two points are in line with the origin. The center and
        // radius are then set to 0, and the method still reports success.
        if (A.det() == 0) {
            pu.setValue(0.0);
            pv.setValue(0.0);
            sphereRadius.setValue(0.0);
            return true;
        }

        B =  A.inverse().times(c);
        pu.setValue(B.get(0,0));
        pv.setValue(B.get(1,0));
        sphereRadius.setValue(Math.sqrt(pu.getValue() * pu.getValue() + pv.getValue() * pv.getValue()));

        return true;
    }

    /**
     * Fits z = c0·x + c1·y through the origin with the normal equations C = (XᵀX)⁻¹XᵀY, and
     * returns the normal (-c0, -c1, 1). For example, relative points (0,0,0), (1,0,2) and (0,1,3)
     * give C = (2,3) and the normal (-2,-3,1). With fewer than three points the outputs are left
     * unchanged.
     */
    boolean GetNormalVector(Matrix Plate, int Count, OutDouble nx, OutDouble ny, OutDouble nz) {

        Matrix X = new Matrix(Count, 2);
        Matrix tX = new Matrix(2, Count);
        Matrix B = new Matrix(2, 1);
        Matrix Y = new Matrix(Count, 1);
        Matrix T = new Matrix(3, Count);
        Matrix C = new Matrix(2, 1);

        for (int i = 0; i < Count; i++) {
            X.set(i,0,Plate.get(i,0));
            X.set(i,1,Plate.get(i,1));
            Y.set(i,0,Plate.get(i,2));
        }

        tX = X.transpose();
        if (Count >= 3) {

            // With exactly three points and one coordinate zero for all of them, the points lie in
            // a coordinate plane, so that axis is returned directly.
            if (Count == 3 && Plate.get(0,0) == 0.0 && Plate.get(1,0) == 0.0 && Plate.get(2,0) == 0.0) {
                nx.setValue(1.0);
                ny.setValue(0.0);
                nz.setValue(0.0);
                return true;
            } else if (Count == 3 && Plate.get(0,1) == 0.0 && Plate.get(1,1) == 0.0 && Plate.get(2,1) == 0.0) {
                nx.setValue(0.0);
                ny.setValue(1.0);
                nz.setValue(0.0);
                return true;
            } else if (Count == 3 && Plate.get(0,2) == 0.0 && Plate.get(1,2) == 0.0 && Plate.get(2,2) == 0.0) {
                nx.setValue(0.0);
                ny.setValue(0.0);
                nz.setValue(1.0);
                return true;
            }

            Matrix P = new Matrix(2, 2);

            P = tX.times(X);
            Matrix PT = new Matrix(2, 2);

            double value = P.det();
            // A singular XᵀX means the x-y projections are in line. The normal is then taken in
            // the x-y plane, perpendicular to point 1's direction.
            if (value == 0.0) {
                nx.setValue(-Plate.get(1,1));
                ny.setValue(Plate.get(1,0));
                nz.setValue(0.0);
                return true;
            }

            // Explicit 2×2 inverse: swap the diagonal, negate the off-diagonal, and divide by the
            // determinant.
            PT.set(0,0, P.get(1,1) / value);
            PT.set(0,1, -P.get(0,1) / value);
            PT.set(1,0, -P.get(1,0) / value);
            PT.set(1,1, P.get(0,0) / value);

            C = new Matrix(2, 1);

            T = tX.times(Y);
            C = PT.times(T);
            nx.setValue(-C.get(0,0));
            ny.setValue(-C.get(1,0));
            nz.setValue(1.0);
        }

        return true;
    }

    /**
     * Rotates row vector (x, y, z) about Y by multiplying it with r, giving x' = x·cos a − i·z·sin
     * a and z' = i·x·sin a + z·cos a, with y unchanged.
     */
    boolean TransformByYaxis(double a, int i, double x, double y, double z,
                             OutDouble xt, OutDouble yt, OutDouble zt) {
        Matrix r = new Matrix(3, 3, 0.0);
        Matrix p = new Matrix(1, 3), a1 = new Matrix(1, 3), b1 = new Matrix(1, 3);

        r.set(0,0, Math.cos(a));
        r.set(2,2, Math.cos(a));
        r.set(0,2, (i * Math.sin(a)));
        r.set(2,0, (-i * Math.sin(a)));
        r.set(1,1, 1.0);

        p.set(0,0, x);
        p.set(0,1, y);
        p.set(0,2, z);

        b1 = p.times(r);
        xt.setValue(b1.get(0,0));
        yt.setValue(b1.get(0,1));
        zt.setValue(b1.get(0,2));

        return true;
    }

    /**
     * The same row-vector rotation about Z: x' = x·cos a − i·y·sin a and y' = i·x·sin a + y·cos a,
     * with z unchanged.
     */
    boolean TransformByZaxis(double a, int i, double x, double y, double z, OutDouble xt, OutDouble yt, OutDouble zt) {
        Matrix r = new Matrix(3, 3, 0.0);
        Matrix p = new Matrix(1, 3), a1 = new Matrix(1, 3), b1 = new Matrix(1, 3);

        r.set(0,0, Math.cos(a));
        r.set(1,1, Math.cos(a));
        r.set(0,1, (i * Math.sin(a)));
        r.set(1,0, (-i * Math.sin(a)));
        r.set(2,2, 1.0);

        p.set(0,0, x);
        p.set(0,1, y);
        p.set(0,2, z);

        b1 = p.times(r);
        xt.setValue(b1.get(0,0));
        yt.setValue(b1.get(0,1));
        zt.setValue(b1.get(0,2));

        return true;
    }
}
