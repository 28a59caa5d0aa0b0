package hema.location;

/**
 * One DinamicX template as the app asks the engine for it: its name, version and the URL of its
 * file. A name and version identify one template file.
 */
public class DXTemplateItem {
    public String name;
    public long version;
    public String templateUrl;
    /** Whether the engine answers with a template shipped with the app rather than the one asked for. */
    public boolean isPreset;

    /** name_version: the key of this template's file. */
    public String getIdentifier() {
        return name + "_" + version;
    }

    @Override
    public String toString() {
        return getIdentifier();
    }
}
