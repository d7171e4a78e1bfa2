package logging;

import timber.log.Timber;

/**
 * The app's log calls, written to Timber: info and log at info and debug level, the rest as errors.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void info(String message) {
        Timber.i(message);
    }

    /**
     * The arguments fill the format's placeholders, as in String.format.
     */
    public static void log(String format, Object... args) {
        Timber.d(format, args);
    }

    public static void error(String message) {
        Timber.e(message);
    }

    public static void logError(Throwable throwable) {
        Timber.e(throwable);
    }
}
