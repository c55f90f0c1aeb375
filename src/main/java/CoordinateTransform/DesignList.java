/*
 * Adds linear name lookups to CommonPoint that give the first match, as an index or -1, or as the
 * stored Point3d object itself or null.
 */
package CoordinateTransform;

import java.util.Objects;

public class DesignList extends CommonPoint
{
	public DesignList()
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
				return list_point.get(i);
			}
		}
		return null;
	}
}
