/*
 * Shows a paged list of the users that one person follows, or of that person's fans, chosen by the
 * launching URI. onCreate finishes at once when the URI or its "encryptUid" parameter is missing;
 * a "type" of "0" picks the follow list and any other value the fan list. loadPage asks FollowApi
 * for one page, parses the "result" array under "data" in the returned JSON and writes it into
 * resultLiveData, replacing the list on refresh and appending on load-more; an observer copies
 * each new value into the adapter. Pull-to-refresh reloads page 1, and the scroll helper's
 * load-more callback fetches the next page while hasMore stays true.
 */
package com.garroto.hippo.mine.userprofile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_mine_kmp.FollowApi;
import com.garroto.hippo.mine.userprofile.adapter.FollowFanRecyclerAdapter;
import com.garroto.hippo.mine.userprofile.model.FollowUserResult;
import com.garroto.hippo.mine.userprofile.network.mtop.MtopIseekuFollowQueryRequest;
import com.garroto.hippo.ugc.helper.SkeletonHelper;

import hema.location.FourArgCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;

public class FollowFanListActivity extends TrackFragmentActivity {

    public static transient volatile IpChange $ipChange;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Taken from the URI in onCreate; every later step runs only once it is non-empty.
     */
    private String encryptUid;

    /**
     * True for the follow list, false for the fan list; it sets the screen title and the fan flag
     * sent to FollowApi.
     */
    private boolean isFollowList;

    private SkeletonHelper loadMoreHelper;
    /**
     * Created on the first loadPage and kept; its page number is the last page whose response was
     * accepted, and it also supplies page size and uid for each query.
     */
    private MtopIseekuFollowQueryRequest request;

    /**
     * Holds the whole list shown so far; the callback writes it and observeResults forwards it to
     * the adapter.
     */
    private MutableLiveData<List<FollowUserResult>> resultLiveData = new MutableLiveData<>();

    private final FollowFanRecyclerAdapter adapter = new FollowFanRecyclerAdapter();

    /**
     * Cleared when a page arrives empty, which stops load-more; a refresh sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * Static accessors like this one let the anonymous callback in loadPage reach private fields;
     * this one returns the swipe layout.
     */
    public static SwipeRefreshLayout getRefreshLayout(FollowFanListActivity followFanListActivity) {
        IpChange ipChange = $ipChange;
        return (ipChange instanceof IpChange) ? (SwipeRefreshLayout) ipChange.ipc$dispatch("e02d3c39", new Object[]{followFanListActivity}) : followFanListActivity.refreshLayout;
    }

    /**
     * Returns the value it assigned.
     */
    public static boolean setHasMore(FollowFanListActivity followFanListActivity, boolean value) {
        IpChange ipChange = $ipChange;
        return (ipChange instanceof IpChange) ? ((Boolean) ipChange.ipc$dispatch("93d82698", new Object[]{followFanListActivity, new Boolean(value)})).booleanValue() : (followFanListActivity.hasMore = value);
    }

    public static MutableLiveData getResultLiveData(FollowFanListActivity followFanListActivity) {
        IpChange ipChange = $ipChange;
        return (ipChange instanceof IpChange) ? (MutableLiveData) ipChange.ipc$dispatch("599c1f33", new Object[]{followFanListActivity}) : followFanListActivity.resultLiveData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_fan_list);
        Intent intent = getIntent();
        // Without launch data there is no user to list, so the screen closes.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        } else {
            Uri uri = intent.getData();
            encryptUid = uri.getQueryParameter("encryptUid");
            if (TextUtils.isEmpty(encryptUid)) {
                finish();
                return;
            } else {
                // Anything other than "0", including a missing type, shows fans.
                isFollowList = "0".equals(uri.getQueryParameter("type"));
                initViews();
                // The observer is registered before the first load so the first page reaches the
                // adapter.
                observeResults();
            }
        }
        // Reached only when both checks passed, because each failing branch returns.
        loadPage(false);
    }

    private void observeResults() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        } else {
            // Bound to this activity's lifecycle, so values are delivered to the adapter only
            // while it is started.
            resultLiveData.observe(this, list -> updateAdapter(list));
        }
    }

    private void updateAdapter(List<FollowUserResult> results) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, results});
        } else if (results != null) {
            adapter.setItems(results);
        }
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }
        super.onResume();
        isFinishing();
    }

    private void loadPage(boolean loadMore) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(loadMore)});
            return;
        }
        if (request == null) {
            request = new MtopIseekuFollowQueryRequest(isFollowList, encryptUid);
        }
        final long pageNum;
        if (loadMore) {
            // For example, after pages 1 and 2 have loaded, the next call asks for page 3. The
            // counter moves only when that page arrives.
            pageNum = request.getPageNum() + 1;
        } else {
            // Refresh resets the paging state before the call so that the next load-more asks for
            // page 2.
            hasMore = true;
            request.setPageNum(1L);
            pageNum = 1L;
        }
        // The API flag is the inverse of isFollowList: true asks for fans.
        boolean queryFans = !isFollowList;
        // Page number and page size are narrowed from long to int for the API call.
        FollowApi.INSTANCE.queryList((int) pageNum, (int) request.getPageSize(), request.getEncryptUid(), queryFans, new FourArgCallback() {

            public static transient volatile IpChange $ipChange;

            @Override
            public Object invoke(Object ret, Object data, Object errorCode, Object errorMsg) {
                IpChange invokeIpChange = $ipChange;
                if (invokeIpChange instanceof IpChange) {
                    return invokeIpChange.ipc$dispatch("c6e757a3", new Object[]{this, ret, data, errorCode, errorMsg});
                }
                return onResult((Boolean) ret, (String) data, (String) errorCode, (String) errorMsg);
            }

            public Unit onResult(Boolean ret, String data, String errorCode, String errorMsg) {
                IpChange resultIpChange = $ipChange;
                if (resultIpChange instanceof IpChange) {
                    return (Unit) resultIpChange.ipc$dispatch("a65e3a1", new Object[]{this, ret, data, errorCode, errorMsg});
                }
                // The refresh spinner stops on every response, success or failure.
                FollowFanListActivity.getRefreshLayout(FollowFanListActivity.this).setRefreshing(false);
                // A failed call leaves the list, page number and hasMore unchanged.
                if (ret) {
                    JSONObject object = JSON.parseObject(data).getJSONObject("data");
                    try {
                        List<FollowUserResult> newList = JSON.parseArray(object.getString("result"), FollowUserResult.class);
                        if (loadMore) {
                            // Accepts a page only if it directly follows the last accepted one.
                            // With page 2 accepted and two load-more calls both asking for page 3,
                            // the first arrival sets the counter to 3 and the second sees 3 + 1 !=
                            // 3 and is dropped; a refresh that set the counter to 1 likewise drops
                            // an earlier page-5 response, since 1 + 1 != 5.
                            if (request.getPageNum() + 1 != pageNum) {
                                return null;
                            }
                            request.setPageNum(pageNum);
                            // A new list holding old items then new ones is posted, so LiveData
                            // gets a fresh instance instead of the one the adapter already holds.
                            ArrayList<FollowUserResult> oldList = new ArrayList<>();
                            if (FollowFanListActivity.getResultLiveData(FollowFanListActivity.this).getValue() != null) {
                                oldList.addAll((Collection<FollowUserResult>) FollowFanListActivity.getResultLiveData(FollowFanListActivity.this).getValue());
                            }
                            oldList.addAll(newList);
                            FollowFanListActivity.getResultLiveData(FollowFanListActivity.this).setValue(oldList);
                        } else {
                            // Refresh replaces the whole list with page 1.
                            FollowFanListActivity.getResultLiveData(FollowFanListActivity.this).setValue(newList);
                        }
                        // An empty page means no further pages; load-more stays off until the next
                        // refresh.
                        FollowFanListActivity.setHasMore(FollowFanListActivity.this, !newList.isEmpty());
                    } catch (Exception e) {
                        // malformed results are ignored
                    }
                }
                return null;
            }
        });
    }


    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        if (isFollowList) {
            // The title text follows the list type chosen in onCreate.
            tvTitle.setText("我的关注");
        } else {
            tvTitle.setText("TA的粉丝");
        }
        // The back button closes the screen with no result.
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClick(v));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.uikit_color_orange_6);
        // Pulling down always reloads from page 1.
        refreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });

        // The helper watches scrolling of the list and calls onLoadMore; the value 4 is passed
        // through to it.
        loadMoreHelper = new SkeletonHelper(recyclerView, 4);
        loadMoreHelper.setOnLoadMoreListener(() -> onLoadMore());
    }

    private void onBackClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        finish();
    }

    private void onRefresh() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        loadPage(false);
    }

    private void onLoadMore() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        } else if (hasMore) {
            loadPage(true);
        }
    }

    // Routes hot-patch calls to the superclass implementations.
    public static Object ipc$super(FollowFanListActivity activity, String name, Object... args) throws InstantReloadException {
        // Matches on the name's hash code; a name with no case throws InstantReloadException
        // carrying the name, its hash and this class path.
        switch (name.hashCode()) {
            case -1512649357:
                activity.super$onResume();
                return null;
            case -641568046:
                activity.super$onCreate((Bundle) args[0]);
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()),
                        "com/garroto/hippo/mine/userprofile/activity/FollowFanListActivity"));
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        // Returns a fixed page name rather than the superclass value.
        return (ipChange instanceof IpChange) ? (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this}) : "Page_Follows_Fans_List";
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        return (ipChange instanceof IpChange) ? (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this}) : "todo 待申请";
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onResume() {
        super.onResume();
    }
}
