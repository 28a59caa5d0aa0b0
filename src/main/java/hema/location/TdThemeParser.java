package hema.location;

/** "theme" for v3 templates. */
public class TdThemeParser extends ThemeParser {
}
