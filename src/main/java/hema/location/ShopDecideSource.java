package hema.location;

import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;

import kotlin.h;
import kotlin.o;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the decide and error handlers as objects rather than as methods to implement.
 */
@h
public interface ShopDecideSource {
    @NotNull
    BooleanCallback<KShopDecideEntity, o> getOnDecide();

    @NotNull
    StringPairConsumer<String, String, o> getOnError();
}
