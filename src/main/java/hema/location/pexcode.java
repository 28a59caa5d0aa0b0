package hema.location;

/** The decoder settings handed to the image module: decode in the default bitmap config, in place when the pool allows. */
public final class pexcode {

    public static com.taobao.tao.image.c.Config getConfig() {
        return new com.taobao.tao.image.c.Config(ImageDefaults.bitmapConfig, true);
    }
}
