/*
 * Formats each log record as a single line: the level in square brackets, a space, the formatted
 * message and the platform line separator, for example "[SEVERE] msg".
 */
package com.zenlabex.jp.ncmeter.cmn.log;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class NCMCmnLogFormatter extends Formatter
{
    @Override
    public synchronized String format(LogRecord rec) {
        String level = rec.getLevel().toString();
        String message = formatMessage(rec);
        return String.format("[%s] %s%n", level, message);
    }
}
