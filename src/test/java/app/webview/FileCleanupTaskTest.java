/*
 * Checks that FileCleanupTask deletes each listed path, a folder together with its nested
 * contents, and leaves unlisted files in place. A listed path that does not exist is passed over
 * without the task failing.
 */
package app.webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCleanupTaskTest {
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void deletesListedFilesAndFoldersAndSkipsMissingOnes() throws Exception {
        File file = temp.newFile("old.log");
        File folder = temp.newFolder("cache", "images");
        assertTrue(new File(folder, "a.png").createNewFile());
        File kept = temp.newFile("keep.txt");
        HashSet<String> paths = new HashSet<>();
        paths.add(file.getPath());
        // The outer "cache" folder is listed rather than "images", so deleting it must reach two
        // levels down to a.png.
        paths.add(folder.getParent());
        paths.add(new File(temp.getRoot(), "missing").getPath());

        new FileCleanupTask(paths).run();

        assertFalse(file.exists());
        assertFalse(folder.getParentFile().exists());
        assertTrue(kept.exists());
    }
}
