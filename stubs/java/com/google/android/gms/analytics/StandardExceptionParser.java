// Stand-in for Google Analytics' exception parser: plain hit logging for this app's host (Robolectric); not Google's code.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public final class StandardExceptionParser {

    /** Neither argument is used; additionalPackages may be null. */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    /** A one-line description, such as "IllegalStateException (@Foo:bar:12) {main}". */
    public String getDescription(String threadName, Throwable t) {
        StringBuilder description = new StringBuilder(t.getClass().getSimpleName());
        StackTraceElement[] trace = t.getStackTrace();
        if (trace.length > 0) {
            StackTraceElement frame = trace[0];
            String className = frame.getClassName();
            description.append(" (@")
                    .append(className.substring(className.lastIndexOf('.') + 1))
                    .append(':').append(frame.getMethodName())
                    .append(':').append(frame.getLineNumber())
                    .append(')');
        }
        if (threadName != null) {
            description.append(" {").append(threadName).append('}');
        }
        return description.toString();
    }
}
