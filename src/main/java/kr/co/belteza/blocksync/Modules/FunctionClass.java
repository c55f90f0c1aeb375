/*
 * Static helpers: a byte-count formatter, conversion of a distance with degree angles to X, Y and
 * Z, and a copy of the live MES or DGN point data into a caller's DataPointInfo. There are also
 * stream copies between content URIs and file paths, and an EditText parser that focuses the field
 * on bad input.
 */
package kr.co.belteza.blocksync.Modules;

import CoordinateTransform.Point3d;

import android.content.Context;
import android.net.Uri;
import android.widget.EditText;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;

public class FunctionClass {
    public static double DEG_TO_RAD = 0.017453293;
    public static double RAD_TO_DEG = 1.0 / 0.017453293;

    public static String byteCalculation(String bytes){
        String retFormat = "0";
        if(bytes == null)
            bytes = "0";

        // Null or empty input counts as zero; other non-numeric text makes parseDouble throw
        // NumberFormatException out of the method.
        if(bytes.isEmpty()) bytes = "0";
        Double u = 1024.0;

        double value = Double.parseDouble(bytes);

        String[] array = new String[]{"bytes","KB", "MB", "GB", "TB", "PB"};

        if(value == 0){
            retFormat = retFormat + array[0];
        }else{
            if(bytes != ("0")){
                // j is the power of 1024: "1536" gives a log ratio of about 1.06, j 1, 1536/1024 =
                // 1.5 and "1.5 KB"; zero instead gives "0bytes" with no space.
                int j = (int)Math.floor(Math.log(value) / Math.log(u));


                DecimalFormat df = new DecimalFormat("#,###.##");
                retFormat = df.format(value / Math.pow(u, Math.floor(j)));

                retFormat = retFormat + " " + array[j];
            }else{
                retFormat = retFormat + array[0];
            }

        }
        return retFormat;
    }

    /**
     * The horizontal angle is used as 360 - horizontal, turning it clockwise, and vertical is
     * elevation above the horizontal plane. Example: dist 10, horizontal 90, vertical 0 give X
     * about 0, Y -10, Z 0.
     */
    public static double ConvertFromPolarToCartesian_X(
            double dist, double horizontal, double vertical )
    {
        return  dist * Math.cos( DEG_TO_RAD * (360 - horizontal) ) * Math.cos( DEG_TO_RAD * vertical );
    }

    public static double ConvertFromPolarToCartesian_Y(
            double dist, double horizontal, double vertical )
    {
        return  dist * Math.sin( DEG_TO_RAD * (360 - horizontal) ) * Math.cos( DEG_TO_RAD * vertical );
    }

    public static double ConvertFromPolarToCartesian_Z(
            double dist, double horizontal, double vertical )
    {
        return  dist * Math.sin( DEG_TO_RAD * vertical );
    }

    /**
     * Resets _mydatainfo and refills it from MainActivity.datainfo (isMES) or datainfo_DGN,
     * returning the same object. Points become new Point3d objects; names and Boolean flags are
     * added as values.
     */
    public static DataPointInfo deepCopy(DataPointInfo _mydatainfo, boolean isMES) {
        _mydatainfo.ResetData();
        DataPointInfo datainfos = new DataPointInfo();
        if(isMES) 	datainfos = MainActivity.datainfo;
        else		datainfos = MainActivity.datainfo_DGN;

        for (int i = 0; i < datainfos.pointlist.size(); i++) {
            Point3d pnt = new Point3d();
            pnt.setX(datainfos.pointlist.get(i).x);
            pnt.setY(datainfos.pointlist.get(i).y);
            pnt.setZ(datainfos.pointlist.get(i).z);
            _mydatainfo.pointlist.add(pnt);
        }

        for (int i = 0; i < datainfos.pointlist_DGN.size(); i++) {
            Point3d pnt = new Point3d();
            pnt.setX(datainfos.pointlist_DGN.get(i).x);
            pnt.setY(datainfos.pointlist_DGN.get(i).y);
            pnt.setZ(datainfos.pointlist_DGN.get(i).z);
            _mydatainfo.pointlist_DGN.add(pnt);
        }
        for (int i = 0; i < datainfos.isMP.size(); i++) {
            boolean tmp = datainfos.isMP.get(i).booleanValue();
            _mydatainfo.isMP.add(tmp);
        }
        for (int i = 0; i < datainfos.Pointname.size(); i++) {
            String tmp = datainfos.Pointname.get(i);
            _mydatainfo.Pointname.add(tmp);
        }
        for (int i = 0; i < datainfos.pointname_DGN.size(); i++) {
            String tmp = datainfos.pointname_DGN.get(i);
            _mydatainfo.pointname_DGN.add(tmp);
        }
        for (int i = 0; i < datainfos.arryFilter.size(); i++) {
            boolean tmp = datainfos.arryFilter.get(i).booleanValue();
            _mydatainfo.arryFilter.add(tmp);
        }

        return _mydatainfo;
    }

    /**
     * Streams are closed on every path, and any error just returns false.
     */
    public static boolean copyURIFile(Context context, Uri source, String target) {
        InputStream istr = null;
        OutputStream ostr = null;
        try {
            byte[] buffer = new byte[2048];
            int nRead;
            istr = context.getContentResolver().openInputStream(source);
            ostr = new FileOutputStream(target);
            // read returns -1 at the end; only nRead bytes are written, so the last partial buffer
            // isn't padded.
            while((nRead = istr.read(buffer)) != -1) {
                ostr.write(buffer, 0, nRead);
            }
            // The finally block closes both streams again through closeQuietly, which also covers
            // the error path where these lines are skipped.
            istr.close();
            ostr.close();
        }
        catch(Exception e) {
            e.getMessage();
            return false;
        }
        finally {
            closeQuietly(istr);
            closeQuietly(ostr);
        }
        return true;
    }

    /**
     * Closes c if it isn't null and swallows IOException, so finally blocks can close whatever was
     * opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Reverse of copyURIFile: copies a file path into a content URI with the same 2048-byte loop,
     * closing and false on any error.
     */
    public static boolean CopyFileURI(Context context, String source, Uri target) {
        OutputStream ostr = null;
        InputStream istr = null;
        try {
            byte[] buffer = new byte[2048];
            int nRead;

            ostr = context.getContentResolver().openOutputStream(target);
            istr =  new FileInputStream(source);

            while((nRead = istr.read(buffer)) != -1) {
                ostr.write(buffer, 0, nRead);
            }

            ostr.close();
            istr.close();
        }
        catch(Exception e) {
            e.getMessage();
            return false;
        }
        finally {
            closeQuietly(ostr);
            closeQuietly(istr);
        }
        return true;
    }

    /**
     * Returns false for a null or missing source and after any error, whose stack trace is
     * printed; true only once the whole copy has finished.
     */
    public static boolean copyFile(File source, String out) {
        if (source != null && source.exists()) {
            FileInputStream fis = null;
            FileOutputStream newfos = null;
            try {
                fis = new FileInputStream(source);

                newfos = new FileOutputStream(out);
                int readcount = 0;
                byte[] buffer = new byte[1024];
                while ((readcount = fis.read(buffer, 0, 1024)) != -1) {
                    newfos.write(buffer, 0, readcount);
                }
                newfos.close();
                fis.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(newfos);
                closeQuietly(fis);
            }
        }
        return false;
    }

	/**
	 * On any parse failure, empty text included, focuses the field and moves the cursor to its
	 * end, then throws an Exception with no message so the caller stops.
	 */
	public static double GetEditTextToDouble(Context context, EditText editText) throws Exception {
        double dVal = 0.00;
        try {
            String value = editText.getText().toString();
            dVal = Double.parseDouble(value);
        } catch (Exception e) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            throw new Exception();
        }
        return dVal;
    }
}
