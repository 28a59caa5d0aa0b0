package hema.location;

import com.garroto.hippo.homepage2.HomeContext;

/**
 * Loads what the home page needs after its first screen: once the page resumes, the channel page
 * that tells whether the shop is a category circle.
 */
public class SecondaryLoader {
    private boolean loaded;

    public SecondaryLoader(HomeContext homeContext) {
        homeContext.addLifecycleListener(new PageLifecycleListener() {
            @Override
            public void onResume() {
                load();
            }
        });
    }

    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        ChannelPageLoader.getInstance().requestChannelPage();
    }
}
