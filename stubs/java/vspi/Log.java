// Stand-in for the native log library (vspi, libpilog), which cannot be had. Messages go to android.util.Log when
// their level is within the set level (levels: 20 error, 30 warn, 40 info, 50 debug, 60 verbose).
package vspi;

public class Log {
    private static int level = 40;
    private static boolean server;
    private static boolean client;

    public static boolean initServer(ITable config) {
        Object global = config.values.get("global_level");
        if (global instanceof Integer) {
            level = (Integer) global;
        }
        server = true;
        return true;
    }

    public static boolean initClient(int port, long memoryLimit) {
        client = server;
        return client;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void printMessage(String tag, int additiveDebugLevel, int msgLevel, String file, String message) {
        if (msgLevel > level) {
            return;
        }
        int priority = msgLevel <= 20 ? android.util.Log.ERROR : msgLevel <= 30 ? android.util.Log.WARN
                : msgLevel <= 40 ? android.util.Log.INFO : msgLevel <= 50 ? android.util.Log.DEBUG : android.util.Log.VERBOSE;
        android.util.Log.println(priority, tag, file == null || file.length() == 0 ? message : file + ": " + message);
    }

    public static String getVersion() {
        return "stand-in 1.0";
    }
}
