package solleNor;

/**
 * Mutable holder of one int, used as an out parameter.
 */
public class OutInteger {
    private int value;

    public OutInteger(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int v) {
        value = v;
    }
}
