package hema.location;

import android.content.Context;

/** The save-floor menu's settings for one scene ("detail"): the scene the menu shows on. */
public class SaveFloorMenuHelper {
    private final MenuConfig menuConfig = new MenuConfig();

    public SaveFloorMenuHelper(Context context, String scene) {
        menuConfig.scene = scene;
    }

    public MenuConfig getMenuConfig() {
        return menuConfig;
    }

    public static class MenuConfig {
        public String scene;
    }
}
