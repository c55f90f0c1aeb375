/*
 * Geometry helpers that measure distances, straightness, angles between points, lines and planes,
 * a signed point-to-plane offset and arc lengths, and that move, rotate and re-level points. Most
 * measurements read points by position from a list and append OutDouble results in a fixed order.
 * GetOblateness and GetArcLength return a double, and the transform methods overwrite the point
 * they are given. The text form of CalCoordinateTransformValReverse parses a comma-separated
 * record and routes it to Move2pt, RotateDist, RotateAngle, levelShift or the inverse
 * seven-parameter transform. RotateDist and levelShift fit rotations through GetRotatePoint and
 * Get2PointTransMod. Only matchMesDes reads shared state: MainActivity's DGN list and
 * Constants.sArea.
 */
package kr.co.belteza.blocksync.Algorithm;

import CoordinateTransform.CommonPoint;
import CoordinateTransform.ControlPoint;
import CoordinateTransform.CoordinateTransform_2;
import CoordinateTransform.SevenParameter;
import CoordinateTransform.pval;

import Jama.Matrix;

import solleNor.OutDouble;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.CircleFittingBy3pnt;
import kr.co.belteza.blocksync.Resection.Point3d;
import kr.co.belteza.blocksync.Resection.Vector3d;

/**
 * Holds no mutable fields, only two constants. Every method is static except
 * Get_ControlPointByThree, GetCrossProduct, Get_VerticalAngles and round, which need an instance.
 */
public class CalAlgorithm {
    /**
     * Multiplying a Math.acos result in radians by this factor gives degrees; for example acos(0)
     * = π/2 becomes 90.
     */
    public static final double degree = 180/Math.PI;
    public static final String TAG = "CALCULATION";

    /**
     * Reads only indexes 0 and 1, so the list needs at least two points. Seven values are appended
     * without clearing out first: the GetDistance value, the absolute differences in x, y and z,
     * the Get2dDistance value, then the planar distances over y–z and z–x. For (0,0,0) and
     * (3,4,12) the last two are √160 ≈ 12.65 and √153 ≈ 12.37.
     */
    public static void GetDistance(ArrayList<Point3d> a_Point3d, ArrayList<OutDouble> out)
    {
        Point3d point0 = a_Point3d.get(0);
        Point3d point1 = a_Point3d.get(1);

        OutDouble _3d = new OutDouble(point0.GetDistance(point1));
        OutDouble _x = new OutDouble(Math.abs(point1.x-point0.x));
        OutDouble _y = new OutDouble(Math.abs(point1.y-point0.y));
        OutDouble _z = new OutDouble(Math.abs(point1.z-point0.z));
        OutDouble _xy = new OutDouble(point0.Get2dDistance(point1));
        // The y–z and z–x distances are built inline from coordinate differences; the order of the
        // two endpoints does not matter because each difference is squared.
        OutDouble _yz = new OutDouble(Math.sqrt(((point1.y-point0.y)*(point1.y-point0.y))+((point1.z-point0.z)*(point1.z-point0.z))));
        OutDouble _zx = new OutDouble(Math.sqrt(((point1.z-point0.z)*(point1.z-point0.z))+((point1.x-point0.x)*(point1.x-point0.x))));

        // Callers read the results by position, so this order of adds is what they rely on.
        out.add(_3d);
        out.add(_x);
        out.add(_y);
        out.add(_z);
        out.add(_xy);
        out.add(_yz);
        out.add(_zx);
    }

    // 선의 직선도 계산
    public static void GetLinearity(ArrayList<Point3d> a_Point3d, ArrayList<OutDouble> out)
    {
        // Measures how far point2 lies off the line through point0 and point1. t1 is the squared
        // length of point0−point1, and ti becomes the factor that places the foot of the
        // perpendicular from point2 at point0 + ti·(point0−point1).
        Point3d point0 = a_Point3d.get(0);
        Point3d point1 = a_Point3d.get(1);
        Point3d point2 = a_Point3d.get(2);

        double t1 = (point0.z-point1.z)*(point0.z-point1.z)+(point0.y-point1.y)*(point0.y-point1.y)
                +(point0.x-point1.x)*(point0.x-point1.x);

        double ti = (point0.z-point1.z)*(point0.z-point2.z)+(point0.y-point1.y)*(point0.y-point2.y)
                +(point0.x-point1.x)*(point0.x-point2.x);
        // Example: point0 (0,0,0), point1 (10,0,0), point2 (4,3,0) give t1 = 100 and a dot product
        // of 40, so ti = −0.4 and the foot is (4,0,0); the outputs are 3, 0, 3, 0. If point0
        // equals point1, t1 and the dot product are both zero, so ti and every output become NaN.
        ti = -ti/t1;

        Point3d point = new Point3d(
                ti*(point0.x-point1.x)+point0.x,
                ti*(point0.y-point1.y)+point0.y,
                ti*(point0.z-point1.z)+point0.z
        );
        // The distance is unsigned, while dx, dy and dz keep their signs and point from the foot
        // toward point2.
        OutDouble d = new OutDouble(point2.GetDistance(point));
        OutDouble dx = new OutDouble(point2.x-point.x);
        OutDouble dy = new OutDouble(point2.y-point.y);
        OutDouble dz = new OutDouble(point2.z-point.z);

        // Appended in the order distance, dx, dy, dz, after anything already in out.
        out.add(d);
        out.add(dx);
        out.add(dy);
        out.add(dz);
    }

    /**
     * Angle at point0 between the rays to point1 and point2, from the law of cosines: _A and _C
     * are the sides meeting at point0 and _B is the side opposite it.
     */
    public static void GetAngleBy3Points(ArrayList<Point3d> a_Point3d, ArrayList<OutDouble> angles)
    {
        Point3d point0 = a_Point3d.get(0);
        Point3d point1 = a_Point3d.get(1);
        Point3d point2 = a_Point3d.get(2);

        double _A = point0.GetDistance(point1);
        double _B = point1.GetDistance(point2);
        double _C = point2.GetDistance(point0);

        // Math.acos gives 0 to 180 degrees, so _LeftAngle ≤ 180 ≤ _RightAngle. A zero-length side
        // makes the quotient NaN; then both values are NaN, the comparison below fails and NaN,
        // NaN is appended.
        OutDouble _LeftAngle = new OutDouble(Math.acos((_A * _A + _C * _C - _B * _B) / (2 * _A * _C)) * degree);
        OutDouble _RightAngle = new OutDouble(360-_LeftAngle.getValue());
        // The left angle goes first only when it is exactly 180; otherwise the reflex angle is
        // appended first. Example: point0 (0,0,0), point1 (1,0,0), point2 (0,1,0) give a cosine of
        // 0, and the list receives 270 then 90.
        if(_LeftAngle.getValue()>=_RightAngle.getValue())
        {
            angles.add(_LeftAngle);
            angles.add(_RightAngle);
        }
        else
        {
            angles.add(_RightAngle);
            angles.add(_LeftAngle);
        }

    }
    // 2차원 각도계산
    public static void GetAngleOfTwoLine(ArrayList<Point3d> a_Point3d, ArrayList<OutDouble> angles)
    {
        // Angle between the line point0–point1 and the line point2–point3, in 3D and in the xy, yz
        // and zx projections. Both direction vectors come from ToVector called the same way, and
        // the angle is not folded to an acute one, so it can range from 0 to 180.
        Point3d point0 = a_Point3d.get(0);
        Point3d point1 = a_Point3d.get(1);
        Point3d point2 = a_Point3d.get(2);
        Point3d point3 = a_Point3d.get(3);

        Vector3d _A = point1.ToVector(point0);
        Vector3d _B = point3.ToVector(point2);

        OutDouble _3d = new OutDouble(Math.acos(
                                _A.innerProduct(_B)/
                                (_A.GetLength()*_B.GetLength())
                        )* degree);

        // A zero-length vector gives 0/0, and parallel vectors whose quotient rounds just above 1
        // make Math.acos return NaN; both cases are reported as 0 here and in the projections
        // below.
        if( Double.isNaN( _3d.getValue() ) == true)
        {
            _3d.setValue(0.0);
        }

        // Example: _A (1,0,0) and _B (1,1,0) give xy = acos(1/√2) = 45. In yz _A projects to zero
        // length and the 0/0 result is reset to 0; in zx both project onto x and give 0.
        OutDouble _xy = new OutDouble(Math.acos(
                ((_A.x*_B.x)+(_A.y*_B.y))/
                        (Math.sqrt((_A.x*_A.x)+(_A.y*_A.y)) * Math.sqrt((_B.x*_B.x)+(_B.y*_B.y)))
        ) * degree);
        if( Double.isNaN( _xy.getValue() ) == true)
        {
            _xy.setValue(0.0);
        }

        OutDouble _yz = new OutDouble(Math.acos(
                ((_A.y*_B.y)+(_A.z*_B.z))/
                        (Math.sqrt((_A.y*_A.y)+(_A.z*_A.z)) * Math.sqrt((_B.y*_B.y)+(_B.z*_B.z)))
        )* degree);
        if( Double.isNaN( _yz.getValue() ) == true)
        {
            _yz.setValue(0.0);
        }

        OutDouble _zx = new OutDouble(Math.acos(
                ((_A.z*_B.z)+(_A.x*_B.x))/
                        (Math.sqrt((_A.z*_A.z)+(_A.x*_A.x)) * Math.sqrt((_B.z*_B.z)+(_B.x*_B.x)))
        )* degree);
        if( Double.isNaN( _zx.getValue() ) == true)
        {
            _zx.setValue(0.0);
        }


        // Appended as 3D, xy, yz, zx.
        angles.add(_3d);
        angles.add(_xy);
        angles.add(_yz);
        angles.add(_zx);
    }

    /**
     * Dihedral angle between the planes (point0, point1, point2) and (point0, point1, point3),
     * which share the edge point0–point1. _D and _E are their normals, both built from the shared
     * vector _A, so reversing the direction ToVector uses changes neither normal.
     */
    public static void GetAngleOfTwoPlane(ArrayList<Point3d> a_Point3d, ArrayList<OutDouble> angles)
    {
        Point3d point0 = a_Point3d.get(0);
        Point3d point1 = a_Point3d.get(1);
        Point3d point2 = a_Point3d.get(2);
        Point3d point3 = a_Point3d.get(3);

        Vector3d _A = point1.ToVector(point0);
        Vector3d _B =  point2.ToVector(point0);
        Vector3d _C = point3.ToVector(point0);

        // Example: point0 at the origin, point1 (1,0,0), point2 (0,1,0), point3 (0,0,1) give
        // perpendicular normals, acos(0) is 90 and the list receives 270 then 90. Three collinear
        // points give a zero normal and NaN.
        Vector3d _D = _A.crossProduct(_B);
        Vector3d _E = _A.crossProduct(_C);

        OutDouble _LeftAngle = new OutDouble(Math.acos(_D.innerProduct(_E)/(_D.GetLength()*_E.GetLength()))* degree);
        OutDouble _RightAngle = new OutDouble(360-_LeftAngle.getValue());

        if(_LeftAngle.getValue()>=_RightAngle.getValue())
        {
            angles.add(_LeftAngle);
            angles.add(_RightAngle);
        }
        else
        {
            angles.add(_RightAngle);
            angles.add(_LeftAngle);
        }
    }
    /**
     * Like GetAngleOfTwoPlane, but the second plane is built from point3, point4, point5 on its
     * own; the planes need not share an edge, since only the normal directions enter the angle.
     */
    public static void GetAngleOfTwoPlaneBy6pt(ArrayList<Point3d> a_Point3d, ArrayList<OutDouble> angles)
    {
        Point3d point0 = a_Point3d.get(0);
        Point3d point1 = a_Point3d.get(1);
        Point3d point2 = a_Point3d.get(2);
        Point3d point3 = a_Point3d.get(3);
        Point3d point4 = a_Point3d.get(4);
        Point3d point5 = a_Point3d.get(5);

        Vector3d _A = point1.ToVector(point0);
        Vector3d _B =  point2.ToVector(point0);
        Vector3d _C = point4.ToVector(point3);
        Vector3d _L = point5.ToVector(point3);

        Vector3d _D = _A.crossProduct(_B);
        Vector3d _E = _C.crossProduct(_L);

        // Appended larger first, as in the other angle methods; a NaN from a degenerate plane
        // gives NaN, NaN.
        OutDouble _LeftAngle = new OutDouble(Math.acos(_D.innerProduct(_E)/(_D.GetLength()*_E.GetLength()))* degree);
        OutDouble _RightAngle = new OutDouble(360-_LeftAngle.getValue());

        if(_LeftAngle.getValue()>=_RightAngle.getValue())
        {
            angles.add(_LeftAngle);
            angles.add(_RightAngle);
        }
        else
        {
            angles.add(_RightAngle);
            angles.add(_LeftAngle);
        }
    }

    /**
     * Signed distance of point3 from the plane through point0, point1, point2. buf is the multiple
     * of the normal _D that carries point3 onto the plane, so _lastpoint is the foot of the
     * perpendicular and value its length.
     */
    public static double GetOblateness(ArrayList<Point3d> a_Point3d)
    {
        Point3d point0 = a_Point3d.get(0);
        Point3d point1 = a_Point3d.get(1);
        Point3d point2 = a_Point3d.get(2);
        Point3d point3 = a_Point3d.get(3);

        Vector3d _A = point1.ToVector(point0);
        Vector3d _B =  point2.ToVector(point0);

        Vector3d _D = _A.crossProduct(_B);

        double buf = ( _D.x * (point0.x - point3.x) + _D.y * (point0.y - point3.y) + _D.z * (point0.z - point3.z)) / (_D.x * _D.x + _D.y * _D.y + _D.z * _D.z);

        Point3d _lastpoint = new Point3d(_D.x * buf + point3.x, _D.y * buf + point3.y, _D.z * buf + point3.z);
        double value = _lastpoint.GetDistance(point3) ;

        // The dot product of _D with point3−point0 is negative when point3 lies on the side
        // opposite _D. Example: plane z = 0 from (0,0,0), (1,0,0), (0,1,0) and point3 (0,0,−2):
        // buf = 2, foot (0,0,0), distance 2, dot −2, so −2 is returned. Collinear first points
        // give a zero normal and buf = 0/0, so the result is NaN.
        if(  ( ( _D.x * ( point3.x - point0.x) ) + ( _D.y * ( point3.y - point0.y) ) + ( _D.z * ( point3.z - point0.z) ) ) < 0 )
        {
            value = value*-1;
        }

        return value;

    }
    /**
     * Length of the arc from start (index 0) through a middle point (index 1) to end (index 2), on
     * the circle through all three. The circle comes from CircleFittingBy3pnt. The middle point
     * only decides whether the short or the long arc is returned.
     */
    public static double GetArcLength(ArrayList<Point3d> a_Point3d)
    {
        double _arcLength = 0.0;

        Point3d _Original = a_Point3d.get(0);
        Point3d _middle = a_Point3d.get(1);
        Point3d _End = a_Point3d.get(2);

        // _endToStart is the chord the arc spans; the other two sides only feed the angle at the
        // middle point.
        double _startToMiddle = _Original.GetDistance(_middle);
        double _middleToEnd = _middle.GetDistance(_End);
        double _endToStart = _End.GetDistance(_Original);

        CF3Point _Ori = new CF3Point("1", _Original.x, _Original.y, _Original.z);
        CF3Point _Mid = new CF3Point("2",_middle.x,_middle.y,_middle.z);
        CF3Point _E = new CF3Point("3", _End.x, _End.y, _End.z);

        // 각도를 구하기 위함
        double _middleAngle = Math.acos((_startToMiddle*_startToMiddle+_middleToEnd*_middleToEnd-_endToStart*_endToStart)/(2*_startToMiddle*_middleToEnd));

        // 반지름을 구하기 위함
        ArrayList<CF3Point> _3pnt = new ArrayList<CF3Point>();
        // _middleAngle, computed just above, is the triangle's angle at the middle point in
        // radians. By the inscribed-angle relation it is acute exactly when the middle point lies
        // on the longer of the two arcs between start and end.
        _3pnt.add(_Ori);
        _3pnt.add(_Mid);
        _3pnt.add(_E);

        OutDouble _centerX = new OutDouble(0);
        OutDouble _centerY = new OutDouble(0);
        OutDouble _centerZ = new OutDouble(0);
        OutDouble _Radius = new OutDouble(0);

        CircleFittingBy3pnt _object = new CircleFittingBy3pnt();
        // GetCircle writes centre and radius into the four OutDouble holders; only the radius is
        // read afterwards.
        _object.GetCircle(_3pnt, _centerX,_centerY,_centerZ,_Radius);

        // Central angle subtended by the chord start→end, from the isosceles triangle with two
        // radius sides. For r=1 and a chord of √2 this gives π/2. The arc length depends on which
        // of these chords is used, so the choice of chord determines the result.
        double _centralAngle = Math.acos((2*_Radius.getValue()*_Radius.getValue()-_endToStart*_endToStart)/(2*_Radius.getValue()*_Radius.getValue()));

        // 중간점의 각이 예각이면 큰 호를 따라 잰다
        if (_middleAngle < Math.PI / 2.0)
        {
            // Example: start (1,0,0), middle (−1,0,0), end (0,1,0) on a fitted radius of 1: middle
            // angle 45°, central angle acos(0) = π/2, so the arc is 2π − π/2 ≈ 4.712, three
            // quarters of the circle.
            _arcLength = _Radius.getValue() * (2 * Math.PI - _centralAngle);
        }
        else
        {
            // Example: start (1,0,0), middle (0,1,0), end (−1,0,0): the middle angle is exactly
            // π/2, the central angle acos(−1) = π, and the arc is π.
            _arcLength = _Radius.getValue() * _centralAngle;
        }

        return _arcLength;


    }

    /**
     * Rotates every point of the list by angleDegree about an axis through the point at
     * centerIndex and writes each result back with set as a new Point3d. axisIndex −3, −2, −1
     * select the X, Y, Z axes through that centre; any other value is a list index whose point,
     * with the centre, fixes an arbitrary axis, so a value below −3 makes get throw
     * IndexOutOfBoundsException. Positive angles turn counter-clockwise seen from the positive end
     * of the axis.
     */
    public static void rotateByAngle(ArrayList<CoordinateTransform.Point3d> _points, double angleDegree, int centerIndex, int axisIndex) {
        Matrix xRotate = new Matrix(3, 3); // 적용할 회전
        Matrix yRotate = new Matrix(3, 3); // y축 회전
        Matrix zRotate = new Matrix(3, 3); // z축 회전

        // Degrees to radians, e.g. 90 becomes π/2.
        double angle = Math.PI * angleDegree / 180.0;
        //회전축 생성
        double x= _points.get(centerIndex).x,  y = _points.get(centerIndex).y,  z = _points.get(centerIndex).z;
        CoordinateTransform.Point3d center = new CoordinateTransform.Point3d(x,y,z);
        //회전점 중심으로 points 위치 이동
        ArrayList<Matrix> listV = new ArrayList<Matrix>();
        // All offsets are taken before any point is replaced, so writing results back into the
        // same list later does not disturb them; the centre itself has a zero offset and stays in
        // place.
        for(int i = 0; i < _points.size(); i++)
        {
            CoordinateTransform.Point3d p = _points.get(i);
            double data1[][] = {{p.x-center.x}, {p.y-center.y},  {p.z-center.z}};
            listV.add( new  Matrix(data1));
        }
        //x축 회전
        if(axisIndex==-3)
        {
            // xRotate holds the rotation that is finally applied in every branch, not only the
            // X-axis one. Example for the Z branch: 90° maps the offset (1,0,0) to (0,1,0).
            xRotate.set(0,0, 1);
            xRotate.set(0,1,  0);
            xRotate.set(0,2,  0);
            xRotate.set(1,0,  0);
            xRotate.set(1,1,  Math.cos(angle));
            xRotate.set(1,2, -Math.sin(angle));
            xRotate.set(2,0,  0);
            xRotate.set(2,1,  Math.sin(angle));
            xRotate.set(2,2,  Math.cos(angle));
        }
        //y축 회전
        else if(axisIndex==-2)
        {
            xRotate.set(0,0,  Math.cos(angle));
            xRotate.set(0,1, 0);
            xRotate.set(0,2,  Math.sin(angle));
            xRotate.set(1,0,  0);
            xRotate.set(1,1, 1);
            xRotate.set(1,2,  0);
            xRotate.set(2,0,  -Math.sin(angle));
            xRotate.set(2,1,  0);
            xRotate.set(2,2,  Math.cos(angle));
        }
        //z축 회전
        else if(axisIndex==-1)
        {
            xRotate.set(0,0,  Math.cos(angle));
            xRotate.set(0,1, -Math.sin(angle));
            xRotate.set(0,2,  0);
            xRotate.set(1,0,  Math.sin(angle));
            xRotate.set(1,1,  Math.cos(angle));
            xRotate.set(1,2,  0);
            xRotate.set(2,0,  0);
            xRotate.set(2,1,  0);
            xRotate.set(2,2,  1);
        }
        //임의점 기준으로 points rotate
        else
        {
            // b is the axis direction from the centre to the point at axisIndex. zRotate turns b
            // about Z into the x–z half-plane with x ≥ 0, yRotate then tilts it onto +Z, and
            // xRotate becomes a plain Z rotation by the angle in that aligned frame.
            double _x= _points.get(axisIndex).x,  _y = _points.get(axisIndex).y,  _z = _points.get(axisIndex).z;
            CoordinateTransform.Point3d originplane= new CoordinateTransform.Point3d(_x,_y,_z);
            double _newx = (originplane.x-center.x);
            double _newy = (originplane.y-center.y);
            double _newz = (originplane.z-center.z);
            Vector3d b = new Vector3d(_newx, _newy, _newz);
            //Z축 회전행렬 생성
            double  thetaZ = Math.atan2(b.y, b.x) * (-1.0);
            // thetaZ = −atan2(b.y, b.x); for b = (0,1,0) it is −π/2 and this matrix maps (0,1,0)
            // to (1,0,0).
            double dataz[][] =  {{ Math.cos(thetaZ), -Math.sin(thetaZ), 0},
                    {Math.sin(thetaZ),  Math.cos(thetaZ), 0},
                    {0,0, 1}};
            zRotate = new Matrix(dataz);
            // Y축 회전행렬 생성
            double  thetaY =(Math.PI / 2.0 - Math.atan2(b.z, Math.sqrt(b.x * b.x + b.y * b.y))) * (-1.0);
            // thetaY is minus the angle between b and +Z. For (1,0,0) after the Z step it is −π/2
            // and the matrix maps (1,0,0) to (0,0,1). If the axis point equals the centre, b is
            // zero, both atan2 calls give 0, and the result is a rotation about the X axis.
            double datay[][] =  {{ Math.cos(thetaY), 0,  Math.sin(thetaY)},
                    {0, 1, 0},
                    {-Math.sin(thetaY), 0,  Math.cos(thetaY)}};
            yRotate = new Matrix(datay);
            //정렬된 축 기준 회전 행렬 생성
            xRotate.set(0,0,  Math.cos(angle));
            xRotate.set(0,1, -Math.sin(angle));
            xRotate.set(0,2,  0);
            xRotate.set(1,0,  Math.sin(angle));
            xRotate.set(1,1,  Math.cos(angle));
            xRotate.set(1,2,  0);
            xRotate.set(2,0,  0);
            xRotate.set(2,1,  0);
            xRotate.set(2,2,  1);
        }

        // Axis codes use the single matrix. Otherwise each offset goes through Z, Y, the angle
        // rotation, then Y⁻¹ and Z⁻¹, i.e. Z⁻¹·Y⁻¹·R·Y·Z, which rotates about b and leaves points
        // on that axis fixed; undoing the alignment in another order would not return to the
        // original frame.
        if(axisIndex<0)
        {
            for(int i = 0; i < listV.size(); i++)
            {
                Matrix rotated = xRotate.times(listV.get(i));
                double xNew = rotated.get(0,0) + center.x;
                double yNew = rotated.get(1,0) + center.y;
                double zNew = rotated.get(2,0) + center.z;
                CoordinateTransform.Point3d p = new CoordinateTransform.Point3d(xNew, yNew, zNew);
                _points.set(i,p);
            }
        }
        else
        {
            for(int i = 0; i < listV.size(); i++)
            {
                Matrix rotated = xRotate.times(yRotate.times(zRotate.times(listV.get(i))));
                rotated = yRotate.inverse().times(rotated);
                rotated = zRotate.inverse().times(rotated);
                double xNew = rotated.get(0,0) + center.x;
                double yNew = rotated.get(1,0) + center.y;
                double zNew = rotated.get(2,0) + center.z;
                CoordinateTransform.Point3d p = new CoordinateTransform.Point3d(xNew, yNew, zNew);
                _points.set(i,p);
            }
        }
    }
    //객체의 point 회전 이동
    public static void rotateByAngle( CoordinateTransform.Point3d Pnt, double angleDegree, CoordinateTransform.Point3d CenterPnt, int axisIndex, CoordinateTransform.Point3d originplane) {
        // Single-point form: Pnt is overwritten through setX/Y/Z, CenterPnt is the centre and, for
        // an arbitrary axis, the direction runs from CenterPnt to originplane. originplane is read
        // only in the arbitrary-axis branch, so it may be null for −3, −2, −1. A negative code
        // other than these three does not throw here: the aligned matrices are built, but the
        // axisIndex < 0 branch below applies only xRotate, a plain Z rotation.
        Matrix xRotate = new Matrix(3, 3); // 적용할 회전
        Matrix yRotate = new Matrix(3, 3); // y축 회전
        Matrix zRotate = new Matrix(3, 3); // z축 회전

        double angle = Math.PI * angleDegree / 180.0;
        //회전축 생성
        CoordinateTransform.Point3d center = CenterPnt;
        //회전점 중심으로 points 위치 이동
        Matrix listV;
        CoordinateTransform.Point3d p = Pnt;
        // The offset is taken before anything is written, and the new coordinates are computed
        // before Pnt is changed.
        double data1[][] = {{p.x-center.x}, {p.y-center.y},  {p.z-center.z}};
        listV =  new  Matrix(data1);

        //x축 회전
        if(axisIndex==-3)
        {
            xRotate.set(0,0, 1);
            xRotate.set(0,1,  0);
            xRotate.set(0,2,  0);
            xRotate.set(1,0,  0);
            xRotate.set(1,1,  Math.cos(angle));
            xRotate.set(1,2, -Math.sin(angle));
            xRotate.set(2,0,  0);
            xRotate.set(2,1,  Math.sin(angle));
            xRotate.set(2,2,  Math.cos(angle));
        }
        //y축 회전
        else if(axisIndex==-2)
        {
            xRotate.set(0,0,  Math.cos(angle));
            xRotate.set(0,1, 0);
            xRotate.set(0,2,  Math.sin(angle));
            xRotate.set(1,0,  0);
            xRotate.set(1,1, 1);
            xRotate.set(1,2,  0);
            xRotate.set(2,0,  -Math.sin(angle));
            xRotate.set(2,1,  0);
            xRotate.set(2,2,  Math.cos(angle));
        }
        //z축 회전
        else if(axisIndex==-1)
        {
            xRotate.set(0,0,  Math.cos(angle));
            xRotate.set(0,1, -Math.sin(angle));
            xRotate.set(0,2,  0);
            xRotate.set(1,0,  Math.sin(angle));
            xRotate.set(1,1,  Math.cos(angle));
            xRotate.set(1,2,  0);
            xRotate.set(2,0,  0);
            xRotate.set(2,1,  0);
            xRotate.set(2,2,  1);
        }
        //임의점 기준으로 points rotate
        else
        {
            CoordinateTransform.Point3d _originplane= originplane;
            double _newx = (_originplane.x-center.x);
            double _newy = (_originplane.y-center.y);
            double _newz = (_originplane.z-center.z);
            Vector3d b = new Vector3d(_newx, _newy, _newz);
            //Z축 회전행렬 생성
            double  thetaZ = Math.atan2(b.y, b.x) * (-1.0);
            double dataz[][] =  {{ Math.cos(thetaZ), -Math.sin(thetaZ), 0},
                    {Math.sin(thetaZ),  Math.cos(thetaZ), 0},
                    {0,0, 1}};
            zRotate = new Matrix(dataz);
            // Y축 회전행렬 생성
            double  thetaY =(Math.PI / 2.0 - Math.atan2(b.z, Math.sqrt(b.x * b.x + b.y * b.y))) * (-1.0);
            double datay[][] =  {{ Math.cos(thetaY), 0,  Math.sin(thetaY)},
                    {0, 1, 0},
                    {-Math.sin(thetaY), 0,  Math.cos(thetaY)}};
            yRotate = new Matrix(datay);
            //정렬된 축 기준 회전 행렬 생성
            xRotate.set(0,0,  Math.cos(angle));
            xRotate.set(0,1, -Math.sin(angle));
            xRotate.set(0,2,  0);
            xRotate.set(1,0,  Math.sin(angle));
            xRotate.set(1,1,  Math.cos(angle));
            xRotate.set(1,2,  0);
            xRotate.set(2,0,  0);
            xRotate.set(2,1,  0);
            xRotate.set(2,2,  1);
        }

        // Same composition as in the list form: one matrix for axis codes, Z⁻¹·Y⁻¹·R·Y·Z for an
        // arbitrary axis.
        if(axisIndex<0)
        {
            Matrix rotated = xRotate.times(listV);
            double xNew = rotated.get(0,0) + center.x;
            double yNew = rotated.get(1,0) + center.y;
            double zNew = rotated.get(2,0) + center.z;
            p = new CoordinateTransform.Point3d(xNew, yNew, zNew);
            Pnt.setX(p.x);
            Pnt.setY(p.y);
            Pnt.setZ(p.z);
        }
        else
        {
            Matrix rotated = xRotate.times(yRotate.times(zRotate.times(listV)));
            rotated = yRotate.inverse().times(rotated);
            rotated = zRotate.inverse().times(rotated);
            double xNew = rotated.get(0,0) + center.x;
            double yNew = rotated.get(1,0) + center.y;
            double zNew = rotated.get(2,0) + center.z;
            p = new CoordinateTransform.Point3d(xNew, yNew, zNew);
            Pnt.setX(p.x);
            Pnt.setY(p.y);
            Pnt.setZ(p.z);
        }
    }
    // 사정거리 안에 있는 가장 가까운 DGN 포인트의 인덱스를 반환 (없으면 -1)
    public static int matchMesDes(Point3d pos)
    {
        // Linear scan over MainActivity.datainfo_DGN.pointlist; the strict < keeps the first of
        // several equally near points. With an empty list i_ch stays −1 and −1 is returned.
        int index = -1;
        int i_ch = -1;
        double temp = Double.MAX_VALUE;
        if(MainActivity.datainfo_DGN.pointlist.size()!=0)
        {
            for (int i =0; i<MainActivity.datainfo_DGN.pointlist.size(); i++)
            {
                double distance = pos.GetDistance(MainActivity.datainfo_DGN.pointlist.get(i));
                if(distance<temp)
                {
                    i_ch = i;
                    temp= distance;
                }
            }
        }
        // A match is kept only when ten times the smallest distance is below the number in
        // Constants.sArea. With sArea "5", a nearest distance of 0.3 gives 3 < 5 and that index,
        // while 0.6 gives 6 ≥ 5 and −1. A non-numeric sArea makes parseDouble throw
        // NumberFormatException, which is not caught here.
        if(!(Math.abs(temp*10)>=Double.parseDouble(Constants.sArea)))
        {
            index = i_ch;
        }
        return index;
    }
    // 변환값 계산해서 값 반영
    public static void CalCoordinateTransformValReverse(SevenParameter mSevenParameters,  CoordinateTransform.Point3d textPoint, String nobeType)
    {
        // Field 0 selects the operation: "0" applies the inverse seven-parameter transform, "1" a
        // two-point move, "2" a move plus a rotation to a given offset, "3" a move plus a rotation
        // by an angle, "4" a level change; textPoint is updated in place. String.split drops
        // trailing empty fields, and a record shorter than the mode needs throws
        // ArrayIndexOutOfBoundsException; only number format errors are absorbed.
        String[] nobeTypeArray = nobeType.split(",");
        if(nobeTypeArray[0].equals("0"))
        {
            CalCoordinateTransformValReverse(mSevenParameters, textPoint);
        }
        else if(nobeTypeArray[0].equals("1"))// Movement
        {
            // A field that fails to parse stays 0 and the error is swallowed, so a record such as
            // "1,a,2,..." reads field 1 as 0 without any signal.
            double mDouble1 = 0;
            try{
                mDouble1 = Double.parseDouble(nobeTypeArray[1]);
            }catch (NumberFormatException e){}
            double mDouble2 = 0;
            try{
                mDouble2 = Double.parseDouble(nobeTypeArray[2]);
            }catch (NumberFormatException e){}
            double mDouble3 = 0;
            try{
                mDouble3 = Double.parseDouble(nobeTypeArray[3]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d sourcePoint1 = new CoordinateTransform.Point3d(mDouble1, mDouble2, mDouble3);

            double mDouble4 = 0;
            try{
                mDouble4 = Double.parseDouble(nobeTypeArray[4]);
            }catch (NumberFormatException e){}
            double mDouble5 = 0;
            try{
                mDouble5 = Double.parseDouble(nobeTypeArray[5]);
            }catch (NumberFormatException e){}
            double mDouble6 = 0;
            try{
                mDouble6 = Double.parseDouble(nobeTypeArray[6]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d targetPoint1 = new CoordinateTransform.Point3d(mDouble4, mDouble5, mDouble6);

            double mDouble7 = 0;
            try{
                mDouble7 = Double.parseDouble(nobeTypeArray[7]);
            }catch (NumberFormatException e){}
            double mDouble8 = 0;
            try{
                mDouble8 = Double.parseDouble(nobeTypeArray[8]);
            }catch (NumberFormatException e){}
            double mDouble9 = 0;
            try{
                mDouble9 = Double.parseDouble(nobeTypeArray[9]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d sourcePoint2 = new CoordinateTransform.Point3d(mDouble7, mDouble8, mDouble9);

            double mDouble10 = 0;
            try{
                mDouble10 = Double.parseDouble(nobeTypeArray[10]);
            }catch (NumberFormatException e){}
            double mDouble11 = 0;
            try{
                mDouble11 = Double.parseDouble(nobeTypeArray[11]);
            }catch (NumberFormatException e){}
            double mDouble12 = 0;
            try{
                mDouble12 = Double.parseDouble(nobeTypeArray[12]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d targetPoint2 = new CoordinateTransform.Point3d(mDouble10, mDouble11, mDouble12);

            // Move2pt takes (sp1, sp2, tp1, tp2, point), so fields 1–6 are the two ends of the
            // segment being moved and fields 7–12 the ends of the segment it is placed onto.
            Move2pt(sourcePoint1, targetPoint1, sourcePoint2, targetPoint2, textPoint);
        }
        else if(nobeTypeArray[0].equals("2"))// 거리 이동 회전
        {
            double mDouble1 = 0;
            try{
                mDouble1 = Double.parseDouble(nobeTypeArray[1]);
            }catch (NumberFormatException e){}
            double mDouble2 = 0;
            try{
                mDouble2 = Double.parseDouble(nobeTypeArray[2]);
            }catch (NumberFormatException e){}
            double mDouble3 = 0;
            try{
                mDouble3 = Double.parseDouble(nobeTypeArray[3]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d sourcePoint1 = new CoordinateTransform.Point3d(mDouble1, mDouble2, mDouble3);

            double mDouble4 = 0;
            try{
                mDouble4 = Double.parseDouble(nobeTypeArray[4]);
            }catch (NumberFormatException e){}
            double mDouble5 = 0;
            try{
                mDouble5 = Double.parseDouble(nobeTypeArray[5]);
            }catch (NumberFormatException e){}
            double mDouble6 = 0;
            try{
                mDouble6 = Double.parseDouble(nobeTypeArray[6]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d targetPoint1 = new CoordinateTransform.Point3d(mDouble4, mDouble5, mDouble6);

            double mDouble7 = 0;
            try{
                mDouble7 = Double.parseDouble(nobeTypeArray[7]);
            }catch (NumberFormatException e){}
            double mDouble8 = 0;
            try{
                mDouble8 = Double.parseDouble(nobeTypeArray[8]);
            }catch (NumberFormatException e){}
            double mDouble9 = 0;
            try{
                mDouble9 = Double.parseDouble(nobeTypeArray[9]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d sourcePoint2 = new CoordinateTransform.Point3d(mDouble7, mDouble8, mDouble9);

            double mDouble10 = 0;
            try{
                mDouble10 = Double.parseDouble(nobeTypeArray[10]);
            }catch (NumberFormatException e){}
            double mDouble11 = 0;
            try{
                mDouble11 = Double.parseDouble(nobeTypeArray[11]);
            }catch (NumberFormatException e){}
            double mDouble12 = 0;
            try{
                mDouble12 = Double.parseDouble(nobeTypeArray[12]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d targetPoint2 = new CoordinateTransform.Point3d(mDouble10, mDouble11, mDouble12);

            // Field 13 is the offset RotateDist receives as dist, fields 14–16 the point whose
            // rotation defines the turn, and field 17 the axis selector 0, 1 or 2 for x, y, z.
            // Integer.parseInt rejects forms such as "1.0", which leaves the selector at 0.
            double mDouble13 = 0;
            try{
                mDouble13 = Double.parseDouble(nobeTypeArray[13]);
            }catch (NumberFormatException e){}

            double mDouble14 = 0;
            try{
                mDouble14 = Double.parseDouble(nobeTypeArray[14]);
            }catch (NumberFormatException e){}
            double mDouble15 = 0;
            try{
                mDouble15 = Double.parseDouble(nobeTypeArray[15]);
            }catch (NumberFormatException e){}
            double mDouble16 = 0;
            try{
                mDouble16 = Double.parseDouble(nobeTypeArray[16]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d targetPoint3 = new CoordinateTransform.Point3d(mDouble14, mDouble15, mDouble16);
            int centering = 0;
            try{
                centering = Integer.parseInt(nobeTypeArray[17]);
            }catch (NumberFormatException e){}
            // RotateDist moves textPoint with the two segments first; targetPoint3 is not moved,
            // so its coordinates are read in the frame of fields 7–12.
            RotateDist(sourcePoint1, targetPoint1, sourcePoint2, targetPoint2, mDouble13, targetPoint3, centering, textPoint);
        }
        else if(nobeTypeArray[0].equals("3"))// 각도 이동 회전
        {
            double mDouble1 = 0;
            try{
                mDouble1 = Double.parseDouble(nobeTypeArray[1]);
            }catch (NumberFormatException e){}
            double mDouble2 = 0;
            try{
                mDouble2 = Double.parseDouble(nobeTypeArray[2]);
            }catch (NumberFormatException e){}
            double mDouble3 = 0;
            try{
                mDouble3 = Double.parseDouble(nobeTypeArray[3]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d sourcePoint1 = new CoordinateTransform.Point3d(mDouble1, mDouble2, mDouble3);

            double mDouble4 = 0;
            try{
                mDouble4 = Double.parseDouble(nobeTypeArray[4]);
            }catch (NumberFormatException e){}
            double mDouble5 = 0;
            try{
                mDouble5 = Double.parseDouble(nobeTypeArray[5]);
            }catch (NumberFormatException e){}
            double mDouble6 = 0;
            try{
                mDouble6 = Double.parseDouble(nobeTypeArray[6]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d targetPoint1 = new CoordinateTransform.Point3d(mDouble4, mDouble5, mDouble6);

            double mDouble7 = 0;
            try{
                mDouble7 = Double.parseDouble(nobeTypeArray[7]);
            }catch (NumberFormatException e){}
            double mDouble8 = 0;
            try{
                mDouble8 = Double.parseDouble(nobeTypeArray[8]);
            }catch (NumberFormatException e){}
            double mDouble9 = 0;
            try{
                mDouble9 = Double.parseDouble(nobeTypeArray[9]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d sourcePoint2 = new CoordinateTransform.Point3d(mDouble7, mDouble8, mDouble9);

            double mDouble10 = 0;
            try{
                mDouble10 = Double.parseDouble(nobeTypeArray[10]);
            }catch (NumberFormatException e){}
            double mDouble11 = 0;
            try{
                mDouble11 = Double.parseDouble(nobeTypeArray[11]);
            }catch (NumberFormatException e){}
            double mDouble12 = 0;
            try{
                mDouble12 = Double.parseDouble(nobeTypeArray[12]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d targetPoint2 = new CoordinateTransform.Point3d(mDouble10, mDouble11, mDouble12);

            double mDouble13 = 0;
            try{
                mDouble13 = Double.parseDouble(nobeTypeArray[13]);
            }catch (NumberFormatException e){}
            // Field 13 is the angle in degrees and field 14 the axis code for rotateByAngle: −3,
            // −2, −1 for X, Y, Z, or another value for an arbitrary axis. Fields 15–17 give the
            // centre and 18–20 the far end of that axis.
            int centering = 0;
            try{
                centering = Integer.parseInt(nobeTypeArray[14]);
            }catch (NumberFormatException e){}

            double mDouble15 = 0;
            try{
                mDouble15 = Double.parseDouble(nobeTypeArray[15]);
            }catch (NumberFormatException e){}
            double mDouble16 = 0;
            try{
                mDouble16 = Double.parseDouble(nobeTypeArray[16]);
            }catch (NumberFormatException e){}
            double mDouble17 = 0;
            try{
                mDouble17 = Double.parseDouble(nobeTypeArray[17]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d origin = new CoordinateTransform.Point3d(mDouble15, mDouble16, mDouble17);

            double mDouble18 = 0;
            try{
                mDouble18 = Double.parseDouble(nobeTypeArray[18]);
            }catch (NumberFormatException e){}
            double mDouble19 = 0;
            try{
                mDouble19 = Double.parseDouble(nobeTypeArray[19]);
            }catch (NumberFormatException e){}
            double mDouble20 = 0;
            try{
                mDouble20 = Double.parseDouble(nobeTypeArray[20]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d point3 = new CoordinateTransform.Point3d(mDouble18, mDouble19, mDouble20);

            // origin and point3 are not moved before the rotation, so they are taken in the frame
            // after the move.
            RotateAngle(sourcePoint1,targetPoint1,sourcePoint2,targetPoint2, mDouble13, centering, origin, point3,
                     textPoint);

        }
        else if(nobeTypeArray[0].equals("4"))// 레벨의 변환
        {
            // The record holds three point–level pairs: fields 1–3 with level 4, 5–7 with level 8,
            // and 9–11 with level 12. levelShift reads each level as the z value its point should
            // end up at.
            double mDouble1 = 0;
            try{
                mDouble1 = Double.parseDouble(nobeTypeArray[1]);
            }catch (NumberFormatException e){}
            double mDouble2 = 0;
            try{
                mDouble2 = Double.parseDouble(nobeTypeArray[2]);
            }catch (NumberFormatException e){}
            double mDouble3 = 0;
            try{
                mDouble3 = Double.parseDouble(nobeTypeArray[3]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d sourcePoint1 = new CoordinateTransform.Point3d(mDouble1, mDouble2, mDouble3);

            double mDouble4 = 0;
            try{
                mDouble4 = Double.parseDouble(nobeTypeArray[4]);
            }catch (NumberFormatException e){}
            double mDouble5 = 0;
            try{
                mDouble5 = Double.parseDouble(nobeTypeArray[5]);
            }catch (NumberFormatException e){}
            double mDouble6 = 0;
            try{
                mDouble6 = Double.parseDouble(nobeTypeArray[6]);
            }catch (NumberFormatException e){}
            double mDouble7 = 0;
            try{
                mDouble7 = Double.parseDouble(nobeTypeArray[7]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d targetPoint1 = new CoordinateTransform.Point3d(mDouble5, mDouble6, mDouble7);

            double mDouble8 = 0;
            try{
                mDouble8 = Double.parseDouble(nobeTypeArray[8]);
            }catch (NumberFormatException e){}
            double mDouble9 = 0;
            try{
                mDouble9 = Double.parseDouble(nobeTypeArray[9]);
            }catch (NumberFormatException e){}
            double mDouble10 = 0;
            try{
                mDouble10 = Double.parseDouble(nobeTypeArray[10]);
            }catch (NumberFormatException e){}
            double mDouble11 = 0;
            try{
                mDouble11 = Double.parseDouble(nobeTypeArray[11]);
            }catch (NumberFormatException e){}
            CoordinateTransform.Point3d sourcePoint2 = new CoordinateTransform.Point3d(mDouble9, mDouble10, mDouble11);

            double mDouble12 = 0;
            try{
                mDouble12 = Double.parseDouble(nobeTypeArray[12]);
            }catch (NumberFormatException e){}


            // The boolean from levelShift is dropped; when it fails textPoint is left unchanged.
            levelShift(sourcePoint1, targetPoint1, sourcePoint2, mDouble4, mDouble8, mDouble12, textPoint);

        }
        else
        {
            // Unrecognised selectors, including an empty first field, fall back to the inverse
            // seven-parameter transform, as "0" does.
            CalCoordinateTransformValReverse(mSevenParameters, textPoint);
        }


    }

    /**
     * Forward seven-parameter transform in place: the point is rotated by the product q2·(q3·q4)
     * of Omega about X, Phi about Y and Kappa about Z, then multiplied by Scale and shifted by Tx,
     * Ty, Tz.
     */
    public static void CalCoordinateTransformVal(SevenParameter mSevenParameters,  CoordinateTransform.Point3d textPoint)
    {
        Quaternion q1 = new Quaternion(new Vector3d(textPoint.x, textPoint.y, textPoint.z));

        Quaternion q2 = new Quaternion(new Vector3d(1, 0, 0), mSevenParameters.Omega);
        Quaternion q3 = new Quaternion(new Vector3d(0, 1, 0), mSevenParameters.Phi);
        Quaternion q4 = new Quaternion(new Vector3d(0, 0, 1), mSevenParameters.Kappa);
        Quaternion q5 = Quaternion.product(q3, q4);
        Quaternion q6 = Quaternion.product(q2, q5);
        Quaternion q7 = Quaternion.rotate(q1,q6);
        Vector3d v4 = q7.xyz();
        q6.ToOPK();

        // Scale multiplies only the rotated coordinates, and the translation is added after
        // scaling, so Tx, Ty, Tz are in output units.
        textPoint.x = mSevenParameters.Scale*v4.x + mSevenParameters.Tx;
        textPoint.y = mSevenParameters.Scale*v4.y + mSevenParameters.Ty;
        textPoint.z = mSevenParameters.Scale*v4.z + mSevenParameters.Tz;

    }
    /**
     * Mirrors CalCoordinateTransformVal in reverse order: translation removed and scale divided
     * out first, then a rotation by the conjugate of the same q2·(q3·q4) product. A Scale of 0
     * makes the division produce infinite or NaN coordinates.
     */
    public static void CalCoordinateTransformValReverse(SevenParameter mSevenParameters,  CoordinateTransform.Point3d textPoint)
    {
        double _x = textPoint.x;
        double _y = textPoint.y;
        double _z = textPoint.z;

        double _CalX = (_x - mSevenParameters.Tx)/mSevenParameters.Scale;
        double _CalY = (_y - mSevenParameters.Ty)/mSevenParameters.Scale;
        double _CalZ = (_z - mSevenParameters.Tz)/mSevenParameters.Scale;

        Vector3d _point = new Vector3d(_CalX, _CalY, _CalZ);
        Quaternion _q1 = new Quaternion(_point);

        //Rotate
        Quaternion _q2 = new Quaternion(new Vector3d(1,0,0),mSevenParameters.Omega);
        Quaternion _q3 = new Quaternion(new Vector3d(0,1,0),mSevenParameters.Phi);
        Quaternion _q4 = new Quaternion(new Vector3d(0,0,1),mSevenParameters.Kappa);
        Quaternion _q5 = Quaternion.product(_q3, _q4);
        // The composition must match the forward method exactly; since quaternion products do not
        // commute, reordering the factors here alone would stop this from undoing the forward
        // rotation.
        Quaternion _q6 = Quaternion.product(_q2,_q5);

        //Result
        Quaternion _q7 = Quaternion.rotate(_q1, _q6.conjugation());
        _point = _q7.xyz();
        textPoint.x = _point.x;
        textPoint.y = _point.y;
        textPoint.z = _point.z;
    }

    /**
     * Lays the triangle of the first three points of mCommonPoint flat in a coordinate plane with
     * its side lengths kept. Point 1 goes to the origin and point 2 onto an axis at dist12. Point
     * 3 sits dist31 along that axis times the cosine at point 1, and dist31 times its sine across
     * it. type 0, 1, 2 pick the xy, xz, yz planes; any other type adds only the origin.
     * Coordinates are rounded to two decimals.
     */
    public void Get_ControlPointByThree(CommonPoint mCommonPoint, ControlPoint mControlpoint, int type)
    {
        CoordinateTransform.Point3d pt1 = new CoordinateTransform.Point3d();
        CoordinateTransform.Point3d pt2 = new CoordinateTransform.Point3d();
        CoordinateTransform.Point3d pt3 = new CoordinateTransform.Point3d();
        pval pvalTemp = new pval();

        // The same pvalTemp holder is reused for all three reads.
        mCommonPoint.Get_Point(0, pvalTemp, pt1);
        mCommonPoint.Get_Point(1, pvalTemp, pt2);
        mCommonPoint.Get_Point(2, pvalTemp, pt3);


        CoordinateTransform.Point3d ptVP = new CoordinateTransform.Point3d();
        GetCrossProduct(mCommonPoint, ptVP);

        double dist23 = pt2.GetDistance(pt3);
        double dist31 = pt1.GetDistance(pt3);
        double dist12 = pt2.GetDistance(pt1);

        // Get_VerticalAngles returns a cosine, not an angle: with these arguments it is (dist31² +
        // dist12² − dist23²)/(2·dist31·dist12), the cosine at point 1. Example: (1,1,1), (4,1,1),
        // (1,5,1) give sides 3, 4, 5 and a cosine of 0, so type 0 yields (0,0,0), (3,0,0),
        // (0,4,0).
        double cosRaltion = Get_VerticalAngles(dist23, dist31, dist12);

        mControlpoint.Add_Point("", new CoordinateTransform.Point3d(0, 0, 0));
        //xy 평면에 배치
        if (type == 0)
        {
            double x_axis = round(dist12, 2);
            mControlpoint.Add_Point("", new CoordinateTransform.Point3d(x_axis, 0, 0));
            x_axis = round(dist31 * cosRaltion, 2);

            // The sine comes from √(1 − cos²); if floating-point error pushes the cosine past ±1
            // this is NaN, and a zero dist31 or dist12 already makes the cosine NaN.
            double y_axis = round((dist31 * Math.pow(1 - Math.pow(cosRaltion, 2), 0.5)), 2);
            mControlpoint.Add_Point("", new CoordinateTransform.Point3d(x_axis, y_axis, 0));
        }
        //xz 평면에 배치
        else if (type == 1)
        {
            double x_axis = round(dist12, 2);

            mControlpoint.Add_Point("", new CoordinateTransform.Point3d(x_axis, 0, 0));
            x_axis = round(dist31 * cosRaltion, 2);


            double z_axis = round((dist31 * Math.pow(1 - Math.pow(cosRaltion, 2), 0.5)), 2);
            mControlpoint.Add_Point("", x_axis, 0.0, z_axis);
        }
        //yz 평면에 배치
        else if (type == 2)
        {
            // For the example above type 2 places point 2 at (0,3,0); the normal from
            // GetCrossProduct has z = 12 > 0, so point 3 lands at (0,0,−4).
            double y_axis = round(dist12, 2);
            mControlpoint.Add_Point("", new CoordinateTransform.Point3d(0, y_axis, 0));
            double x_axis = round(dist31 * cosRaltion, 2);
            double z_axis = round( (dist31 * Math.pow(1 - Math.pow(cosRaltion, 2), 0.5)) , 2);
            // In the YZ layout the sign of the offset follows the Z component of the original normal.
            // This keeps the orientation of the source triangle, which the other layouts ignore.
            if (ptVP.z > 0)
            {
                z_axis = z_axis * -1;
            }
            // In this layout the along-axis part is stored as y, matching point 2 on the y axis,
            // and the offset as z.
            mControlpoint.Add_Point("", 0.0, x_axis, z_axis);
        }
    }

    /**
     * Writes the cross product (pt2 − pt1) × (pt3 − pt1) of the first three entries of list_point
     * into ptCross. The y term is built negated and equals the usual a.z·b.x − a.x·b.z. Example:
     * (3,0,0) × (0,4,0) = (0,0,12).
     */
    void GetCrossProduct(CommonPoint mCommonPoint, CoordinateTransform.Point3d ptCross)
    {
        CoordinateTransform.Point3d pt1 = new CoordinateTransform.Point3d();
        CoordinateTransform.Point3d pt2 = new CoordinateTransform.Point3d();
        CoordinateTransform.Point3d pt3 = new CoordinateTransform.Point3d();

        // Reads list_point directly, while Get_ControlPointByThree reads the same points through
        // Get_Point.
        pt1 = mCommonPoint.list_point.get(0);
        pt2 = mCommonPoint.list_point.get(1);
        pt3 = mCommonPoint.list_point.get(2);

        //pt1 을 기준으로 한다.
        double vCrossVX = (((pt2.y - pt1.y) * (pt3.z - pt1.z)) - ((pt2.z - pt1.z) * (pt3.y - pt1.y)));
        double vCrossVY = ((((pt2.x - pt1.x) * (pt3.z - pt1.z)) - ((pt2.z - pt1.z) * (pt3.x - pt1.x))) * -1);
        double vCrossVZ = (((pt2.x - pt1.x) * (pt3.y - pt1.y)) - ((pt2.y - pt1.y) * (pt3.x - pt1.x)));

        ptCross.x = vCrossVX;
        ptCross.y = vCrossVY;
        ptCross.z = vCrossVZ;
    }
    /**
     * Law of cosines: returns the cosine of the angle opposite the first argument, between the
     * sides given second and third. Arguments 5, 4, 3 give (16 + 9 − 25)/24 = 0; a zero second or
     * third argument divides by zero.
     */
    double Get_VerticalAngles(double i_b, double i_c, double i_a)
    {
        double t_returnAngle = 0.0;
        double ni_b = i_c;
        double ni_c = i_a;
        double ni_a = i_b;
        t_returnAngle = (((ni_b * ni_b) + (ni_c * ni_c) - (ni_a * ni_a)) / (2 * ni_b * ni_c));
        return t_returnAngle;
    }

    /**
     * Rounds half toward positive infinity at n decimals: round(1.25, 1) gives floor(13) × 0.1 ≈
     * 1.3 and round(−1.25, 1) gives floor(−12) × 0.1 ≈ −1.2. Multiplying by the inexact 10^−n can
     * leave tiny binary residues.
     */
    double round(double i_value, int n)
    {
        double t_value = 0.0;
        t_value = Math.floor((i_value * Math.pow(10, n)) + 0.5) * Math.pow(10, -n);
        return t_value;
    }

    /**
     * Places ori at tp1 + q1(ori − sp1), where q1 turns the direction sp1→sp2 onto tp1→tp2. No
     * scale is applied, so only directions are matched and the segments need not be equally long.
     * Example: sp1 (0,0,0), sp2 (1,0,0), tp1 (10,0,0), tp2 (10,5,0), ori (2,0,0): the offset
     * (2,0,0) is turned onto +y as (0,2,0) and ori becomes (10,2,0).
     */
    public static void Move2pt(CoordinateTransform.Point3d sp1, CoordinateTransform.Point3d sp2,
                               CoordinateTransform.Point3d tp1, CoordinateTransform.Point3d tp2, CoordinateTransform.Point3d ori)
    {
        //sp1->sp2 방향을 tp1->tp2 방향으로 돌리는 회전
        Quaternion q1 = Quaternion.vectorToVector(
                new Vector3d(sp2.x - sp1.x, sp2.y - sp1.y, sp2.z - sp1.z),
                new Vector3d(tp2.x - tp1.x, tp2.y - tp1.y, tp2.z - tp1.z));

        // The offset is measured from sp1 before rotating, so a point at sp1 ends exactly at tp1.
        CoordinateTransform.Point3d mpt3 = ori.subtract(sp1);

        Quaternion q2 = new Quaternion(new Vector3d(mpt3.x, mpt3.y, mpt3.z));
        Vector3d v4 = Quaternion.rotate(q2,q1).xyz();
        //그리고 원위치로 이동

        Vector3d mVector3 = v4.add(new Vector3d(tp1.x,tp1.y,tp1.z));
        // ori is changed in place; the other four arguments are only read.
        ori.setX(mVector3.x);
        ori.setY(mVector3.y);
        ori.setZ(mVector3.z);
    }



    /**
     * Places originPoint with Move2pt, then, unless dist is exactly 0, applies the rotation about
     * the line maxPoint_1–maxPoint_2 that changes trectPoint's offset from that line by dist along
     * the axis chosen by centering. The rotation is fitted as a seven-parameter transform and
     * applied with CoordinateTransform_2.
     */
    public static void RotateDist(CoordinateTransform.Point3d textPoint_1, CoordinateTransform.Point3d textPoint_2, CoordinateTransform.Point3d maxPoint_1,
                                  CoordinateTransform.Point3d maxPoint_2, double dist, CoordinateTransform.Point3d trectPoint, int centering, CoordinateTransform.Point3d originPoint)
    {


        CoordinateTransform.Point3d sp1 = textPoint_1;
        CoordinateTransform.Point3d sp2 = textPoint_2;
        CoordinateTransform.Point3d tp1 = maxPoint_1;
        CoordinateTransform.Point3d tp2 = maxPoint_2;

        //첫번째 두번째 샾을 이동 시킨다.
        Move2pt(sp1, sp2, tp1, tp2, originPoint);

        // A zero offset needs no rotation; any other value, however small, goes through the fit.
        if(dist == 0)
        {
            return;
        }

        SevenParameter mSevelnparameter= new SevenParameter();

        // When no rotated point exists or the fit throws, originPoint keeps only the result of
        // Move2pt.
        if(Get2PointTransMod(tp1,tp2, trectPoint, dist, mSevelnparameter, centering) == true)
        {
            CoordinateTransform_2 mCoordinateTransform = new CoordinateTransform_2();
            mCoordinateTransform.CalCoordinateTransformVal(mSevelnparameter, originPoint);
        }
    }
    /**
     * Fits a seven-parameter transform between two point sets: before is (i_Point1, i_Point2,
     * target), after is (i_Point1, i_Point2, the rotated target from GetRotatePoint). The axis
     * points appear unchanged in both sets, so only the third point carries the rotation. Returns
     * false when no rotated point exists or an exception is thrown, true otherwise.
     */
    public static boolean Get2PointTransMod(CoordinateTransform.Point3d i_Point1, CoordinateTransform.Point3d i_Point2
            ,CoordinateTransform.Point3d target, double dist, SevenParameter mSevenParameter, int centering)
    {
        boolean result = false;
        try
        {
            CoordinateTransform_2 mCoordinateTransUtil = new CoordinateTransform_2();

            CommonPoint mCommonPoint_Bef = new CommonPoint();
            ControlPoint mControlPoint_Aftr = new ControlPoint();

            mCommonPoint_Bef.Add_Point("", i_Point1);
            mCommonPoint_Bef.Add_Point("", i_Point2);
            mCommonPoint_Bef.Add_Point("", target);

            CoordinateTransform.Point3d intrect = GetRotatePoint(i_Point1, i_Point2, target, dist, centering);

            // null means the requested offset has no solution on the circle; mSevenParameter is
            // not touched in that case.
            if(intrect==null)
            {
                return result;
            }

            mControlPoint_Aftr.Add_Point("",i_Point1);
            mControlPoint_Aftr.Add_Point("",i_Point2);
            mControlPoint_Aftr.Add_Point("",intrect);

            mCoordinateTransUtil.Get_SevenParameter(mCommonPoint_Bef, mControlPoint_Aftr, mSevenParameter);

            // Get_SevenParameter fills mSevenParameter, which is how the caller receives the
            // result; CoordinateTransformation is then run on the two point sets.
            mCoordinateTransUtil.CoordinateTransformation(mSevenParameter, mCommonPoint_Bef, mControlPoint_Aftr);
            result = true;


        }
        catch(Exception ex)
        {
            // Any exception from building or fitting ends here, and false is returned.
            ex.toString();
            result = false;
            mSevenParameter = new SevenParameter();
        }
        return result;

    }

    /**
     * Finds where target lands when rotated about the line _sPoint–_ePoint so that one component
     * of its offset changes by dist. _calPnt is the foot of the perpendicular and Scale the radius
     * of target's circle. The new offset v must keep |v| = Scale and stay perpendicular to the
     * line (v·_orderV = 0). centering 0, 1, 2 fixes v's x, y or z as the current value plus dist
     * and solves for the other two; null means no such point exists.
     */
    public static CoordinateTransform.Point3d GetRotatePoint(CoordinateTransform.Point3d _sPoint, CoordinateTransform.Point3d _ePoint, CoordinateTransform.Point3d target, double dist, int centering)
    {
        //센터가 될 포인트 설정
        CoordinateTransform.Point3d _calPnt = GetNearestPoint(_sPoint,_ePoint,target);
        // Scale is the circle's radius; it stays 0 when target already lies on the line.
        double Scale = _calPnt.GetDistance(target);

        double _sx;
        double _sy;
        double _sz;
        //_sx, _sy, _sz 회전된 포인트의 구성

        Vector3d _orderV = new Vector3d(_sPoint.x - _ePoint.x, _sPoint.y - _ePoint.y, _sPoint.z - _ePoint.z);
        // _Cordt, target's present offset, picks between the two solutions so the point moves
        // along the nearer arc.
        Vector3d _Cordt = new Vector3d(target.x - _calPnt.x, target.y - _calPnt.y, target.z - _calPnt.z);



        // A zero direction cannot define an axis, so no point is returned.
        if(_orderV.x == 0 && _orderV.y == 0 && _orderV.z == 0)
        {
            return null;
        }

        //x축
        else if(centering == 0)
        {
            // Substituting y = −(x·ox + z·oz)/oy from perpendicularity into x² + y² + z² = Scale²
            // gives a quadratic in z with the coefficients below.
            _sx = target.x - _calPnt.x + dist;
            double aData;
            double bData;
            double cData;

            //Y축 이동동시
            if( _orderV.y !=0)
            {
                aData = (_orderV.z/_orderV.y)*(_orderV.z/_orderV.y)+1;
                bData = 2*_sx*_orderV.x*_orderV.z / (_orderV.y*_orderV.y);
                cData = ((_orderV.x/_orderV.y)*(_orderV.x/_orderV.y)+1)*(_sx*_sx)-Scale*Scale;

                double _posZ = GetQuadraticFunction(aData,bData,cData,0);
                double _posY = -_sx*_orderV.x/_orderV.y-(_orderV.z*_posZ)/_orderV.y;

                // NaN means a negative discriminant: the fixed x is too large for the circle. The
                // 0.01 tolerance check rejects a first root whose vector is shorter than the
                // radius.
                if(Double.isNaN(_posZ) == true || _sx*_sx + _posY*_posY + _posZ*_posZ < Scale*Scale-0.01)
                {
                    return null;
                }
                double _posZ2 = GetQuadraticFunction(aData,bData,cData,1);
                double _posY2 = -_sx*_orderV.x/_orderV.y-(_orderV.z*_posZ2)/_orderV.y;
                //각도 차이가 작은 값을 선택
                Vector3d rotS = new Vector3d(_sx, _posY, _posZ);
                Vector3d rotF = new Vector3d(_sx, _posY2, _posZ2);
                // The root whose vector makes the smaller angle with the current offset wins.
                if(_Cordt.GetAngle(rotS)<_Cordt.GetAngle(rotF))
                {
                    return _calPnt.add(new CoordinateTransform.Point3d(_sx, _posY, _posZ));
                }
                else
                {
                    return _calPnt.add(new CoordinateTransform.Point3d(_sx, _posY2, _posZ2));
                }
            }
            else
            {
                // When the Y component of the direction is zero, y is free, so z follows from the
                // perpendicularity condition and y from the radius, on the side of the target's
                // present offset (_Cordt). If orderV.z is also 0 this divides by zero.
                _sz = -_sx*_orderV.x/_orderV.z;
                // Example: _sPoint (0,0,1), _ePoint (0,0,0), target (3,0,0), centering 0, dist −3:
                // foot (0,0,0), Scale 3, _sx = 0, _sz = 0 and data = 9, so the result is (0,3,0),
                // a quarter turn about z.
                double data = Scale*Scale-_sx*_sx-_sz*_sz;
                if(data < 0)
                {
                    return null;
                }
                // Math.copySign keeps the new y on the side of target's current y offset; a
                // current offset of +0.0 gives the positive root.
                _sy = Math.copySign(Math.sqrt(data), _Cordt.y);
            }
        }
        //y축
        else if(centering == 1)
        {
            // Same scheme with y fixed and x eliminated through ox, giving a quadratic in z; when
            // ox is 0 the free-axis branch below is used.
            _sy = target.y - _calPnt.y + dist;
            double aData;
            double bData;
            double cData;
            //x축 이동동시
            if( _orderV.x !=0)
            {
                aData = (_orderV.z/_orderV.x)*(_orderV.z/_orderV.x)+1;
                bData = 2*_sy*_orderV.y*_orderV.z / (_orderV.x*_orderV.x);
                cData = ((_orderV.y/_orderV.x)*(_orderV.y/_orderV.x)+1)*(_sy*_sy)-Scale*Scale;

                double _posZ = GetQuadraticFunction(aData,bData,cData,0);
                double _posX = -_sy*_orderV.y/_orderV.x-(_orderV.z*_posZ)/_orderV.x;

                // As in the x case, NaN or a too-short first root means no point on the circle has
                // this y.
                if(Double.isNaN(_posZ) == true || _posX*_posX + _sy*_sy + _posZ*_posZ < Scale*Scale-0.01)
                {
                    return null;
                }
                double _posZ2 = GetQuadraticFunction(aData,bData,cData,1);
                double _posX2 = -_sy*_orderV.y/_orderV.x-(_orderV.z*_posZ2)/_orderV.x;
                //각도 차이가 작은 값을 선택
                Vector3d rotS = new Vector3d(_posX, _sy, _posZ);
                Vector3d rotF = new Vector3d(_posX2, _sy, _posZ2);
                if(_Cordt.GetAngle(rotS)<_Cordt.GetAngle(rotF))
                {
                    return _calPnt.add(new CoordinateTransform.Point3d( _posX, _sy, _posZ));
                }
                else
                {
                    return _calPnt.add(new CoordinateTransform.Point3d(_posX2, _sy, _posZ2));
                }
            }
            else
            {
                // With ox = 0 the condition reduces to oy·y + oz·z = 0, which gives z directly; x
                // takes the remaining length with the sign of target's current x offset.
                _sz = -_sy*_orderV.y/_orderV.z;

                double data = Scale*Scale-_sy*_sy-_sz*_sz;
                if(data < 0)
                {
                    return null;
                }
                _sx = Math.copySign(Math.sqrt(data), _Cordt.x);

            }
        }
        else if(centering == 2)
        {

            // With z fixed, x is eliminated through ox, leaving a quadratic in y.
            _sz = target.z - _calPnt.z + dist;
            double aData;
            double bData;
            double cData ;

            //z축 이동동시
            if( _orderV.x !=0)
            {
                aData = (_orderV.y/_orderV.x)*(_orderV.y/_orderV.x)+1;
                bData = 2*_sz*_orderV.y*_orderV.z / (_orderV.x*_orderV.x);
                cData = ((_orderV.z/_orderV.x)*(_orderV.z/_orderV.x)+1)*(_sz*_sz)-Scale*Scale;

                double _posY = GetQuadraticFunction(aData,bData,cData,0);
                double _posX = -_posY*_orderV.y/_orderV.x-(_orderV.z*_sz)/_orderV.x;

                if(Double.isNaN(_posY) == true || _posX*_posX + _posY*_posY + _sz*_sz < Scale*Scale-0.01)
                {
                    return null;
                }
                double _posY2 = GetQuadraticFunction(aData,bData,cData,1);
                double _posX2 = -_posY2*_orderV.y/_orderV.x-(_orderV.z*_sz)/_orderV.x;
                //각도 차이가 작은 값을 선택
                Vector3d rotS = new Vector3d(_posX, _posY, _sz);
                Vector3d rotF = new Vector3d(_posX2, _posY2, _sz);
                if(_Cordt.GetAngle(rotS)<_Cordt.GetAngle(rotF))
                {
                    return _calPnt.add(new CoordinateTransform.Point3d( _posX, _posY, _sz));
                }
                else
                {
                    return _calPnt.add(new CoordinateTransform.Point3d(_posX2, _posY2, _sz));
                }
            }
            else
            {
                // With ox = 0, oy·y + oz·z = 0 gives y from the fixed z; x again takes the
                // remaining length with the sign of the current x offset.
                _sy = -_sz*_orderV.z/_orderV.y;

                double data = Scale*Scale-_sy*_sy-_sz*_sz;
                if(data < 0)
                {
                    return null;
                }
                _sx = Math.copySign(Math.sqrt(data), _Cordt.x);
            }
        }
        else
        {
            // Any other centering leaves the offset zero, so the foot point _calPnt itself is
            // returned.
            _sx =0;
            _sy=0;
            _sz=0;
        }

        // NaN can still arise in the free-axis branches, for example 0/0 when the divisor
        // component and the fixed value are both zero.
        if(Double.isNaN(_sx) == true || Double.isNaN(_sy) == true || Double.isNaN(_sz) == true)
        {
            return null;
        }

        // The offset is added back to the foot point, so the result is an absolute position.
        CoordinateTransform.Point3d _PntResult = _calPnt.add(new CoordinateTransform.Point3d(_sx, _sy, _sz));

        return _PntResult;
    }
    /**
     * Root of a·t² + b·t + c = 0: Par 0 selects (−b + √D)/(2a) and any other value (−b − √D)/(2a);
     * a negative discriminant gives NaN. Example: a = 1, b = −3, c = 2 give D = 1 and roots 2 (Par
     * 0) and 1. Each call in this class passes a as a squared ratio plus one, so a ≥ 1 and 2a is
     * never zero there.
     */
    public static double GetQuadraticFunction(double a, double b, double c, int Par)
    {
        double bb = b*b-4*a*c;
        if(bb<0)
            return Double.NaN;
        if(Par ==0)
        {
            return (-b+Math.sqrt(bb))/(2*a);
        }
        else
        {
            return (-b-Math.sqrt(bb))/(2*a);
        }
    }
    //선 위에서 가장 가까운 점을 찾아냄
    public static CoordinateTransform.Point3d GetNearestPoint(CoordinateTransform.Point3d a, CoordinateTransform.Point3d a1, CoordinateTransform.Point3d b)
    {
        // Foot of the perpendicular from b onto the line through a and a1. If b equals a the
        // method returns a. If the line is degenerate it returns b.
        CoordinateTransform.Point3d mpt3 = b.subtract(a);
        CoordinateTransform.Vector3d left = new CoordinateTransform.Vector3d(mpt3.x, mpt3.y, mpt3.z);

        CoordinateTransform.Vector3d right = new CoordinateTransform.Vector3d(a.x-a1.x, a.y-a1.y, a.z-a1.z);
        if(left.GetLength() ==0)
        {
            return a;
        }
        else if(right.GetLength() == 0)
        {
            return b;
        }
        // _dotP is the cosine between b−a and a−a1, so |left|·cos/|right| rescales right to the
        // signed projection of left on the line. Example: a (0,0,1), a1 (0,0,0), b (3,0,0): left
        // (3,0,−1), right (0,0,1), cosine −1/√10, factor −1, so the foot is (0,0,0).
        double _dotP = left.dotProduct(right) / (left.GetLength() * right.GetLength());

        CoordinateTransform.Vector3d _calPnt = right.multiply(left.GetLength()*_dotP/right.GetLength());

        return new CoordinateTransform.Point3d(_calPnt.x+a.x, _calPnt.y+a.y, _calPnt.z+a.z);
    }

    /**
     * Places trectPoint with Move2pt, then rotates it by angle degrees with the single-point
     * rotateByAngle: intrect is the centre, centering the axis code and point3 the far end of an
     * arbitrary axis. intrect and point3 are not moved, so they are read in the frame after the
     * move.
     */
    public static void RotateAngle(CoordinateTransform.Point3d textPoint_1, CoordinateTransform.Point3d textPoint_2, CoordinateTransform.Point3d maxPoint_1,
                                   CoordinateTransform.Point3d maxPoint_2, double angle, int centering, CoordinateTransform.Point3d intrect, CoordinateTransform.Point3d point3, CoordinateTransform.Point3d trectPoint)
    {


        CoordinateTransform.Point3d sp1 = textPoint_1;
        CoordinateTransform.Point3d sp2 = textPoint_2;
        CoordinateTransform.Point3d tp1 = maxPoint_1;
        CoordinateTransform.Point3d tp2 = maxPoint_2;

        //첫번째 두번째 샾을 이동 시킨다.
        Move2pt(sp1, sp2, tp1, tp2, trectPoint);

        rotateByAngle(trectPoint, angle, intrect, centering, point3);
    }

    /**
     * Re-levels trectPoint so that three reference points reach given heights: textPoint_1 to z =
     * dist, textPoint_2 to dist2 and maxPoint_1 to height. It works on clones and writes
     * trectPoint only when both rotations succeed, returning true; otherwise trectPoint is
     * unchanged and false is returned.
     */
    public static boolean levelShift(CoordinateTransform.Point3d textPoint_1, CoordinateTransform.Point3d textPoint_2, CoordinateTransform.Point3d maxPoint_1,
                                     double dist, double dist2, double height, CoordinateTransform.Point3d trectPoint)
    {

        // Step 1 is a pure z shift of all four copies; e.g. dist 5 with textPoint_1.z 2 lifts each
        // by 3.
        double shiftZ = dist - textPoint_1.z;
        CoordinateTransform.Point3d mTrectPoint = trectPoint.clone();
        mTrectPoint.z = mTrectPoint.z + shiftZ;

        CoordinateTransform.Point3d sp1 = textPoint_1.clone();
        CoordinateTransform.Point3d sp2 = textPoint_2.clone();
        CoordinateTransform.Point3d tp1 = maxPoint_1.clone();

        sp1.z = sp1.z + shiftZ;
        sp2.z = sp2.z + shiftZ;
        tp1.z = tp1.z + shiftZ;

        // With centering 2, GetRotatePoint sets sp2's new z to sp2.z + dist1 = dist2 while
        // rotating about the line sp1–tp1, so sp1 and tp1 lie on the axis.
        double dist1 = dist2-sp2.z;

        SevenParameter mSevelnparameter = new SevenParameter();
        CoordinateTransform_2 mCoordinateTransform = new CoordinateTransform_2();
        if(Get2PointTransMod(sp1,tp1,sp2, dist1, mSevelnparameter, 2) == true)
        {
            // The first rotation is applied to the working copies too, because step 3 needs tp1's
            // new height and the axis sp1–sp2 in their rotated positions.
            mCoordinateTransform.CalCoordinateTransformVal(mSevelnparameter, mTrectPoint);
            mCoordinateTransform.CalCoordinateTransformVal(mSevelnparameter, sp1);
            mCoordinateTransform.CalCoordinateTransformVal(mSevelnparameter, sp2);
            mCoordinateTransform.CalCoordinateTransformVal(mSevelnparameter, tp1);

            // Step 3 rotates about sp1–sp2, both already at their levels and on the axis, to bring
            // tp1 to height.
            dist1 = height-tp1.z;
            mSevelnparameter = new SevenParameter();
            if(Get2PointTransMod(sp1,sp2,tp1, dist1, mSevelnparameter, 2) == true)
            {
                // Only the copy of trectPoint needs the second rotation; sp1, sp2 and tp1 are not
                // read afterwards.
                mCoordinateTransform.CalCoordinateTransformVal(mSevelnparameter, mTrectPoint);
                trectPoint.setX(mTrectPoint.x);
                trectPoint.setY(mTrectPoint.y);
                trectPoint.setZ(mTrectPoint.z);

                return true;
            }
        }

        // Reached when either fit fails; trectPoint has not been written.
        return false;


    }

}
