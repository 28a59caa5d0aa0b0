package hema.location;

/** "tdPlatform": the platform templates run on, for v3 templates. */
public class TdPlatformParser extends PlatformParser {

    @Override
    public String getName() {
        return "tdPlatform";
    }
}
