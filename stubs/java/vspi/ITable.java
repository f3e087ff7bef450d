// Stand-in for the native log library's table (vspi, libpilog), which cannot be had: holds what is set in it.
package vspi;

import java.util.HashMap;
import java.util.Map;

public class ITable {
    final Map<String, Object> values = new HashMap<String, Object>();

    public static ITable create() {
        return new ITable();
    }

    public void setI32(String key, int value) {
        values.put(key, value);
    }

    public void setI64(String key, long value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setTable(String key, ITable value) {
        values.put(key, value);
    }
}
