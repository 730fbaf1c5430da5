/*
 * Runnable that deletes every path in its set that still exists on disk, through
 * WebUtils.deleteFile, and skips paths that are missing.
 */
package app.webview;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class FileCleanupTask implements Runnable {

    public final Set<String> paths;

    public FileCleanupTask(HashSet<String> paths) {
        // The caller's HashSet is kept as is, so the caller must not change it while run iterates,
        // because HashSet iterators fail fast.
        this.paths = paths;
    }

    @Override
    public void run() {
        for (String path : this.paths) {
            File file = new File(path);
            if (file.exists()) {
                WebUtils.deleteFile(file);
            }
        }
    }
}
