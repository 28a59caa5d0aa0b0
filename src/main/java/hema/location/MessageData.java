/*
 * Serves two queries chosen by the first argument, both using the HMQAListView found from the
 * context's view. "getEnv" returns the list view's environment parameters. "hmIsSelfNewest" finds
 * the enclosing HMMixMessageView and its message node, then asks HMQAListView.isLastMessageNode
 * whether that node is the list's last one. Any other action, and any missing context, view, list
 * view, message view or node, gives null.
 */
package hema.location;

import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.garroto.hippo.bizcomponent.qa.HMQAListView;
import com.garroto.hippo.bizcomponent.qa.mix.HMMixMessageView;
import com.garroto.hippo.bizcomponent.qa.model.QAMessageNode;

public class MessageData extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmData";
    public static transient volatile IpChange $ipChange;

    @Override
    public String getFunctionName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? FUNCTION_NAME : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public Object invoke(Object[] args, DXRuntimeContext runtimeContext) {
        View v;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("280e1804", new Object[]{this, args, runtimeContext});
        } else if (args == null || args.length == 0) {
            return null;
        } else {
            if (runtimeContext != null) {
                // The View returned by x() is used both to find the list view and, for
                // "hmIsSelfNewest", to find the message view.
                v = runtimeContext.x();
            } else {
                v = null;
            }
            if (v == null) {
                return null;
            }
            HMQAListView listView = HMQAListView.findFrom(v);
            if (listView == null) {
                return null;
            }
            // String.valueOf turns a null first argument into "null", which matches neither
            // action, so the result is null.
            String action = String.valueOf(args[0]);
            if ("getEnv".equals(action)) {
                return listView.getEnvParams();
            }
            if (!"hmIsSelfNewest".equals(action)) {
                return null;
            }
            // Looked up only for this action, from the same view v as the list view.
            HMMixMessageView messageView = HMMixMessageView.findMixView(v);
            if (messageView == null) {
                return null;
            }
            QAMessageNode messageNode = messageView.getMessageNode();
            if (messageNode == null) {
                return null;
            }
            return HMQAListView.isLastMessageNode(listView, messageNode);
        }
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(MessageData instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czm"));
    }
}
