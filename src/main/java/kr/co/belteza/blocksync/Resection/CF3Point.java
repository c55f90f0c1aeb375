package kr.co.belteza.blocksync.Resection;

import java.util.Objects;

/**
 * A named 3-D point, as the point lists and the circle fits use it.
 */
public class CF3Point extends Point3d
{
    public String name;

    public CF3Point()
    {
    }

    public CF3Point(String name, double x, double y, double z)
    {
        super(x, y, z);
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * A copy of the current coordinates.
     */
    public Point3d getPoint()
    {
        return new Point3d(x, y, z);
    }

    /**
     * The same point: equal coordinates, whatever the name.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof CF3Point)) return false;
        CF3Point p = (CF3Point) o;
        return x == p.x && y == p.y && z == p.z;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(x, y, z);
    }
}
