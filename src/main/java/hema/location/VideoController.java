package hema.location;

import com.garroto.hippo.detailmodel.module.BannerModule;

/** Shows the banner module's pictures and plays its video, for the banner holder. */
public interface VideoController {
    void bind(BannerModule module, DetailData detailData);

    void destroy();
}
