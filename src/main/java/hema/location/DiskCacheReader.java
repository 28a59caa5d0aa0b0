package hema.location;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads one image file the disk cache holds. */
public class DiskCacheReader {

    private final File file;

    public DiskCacheReader(File file) {
        this.file = file;
    }

    public byte[] readBytes() throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
