/*
 * Builds local control-point coordinates from two or three surveyed points, and estimates a
 * rotation and translation (with Scale held at 1) that carry a source point set onto target points
 * matched by index. Get_ControlPointByTwo and Get_ControlPointByThree put the first point at the
 * origin and place the others from distances, the law of cosines and the sign of a cross product.
 * Get_SevenParameter makes a first estimate: it fixes Scale, picks the target triple with the
 * greatest height over its longest side, and derives the angles from both triangles' planes and
 * the translation as a mean offset. CoordinateTransformation refines the angles and translation by
 * repeated least squares, using FormNormals, FormAI and solve over packed, 1-based arrays indexed
 * by INDUT. CalCoordinateTransformVal then applies the result to one point in place.
 */
package CoordinateTransform;

public class CoordinateTransform_2 {

	

	/**
	 * Rounds a to b decimal places by adding 0.5 at the scaled position and flooring, so halves go
	 * toward positive infinity: round(3.14159, 2) is floor(314.659)·0.01 = 3.14, and round(-0.5,
	 * 0) is floor(0) = 0.
	 */
	double round(double a, int b) {
		return Math.floor(a * Math.pow(10, b) + 0.5) * Math.pow(10, -b);
	}
	

	//局部坐标系根据棒两点列出坐标系
	public void Get_ControlPointByTwo(CommonPoint srcpoint,
			 ControlPoint Param, boolean vertical)
	{
		// Reads points 0, 1 and 2 of srcpoint as a, b and c, then appends three points to Param in
		// order: the origin, the end point and the marker. Only b's height is taken from b; its
		// horizontal position is not used.
		Point3d a,b,c;
		a=new Point3d();b=new Point3d();c=new Point3d();
	 	pval segNo = new pval();
		srcpoint.Get_Point(0,segNo,a);//取出起点几何涉嫌信息
		srcpoint.Get_Point(1,segNo,b);//取出终点几何设信息
		srcpoint.Get_Point(2,segNo,c);//取出标志点几何信息
	 

		Param.Add_Point("c",new Point3d(0, 0, 0)); //起点作为原点

		// The end point b stands straight under or over the marker c, so both lie the level
		// distance a→c away; each keeps its own height above a (b is usually level with a).
		double y2 = round(Math.hypot(c.x - a.x, c.y - a.y), 2);
		// x1 copies the same level distance, so end point and marker share their horizontal
		// coordinate and differ only in height. Example: a=(0,0,0), c=(3,4,2) and b.z=0.5 give
		// y2=x1=5, z2=0.5 and z3=2, so with vertical true the points are (5,0,0.5) and (5,0,2).
		double x1 = y2;
		double z2 = round(b.z - a.z, 2);
		double z3 = round(c.z - a.z, 2);

		// vertical chooses whether the level distance lies on the x axis (true) or the y axis.
		if(vertical)
		{
			Param.Add_Point("c",new Point3d(y2, 0, z2));//终点
			Param.Add_Point("c",new Point3d(x1, 0, z3));//标志点
		}
		else
		{
			Param.Add_Point("c",new Point3d(0, y2, z2));//终点
			Param.Add_Point("c",new Point3d(0, x1, z3));//标志点


		}
	}

	public void Get_ControlPointByTwo(CommonPoint srcpoint,
			ControlPoint Param)
	{
		// Defaults vertical to true, which lays the level distance along x.
		Get_ControlPointByTwo(srcpoint, Param, true);
	}
	///by three
	public void  Get_ControlPointByThree(CommonPoint srcpoint,
			ControlPoint param, int crosstagint)
	{
		 
		// Lays out triangle a, b, c in a local frame: a at the origin, b on an axis at distance
		// |ab|, and c placed by its distance along ab and its distance from that line. crosstagint
		// picks the axes: 0 uses (x, y) with a sign taken from the normal, 1 uses (x, z) and is
		// always positive, 2 uses (y, z) with the opposite sign; any other value adds only the
		// origin.
		Point3d a,b,c;
		a=new Point3d();b=new Point3d();c=new Point3d();
	 	pval segNo = new pval();
		srcpoint.Get_Point(0,segNo,a);//取出起点几何涉嫌信息
		srcpoint.Get_Point(1,segNo,b);//取出终点几何设信息
		srcpoint.Get_Point(2,segNo,c);//取出标志点几何信息
		 
		Point3d vectorResult=new Point3d();
		// Only the z component of this normal is read, and its sign tells which side of line ab
		// point c falls on when viewed along z.
		GetCrossProduct(srcpoint,vectorResult);

		double AB_Lengh = b.GetDistance(c);
		double AS_Lengh = a.GetDistance(c);
		double SB_Length = b.GetDistance(a);
		// Passing |bc| first makes Fi the cosine of the angle at a, so AS_Lengh·Fi is c's distance
		// along ab and AS_Lengh·sqrt(1−Fi²) is its distance from the line. Example: a=(0,0,0),
		// b=(4,0,0) and c=(1,3,0) give |bc|=√18, |ac|=√10, |ab|=4 and Fi=8/(8√10)≈0.316, so the
		// offsets are 1.00 and 3.00. Point a must differ from b and from c, or Fi divides by zero.
		double Fi= Get_VerticalAngles(AB_Lengh, AS_Lengh, SB_Length);//

		double x_m, y_m, z_m;

		param.Add_Point("",new Point3d(0, 0, 0)); //起点作为原点
 
		if (crosstagint == 0)
		{
			x_m = round(SB_Length, 2);
			param.Add_Point("",new Point3d(x_m, 0, 0)); //设置x方向末端点			 

			y_m = AS_Lengh * Fi;
			y_m = round(y_m, 2);
			z_m = AS_Lengh * Math.pow((1 - Math.pow(Fi, 2)), 0.5);
			// 法向量z分量的符号决定第三点所在一侧
			if (vectorResult.z > 0)
				z_m = round(z_m * 1, 2);
			else
				z_m = round(z_m * -1, 2);
		 
			// The perpendicular offset goes into y here and z stays 0; in the example the normal's
			// z is 4·3−0·1 = 12 > 0, which gives (1.00, 3.00, 0).
			param.Add_Point("",new Point3d( y_m, z_m, 0));		 
		}
		else if (crosstagint == 1)
		{
		 
			x_m = round(SB_Length, 2);
		
			param.Add_Point("",new Point3d(x_m, 0, 0));//设置x方向末端点

			y_m = round(AS_Lengh * Fi, 2);
			z_m = round(AS_Lengh * Math.pow((1 - Math.pow(Fi, 2)), 0.5), 2);
			// Uses the Add_Point overload that takes three coordinates; in this case the offset is
			// never negated.
			param.Add_Point("", y_m, 0, z_m);
			 
		}
		else if (crosstagint == 2)
		{		 
			y_m = round(SB_Length, 2);			 
			param.Add_Point("", new Point3d(0,y_m,0));
			 
			// The along-line offset goes into y, because b sits on the y axis in this case.
			x_m = round(AS_Lengh * Fi, 2);
			z_m = round(AS_Lengh * Math.pow((1 - Math.pow(Fi, 2)), 0.5), 2);
			// The sign here is the reverse of the crosstagint 0 case and is applied to the offset in
			// the third coordinate.
			param.Add_Point("", 0, x_m, vectorResult.z > 0 ? z_m * -1 : z_m);//左手坐标系时取负值
		}
	}
	
 
 
	
	public void  Get_ControlPointByThree(CommonPoint srcpoint,ControlPoint param)
	{
		// Lays out the crosstagint 0 frame without rounding, and always places c at positive y:
		// the cross product is computed but its sign is not applied.
		Point3d a,b,c;
		a=new Point3d();b=new Point3d();c=new Point3d();
	 	pval segNo = new pval();
		srcpoint.Get_Point(0,segNo,a);//取出起点几何涉嫌信息
		srcpoint.Get_Point(1,segNo,b);//取出终点几何设信息
		srcpoint.Get_Point(2,segNo,c);//取出标志点几何信息
		 
 
		Point3d vectorResult=new Point3d();
		GetCrossProduct(srcpoint,vectorResult);
		double AB_Lengh = b.GetDistance(c);
		double AS_Lengh = a.GetDistance(c);
		double SB_Length = b.GetDistance(a);
			
		double Fi= Get_VerticalAngles(AB_Lengh, AS_Lengh, SB_Length);//
		 
		param.Add_Point("",new Point3d(0, 0, 0)); //起点作为原点  
		param.Add_Point("",new Point3d(SB_Length, 0, 0)); //设置x方向末端点
		 
		double z_m = AS_Lengh * Math.sqrt(1 - Fi * Fi) * 1;
		double y_m = AS_Lengh * Fi;
		 
		param.Add_Point("",new Point3d( y_m, z_m, 0));
	}
	///计算前三个点所构成平面的法向量（叉积）
	void GetCrossProduct(CommonPoint SrcComPoint, Point3d pResultPt)
	{
		// Writes (P2−P1)×(P3−P1) into pResultPt. It reads list_point directly, so the point list
		// needs at least three entries. The y line negates the x–z determinant, which gives the
		// cross product's y component.
		Point3d P1,P2,P3;
		P1=new Point3d();P2=new Point3d();P3=new Point3d();		
		P1 = SrcComPoint.list_point.get(0);//取出第一个点
		P2= SrcComPoint.list_point.get(1); //取出第二个点
		P3= SrcComPoint.list_point.get(2);//取出第三个点
		// 计算行列式     
		pResultPt.x = (P2.y - P1.y) * (P3.z - P1.z)- (P2.z - P1.z) * (P3.y - P1.y);
		pResultPt.y = ((P2.x - P1.x) * (P3.z - P1.z)- (P2.z - P1.z) * (P3.x - P1.x))*-1;
		pResultPt.z = (P2.x - P1.x) * (P3.y - P1.y)- (P2.y - P1.y) * (P3.x - P1.x);
	}
	///计算两个对应点的缩放比例
	void Get_Scale(CommonPoint srcpoint, ControlPoint param, SevenParameter transpara)
	{
		// Source and param points are paired by index, so param must hold at least as many points
		// as srcpoint.
		for (int i = 0; i < srcpoint.GetPointCount() - 1; i++)
		{
			int j;
			for (j = i + 1; j < srcpoint.GetPointCount(); j++)
			{
				Point3d f1 = new Point3d();
				Point3d f2 = new Point3d();
				double src_Length = 0, des_Length=0;
				f1 =  srcpoint.list_point.get(i);
				f2 =  srcpoint.list_point.get(j);
				src_Length = Math.sqrt(sqr(f1.x - f2.x)+ sqr(f1.y - f2.y)+ sqr(f1.z - f2.z));

				f1 = param.list_point.get(i);
				f2 = param.list_point.get(j);
				des_Length = Math.sqrt(sqr(f1.x - f2.x)+ sqr(f1.y - f2.y)+ sqr(f1.z - f2.z));
			}
		}	 
		// Scale ends at 1 for any input, and Get_RotateAngle multiplies by it when it averages the
		// translation, so this method must run first.
		transpara.Scale = 1;//设置成1 
	}
	//选择三个最合适的点
	int SelectThreeGeoMetricallyStrongestPoints(CommonPoint srcpoint,
			ControlPoint param, pval aa, pval bb, pval cc)
	{
		// Scores every triple i<j<k of param points, with the count taken from srcpoint, and keeps
		// the best in aa, bb and cc. It returns 0, or -1 as soon as any score is negative. Only a
		// strictly higher score replaces the best, so ties keep the earliest triple, and if every
		// score is 0 (all points collinear) the pvals keep their incoming values.
		double tmpval = 0, maxval = 0;
		int n = srcpoint.GetPointCount();
		int i, j, k;
		for (i = 0; i < n - 2; i++) {
			for (j = i + 1; j < n - 1; j++) {
				
				Point3d f1,f2,f3;
				f1 = param.list_point.get(i);
				f2 = param.list_point.get(j);
				double a = sqr(f1.x - f2.x)+ sqr(f1.y - f2.y)+ sqr(f1.z - f2.z);
				
				for (k = j + 1; k < n; k++) {
					f3 = param.list_point.get(k);
					
					double b = sqr(f1.x - f3.x)+ sqr(f1.y - f3.y)+ sqr(f1.z - f3.z);
					
					double c = sqr(f2.x - f3.x)+ sqr(f2.y - f3.y)+ sqr(f2.z - f3.z);

					// 找出最长边（边长平方），其余两边参与计算
					double maxSide, side1, side2;
					if (a >= b && a >= c) {
						maxSide = a;
						side1 = b;
						side2 = c;
					} else if (b >= a && b >= c) {
						maxSide = b;
						side1 = a;
						side2 = c;
					} else {
						maxSide = c;
						side1 = a;
						side2 = b;
					}
					
					// The numerator is Heron's formula in squared sides, which equals 16·area², so
					// dividing by 4·longest² gives (2·area/longest)², the squared height over the
					// longest side. Example: (0,0,0), (4,0,0) and (1,3,0) give a=16, b=10 and
					// c=18, so the numerator is 1256−680 = 576 and tmpval is 576/72 = 8 =
					// (12/√18)². Coincident points make maxSide 0 and the score NaN, which passes
					// neither test below.
					tmpval = (((side1 + side2) * maxSide + side1 * side2) * 2 - side1 * side1 - side2 * side2
							- maxSide * maxSide) / (maxSide * 4);
					if (tmpval < 0)
						return -1;
					if (tmpval > maxval) {
						aa.ivalue = i;
						bb.ivalue = j;
						cc.ivalue = k;
						maxval = tmpval;
					}
				}
			}
		}
		return 0;
	}
	//计算旋转角度及平移量
	void Get_RotateAngle(CommonPoint srcpoint,
			ControlPoint param, int i, int j, int k,
			SevenParameter transpara)
	{
		// Builds one tilt-swing-azimuth matrix for each triangle i, j, k from its plane normal,
		// which levels that plane. The bearing from point i to point j inside each levelled plane
		// sets the swing. The combined matrix is then split into Omega, Phi and Kappa, and the
		// translation is the mean offset over all points.
		double a11, a12, a13, a31, a32, a33;
		RotationMatrixType src_Rotate = new RotationMatrixType();
		RotationMatrixType dest_Rotate = new RotationMatrixType();
		RotationMatrixType trans_Rotate = new RotationMatrixType();
		Point3d f1 = srcpoint.list_point.get(i);
		Point3d f2 = srcpoint.list_point.get(j);
		Point3d f3 = srcpoint.list_point.get(k);
		// a11, a12 and a31 are the x, y and z components of (f2−f1)×(f3−f1), written as
		// determinants; a13, a33 and a32 below do the same for the target triangle.
		a11 = f1.y * f2.z + f2.y * f3.z + f3.y * f1.z - f1.y * f3.z- f2.y * f1.z - f3.y * f2.z;
		a12 =-f1.x * f2.z - f2.x * f3.z - f3.x * f1.z+ f1.x * f3.z+ f2.x * f1.z + f3.x * f2.z;
		a31 = f1.x * f2.y + f2.x * f3.y + f3.x * f1.y- f1.x * f3.y- f2.x * f1.y - f3.x * f2.y;

		Point3d t1 = param.list_point.get(i);
		Point3d t2 = param.list_point.get(j);
		Point3d t3 = param.list_point.get(k);
		a13 = t1.y * t2.z + t2.y * t3.z + t3.y * t1.z- t1.y * t3.z- t2.y * t1.z - t3.y * t2.z;
		a33 =-t1.x * t2.z - t2.x * t3.z - t3.x * t1.z+ t1.x * t3.z+ t2.x * t1.z + t3.x * t2.z;
		a32 = t1.x * t2.y + t2.x * t3.y + t3.x * t1.y- t1.x * t3.y- t2.x * t1.y - t3.x * t2.y;

		double src_angle1, src_angle3, dest_angle1, dest_angle3;
		// Tilt is the normal's elevation plus π/2, and azimuth is atan2(x, y). With these values
		// the matrix's third row equals minus the unit normal, so the rotated triangle has a
		// constant third coordinate and the first two rows give in-plane coordinates.
		src_angle1 = Math.atan2(a31, Math.sqrt(sqr(a11) + sqr(a12))) + Math.PI / 2;
		src_angle3 = Math.atan2(a11, a12);

		dest_angle1 = Math.atan2(a32, Math.sqrt(sqr(a13) + sqr(a33))) + Math.PI / 2;
		dest_angle3 = Math.atan2(a13, a33);
		RotationMatrixTSA(src_angle1, 0, src_angle3, src_Rotate);
		RotationMatrixTSA(dest_angle1, 0, dest_angle3, dest_Rotate);
		double src_x1, src_y1, src_x2, src_y2, des_x1, des_y1, des_x2, des_y2;
		src_x1 = src_Rotate.m11 * f1.x + src_Rotate.m12 * f1.y + src_Rotate.m13 * f1.z;
		src_y1 = src_Rotate.m21 * f1.x + src_Rotate.m22 * f1.y + src_Rotate.m23 * f1.z;
		src_x2 = src_Rotate.m11 * f2.x + src_Rotate.m12 * f2.y + src_Rotate.m13 * f2.z;
		src_y2 = src_Rotate.m21 * f2.x + src_Rotate.m22 * f2.y + src_Rotate.m23 * f2.z;
		des_x1 = dest_Rotate.m11 * t1.x + dest_Rotate.m12 * t1.y + dest_Rotate.m13 * t1.z;
		des_y1 = dest_Rotate.m21 * t1.x + dest_Rotate.m22 * t1.y + dest_Rotate.m23 * t1.z;
		des_x2 = dest_Rotate.m11 * t2.x + dest_Rotate.m12 * t2.y + dest_Rotate.m13 * t2.z;
		des_y2 = dest_Rotate.m21 * t2.x + dest_Rotate.m22 * t2.y + dest_Rotate.m23 * t2.z;

		// Bearings from i to j in each levelled plane, again taken as atan2(dx, dy); their
		// difference becomes the swing when the source matrix is rebuilt.
		double dest_angle = Math.atan2(des_x2 - des_x1, des_y2 - des_y1);
		double src_angle = Math.atan2(src_x2 - src_x1, src_y2 - src_y1);
		RotationMatrixTSA(src_angle1, dest_angle - src_angle, src_angle3, src_Rotate);

		// Each trans_Rotate.mab is column b of dest_Rotate dotted with column a of src_Rotate, so
		// trans_Rotate holds the transpose of src_Rotate multiplied by dest_Rotate.
		trans_Rotate.m11 = dest_Rotate.m11 * src_Rotate.m11 + dest_Rotate.m21
				* src_Rotate.m21 + dest_Rotate.m31 * src_Rotate.m31;
		trans_Rotate.m21 = dest_Rotate.m11 * src_Rotate.m12 + dest_Rotate.m21
				* src_Rotate.m22 + dest_Rotate.m31 * src_Rotate.m32;
		trans_Rotate.m31 = dest_Rotate.m11 * src_Rotate.m13 + dest_Rotate.m21
				* src_Rotate.m23 + dest_Rotate.m31 * src_Rotate.m33;
		trans_Rotate.m12 = dest_Rotate.m12 * src_Rotate.m11 + dest_Rotate.m22
				* src_Rotate.m21 + dest_Rotate.m32 * src_Rotate.m31;
		trans_Rotate.m22 = dest_Rotate.m12 * src_Rotate.m12 + dest_Rotate.m22
				* src_Rotate.m22 + dest_Rotate.m32 * src_Rotate.m32;
		trans_Rotate.m32 = dest_Rotate.m12 * src_Rotate.m13 + dest_Rotate.m22
				* src_Rotate.m23 + dest_Rotate.m32 * src_Rotate.m33;
		trans_Rotate.m13 = dest_Rotate.m13 * src_Rotate.m11 + dest_Rotate.m23
				* src_Rotate.m21 + dest_Rotate.m33 * src_Rotate.m31;
		trans_Rotate.m23 = dest_Rotate.m13 * src_Rotate.m12 + dest_Rotate.m23
				* src_Rotate.m22 + dest_Rotate.m33 * src_Rotate.m32;
		trans_Rotate.m33 = dest_Rotate.m13 * src_Rotate.m13 + dest_Rotate.m23
				* src_Rotate.m23 + dest_Rotate.m33 * src_Rotate.m33;
		// Reads the angles back using RotationMatrixOPK's layout: m31=sin φ, m32=−sin ω cos φ,
		// m33=cos ω cos φ, m21=−cos φ sin κ, m11=cos φ cos κ. When |m31| reaches 1, cos φ is 0 and
		// ω and κ cannot be told apart, so ω is set to 0 and κ is taken from m12 and m22, which
		// then equal sin κ and cos κ.
		transpara.Phi = Math.asin(trans_Rotate.m31);
		if (Math.abs(trans_Rotate.m31) < 1) {
			transpara.Omega = Math.atan2(-trans_Rotate.m32, trans_Rotate.m33);
			transpara.Kappa = Math.atan2(-trans_Rotate.m21, trans_Rotate.m11);
		} else {
			transpara.Omega = 0;
			transpara.Kappa = Math.atan2(trans_Rotate.m12, trans_Rotate.m22);
		}

		int l;
		double R_x = 0, R_y = 0, R_z = 0;
		// Rotates each point the way FormAI does, with x taken from m11, m21 and m31, so the
		// starting translation fits the model that CoordinateTransformation refines.
		for (l = 0; l < srcpoint.GetPointCount(); l++) {
			Point3d despt = param.list_point.get(l);
			Point3d srcpt = srcpoint.list_point.get(l);
			R_x += despt.x- transpara.Scale* (trans_Rotate.m11 * srcpt.x
							+ trans_Rotate.m21 * srcpt.y + trans_Rotate.m31 * srcpt.z);
			R_y += despt.y- transpara.Scale* (trans_Rotate.m12 * srcpt.x
							+ trans_Rotate.m22 * srcpt.y + trans_Rotate.m32 * srcpt.z);
			R_z += despt.z
					- transpara.Scale
					* (trans_Rotate.m13 * srcpt.x + trans_Rotate.m23 * srcpt.y + trans_Rotate.m33
							* srcpt.z);			 
		}
		transpara.Tx = R_x / srcpoint.GetPointCount();
		transpara.Ty = R_y / srcpoint.GetPointCount();
		transpara.Tz = R_z / srcpoint.GetPointCount();
		 
	}
	//旋转矩阵
	void RotationMatrixTSA(double tilt, double swing, double azimuth,
			RotationMatrixType rot)

	{
		// Fills the cached sines and cosines in rot as well as the nine matrix elements, replacing
		// any earlier values.
		rot.st = Math.sin(tilt);
		rot.ct = Math.cos(tilt);
		rot.ss = Math.sin(swing);
		rot.cs = Math.cos(swing);
		rot.sa = Math.sin(azimuth);
		rot.ca = Math.cos(azimuth);
		rot.m11 = -rot.ca * rot.cs - rot.sa * rot.ct * rot.ss;
		rot.m12 = rot.sa * rot.cs - rot.ca * rot.ct * rot.ss;
		rot.m13 = -rot.st * rot.ss;
		rot.m21 = rot.ca * rot.ss - rot.sa * rot.ct * rot.cs;
		rot.m22 = -rot.sa * rot.ss - rot.ca * rot.ct * rot.cs;
		rot.m23 = -rot.st * rot.cs;
		rot.m31 = -rot.sa * rot.st;
		rot.m32 = -rot.ca * rot.st;
		rot.m33 = rot.ct;
	}

	void RotationMatrixOPK(double omega, double phi, double kappa,
			RotationMatrixType rot)

	{
		// Caches sin and cos of each angle because FormAI reads rot.so, co, sp, cp, sk and ck, so
		// a rot passed to FormAI must come from this method.
		rot.so = Math.sin(omega);
		rot.co = Math.cos(omega);
		rot.sp = Math.sin(phi);
		rot.cp = Math.cos(phi);
		rot.sk = Math.sin(kappa);
		rot.ck = Math.cos(kappa);
		rot.m11 = rot.cp * rot.ck;
		rot.m12 = rot.so * rot.sp * rot.ck + rot.co * rot.sk;
		rot.m13 = -rot.co * rot.sp * rot.ck + rot.so * rot.sk;
		rot.m21 = -rot.cp * rot.sk;
		rot.m22 = -rot.so * rot.sp * rot.sk + rot.co * rot.ck;
		rot.m23 = rot.co * rot.sp * rot.sk + rot.so * rot.ck;
		rot.m31 = rot.sp;
		rot.m32 = -rot.so * rot.cp;
		rot.m33 = rot.co * rot.cp;
	}
	//计算七参数
	public void Get_SevenParameter(CommonPoint srcpoint,
			ControlPoint param, SevenParameter transpara)
	{
		// Order matters: Get_Scale sets Scale before Get_RotateAngle uses it, and the triple
		// chosen by the selection step sets which points Get_RotateAngle reads.
		// CoordinateTransformation iterates from whatever angles and translations transpara
		// already holds.
		pval i, j, k;
		i = new pval();
		j = new pval();
		k = new pval();

		Get_Scale(srcpoint, param, transpara);//返回缩放比例
		SelectThreeGeoMetricallyStrongestPoints(srcpoint, param, i, j, k);
		Get_RotateAngle(srcpoint, param, i.ivalue, j.ivalue, k.ivalue, transpara);
	}

	//坐标转换
	public void CoordinateTransformation(SevenParameter transpara,
			CommonPoint srcxyzPlusPoints, ControlPoint targetxyzPoints)
	{
		// Each pass builds the matrix from the current angles, forms the normal equations and the
		// RMS residual v, then solves for corrections and adds them. normal holds a packed 7×7
		// upper triangle at 1-based indices 1 to 28, and ll holds the right-hand side at indices 1
		// to 7.
		RotationMatrixType rot = new RotationMatrixType();
		double normal[] = new double[29], ll[] = new double[8];
 
		Residual residu = new Residual();

		int num = srcxyzPlusPoints.GetPointCount();
		// Last_v starts very large, so the first pass cannot count as converged.
		double Last_v = 1.e30, v = 0;
		boolean ReachDeterminationRange = false;
		boolean DivergentIteration = false;

		do {

			//源点与目标点的前三个点完全重合时，旋转和平移均设为0，不再迭代
			Point3d f1 = srcxyzPlusPoints.list_point.get(0);
			Point3d f2 = srcxyzPlusPoints.list_point.get(1);
			Point3d f3 = srcxyzPlusPoints.list_point.get(2);

			Point3d t1 = targetxyzPoints.list_point.get(0);
			Point3d t2 = targetxyzPoints.list_point.get(1);
			Point3d t3 = targetxyzPoints.list_point.get(2);

			// Compares with exact equality. The loop never changes these points, so the result of
			// this check is the same on every pass. Scale is left unchanged.
			if (f1.x == t1.x && f1.y == t1.y && f1.z == t1.z
					&& f2.x == t2.x && f2.y == t2.y && f2.z == t2.z
					&& f3.x == t3.x && f3.y == t3.y && f3.z == t3.z) {
				transpara.Omega = 0;
				transpara.Phi = 0;
				transpara.Kappa = 0;
				transpara.Tx = 0;
				transpara.Ty = 0;
				transpara.Tz = 0;
				return;
			}

			RotationMatrixOPK(transpara.Omega, transpara.Phi, transpara.Kappa, rot);

			v = FormNormals(normal, ll, rot, srcxyzPlusPoints, targetxyzPoints, residu,num,transpara);

			// The change is measured relative to the new v. A v of 0 makes change infinite, so
			// control reaches the else branch and returns before any correction is applied.
			double change = Math.abs(Last_v - v) / v;
			if (change < 0.0001) {
				ReachDeterminationRange = true;//退出判断条件
			} else {
				if (v > Last_v)//迭代发散
					DivergentIteration = true;//退出判断条件
				else if (v == 0)
				{
					return;
				}//0不再迭代
			}

			// The stop flag asks solve for the explicit inverse only on the final pass; that pass
			// still applies its corrections before breaking, including when v has grown.
			solve(normal, ll, 7, ReachDeterminationRange | DivergentIteration);
	        AddCorrections(ll, transpara);

	        if (ReachDeterminationRange || DivergentIteration) {
				break;
			}
			Last_v = v;

		} while (true);

	}

	double FormNormals(double[] normal, double[] ll, RotationMatrixType rot,
			CommonPoint srcxyzPlusPoints, ControlPoint targetxyzPoints,
			Residual vv, int num, SevenParameter transpara )
	{
		// Ai, vvi, ll and normal are indexed from 1. With unit weights this method sums ll = Aᵀv
		// and the upper triangle of AᵀA over num points and returns sqrt(Σv²/(3·num−7)); for
		// example, three points whose squared residuals sum to 0.08 give sqrt(0.08/2) = 0.2.
		double[][] Ai = new double[4][8];
		double[] vvi = new double[4];
		int i, j, k;
		double vTpv = 0;

		double src_x, src_y, src_z;
		double dest_x, dest_y, dest_z;
		
		for (i = 1; i <= 7; i++) {
			ll[i] = 0;
			for (j = i; j <= 7; j++)
				normal[INDUT(i, j)] = 0;
		}

		for (j = 0; j < num; j++) {	
			
			Point3d ff = srcxyzPlusPoints.list_point.get(j);
			Point3d dd = targetxyzPoints.list_point.get(j);
			 

			src_x = ff.x;
			src_y = ff.y;
			src_z = ff.z;

			dest_x = dd.x;
			dest_y = dd.y;
			dest_z = dd.z;

			FormAI(Ai, rot, transpara.Scale, src_x, src_y, src_z);

			// The residual is the observed target minus the model Scale·R·p + T; vv receives it
			// with the sign flipped.
			vvi[1] = dest_x - transpara.Scale * Ai[1][1] - transpara.Tx;
			vvi[2] = dest_y - transpara.Scale * Ai[2][1] - transpara.Ty;
			vvi[3] = dest_z - transpara.Scale * Ai[3][1] - transpara.Tz;
 
			vv.Add_Point(-vvi[1], -vvi[2], -vvi[3]);
			vTpv += (vvi[1] * vvi[1] + vvi[2] * vvi[2] + vvi[3] * vvi[3]);
			// ll=aT p vi , nn=ai p aj
			for (i = 1; i <= 7; i++) {
				for (k = 1; k <= 3; k++)
					ll[i] += Ai[k][i] * vvi[k];

				for (k = i; k <= 7; k++)
					for (int m = 1; m <= 3; m++)
						normal[INDUT(i, k)] += Ai[m][i] * Ai[m][k];
			}
		}
		 
		vTpv = Math.sqrt(vTpv / (num * 3-7));
		return vTpv;
	}

	void FormAI(double Ai[][], RotationMatrixType rot, double Scale,double src_x, double src_y, double src_z)

	{
		// Column 1 holds the rotated point, which is also the coefficient for Scale. Columns 2 to
		// 4 hold the coefficients that the Omega, Phi and Kappa corrections in ll[2..4] are solved
		// against, and columns 5 to 7 the unit coefficients for Tx, Ty and Tz.
		Ai[1][1] = rot.m11 * src_x + rot.m21 * src_y + rot.m31 * src_z;
		Ai[2][1] = rot.m12 * src_x + rot.m22 * src_y + rot.m32 * src_z;
		Ai[3][1] = rot.m13 * src_x + rot.m23 * src_y + rot.m33 * src_z;
		Ai[1][2] = 0;
		Ai[2][2] = -Scale * Ai[3][1];
		Ai[3][2] = Scale * Ai[2][1];
		Ai[1][3] = Scale * (-rot.sp * rot.ck * src_x + rot.sp * rot.sk * src_y + rot.cp * src_z);
		Ai[2][3] = Scale * (rot.so * rot.cp * rot.ck * src_x - rot.so * rot.cp * rot.sk * src_y + rot.so * rot.sp
					* src_z);
		Ai[3][3] = Scale * (-rot.co * rot.cp * rot.ck * src_x + rot.co * rot.cp * rot.sk * src_y - rot.co
					* rot.sp * src_z);
		Ai[1][4] = Scale * (rot.m21 * src_x - rot.m11 * src_y);
		Ai[2][4] = Scale * (rot.m22 * src_x - rot.m12 * src_y);
		Ai[3][4] = Scale * (rot.m23 * src_x - rot.m13 * src_y);
		Ai[1][5] = 1;
		Ai[2][5] = 0;
		Ai[3][5] = 0;
		Ai[1][6] = 0;
		Ai[2][6] = 1;
		Ai[3][6] = 0;
		Ai[1][7] = 0;
		Ai[2][7] = 0;
		Ai[3][7] = 1;
	}

	void solve(double[] a, double[] b, int n, boolean Explicit)
	{
		// Solves the symmetric system stored as a packed upper triangle in a, with right-hand side
		// b, and leaves the solution in b. Elimination reads a[k][i] from the upper triangle
		// because the matrix is symmetric. Every pivot a[k][k] must be nonzero. When Explicit is
		// true, a is overwritten from the last row upward with the upper triangle of the inverse,
		// using c as scratch.
		int k, i, j, m;
		double c[];
		if (Explicit)
			c = new double[n + 1];
		else
			c = new double[n + 1];
		double temp;
		for (k = 1; k <= n; k++) {
			for (i = k + 1; i <= n; i++) {
				
				for (j = i; j <= n; j++) {			
					a[INDUT(i, j)] -= (a[INDUT(k, i)] * a[INDUT(k, j)] / a[INDUT(k, k)]);
				}
				b[i] -= (a[INDUT(k, i)] * b[k] / a[INDUT(k, k)]);
			}
		}
		for (k = n; k > 0; k--) {
			for (j = k + 1; j <= n; j++)
				b[k] -= a[INDUT(k, j)] * b[j];
			b[k] /= a[INDUT(k, k)];
			if (Explicit) {
				for (j = k + 1; j <= n; j++) {
					c[j] = 0;
					for (m = k + 1; m <= j; m++)
						c[j] -= (a[INDUT(k, m)] * a[INDUT(m, j)]);
					for (m = j + 1; m <= n; m++)
						c[j] -= a[INDUT(k, m)] * a[INDUT(j, m)];
					c[j] /= a[INDUT(k, k)];
				}
				temp = 1;
				for (j = k + 1; j <= n; j++) {
					temp -= a[INDUT(k, j)] * c[j];
					a[INDUT(k, j)] = c[j];
				}
				a[INDUT(k, k)] = temp / a[INDUT(k, k)];
			}
		}

	}

	
	void AddCorrections( double[] corr,
			SevenParameter transpara) {
	 
			// corr[1], the correction for the Scale column, is not added, and Scale is reset to 1,
			// so only six parameters change.
			transpara.Scale = 1;
			transpara.Omega += corr[2];
			transpara.Phi += corr[3];
			transpara.Kappa += corr[4];

			transpara.Tx += corr[5];
			transpara.Ty += corr[6];
			transpara.Tz += corr[7];
	
	}

	int INDUT(int i, int j) {
		// Column-packed upper triangle, indexed from 1, for i ≤ j: INDUT(1,1)=1, INDUT(2,2)=3,
		// INDUT(2,3)=5 and INDUT(7,7)=28, which is why normal has 29 slots. Every caller passes i
		// ≤ j.
		return (j * (j - 1) / 2 + i);
	}

	// 计算坐标变换值
	public void CalCoordinateTransformVal(SevenParameter transpara,Point3d point)
	{
		// Overwrites point with Scale·R·p + T, using the OPK matrix built from transpara, which is
		// the same model that FormNormals fits.
		double src_x = point.x, src_y = point.y, src_z = point.z;
		double dest_Pt_x, dest_Pt_y, dest_Pt_z;
		RotationMatrixType rot = new RotationMatrixType();
		double[][] Ai = new double[4][8];
		RotationMatrixOPK(transpara.Omega, transpara.Phi, transpara.Kappa, rot);

		FormAI(Ai, rot, transpara.Scale, src_x, src_y, src_z);

		dest_Pt_x = transpara.Scale * Ai[1][1] + transpara.Tx;
		dest_Pt_y = transpara.Scale * Ai[2][1] + transpara.Ty;
		dest_Pt_z = transpara.Scale * Ai[3][1] + transpara.Tz;

		point.x = dest_Pt_x;
		point.y = dest_Pt_y;
		point.z = dest_Pt_z;		
	}
	double DegToRad(double angle)
	{
		// Example: 90 gives 90/180·π ≈ 1.5708.
		return angle / 180 * 3.14159265358979323;
	}
	///使用余弦定理，返回边b、c夹角的余弦值
	double Get_VerticalAngles(double a, double b, double c)
	{
		double x;		
		// Example: sides a=5, b=3 and c=4 give (9+16−25)/24 = 0, a right angle. A b or c of 0
		// divides by zero.
		x =(b*b+c*c-a*a)/(2*b*c);
		return x;
	}
	
	double sqr(double input) {
		return input*input;
	}

}
