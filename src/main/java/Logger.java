/**
 * Static logging facade; every call goes to one shared {@link ConsoleLog}.
 */
public final class Logger {

    private static final ConsoleLog console = new ConsoleLog();

    public static void log(String msg) {
        console.logInfo(msg);
    }

    public static void error(String msg) {
        console.logError(msg);
    }

    public static void debug(String msg) {
        console.logDebug(msg);
    }

    public static void logException(Throwable t) {
        console.logThrowable(t);
    }
}
