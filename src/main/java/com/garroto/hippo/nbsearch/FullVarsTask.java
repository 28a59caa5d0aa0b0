/*
 * Runs as a named task that fills the fragment reached through the listener's this$0. It passes
 * items to bindFullVarsOf only when that list is not empty. It always passes vars to
 * bindPlainVarsOf and then re-enables the style toggle.
 */
package com.garroto.hippo.nbsearch;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import hema.location.CollectionUtils;
import hema.location.NamedTask;

import java.util.List;

public class FullVarsTask extends NamedTask {

    /**
     * When a patch object is set here, run forwards to it with a fixed key and the task, and skips
     * its own body.
     */
    public static transient volatile IpChange $ipChange;

    public final NBSearchResultFragment.SearchRequestListener outer;

    public final List items;
    public final List vars;

    public FullVarsTask(NBSearchResultFragment.SearchRequestListener outer, String word, List items, List vars) {
        super(word);
        this.outer = outer;
        this.items = items;
        this.vars = vars;
    }

    @Override
    public void run() {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5c510192", new Object[]{this});
            return;
        }
        // An empty items list skips only this binding; vars are still bound and the toggle is
        // still re-enabled.
        if (CollectionUtils.isNotEmpty(this.items)) {
            NBSearchResultFragment.bindFullVarsOf(this.outer.this$0, this.items);
        }
        NBSearchResultFragment.bindPlainVarsOf(this.outer.this$0, this.vars);
        NBSearchResultFragment.setStyleToggleEnabled(this.outer.this$0, true);
    }

    /**
     * Always throws InstantReloadException carrying the method name and its hash code; no name is
     * ever matched.
     */
    public static Object ipc$super(FullVarsTask task, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/nbsearch/NBSearchResultFragment$4$4"));
    }
}
