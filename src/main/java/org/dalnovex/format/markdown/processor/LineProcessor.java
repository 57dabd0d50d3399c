/*
 * Declares the per-line formatting step contract: each call gets the shared format context and an
 * iterator over line contents, and reset clears any per-run state.
 */
package org.dalnovex.format.markdown.processor;

import java.util.ListIterator;

import org.dalnovex.format.markdown.context.FormatContext;
import org.dalnovex.format.markdown.context.LineContent;

public interface LineProcessor {

    /**
     * 检查并格式化某一行
     *
     * @param context                 格式化上下文
     * @param lineContentListIterator 行内容迭代器
     */
    void process(FormatContext context, ListIterator<LineContent> lineContentListIterator);

    void reset();

}
