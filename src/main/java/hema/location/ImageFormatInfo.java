package hema.location;

/**
 * The format of a decoded image (its name such as "PNG" or "JPEG"), as the image statistics report it.
 */
public class ImageFormatInfo {

    private final String formatName;

    public ImageFormatInfo(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatName() {
        return formatName;
    }
}
