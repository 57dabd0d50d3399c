/*
 * Spots list-item lines and, when the previous context entry is ordinary text, adds a newline
 * entry to the context so the item starts a separate block; the line itself is always returned
 * unchanged.
 */
package org.dalnovex.format.markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 以`*`或者`[0-9]+.`起始，表示当前文字位于子条目中
 */
public class SubItemProcessor implements LineProcessor {

    /**
     * A space must follow the marker, so '  3. x' matches but '*x' does not.
     */
    private static final String SUBITEM_REGEX = "^\\s*(\\*|[0-9]+\\.) ";
    private static final Pattern SUBITEM_PATTERN = Pattern.compile(SUBITEM_REGEX);

    @Override
    public String process(String line, FormatContext context) {
        if (!isMatched(line)) {
            return line;
        }

        if (context.size() > 0) {
            String preLine;
            if (isMatched(preLine = context.get(context.size() - 1))) {
                // do nothing
                // 上一行本身就是一个子条目
            } else if (FormatUtils.isEmptyLine(preLine)) {
                // do nothing
                // 上一个是空行
            } else {
                context.add("\n");
            }
        }

        return line;
    }

    @Override
    public void reset() {
        // Keeps no state between lines, so there is nothing to clear.
        return;
    }

    private boolean isMatched(String line) {
        Matcher matcher = SUBITEM_PATTERN.matcher(line);
        return matcher.find();
    }
}
