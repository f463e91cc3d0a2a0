/**
 * Builds log lines as "Level > message", prints each one to standard output and keeps a capped
 * text of recent lines, newest first. The text is a static buffer that every instance shares.
 */
public final class ConsoleLog {

    private static final StringBuffer log = new StringBuffer();

    public final void logError(String msg) {
        appendLine("Error", msg);
    }

    public final void logInfo(String msg) {
        appendLine("Info", msg);
    }

    public final void logDebug(String msg) {
        appendLine("Debug", msg);
    }

    /**
     * The stack trace goes only to the stream printStackTrace writes to, and nothing is added to
     * the kept log.
     */
    public final void logThrowable(Throwable t) {
        t.printStackTrace();
    }

    private static void appendLine(String level, String msg) {
        StringBuffer line = new StringBuffer().append(level).append(" > ").append(msg);
        System.out.println(line.toString());
        // Keeps the log near 0x1000 (4096) characters by cutting it to its first, newest 2048
        // characters. Example: a log of 4000 and a line of 200 give 4200, so characters 2048 to
        // 4000 go and the log is 2249 long after the insert.
        if (log.length() + line.length() > 0x1000) {
            log.delete(Math.min(2048, log.length()), log.length());
        }
        // Inserting at index 0 is what keeps the newest line first and makes the cut above drop
        // the oldest lines.
        log.insert(0, line.toString() + "\n");
    }
}
