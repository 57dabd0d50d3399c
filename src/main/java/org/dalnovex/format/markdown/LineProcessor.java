/*
 * Contract for per-line text transforms that may read and extend a shared FormatContext.
 */
package org.dalnovex.format.markdown;

public interface LineProcessor {

    String process(String line, FormatContext context);

    void reset();
}
