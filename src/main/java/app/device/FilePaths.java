/*
 * Builds an absolute path for a name inside the app's external files directory. It falls back to
 * the internal files directory when the external one is null or does not exist, and it does not
 * create the file.
 */
package app.device;

import android.content.Context;

import java.io.File;

public abstract class FilePaths {

    public static String getFilePath(Context context, String name) {
        File file = context.getExternalFilesDir("");
        if (file == null || !file.exists()) {
            file = context.getFilesDir();
        }
        return new File(file, name).getAbsolutePath();
    }

}
