/*
 * Loads matching recommendations for a detail item and reports them to a listener once a reply has
 * come in. fetchRecommend hands the item and a weakly held activity to doFetch, which resolves
 * shop ids, resets recommendReady and sends the request. Both reply paths set recommendReady and
 * call dispatchResult. dispatchResult notifies only when the fetcher is ready and a listener is
 * present, and chooses onEmpty or onLoaded from recommendItems. Static helpers set the items or
 * the ready flag, or trigger the dispatch, on a given fetcher, so a listener attached after the
 * reply can still be served through notifyResult.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.bizcomponent.guess.bean.MelonRecommendResult;
import com.garroto.hippo.bizcomponent.guess.request.RecommendCallback;
import com.garroto.hippo.bizcomponent.guess.request.RecommendRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class RecommendFetcher
{
	/**
	 * Set only when a reply has six or more items, or through setRecommendItems; dispatchResult
	 * treats an empty value as no recommendations.
	 */
	private JSONArray recommendItems;
	private RecommendListener listener;
	/**
	 * False from the send until a reply or error arrives; it gates every listener call.
	 */
	private boolean recommendReady;
	/**
	 * Handle returned by send; cancel uses it.
	 */
	private MtopRequest3 request;
	/**
	 * When this static hook is non-null, each method below passes its receiver and arguments to
	 * ipc$dispatch instead of running its own body.
	 */
	public static transient volatile IpChange $ipChange;
	
	public void fetchRecommend(DetailData detailData, Activity activity)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("58a4b6b3", new Object[]{this, detailData, activity});
		} else
		{
			// The activity is held weakly so the pending request does not keep it alive;
			// detailData must be non-null here.
			doFetch(detailData, detailData.getItemId(), new WeakReference<Activity>(activity));
		}
	}
	
	public void setListener(RecommendListener listener)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("3ad62d45", new Object[]{this, listener});
		} else
		{
			this.listener = listener;
		}
	}
	
	private void doFetch(final DetailData detailData, final long itemId, final WeakReference<Activity> activity)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("c6fb00bb", new Object[]{this, detailData, new Long(itemId), activity});
			return;
		}
		// A missing or collected activity sends nothing and leaves recommendReady unchanged.
		if (activity == null || activity.get() == null)
		{
			return;
		}
		ArrayList<String> arraylist = new ArrayList<String>();
		arraylist.add(String.valueOf(itemId));
		String providerShopIds;
		
		ILocationProvider iLocationProvider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
		if (iLocationProvider != null) {
			providerShopIds = iLocationProvider.getShopIds();
		} else {
			providerShopIds = "";
		}
		
		String shopIds = providerShopIds;
		// Empty or missing provider shop ids fall back to the item's shop id, e.g. 88 becomes
		// "88".
		if (TextUtils.isEmpty(providerShopIds))
		{
			shopIds = String.valueOf(detailData.shopId);
		}
		// Reset before sending, so isRecommendReady reports false while this request is pending.
		recommendReady = false;
		request = (new RecommendRequest.RecommendRequestBuilder(activity.get(), "recmdCollocation")).setShopIds(shopIds).setItemIds(String.valueOf(detailData.getItemId())).setItemShopId(String.valueOf(detailData.shopId)).setEnabled(true).setSpm("a211289.8208021.item.1").setCallback(new RecommendCallback() {
			public static transient volatile IpChange $ipChange;

			@Override
			public void onSuccess(MelonRecommendResult melonRecommendResult, int code, String errorMsg)
			{
				IpChange $ipChange = this.$ipChange;
				if ($ipChange != null && ($ipChange instanceof IpChange))
				{
					$ipChange.ipc$dispatch("2a264781", new Object[]{this, melonRecommendResult, new Integer(code), errorMsg});
					return;
				}
				recommendReady = true;

				// Page properties are updated only while the activity is still alive.
				if (melonRecommendResult != null && activity.get() != null) {
					UtTracker.updatePageProperties(activity.get(), "Page_Detail", melonRecommendResult.hmGlobalParam);
				}

				if (melonRecommendResult == null || melonRecommendResult.data == null || CollectionUtils.isEmpty(melonRecommendResult.data.getJSONArray("itemList")))
				{
					dispatchResult();
				} else
				{
					// fewer than six items are not shown
					if (melonRecommendResult.data.getJSONArray("itemList").size() >= 6)
					{
						// With 8 items the array is stored and onLoaded receives it; with 5 it is
						// not stored here.
						recommendItems = melonRecommendResult.data.getJSONArray("itemList");
					}
					dispatchResult();
				}
			}

			@Override
			public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
				IpChange $ipChange = this.$ipChange;
				if ($ipChange != null && ($ipChange instanceof IpChange))
				{
					$ipChange.ipc$dispatch("bc1763f8", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
					return;
				}
				// An error still counts as ready, so the listener gets onEmpty unless items were
				// stored before.
				recommendReady = true;
				dispatchResult();
			}
		}).send();
	}
	
	private void dispatchResult()
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("5889b6a", new Object[] {this});
			return;
		}
		// Nothing is delivered before a reply arrives or without a listener; notifyResult can run
		// the dispatch again later.
		if (recommendReady && listener != null)
		{
			if (CollectionUtils.isEmpty(recommendItems))
			{
				listener.onEmpty();
			} else
			{
				listener.onLoaded(recommendItems);
			}
		}
	}
	
	public boolean isRecommendReady()
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			return ((Boolean)$ipChange.ipc$dispatch("56c6c6c", new Object[] {this})).booleanValue();
		} else
		{
			return recommendReady;
		}
	}
	
	public void cancel()
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("57a83e9", new Object[] {this});
			return;
		}
		if (request != null)
		{
			// The listener is cleared before cancelling, so a reply that still arrives finds no
			// listener in dispatchResult.
			listener = null;
			MtopRequestBuilder2.cancel(request);
		}
	}
	
	/**
	 * Static setter that returns the value it stored.
	 */
	public static JSONArray setRecommendItems(RecommendFetcher recommendFetcher, JSONArray jsonarray)
	{
		IpChange $ipChange = RecommendFetcher.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			return (JSONArray)$ipChange.ipc$dispatch("c255da34", new Object[] {
				recommendFetcher, jsonarray
			});
		} else
		{
			recommendFetcher.recommendItems = jsonarray;
			return jsonarray;
		}
	}
	
	public static void notifyResult(RecommendFetcher recommendFetcher)
	{
		IpChange $ipChange = RecommendFetcher.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("67b015a2", new Object[] {
				recommendFetcher
			});
		} else
		{
			recommendFetcher.dispatchResult();
		}
	}
	
	/**
	 * Static setter of the ready flag that returns the value passed in.
	 */
	public static boolean setReady(RecommendFetcher recommendFetcher, boolean isReady)
	{
		IpChange $ipChange = RecommendFetcher.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			return ((Boolean)$ipChange.ipc$dispatch("8e535176", new Object[] {
				recommendFetcher, new Boolean(isReady)
			})).booleanValue();
		} else
		{
			recommendFetcher.recommendReady = isReady;
			return isReady;
		}
	}
	
	/**
	 * onLoaded receives recommendItems when they are non-empty; otherwise onEmpty is called.
	 */
	public interface RecommendListener
	{
		
		void onEmpty();
		
		void onLoaded(JSONArray array);
	}
	
	
}
