/*
 * Unregisters the listener held in feedback from the feedback provider, doing nothing when the
 * provider service is unavailable.
 */
package hema.location;

import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.feedback.IFeedbackProvider;
import com.garroto.hippo.base.feedback.FeedbackListener;

public class FeedbackManager {
    public static transient volatile IpChange $ipChange;
    /**
     * Set by callers; removeFeedback passes it to the provider as it stands.
     */
    public FeedbackListener feedback;

    public void removeFeedback() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            IFeedbackProvider feedbackProvider = ServiceLocator.getInstance().getService(IFeedbackProvider.class);
            if (feedbackProvider != null) {
                feedbackProvider.removeFeedbackListener(this.feedback);
            }
        } else {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        }
    }
}
