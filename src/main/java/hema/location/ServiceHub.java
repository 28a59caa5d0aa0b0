/*
 * Builds each provider by reflection from its pair of class names and registers it under its
 * interface, one entry at a time in table order. If either class can't be loaded, or the provider
 * can't be built, the entry is logged and skipped, so the entries after it still register.
 */
package hema.location;

import android.content.Context;
import android.util.Log;

import com.ali.adapt.api.ServiceLocator;

/**
 * The app's module providers, registered with the service locator that every part reads
 * (com.ali.adapt.api.ServiceLocator, reached also as a_2, a, AliAdaptServiceManager and
 * hema.location.ServiceLocator). Each provider is named by class, so a part's provider is registered
 * once its part is in the build; a provider that isn't is left out.
 */
public class ServiceHub {

    /** Interface, then the class that provides it. */
    static final String[][] PROVIDERS = {
            {"com.garroto.hippo.base.location.ILocationProvider", "com.garroto.hippo.location.LocationProvider"},
            {"com.garroto.hippo.category.ICategoryProvider", "com.garroto.hippo.category.CategoryProviderImpl"},
            {"com.garroto.hippo.base.pay.IPayProvider", "com.garroto.hippo.pay.PayProvider"},
            {"com.garroto.hippo.update.IUpdateProvider", "com.garroto.hippo.launcher.init.update.HMUpdateProviderImpl"},
            {"com.garroto.hippo.push.IPushProvider", "com.garroto.hippo.push.PushProviderImpl"},
            {"com.garroto.hippo.business.IHybridProvider", "com.garroto.hippo.hybrid.HybridProviderImpl"},
            {"com.garroto.hippo.business.IBuyBusinessProvider", "com.garroto.hippo.confirm.BuyBusinessProviderImpl"},
            {"com.garroto.hippo.favorite.IFavoriteDetailMoveToProvider", "com.garroto.hippo.bizcomponent.favorites.FavoriteDetailMoveToProviderImpl"},
            {"com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider", "com.garroto.hippo.additionalorder.AdditionalOrderProvider"},
            {"com.garroto.hippo.base.homepage.IHomePageProvider", "com.garroto.hippo.homepage.HomePageProviderImpl"},
            {"com.garroto.hippo.mine.IMineProvider", "com.garroto.hippo.mine.MineProviderImpl"},
            {"com.garroto.hippo.growth.IGrowthProvider", "com.garroto.hippo.growth.GrowthProviderImpl"},
            {"com.garroto.hippo.search.ISearchProvider", "com.garroto.hippo.search.SearchProviderImpl"},
            {"com.garroto.hippo.cart.ICartProvider", "com.garroto.hippo.cart2.CartProviderImpl"},
            {"com.garroto.hippo.makeup.IMakeupProvider", "com.garroto.hippo.makeup.MakeupProviderImpl"},
            {"com.garroto.hippo.base.fragment.search.ISkuProvider", "com.garroto.hippo.sku.SkuProviderImpl"},
            {"com.garroto.hippo.media.IMediaProvider", "com.garroto.hippo.media.MediaProviderImpl"},
            {"com.garroto.hippo.buzz.IBuzzProvider", "com.garroto.hippo.buzz2.BuzzProviderImpl"},
            {"com.garroto.hippo.base.share.IShareProvider", "com.garroto.hippo.share.ShareProviderImpl"},
            {"com.garroto.hippo.base.feedback.IFeedbackProvider", "com.garroto.hippo.feedback.FeedbackProviderImpl"},
            {"com.garroto.hippo.user.IUserProvider", "com.garroto.hippo.user.UserProviderImpl"},
            {"com.garroto.hippo.base.skin.ISkinProvider", "com.garroto.hippo.base.skin.SkinProviderImpl"},
    };

    /**
     * Registers every provider that is in the build. A null locator means the app's one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void init(Context context, ServiceLocator locator) {
        // Chosen once, before the loop, so every entry lands in the same locator.
        ServiceLocator target = locator != null ? locator : ServiceLocator.getInstance();
        for (String[] entry : PROVIDERS) {
            try {
                // The interface is loaded first, so if it is absent Class.forName throws before
                // the provider class is touched, and nothing is registered for that entry. The raw
                // Class, hence the suppressed warnings, lets a type known only by name be handed
                // to register.
                Class type = Class.forName(entry[0]);
                // Needs a no-argument constructor the code can call. A missing one throws
                // NoSuchMethodException, and an exception inside the constructor arrives wrapped
                // in InvocationTargetException; both are caught below as
                // ReflectiveOperationException.
                Object provider = Class.forName(entry[1]).getDeclaredConstructor().newInstance();
                target.register(type, provider);
            } catch (ClassNotFoundException e) {
                Log.i("ServiceHub", "not in the build: " + e.getMessage());
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.w("ServiceHub", "provider " + entry[1] + " failed", e);
            }
        }
    }
}
