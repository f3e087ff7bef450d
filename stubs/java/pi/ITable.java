// Stand-in for the native platform library's table (pi), which cannot be had: holds what is set in it.
package pi;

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

    public void setString(String key, String value) {
        values.put(key, value);
    }
}
