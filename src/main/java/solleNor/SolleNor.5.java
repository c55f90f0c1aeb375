/*
 * Computes geoid heights at a latitude and longitude by reading grid nodes from a tab-separated
 * text file of fixed 27-byte lines through the shared randomAccessFile, then interpolating them
 * bicubically or, near the grid edge, bilinearly. A caller picks the grid through the int selector
 * of the four-argument GetWGS84GeoidFromFile, which dispatches to a per-grid reader. Each reader
 * checks bounds, turns the position into a record index, reads a 4x4 or 2x2 block of nodes and
 * passes it to GetBiCubicGeoid or GetBilinearGeoid, which write into the OutDouble. The file must
 * be opened and assigned before any reader runs. The remaining methods are angle-format
 * conversions and thin Math wrappers.
 */
package solleNor;

import java.io.RandomAccessFile;

public class SolleNor
{
	
	public enum Location
	{
		LOCATION_WEST,
		LOCATION_MID,
		LOCATION_EAST,
		LOCATION_EASTSEA
	}
	
 	public enum CoordSystem
	{
		COORDSYSTEM_GRS80,		/**<  WGS-84좌표계, 회전지구타원체 : GRS-80  */
		COORDSYSTEM_BESSEL		/**<  Tokyo 좌표계, 회전지구타원체 : Bessel Ellipsoid */
    }
	 
    public enum CoordSystemCoefficient
	{
		NORTH_50,
		NORTH_60
	}
 	
    /**
     * Must point at the grid file that matches the reader being called; readers seek to absolute
     * offsets computed from record indexes, so a file with a different row width or line length
     * yields the wrong nodes.
     */
    public RandomAccessFile randomAccessFile;

    // 지오이드 인터폴레이션
    private double exGeoidLat, exGeoidLon;
    	
	// 지오이드 높이 계산 - 파일사용
	public boolean GetWGS84GeoidFromFile(double dLati, double dLong, OutDouble dGeoid, int geoidType)
	{
		// The boolean returned by the chosen reader is discarded, so this returns false only when
		// an exception escapes; an out-of-range position in the type 0, KGD2014 or KNG2018 reader
		// still returns true here without setting dGeoid. Any unknown type sets the height to 0.0.
		try
		{
			switch (geoidType)
			{
			case 0:
				GetWGS84GeoidFromFile(dLati, dLong, dGeoid);
				break;

			case 1: // KGD2014
				GetWGS84GeoidFromKGD2014File(dLati, dLong, dGeoid);
				break;

			case 2: // EGM96
				GetWGS84GeoidFromEGM96File(dLati, dLong, dGeoid);
				break;

			case 3: // China EGM96
				GetWGS84GeoidFromEGM96Filechina(dLati, dLong, dGeoid);
				break;

			case 4: // Taiwan EGM96
				GetWGS84GeoidFromEGM96Filetaiwan(dLati, dLong, dGeoid);
				break;

			case 5: // KNG2018
				GetWGS84GeoidFromKNG2018File(dLati, dLong, dGeoid);
				break;

			default:
				dGeoid.setValue(0.0);
				break;
			}
		}
		catch(Exception e)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads the type-0 grid, whose rows are counted south from 39.00208 and columns east from
	 * 124.99592 at 0.01636-degree spacing, with 429 records per row. Returns false outside the box
	 * or when the computed index is 0, otherwise true, even if a read or parse failed and was only
	 * printed.
	 */
	public boolean GetWGS84GeoidFromFile(double dLati, double dLong, OutDouble dGeoid)
	{
		if(	(dLati < 32.99796) || (dLong < 124.99592) || (dLati > 39.00208) || (dLong > 131.998) )
		{
			return false;
		}
		
		boolean isBicubic = true;
		
		// Within two steps (0.03272) of any edge a 4x4 block would run off the grid, so the 2x2
		// bilinear path is used instead; for example dLati 33.01 is 0.01204 above the south edge
		// and goes bilinear.
		if( ((39.00208 -dLati) <= 0.03272) || ((131.998 - dLong) <= 0.03272) || ((dLati-32.99796) <= 0.03272) || ((dLong-124.99592) <= 0.03272) )
		{
			isBicubic = false;
		}

		int icolumn = 0, irow = 0;
		// Worked example, dLati 36.0 and dLong 127.0: irow = ceil(3.00208/0.01636) = ceil(183.5) =
		// 184, the row just south of the point, and icolumn = ceil(2.00408/0.01636) = ceil(122.5)
		// = 123, the column just east of it.
		irow = (int) (Math.ceil(( 39.00208 - dLati ) / 0.01636));
		icolumn = (int) (Math.ceil(( dLong - 124.99592 ) / 0.01636));

		if(isBicubic)
		{
			// Moves one row further south and two columns west so that pos names the southwest
			// node of the 4x4 block whose central cell holds the point; in the example irow
			// becomes 185 and icolumn 121.
			irow+=1; icolumn-=2;
		}
		else
		{
			// Steps from the east column back to the west one, so pos names the southwest corner
			// of the enclosing cell.
			icolumn-=1;
		}

		// Row-major record index with 429 records per row; in the bicubic example pos = 121 +
		// 185*429 = 79486, so the first seek lands at byte 79486*27 = 2146122.
		int pos = (int) (icolumn + irow*429);

		if(pos == 0) return false;

		double coff[][]=new double[4][4];
		double coff2[][]=new double[2][2];
		double startLat=0, startLon=0;


		if(isBicubic) // use bicubic
		{
			try {
				// Row i is read at pos - i*429, so i = 0 is the southmost row and i grows
				// northward while j grows eastward; this is the southwest-origin layout both
				// interpolators expect.
				for(int i=0; i<4; ++i)
				{
					for(int j=0; j<4; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*429+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
			
						// The fields are overwritten by every record, but only the first record's
						// coordinates, kept as startLat/startLon, reach the interpolation.
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );
						coff[i][j] = Double.parseDouble( records[2] );
			
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBiCubicGeoid(coff, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
		
				// Rewinds the shared file only after a successful interpolation; every read seeks
				// to an absolute offset in any case.
				randomAccessFile.seek( 0 );

		 }catch(Exception ee) {
			ee.printStackTrace();
		 }
		}
		else { // use bilinear
			try {
				// Same ordering for the 2x2 block: coff2[0][*] is the south row and coff2[*][0]
				// the west column.
				for(int i=0; i<2; ++i)
				{
					for(int j=0; j<2; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*429+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
			
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );
						coff2[i][j] = Double.parseDouble( records[2] );
			
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBilinearGeoid(coff2, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
		
				randomAccessFile.seek( 0 );

		 }catch(Exception ee) {
			ee.printStackTrace();
		 }
		}
		return true;
	}

	/**
	 * Same procedure as the type-0 reader on a grid bounded by 33.0 to 39.00412 north and 125.0 to
	 * 131.00412 east, with 368 records per row; rows are still counted from the north edge.
	 */
	public boolean GetWGS84GeoidFromKGD2014File(double dLati, double dLong, OutDouble dGeoid)
	{
		if(	(dLati < 33.0) || (dLong < 125.0) || (dLati > 39.00412) || (dLong > 131.00412) )
		{
			return false;
		}

		boolean isBicubic = true;
		
		if( ((39.00412 -dLati) <= 0.03272) || ((131.00412 - dLong) <= 0.03272) || ((dLati-33.0) <= 0.03272) || ((dLong-125.0) <= 0.03272) )
		{
			isBicubic = false;
		}

		int icolumn = 0, irow = 0;
		irow = (int) (Math.ceil((39.00412 - dLati ) / 0.01636));
		icolumn = (int) (Math.ceil(( dLong - 125.0 ) / 0.01636));

		if(isBicubic)
		{
			irow+=1; icolumn-=2;
		}
		else
		{
			icolumn-=1;
		}

		// The row width here must match the row steps used in the reads below.
		int pos = (int) (icolumn + irow*368);

		if(pos == 0) return false;

		double coff[][]=new double[4][4];
		double coff2[][]=new double[2][2];
		double startLat=0, startLon=0;


		if(isBicubic) // use bicubic
		{
			try {
				for(int i=0; i<4; ++i)
				{
					for(int j=0; j<4; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*368+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
			
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );
						coff[i][j] = Double.parseDouble( records[2] );
			
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBiCubicGeoid(coff, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
		
				randomAccessFile.seek( 0 );

		 }catch(Exception ee) {
			ee.printStackTrace();
		 }
		}
		else { // use bilinear
			try {
				for(int i=0; i<2; ++i)
				{
					for(int j=0; j<2; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*368+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
			
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );
						coff2[i][j] = Double.parseDouble( records[2] );
			
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBilinearGeoid(coff2, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
		
				randomAccessFile.seek( 0 );

		 }catch(Exception ee) {
			ee.printStackTrace();
		 }
		}
		return true;
	}
	
	/**
	 * Same procedure again, with the west edge at 123.99796 and 490 records per row; the other
	 * edges match the type-0 grid.
	 */
	public boolean GetWGS84GeoidFromKNG2018File(double dLati, double dLong, OutDouble dGeoid)
	{
		if(	(dLati < 32.99796) || (dLong < 123.99796) || (dLati > 39.00208) || (dLong > 131.998) )
		{
			return false;
		}

		boolean isBicubic = true;
		
		if( ((39.00208 -dLati) <= 0.03272) || ((131.998 - dLong) <= 0.03272) || ((dLati-32.99796) <= 0.03272) || ((dLong-123.99796) <= 0.03272) )
		{
			isBicubic = false;
		}

		int icolumn = 0, irow = 0;
		irow = (int) (Math.ceil((39.00208 - dLati) / 0.01636));
		icolumn = (int) (Math.ceil((dLong - 123.99796) / 0.01636));

		if(isBicubic)
		{
			irow+=1; icolumn-=2;
		}
		else
		{
			icolumn-=1;
		}
		
		int pos = (int) (icolumn + irow*490);
		 
		if(pos == 0) return false;
		 		
		double coff[][]=new double[4][4];
		double coff2[][]=new double[2][2];
		double startLat=0, startLon=0;
		
		
		if(isBicubic) // use bicubic
		{		
			try {
				for(int i=0; i<4; ++i)
				{
					for(int j=0; j<4; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*490+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
							
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );	
						coff[i][j] = Double.parseDouble( records[2] );
						
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBiCubicGeoid(coff, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
					
				randomAccessFile.seek( 0 );
						
			 }catch(Exception ee) {
				ee.printStackTrace();
			 }
		}
		else { // use bilinear
			try {
				for(int i=0; i<2; ++i)
				{
					for(int j=0; j<2; ++j)
					{
						// seek()는 바이트 단위로 움직이고 한 줄은 27바이트입니다.
						randomAccessFile.seek((pos-i*490+j)* 27 );
						String file= randomAccessFile.readLine();
						String[] records =file.split("\t");
							
						exGeoidLat =Double.parseDouble( records[0] );
						exGeoidLon = Double.parseDouble( records[1] );	
						coff2[i][j] = Double.parseDouble( records[2] );
						
						if(i ==0 && j == 0)	{ startLat = exGeoidLat; startLon = exGeoidLon; }
					}
				}
				
				GetBilinearGeoid(coff2, startLat, startLon, 0.01636, dLati, dLong,dGeoid);
					
				randomAccessFile.seek( 0 );
						
			 }catch(Exception ee) {
				ee.printStackTrace();
			 }
		}
		return true;
	}
	
	/**
	 * Interpolates linearly in latitude along the west column (q) and east column (r), then
	 * linearly in longitude between them. Example: coff[0][0] = 10 and coff[1][0] = 12 with lat
	 * halfway give q = 11; with r = 13 and lon halfway the height is 12. The return value is
	 * always 1.
	 */
	public  double GetBilinearGeoid(double coff[][], double geoidLat, double geoidLon, double geoid_step,
			double lat, double lon, OutDouble geoid) 
	{
		double geodidLat[]=new double[2];
		double geodidLon[]=new double[2];
		geodidLat[0] = geoidLat;
		geodidLat[1] = geoidLat+geoid_step;

		geodidLon[0] = geoidLon;
		geodidLon[1] = geoidLon+geoid_step;

		double q = ( coff[0][0] * (geodidLat[1] -	lat) / (geodidLat[1] - geodidLat[0]) )
				+   ( coff[1][0] * (lat - geodidLat[0]) / (geodidLat[1] - geodidLat[0]) );
		double r = ( coff[0][1] * (geodidLat[1] - lat) / (geodidLat[1] - geodidLat[0]) )
				+   ( coff[1][1] * (lat - geodidLat[0]) / (geodidLat[1] - geodidLat[0]) );
		
		geoid.setValue(	 ( q * (geodidLon[1] - lon) / (geodidLon[1] - geodidLon[0]) )  + 
					     ( r * (lon - geodidLon[0]) / (geodidLon[1] - geodidLon[0]) ) );
		
		return 1; 
	}

	/**
	 * Evaluates a tensor-product Catmull-Rom bicubic over a 4x4 block whose node [1][1] lies one
	 * step north and east of geoidLat/geoidLon. N and M are the offsets from that node in steps,
	 * so a point inside the central cell has both in [0,1], and at N = M = 0 the result is
	 * coff[1][1]. coff is divided in place, so the caller's array is altered.
	 */
	public  double GetBiCubicGeoid(double coff[][],double geoidLat,double geoidLon, double geoid_step,
			double lat,double lon,OutDouble geoid) {
		double N=(lat-(geoidLat+geoid_step))/geoid_step;
		double M=(lon-(geoidLon+geoid_step))/geoid_step;
		for(int i=0; i<4; ++i)
		{
			for(int j=0; j<4; ++j)
			{
				// The division by geoid_step is undone by the final multiplication by geoid_step,
				// so the result stays in the file's units.
				coff[i][j] /= geoid_step;
			}
		}
				
		 // afPQ multiplies M^P times N^Q, where the first digit is the east-west power and the
		 // second the north-south power; af10, for instance, is half the difference between the
		 // east and west neighbours of node [1][1].
		 double af00 = coff[1][1];
		 double af10 = - (1./2.)*coff[1][0] + (1./2.)*coff[1][2];
		 double af20 = coff[1][0] - (5./2.)*coff[1][1] + 2.*coff[1][2] - (1./2.)*coff[1][3];
		 double af30 = - (1./2.)*coff[1][0] + (3./2.)*coff[1][1] - (3./2.)*coff[1][2] + (1./2.)*coff[1][3];

		 double af01 = - (1./2.)*coff[0][1] + (1./2.)*coff[2][1];
		 double af11 = + (1./4.)*coff[0][0] - (1./4.)*coff[0][2] - (1./4.)*coff[2][0] + (1./4.)*coff[2][2];
		 double af21 = - (1./2.)*coff[0][0] + (5./4.)*coff[0][1] - coff[0][2] + (1./4.)*coff[0][3] + (1./2.)*coff[2][0] - (5./4.)*coff[2][1] +
		 	            coff[2][2] - (1./4.)*coff[2][3];
		 double af31 = + (1./4.)*coff[0][0] - (3./4.)*coff[0][1] + (3./4.)*coff[0][2] - (1./4.)*coff[0][3] - (1./4.)*coff[2][0] + (3./4.)*coff[2][1] -
   			        (3./4.)*coff[2][2] + (1./4.)*coff[2][3];

		 double af02 = coff[0][1] - (5./2.)*coff[1][1] + 2.*coff[2][1] - (1./2.)*coff[3][1];
		 double af12 = - (1./2.)*coff[0][0] + (1./2.)*coff[0][2] + (5./4.)*coff[1][0] - (5./4.)*coff[1][2] - coff[2][0] +
		 	            coff[2][2] + (1./4.)*coff[3][0] - (1./4.)*coff[3][2];
		 double af22 = coff[0][0] - (5./2.)*coff[0][1] + 2.*coff[0][2] - (1./2.)*coff[0][3] - (5./2.)*coff[1][0] + (25./4.)*coff[1][1] - 5.*coff[1][2] +
		 	         (5./4.)*coff[1][3] + 2.*coff[2][0] - 5.*coff[2][1] + 4.*coff[2][2] - coff[2][3] - (1./2.)*coff[3][0] +
		 	         (5./4.)*coff[3][1] - coff[3][2] + (1./4.)*coff[3][3];
		 double af32 = - (1./2.)*coff[0][0] + (3./2.)*coff[0][1] - (3./2.)*coff[0][2] + (1./2.)*coff[0][3] + (5./4.)*coff[1][0] - (15./4.)*coff[1][1] +
		 	            (15./4.)*coff[1][2] - (5./4.)*coff[1][3] - coff[2][0] + 3.*coff[2][1] - 3.*coff[2][2] + coff[2][3] +
		 	            (1./4.)*coff[3][0] - (3./4.)*coff[3][1] + (3./4.)*coff[3][2] - (1./4.)*coff[3][3];
				 
		 double af03 = - (1./2.)*coff[0][1] + (3./2.)*coff[1][1] - (3./2.)*coff[2][1] + (1./2.)*coff[3][1];
		 double af13 = + (1./4.)*coff[0][0] - (1./4.)*coff[0][2] - (3./4.)*coff[1][0] + (3./4.)*coff[1][2] + (3./4.)*coff[2][0] - (3./4.)*coff[2][2] -
		 	            (1./4.)*coff[3][0] + (1./4.)*coff[3][2];
		 double af23 = - (1./2.)*coff[0][0] + (5./4.)*coff[0][1] - coff[0][2] + (1./4.)*coff[0][3] + (3./2.)*coff[1][0] - (15./4.)*coff[1][1] +
		 	            3.*coff[1][2] - (3./4.)*coff[1][3] - (3./2.)*coff[2][0] + (15./4.)*coff[2][1] - 3.*coff[2][2] +
		 	            (3./4.)*coff[2][3] + (1./2.)*coff[3][0] - (5./4.)*coff[3][1] + coff[3][2] - (1./4.)*coff[3][3];
		 double af33 = + (1./4.)*coff[0][0] - (3./4.)*coff[0][1] + (3./4.)*coff[0][2] - (1./4.)*coff[0][3] - (3./4.)*coff[1][0] + (9./4.)*coff[1][1] -
		 	            (9./4.)*coff[1][2] + (3./4.)*coff[1][3] + (3./4.)*coff[2][0] - (9./4.)*coff[2][1] + (9./4.)*coff[2][2] - (3./4.)*coff[2][3] -
		 	            (1./4.)*coff[3][0] + (3./4.)*coff[3][1] - (3./4.)*coff[3][2] + (1./4.)*coff[3][3];
		 
		 
		 // xy2 and yy3 are M squared and cubed, yy2 is N squared, and N cubed is formed inline
		 // below.
		 double xy2 = M*M;
		 double yy2 = N*N;
		 double yy3 = xy2*M;
		 
		 geoid.setValue( geoid_step * ( af00 + af10*M + af20 * xy2 + af30 * yy3 + ( af01 + af11*M +af21*xy2 +af31*yy3)*N +
					                (af02 + af12*M + af22*xy2 + af32*yy3)*yy2 + (af03 + af13*M + af23*xy2 + af33*yy3)*(yy2*N) ) );

		 return 1;
	 }
	
	/**
	 * These wrappers delegate directly to java.lang.Math; abs and fabs are identical.
	 */
	public double sqrt(double x) {
		return Math.sqrt(x);
	}
	
	public double abs(double x) {
		return Math.abs(x);
	}
	
	public double fabs(double x) {
		return Math.abs(x);
	}
	
	public double pow(double a, double b) {
		return Math.pow(a, b);
	}
	
	public double sin(double a) {
		return Math.sin(a);
	}
	
	public double asin(double a) {
		return Math.asin(a);
	}
	
	public double sinh(double a) {
		return Math.sinh(a);
	}

	public double cos(double a) {
		return Math.cos(a);
	}

	public double cosh(double a) {
		return Math.cosh(a);
	}

	public double tan(double a) {
		return Math.tan(a);
	}

	public double atan(double a) {
		return Math.atan(a);
	}

	public double atan2(double a, double b) {
		return Math.atan2(a, b);
	}

	public double atanh(double a) {
		// Half the log ratio of 1+a over 1-a; following Math.log, a = 1 gives Infinity and |a| > 1
		// gives NaN.
		return(Math.log(1+a) - Math.log(1-a)) / 2;
	}
	
	
	//입력도분초 출력degree
	public double DMSToDegree(int Degrees, int Minutes, double Seconds)
	{
		int FilterTemp;
		// The sign is taken from Degrees alone and applied to the whole sum, so -37, 30, 0 gives
		// -37.5.
		FilterTemp = (Degrees < 0) ? -1 : 1;
		return FilterTemp * (FilterTemp*Degrees + Minutes/60.0 + Seconds/3600.0);
	}
		
	//입력degree출력도분초
	public double DegreeToDMS(double Degrees)
	{		
		// Returns a packed DDD.MMSS value rather than decimal degrees: 127.755 gives 127 degrees,
		// 45 minutes and 18 seconds, returned as 127 + 0.45 + 0.0018 = 127.4518, and seconds keep
		// any fraction below the fourth decimal.
		double s;
		int sign;
		if (Degrees > 0.0) {
			sign = 1;
		} else {
			sign = -1;
			Degrees = -Degrees;
		}

		if (Degrees==0.0) {
			s = 0.0;
		} else {
			s = Degrees;
		}
		
		double fDegrees, fMinutes, fSeconds;
		fDegrees = (int) s;
		fMinutes = (s-fDegrees)*60.0;
		fSeconds = (fMinutes-(int)fMinutes)*60.0;
		if(fSeconds >= 60.0) { fSeconds -= 1.0; fMinutes+=1.0; if(fMinutes>=60.0) { fMinutes -= 1.0;  fDegrees+=1.0; }};
		
		return sign * (fDegrees + ((int) fMinutes)/100.0 + ( fSeconds) / 10000);
	}

	public double DegreeToRad(double Degree)
	{
		// Uses a pi literal instead of Math.PI; as a double both are the same value.
		return((Degree * 3.14159265358979323) / 180);
	}	

	// GPS 디코딩 함수
	public double GPSDecode(double d_mm) {
		double sign;

		if (d_mm >= 0)
			sign = 1.0;
		else
			sign = -1.0;

		// The sign is stripped first so that the integer truncation below works on a positive
		// value.
		d_mm*=sign;

		// Converts ddmm.mmmm to decimal degrees: 3730.5 splits into 37 degrees and 30.5 minutes,
		// giving 37 + 30.5/60 = 37.508333.
		double d_dd = (double)((int)(d_mm/100.0)) + (d_mm/100.0-(int)(d_mm/100.0))*100.0/60.0;

		return (d_dd * sign);
	}

	public double RadToDegree(double Rad)
	{
		return((Rad * 180.0) / 3.14159265358979323);
	}

	public double SQR(double Value)
	{
		return(Value * Value);
	}
	
	public double ToDegree(double para)
	{
		double sign;

		// The same conversion as GPSDecode, except that zero input takes sign 0, which still
		// yields 0.
		if (para > 0) sign = 1;
		else if (para < 0) sign = -1;
		else sign = 0;

		para *= sign;

		double result = (double)((int)(para/100.0)) + (para/100.0-(int)(para/100.0))*100.0/60.0;

		return (result * sign);
	}
}
