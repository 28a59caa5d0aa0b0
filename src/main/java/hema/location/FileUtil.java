package hema.location;

import java.io.File;

/**
 * File helpers used by the caches.
 */
public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it. With a negative maxAgeMillis every
     * entry goes; otherwise only files last modified more than maxAgeMillis ago.
     */
    public static boolean delete(File file, long maxAgeMillis) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child, maxAgeMillis);
                }
            }
            String[] left = file.list();
            return (left == null || left.length == 0) && file.delete();
        }
        if (maxAgeMillis >= 0 && System.currentTimeMillis() - file.lastModified() <= maxAgeMillis) {
            return false;
        }
        return file.delete();
    }
}
