package solleNor;

/**
 * Mutable holder of one double, used as an out parameter.
 */
public class OutDouble {
    private double value;

    public OutDouble(double v) {
        value = v;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double v) {
        value = v;
    }
}
