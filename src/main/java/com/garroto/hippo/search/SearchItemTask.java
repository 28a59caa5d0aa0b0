/*
 * Named task that carries one search request, its MtopResponse and an index, and when run passes
 * all three to SearchResultFragmentHandler.handleSearchResponse together with the handler. The
 * request is kept as a plain Object and cast only inside run. A request of another type therefore
 * fails with a ClassCastException when the task runs, not when it is built. A set static $ipChange
 * field makes run dispatch itself there instead.
 */
package com.garroto.hippo.search;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.search.request.MtopWdkSearchItemRequest;

import hema.location.NamedTask;

import mtopsdk.mtop.domain.MtopResponse;

public class SearchItemTask extends NamedTask {
    public static transient volatile IpChange $ipChange;
    public final SearchResultFragmentHandler handler;
    /**
     * Forwarded unchanged to handleSearchResponse; this task never compares or changes it.
     */
    public final int index;
    public final Object request;
    public final MtopResponse response;

    public SearchItemTask(SearchResultFragmentHandler handler, String name, int index, Object request, MtopResponse response) {
        super(name);
        this.handler = handler;
        this.index = index;
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The cast happens here, at run time, so the request type is checked only when the
            // task executes.
            SearchResultFragmentHandler.handleSearchResponse(this.handler, this.index, (MtopWdkSearchItemRequest) this.request, this.response);
        } else {
            ipChange.ipc$dispatch("5c510192", new Object[]{this});
        }
    }

    // Hot-patch entry for super calls; no super method is patchable, so it always fails.
    public static Object ipc$super(SearchItemTask task, String str, Object... args) throws InstantReloadException {
        str.hashCode();
        // Whatever name is asked for, this throws with the name and its hash code.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str,
                Integer.valueOf(str.hashCode()), "com/garroto/hippo/search/SearchResultFragment$6$1"));
    }
}
