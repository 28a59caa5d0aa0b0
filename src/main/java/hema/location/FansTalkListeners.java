/*
 * Groups two callback interfaces. ContentFetchListener receives a content query to load, and
 * ContentDetailListener receives the loaded content, a failure message and changes to the loading
 * state.
 */
package hema.location;

import com.garroto.hippo.ugc.fanstalk.model.ContentQuery;
import com.garroto.hippo.ugc.fanstalk.model.FansTalkContentDTO;

public class FansTalkListeners {
    public interface ContentDetailListener {
        void onContentLoaded(FansTalkContentDTO fansTalkContentDTO);

        void onLoadFailed(String message);

        void setLoading(boolean loading);
    }

    public interface ContentFetchListener {
        void onContentFetched(ContentQuery query);
    }
}
