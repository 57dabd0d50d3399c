/*
 * Collapses runs of blank lines: each call looks at the line the iterator reached and, when both
 * it and the line before it are empty, calls removePrevLineContent; reset does nothing.
 */
package org.dalnovex.format.markdown.processor.impl;

import java.util.ListIterator;

import org.dalnovex.format.markdown.context.FormatContext;
import org.dalnovex.format.markdown.context.LineContent;
import org.dalnovex.format.markdown.processor.AbstractLineProcessor;
import org.dalnovex.format.markdown.utils.FormatUtils;

/**
 * 多余的空行会被合并，规则如下：
 * 最多只会保留一个空行，当连续出现空行时，仅保留其中一行，其余全部删除
 */
public class RedundantEmptyLineProcessor extends AbstractLineProcessor {

    @Override
    public void process(FormatContext context, ListIterator<LineContent> lineContentListIterator) {
        // Must run first, since curLineContent and preLineContent are read right after it.
        getContextLineContent(lineContentListIterator);
        String content = curLineContent.getContent();

        // The null check covers the case with no previous line, such as the first line.
        if (FormatUtils.isEmptyLine(content) && preLineContent != null
                && FormatUtils.isEmptyLine(preLineContent.getContent())) {
            removePrevLineContent(lineContentListIterator);
        }
    }

    @Override
    public void reset() {

    }
}
