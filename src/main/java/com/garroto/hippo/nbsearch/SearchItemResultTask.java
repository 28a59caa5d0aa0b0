/*
 * Holds one search-item response so it can be handled later as a named task. When run, it passes
 * the listener, request id, request and response unchanged to the listener's static
 * handleSearchItemResponse.
 */
package com.garroto.hippo.nbsearch;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.search.request.MtopWdkSearchItemRequest;

import hema.location.NamedTask;

import mtopsdk.mtop.domain.MtopResponse;

public class SearchItemResultTask extends NamedTask {

    /**
     * When a patch object is set here, run forwards to it instead of handling the response.
     */
    public static transient volatile IpChange $ipChange;

    public final NBSearchResultFragment.SearchRequestListener outer;

    public final int requestId;
    /**
     * Kept as Object but cast in run, so anything other than a MtopWdkSearchItemRequest fails
     * there with ClassCastException.
     */
    public final Object request;
    public final MtopResponse response;

    public SearchItemResultTask(NBSearchResultFragment.SearchRequestListener outer, String word, int requestId, Object request, MtopResponse response) {
        super(word);
        this.outer = outer;
        this.requestId = requestId;
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5c510192", new Object[]{this});
        } else {
            // The word given to the constructor is used only by the NamedTask superclass, not by
            // this call.
            NBSearchResultFragment.SearchRequestListener.handleSearchItemResponse(this.outer, this.requestId, (MtopWdkSearchItemRequest) this.request, this.response);
        }
    }

    /**
     * Always throws InstantReloadException built from the method name and its hash code.
     */
    public static Object ipc$super(SearchItemResultTask task, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/nbsearch/NBSearchResultFragment$4$1"));
    }
}
