/*
 * Tags are kept per instance, so two users of this helper log apart; until setTag is called the
 * tag is LoggerUtil.
 */
package sdks.google.billing;

import android.util.Log;

/**
 * Formats a message with String.format and writes it to logcat under the tag set by setTag.
 */
public class LoggerUtil {
    private String tag = "LoggerUtil";

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void printDebugLog(String format, Object... args) {
        // A format with a missing argument makes String.format throw, and then nothing is logged.
        Log.d(tag, String.format(format, args));
    }

    public void printErrorLog(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
