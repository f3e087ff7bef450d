// Stand-in for the native platform library (pi), which cannot be had: one value handed over by native code.
package pi;

public class Var {
    private final Object value;

    public Var(Object value) {
        this.value = value;
    }

    public ITable getTable(ITable fallback) {
        return value instanceof ITable ? (ITable) value : fallback;
    }

    public String getString(String fallback) {
        return value instanceof String ? (String) value : fallback;
    }

    public double getF64(double fallback) {
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }
}
