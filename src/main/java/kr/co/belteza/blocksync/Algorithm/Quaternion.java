package kr.co.belteza.blocksync.Algorithm;

import kr.co.belteza.blocksync.Resection.Point3d;
import kr.co.belteza.blocksync.Resection.Vector3d;

/**
 * Holds x, y, z as the imaginary part and w as the real part; rotate expects a unit quaternion
 * built this way.
 */
public class Quaternion {
    private double x, y, z, w;
    /***
     * 초기화
     */
    public Quaternion() {
        this.x = 0;        this.y = 0;        this.z = 0;        this.w = 0;
    }
    /***
     * 허수부(x, y, z)와 실수부(w)로 쿼터니언 초기화
     */
    public Quaternion(double x, double y, double z, double w){
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
    /***
     * 벡터 회전을 위한 벡터의 쿼터니언화
     * 실수부가 0이 됨
     * @param v 벡터
     */
    public Quaternion(Vector3d v){
        this.x = v.x;        this.y = v.y;        this.z = v.z;        this.w = 0;
    }
    /**
     * 쿼터니언 > 벡터
     */
    public Vector3d xyz(){
        return new Vector3d(x,y,z);
    }
    /***
     * 벡터의 방향을 중심으로 실수값을 회전각으로 하여 쿼터니언 초기화
     * sin을 곱한다는 의미 이전에 p.p=1일 때를 의미하기 위해 벡터의 p를 정규화가 필요함
     * @param v 벡터의 방향값
     * @param theta 회전각
     */
    public Quaternion(Vector3d v, double theta){
        Point3d p = new Point3d( v.x / v.GetLength(), v.y / v.GetLength(), v.z / v.GetLength());

        // The normalised axis p keeps the quaternion at unit length whatever the length of v.
        x = p.x * Math.sin(theta / 2);
        y = p.y * Math.sin(theta / 2);
        z = p.z * Math.sin(theta / 2);
        w = Math.cos(theta / 2);
    }

    /***
     * 벡터와 벡터의 방향을 쿼터니언으로 표현
     *
     * 180도 차이가 날 때 예외처리가 가능한지 파악 필요
     * 두 벡터가 반대 방향일 때는 axis * Math.PI만 고려되어야 할 것이다.
     *
     * @param vectorBefore 회전 전 벡터
     * @param vectorAfter 회전 후 벡터
     * @return 회전이 끝난 최종 쿼터니언
     */
    public static Quaternion vectorToVector(Vector3d vectorBefore, Vector3d vectorAfter){
        // Each component must agree within 1e-8. In that case the constructor with angle 0 is
        // used, and since sin 0 = 0 and cos 0 = 1 the result is the identity rotation (0,0,0,1).
        if (Math.abs(vectorBefore.x - vectorAfter.x) < Math.pow(0.1, 8) && Math.abs(vectorBefore.y - vectorAfter.y) < Math.pow(0.1, 8) && Math.abs(vectorBefore.z - vectorAfter.z) < Math.pow(0.1, 8)) {
            return (new Quaternion(vectorBefore.multiply(1/vectorBefore.GetLength()), 0));
        }else{
            // The cross product gives the rotation axis scaled by |a||b|sin θ, which becomes the
            // imaginary part.
            double xc = vectorBefore.y * vectorAfter.z - vectorBefore.z * vectorAfter.y;
            double yc = vectorBefore.z * vectorAfter.x - vectorBefore.x * vectorAfter.z;
            double zc = vectorBefore.x * vectorAfter.y - vectorBefore.y * vectorAfter.x;
            // w = |a||b| + a·b = |a||b|(1+cos θ). After normalising this yields the half-angle
            // form. For example, a=(1,0,0) and b=(0,1,0) give (0,0,1,1)/√2, a 90° turn about z.
            double wc = Math.sqrt((vectorBefore.x * vectorBefore.x + vectorBefore.y * vectorBefore.y + vectorBefore.z * vectorBefore.z) *
                    (vectorAfter.x * vectorAfter.x + vectorAfter.y * vectorAfter.y + vectorAfter.z * vectorAfter.z)) +
                    vectorBefore.x * vectorAfter.x + vectorBefore.y * vectorAfter.y + vectorBefore.z * vectorAfter.z;
            // If the vectors point in opposite directions, all four terms are 0, this becomes
            // infinity and the components come out NaN. getRotary2point checks for that.
            double size = 1 / Math.sqrt(wc * wc + xc * xc + yc * yc + zc * zc);
            return (new Quaternion(xc * size, yc * size, zc * size, wc * size));
        }
    }
    /***
     * 쿼터니언의 허수부를 -1 배율
     * @return 공액 쿼터니언
     */
    public Quaternion conjugation(){
        return new Quaternion(-x, -y, -z, w);
    }

    /***
     * 쿼터니언끼리 곱
     */
    public static Quaternion product(Quaternion q1, Quaternion q2){
        double x = q1.w * q2.x + q1.x * q2.w + q1.y * q2.z - q1.z * q2.y;
        double y = q1.w * q2.y - q1.x * q2.z + q1.y * q2.w + q1.z * q2.x;
        double z = q1.w * q2.z + q1.x * q2.y - q1.y * q2.x + q1.z * q2.w;
        double w = q1.w * q2.w - q1.x * q2.x - q1.y * q2.y - q1.z * q2.z;
        return new Quaternion(x, y, z, w);
    }

    /***
     * 쿼터니언 회전 (q * p * q의 공액)
     * @param p 회전할 벡터를 나타내는 쿼터니언
     * @param q 회전을 나타내는 쿼터니언(허수부:벡터 성분, 실수부:회전각)
     * @return 회전된 쿼터니언
     */
    public static Quaternion rotate(Quaternion p, Quaternion q) {
        // q p q* rotates only when q has unit length. p should have w = 0, and the xyz of the
        // result is the rotated vector.
        return product(product(q, p), q.conjugation());
    }

    /***
     * 쿼터니언 벡터를 OPK 벡터로 변환하는 함수
     * @return OPK로 변경한 결과
     */
    public Vector3d ToOPK(){
        double phi, omega, kappa;

        //      3회전 Azimuth (radian)
        phi = Math.atan2((w * x + z * y) * 2.0, 1.0 - (x * x + y * y) * 2.0);

        //      2회전 Tilt (radian)
        double dCheck = (w * y - z * x) * 2.0;
        // Rounding can push dCheck just outside [-1, 1], where asin would return NaN, so it is
        // clamped to ±90°.
        if(dCheck >= 1.0) omega = Math.PI / 2.0;
        else if(dCheck <= -1.0) omega = -Math.PI / 2.0;
        else omega   = Math.asin(dCheck);

        //      1회전 Swing (radian)
        kappa = Math.atan2((w * z + x * y) * 2.0, 1.0 - (y * y + z * z) * 2.0);
        return new Vector3d(phi, omega, kappa);
    }

}
