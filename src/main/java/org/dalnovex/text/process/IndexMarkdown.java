/*
 * Renumbers the headings of Markdown files in place, giving each "#" to "######" heading a dotted
 * section number such as 2.1.3, indented with em-space entities by depth. indexMarkdown reads
 * lines through readLineAndRemoveTab, which first strips numbering written by a previous run, so
 * running it again recomputes the numbers rather than stacking them. There are six counters, one
 * per heading level: each heading bumps its own counter and freshIndex clears the deeper ones.
 * Fenced code blocks pass through untouched. main applies this to each .md file in one directory
 * and writes each result over its source.
 */
package org.dalnovex.text.process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class IndexMarkdown {

    /**
     * Builds the whole output in memory and opens the output only after the reader is closed, so
     * inputPath and outputPath may be the same file. Line endings come out as "\n".
     */
    public static void indexMarkdown(String inputPath, String outputPath) {

        System.out.println("Index " + inputPath);

        // indexs[k] counts level k+1 headings since the last higher heading. For "# A", "## B",
        // "## C", "# D", "## E" the numbers are 1, 1.1, 1.2, 2, 2.1. A skipped level shows as 0,
        // so "#" then "###" gives 1.0.1.
        int[] indexs = new int[6];

        StringBuilder sb = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(inputPath), "UTF-8"));

            try {
                String temp;

                while ((temp = readLineAndRemoveTab(reader)) != null) {

                    // Any line containing three backticks anywhere opens a fence, and the next
                    // line containing them closes it.
                    if (temp.contains("```")) {
                        sb.append(temp).append("\n");

                        boolean find = false;

                        do {
                            // Lines inside a fenced block are copied through unchanged, so "#"
                            // lines in code are never numbered nor stripped. At end of input temp
                            // is null and gets appended as the text "null" before the check below.
                            temp = reader.readLine();
                            sb.append(temp).append("\n");
                        } while (temp != null && !(find = temp.contains("```")));

                        // An unclosed fence throws before the output is opened, so the file keeps
                        // its old content.
                        if (!find) {
                            throw new RuntimeException();
                        }

                        continue;
                    }

                    if (temp.startsWith("# ")) {
                        indexs[0]++;
                        // Clears the deeper counters so that numbering under this new heading
                        // restarts at 1.
                        freshIndex(0, indexs);
                        sb.append("# ").append(getTabString(0)).append(indexs[0]).append(" ").append(temp
                            .substring("# ".length()))
                            .append("\n");
                    } else if (temp.startsWith("## ")) {
                        indexs[1]++;
                        freshIndex(1, indexs);
                        sb.append("## ").append(getTabString(1)).append(indexs[0]).append(".").append(indexs[1])
                            .append(" ")
                            .append(temp.substring("## ".length())).append("\n");
                    } else if (temp.startsWith("### ")) {
                        indexs[2]++;
                        freshIndex(2, indexs);
                        sb.append("### ").append(getTabString(2)).append(indexs[0]).append(".").append(indexs[1])
                            .append
                                (".").
                            append(indexs[2]).append(" ").append(temp.substring("### ".length()))
                            .append("\n");
                    } else if (temp.startsWith("#### ")) {
                        indexs[3]++;
                        freshIndex(3, indexs);
                        sb.append("#### ").append(getTabString(3)).append(indexs[0]).append(".").append(indexs[1])
                            .append(".").append(indexs[2]).append(".").append(indexs[3]).append(" ").append(temp
                            .substring(
                                "#### ".length())).append("\n");
                    } else if (temp.startsWith("##### ")) {
                        indexs[4]++;
                        freshIndex(4, indexs);
                        sb.append("##### ").append(getTabString(4)).append(indexs[0]).append(".").append(indexs[1])
                            .append(".").append(indexs[2]).append(".").append(indexs[3]).append(".").append
                                (indexs[4]).append(" ").append(temp.substring("##### ".length())).append
                            ("\n");

                    } else if (temp.startsWith("###### ")) {
                        indexs[5]++;
                        freshIndex(5, indexs);
                        sb.append("###### ").append(getTabString(5)).append(indexs[0]).append(".").append(indexs[1])
                            .append(".").append(indexs[2]).append(".").append(indexs[3]).append(".").append
                                (indexs[4]).append(".").append(indexs[5]).append(" ").append(temp.substring
                                ("###### ".length()))
                            .append("\n");
                    } else {
                        sb.append(temp).append("\n");
                    }
                }

                // The reader must be closed before the writer opens outputPath, because
                // FileOutputStream truncates that file and main passes the same path for both.
                reader.close();

                String indexContent = sb.toString();

                // delete last line_separator
                if (indexContent.endsWith("\n")) {
                    // Every line, the last one included, had "\n" appended, so removing one leaves
                    // the output without a final newline.
                    indexContent = indexContent.substring(0, indexContent.length() - "\n".length());
                }

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputPath),
                    "UTF-8"));

                writer.write(indexContent);

                writer.flush();
                writer.close();
            } catch (IOException e) {
                // A read or write error stops the run, so no other file is rewritten after it.
                throw new UncheckedIOException(e);
            }
        } catch (IOException e) {
            // Reached only when opening the input fails, for example on a missing file. Errors
            // during reading or writing arrive as UncheckedIOException, which this catch does not
            // take.
            System.err.println("can not find the file");
        }
    }

    /**
     * 读取一行，并去除标题中已有的序号
     *
     * @param reader 输入源
     * @return 读取到的行，读取结束时返回null；出错时抛出UncheckedIOException
     */
    private static String readLineAndRemoveTab(BufferedReader reader) {
        try {
            String s = reader.readLine();
            if (s != null) {
                if (s.startsWith("# ")) {
                    // Strips an optional run of &emsp; padding and a number like "3" or "1.2.4"
                    // followed by a space, so the numbering written by indexMarkdown is removed
                    // before it is recomputed.
                    s = s.replaceAll("^# (&emsp;)*[0-9]+((\\.[0-9]+)+)? ", "# ");
                } else if (s.startsWith("## ")) {
                    s = s.replaceAll("^## (&emsp;)*[0-9]+((\\.[0-9]+)+)? ", "## ");
                } else if (s.startsWith("### ")) {
                    s = s.replaceAll("^### (&emsp;)*[0-9]+((\\.[0-9]+)+)? ", "### ");
                } else if (s.startsWith("#### ")) {
                    s = s.replaceAll("^#### (&emsp;)*[0-9]+((\\.[0-9]+)+)? ", "#### ");
                } else if (s.startsWith("##### ")) {
                    s = s.replaceAll("^##### (&emsp;)*[0-9]+((\\.[0-9]+)+)? ", "##### ");
                } else if (s.startsWith("###### ")) {
                    s = s.replaceAll("^###### (&emsp;)*[0-9]+((\\.[0-9]+)+)? ", "###### ");
                }
            }
            return s;
        } catch (IOException e) {
            // A read error must not look like the end of the file, or the file would be
            // overwritten with only its first part.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Zeroes every counter deeper than level and leaves that level and the ones above it alone.
     * For level 2 it clears indexs[3] to indexs[5]; for level 5 it clears nothing.
     */
    private static void freshIndex(int level, int[] indexs) {
        if (level <= 4) {
            indexs[5] = 0;
        }
        if (level <= 3) {
            indexs[4] = 0;
        }
        if (level <= 2) {
            indexs[3] = 0;
        }
        if (level <= 1) {
            indexs[2] = 0;
        }
        if (level <= 0) {
            indexs[1] = 0;

        }
    }

    private static String getTabString(int level) {
        return tabStringAr[level];
    }

    /**
     * Padding for heading levels 0 to 5, holding 0, 1, 3, 5, 7 and 9 "&emsp;" entities. The strip
     * regex accepts any run of them before the number.
     */
    private static final String[] tabStringAr = {
        "", "&emsp;", "&emsp;&emsp;&emsp;"
        , "&emsp;&emsp;&emsp;&emsp;&emsp;", "&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;"
        , "&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;"
    };

    /**
     * Expects the directory as args[0] and throws if it is absent or not a directory. Only files
     * directly inside it are processed, not those in subdirectories.
     */
    public static void main(String[] args) {
        if (args != null && args.length != 0) {
            final File baseDir = new File(args[0]);

            if (!baseDir.isDirectory()) {
                throw new RuntimeException("Please type correct base path");
            }

            String[] files = baseDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The suffix test is case-sensitive, so ".MD" files are skipped.
                    return name.endsWith(".md");
                }
            });

            // A file that cannot be opened is only reported, and the loop goes on. An unclosed
            // fence throws and ends the whole run.
            for (String file : files) {

                // list() returns bare names, so resolve them against the base directory
                String path = new File(baseDir, file).getPath();
                indexMarkdown(path, path);

            }
        } else {
            throw new RuntimeException("Please type base path");
        }
    }
}
