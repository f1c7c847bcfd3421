/*
 * Builds tagged Android loggers whose messages are prefixed with the thread id and the calling
 * class and method. Each LoggerImpl decides once, from Log.isLoggable at DEBUG for its tag,
 * whether any level is written at all. setTag re-evaluates that decision, so a tag change also
 * changes whether logging is on.
 */
package com.qb.adsdk.filter;

import android.util.Log;

public class Logs {
    /**
     * Frames of this class are skipped when searching the stack for the caller, unless
     * setClassName supplies another class to skip.
     */
    private static final String CLASS_NAME = LoggerImpl.class.getName();

    private Logs() {
    }

    public static Logger newLogger(String tag) {
        return newLogger(tag, null);
    }

    /**
     * A null or empty className keeps the default, because setClassName ignores empty values.
     */
    public static Logger newLogger(String tag, String className) {
        LoggerImpl impl = new LoggerImpl();
        impl.setTag(tag);
        impl.setClassName(className);
        return impl;
    }

    public interface Logger {
        void d(String format, Object... args);

        void w(String format, Object... args);

        void e(String format, Object... args);

        void e(Throwable t, String format, Object... args);

        boolean isDebug();

        void setClassName(String className);

        void setTag(String tag);
    }

    public static final class LoggerImpl implements Logger {
        private String className = CLASS_NAME;
        private boolean debug;
        private String tag = "Logs";

        public LoggerImpl() {
            debug = Log.isLoggable(tag, Log.DEBUG);
        }

        /**
         * Formats the message only when arguments are given, then names the first stack frame
         * outside className as the caller.
         */
        private String buildMessage(String format, Object... args) {
            if (!Strings.isEmpty(args)) {
                format = Strings.format(format, args);
            }
            String caller = "<unknown>";
            final Throwable throwable = new Throwable();
            throwable.fillInStackTrace();
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            // Frame 0 is this method and frame 1 the level method, so the search starts at 2. A
            // frame in com.x.Foo$Bar.run yields "Bar.run".
            for (int i = 2; i < stackTrace.length; i++) {
                if (!stackTrace[i].getClassName().equals(className)) {
                    String temp = stackTrace[i].getClassName();
                    temp = temp.substring(temp.lastIndexOf('.') + 1);
                    caller = temp.substring(temp.lastIndexOf('$') + 1) + "." + stackTrace[i].getMethodName();
                    break;
                }
            }
            // Produces "[threadId] Caller.method: message".
            return new StringBuilder().append("[").append(Thread.currentThread().getId()).append("] ").append(caller).append(": ").append(format).toString();
        }

        @Override
        public void d(String format, Object... args) {
            if (debug) {
                // Debug messages are written at info level.
                Log.i(tag, buildMessage(format, args));
            }
        }

        @Override
        public void e(String format, Object... args) {
            if (debug) {
                Log.e(tag, buildMessage(format, args));
            }
        }

        @Override
        public boolean isDebug() {
            return debug;
        }

        @Override
        public void setClassName(String className) {
            if (!Strings.isEmpty(className)) {
                this.className = className;
            }
        }

        @Override
        public void setTag(String tag) {
            this.tag = tag;
            // Logging is switched on or off per tag, so it is re-checked whenever the tag changes.
            debug = Log.isLoggable(this.tag, Log.DEBUG);
        }

        @Override
        public void w(String format, Object... args) {
            if (debug) {
                Log.w(tag, buildMessage(format, args));
            }
        }

        @Override
        public void e(Throwable t, String format, Object... args) {
            if (debug) {
                Log.e(tag, buildMessage(format, args), t);
            }
        }
    }
}
