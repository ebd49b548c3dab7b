/*
 * Checks that FileUtils.readFileLines reads a file in a directory and joins its lines with no
 * separator, dropping both \n and \r\n endings, and returns null for a file that does not exist.
 * TemporaryFolder gives each run a fresh directory that is removed afterwards.
 */
package app.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.nio.file.Files;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void readsTheLinesJoinedOrNullForAMissingFile() throws IOException {
        Files.write(dir.newFile("a.txt").toPath(), "first\nsecond\r\n第三\n".getBytes(UTF_8));
        String root = dir.getRoot().getPath();
        assertEquals("firstsecond第三", FileUtils.readFileLines(root, "a.txt"));
        assertNull(FileUtils.readFileLines(root, "missing.txt"));
    }
}
