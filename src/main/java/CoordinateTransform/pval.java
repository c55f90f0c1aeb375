/*
 * Mutable holder through which CommonPoint hands a point's name back in svalue.
 */
package CoordinateTransform;

public class pval
{
	public String svalue;
	public int ivalue;
	public double dvalue;
}
