/*
 * Name lookups over CommonPoint that give the first match. FindPointByNamePt returns clone() of
 * the stored point instead of the stored object, or null if no name matches.
 */
package CoordinateTransform;

import java.util.Objects;

public class SurveyList extends CommonPoint 
{
	public SurveyList()
	{
		super();
	}
	public int FindPointByName(String sPointID)
	{
		for (int i = 0; i < list_name.size(); i++)
		{
			if (Objects.equals(list_name.get(i), sPointID))
			{
				return i;
			}
		}
		return -1;		
	}

	public Point3d FindPointByNamePt(String sPointID)
	{
		for (int i = 0; i < list_name.size(); i++)
		{
			if (Objects.equals(list_name.get(i), sPointID))
			{
				Point3d temppt = new Point3d();
				temppt = list_point.get(i);
				return temppt.clone();
			}
		}
		return null;		
	}
}
