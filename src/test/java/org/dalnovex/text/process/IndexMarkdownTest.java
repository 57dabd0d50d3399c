package org.dalnovex.text.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexMarkdownTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String E = "&emsp;";

    @Test
    public void numbersHeadingsOfEveryMarkdownFileAndASecondRunChangesNothing() throws IOException {
        File a = write("a.md", "# Intro\ntext\n## Setup\n```sh\n# 1 install\n```\n### Step\n#### Sub\n"
            + "##### Five\n###### Six\n## Use\n# End");
        File b = write("b.md", "## Alone\n");
        File txt = write("notes.txt", "# Not markdown\n");

        IndexMarkdown.main(new String[] {folder.getRoot().getPath()});

        // A level-n heading gets 2n-3 emsp indents, so level 4 gets 5. The "# 1 install" line
        // inside the fence stays as it is.
        String expected = "# 1 Intro\ntext\n## " + E + "1.1 Setup\n```sh\n# 1 install\n```\n"
            + "### " + E.repeat(3) + "1.1.1 Step\n#### " + E.repeat(5) + "1.1.1.1 Sub\n"
            + "##### " + E.repeat(7) + "1.1.1.1.1 Five\n###### " + E.repeat(9) + "1.1.1.1.1.1 Six\n"
            + "## " + E + "1.2 Use\n# 2 End";
        assertEquals(expected, read(a));
        // Numbering starts over in each file. A level-2 heading with no level-1 heading before it
        // becomes 0.1, and the trailing newline is dropped.
        assertEquals("## " + E + "0.1 Alone", read(b));
        // Only .md files are rewritten.
        assertEquals("# Not markdown\n", read(txt));

        // A second run must leave already numbered headings as they are.
        IndexMarkdown.main(new String[] {folder.getRoot().getPath()});

        assertEquals(expected, read(a));
        assertEquals("## " + E + "0.1 Alone", read(b));
    }

    @Test
    public void refusesBadArgumentsAndAnUnclosedFence() throws IOException {
        assertEquals("Please type base path",
            assertThrows(RuntimeException.class, () -> IndexMarkdown.main(new String[0])).getMessage());

        File file = write("c.md", "# Title\n```\n# code\n");
        // A file path is refused, not just a missing one.
        assertEquals("Please type correct base path", assertThrows(RuntimeException.class,
            () -> IndexMarkdown.main(new String[] {file.getPath()})).getMessage());

        // An unclosed fence fails the run, and the file must stay unchanged.
        assertThrows(RuntimeException.class, () -> IndexMarkdown.main(new String[] {folder.getRoot().getPath()}));
        assertEquals("# Title\n```\n# code\n", read(file));
    }

    private File write(String name, String content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
