package hema.location;

/**
 * Told of the cart's atmosphere (seasonal theme) after each fetch: the background picture, the
 * theme colour and the raw skin data.
 */
public interface AtmosphereCallback {
    void onAtmosphereChanged(String background, String themeColor, String raw);
}
