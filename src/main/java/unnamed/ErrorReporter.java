/*
 * Logs the message as a warning under the page tag, then commits the same event to statistics.
 */
package unnamed;

/**
 * Reports an error event to the statistics service, as TbsStatistics.commitEvent does; kept
 * under this name for the callers that use it.
 */
public class ErrorReporter extends TbsStatistics {

    public static void report(int eventId, String page, String message) {
        CrashReporter.w(page, message);
        commitEvent(eventId, page, message);
    }
}
