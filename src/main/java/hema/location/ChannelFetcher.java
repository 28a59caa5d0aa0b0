/*
 * Requests channel-page content for a detail item and hands the resources of its first scene to a
 * listener. fetchChannel gathers shop, address and geohash values from the location provider and
 * falls back to the item's own shop id. It then builds and starts the request, keeping the
 * returned handle in request. The reply callback reads the listener through getListener when the
 * reply arrives, so whatever listener is set at that moment is the one that counts. cancel stops
 * the stored request and drops the listener, after which a reply that still arrives returns
 * without notifying anyone.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.category.network.MtopWdkRenderQueryChannelPageRequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ChannelFetcher
{
	/**
	 * Read when the reply arrives rather than captured when the request starts; null means replies
	 * are ignored.
	 */
	private ChannelListener listener;
	/**
	 * Handle of the started request, set at the end of fetchChannel; cancel does nothing while it
	 * is null.
	 */
	private MtopRequest3 request;
	/**
	 * When this static hook is non-null, each method below except the constructor passes its
	 * receiver and arguments to ipc$dispatch and returns that result instead of running its own
	 * body.
	 */
	public static transient volatile IpChange $ipChange;
	
	public ChannelFetcher()
	{
	}
	
	public void setListener(ChannelListener channellistener)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("3c8b05e4", new Object[] {
				this, channellistener
			});
		} else
		{
			listener = channellistener;
		}
	}
	
	public void fetchChannel(GlobalData detailData, Activity activity)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("58a4b6b3", new Object[] {
				this, detailData, activity
			});
			return;
		}
		// A missing or finishing activity skips the request entirely, so no listener call follows.
		if (activity != null && !activity.isFinishing())
		{
			String shopIds = "";
			String locationIds = "";
			String lbsInfo = "";
			// The provider may be null, in which case all three values stay empty strings and an
			// empty locationIds is sent.
			ILocationProvider provider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);

			if (provider != null) {
				shopIds = provider.getShopIds();
				locationIds = provider.getAddressId();
				lbsInfo = provider.getGeoHash();
			}


			// Provider shop ids win; only an empty or null value falls back, e.g. the provider
			// returns "" and detailData.shopId is 88, so "88" is sent.
			if (TextUtils.isEmpty(shopIds)) {
				shopIds = String.valueOf(detailData.shopId);
			}
			final String triggerItemIds = String.valueOf(detailData.getItemId());

			final JSONObject attribute = new JSONObject();
			attribute.put("triggerItemIds", (Object)triggerItemIds);
			// lbsInfo is left out of the attribute JSON when there is no geohash, so the attribute
			// then holds only triggerItemIds, e.g. {"triggerItemIds":"123"}.
			if (!TextUtils.isEmpty((CharSequence)lbsInfo)) {
				attribute.put("lbsInfo", (Object)lbsInfo);
			}
			final MtopWdkRenderQueryChannelPageRequest request = new MtopWdkRenderQueryChannelPageRequest();
			request.setPageType("310");
			request.setShopIds(shopIds);
			request.setLocationIds(locationIds);
			request.setRenderChannelCode("TXD_APP");
			request.setScenarioGroup("HMTXD");
			request.setOrderTerminal("HMTXD_APP");
			request.setChannelCode("hm");
			request.setSource("hmtxd");
			// The attribute object is serialized once here, so later changes to it would not reach
			// the request.
			request.setAttribute(attribute.toJSONString());

			MtopCallback2 callback = new MtopCallback2() {
				public static transient volatile IpChange $ipChange;

				@Override
				public void onSuccess(final int requestId, final MtopResponse mtopResponse, final Object o, final BaseOutDo baseOutDo) {
					final IpChange $ipChange = this.$ipChange;
					if ($ipChange != null && $ipChange instanceof IpChange) {
						$ipChange.ipc$dispatch("4dfef361", new Object[] { this, requestId, mtopResponse, o, baseOutDo });
						return;
					}
					// A null listener, as after cancel, makes the callback return before any
					// parsing.
					if (ChannelFetcher.getListener(ChannelFetcher.this) == null) {
						return;
					}
					try {
						// Malformed JSON, a missing byte body or a non-object scene entry throws
						// into the catch below instead of reaching the listener.
						final JSONObject jsonObject = JSONObject.parseObject(new String(mtopResponse.getBytedata()));
						final JSONObject data = jsonObject.getJSONObject("data");
						if (data == null) {
							ChannelFetcher.getListener(ChannelFetcher.this);
						}
						else {
							// resources of the first content of the first scene
							final JSONArray scenes = data.getJSONArray("scenes");
							// Only scenes[0].content[0].resources is delivered; further scenes or
							// content entries are ignored, and an empty array at any level stops
							// before onResources.
							if (scenes != null && !scenes.isEmpty()) {
								final JSONArray content = scenes.getJSONObject(0).getJSONArray("content");
								if (content != null && !content.isEmpty()) {
									final JSONArray resources = content.getJSONObject(0).getJSONArray("resources");
									if (resources != null && !resources.isEmpty()) {
										ChannelFetcher.getListener(ChannelFetcher.this).onResources(resources);
									}
									else {
										ChannelFetcher.getListener(ChannelFetcher.this);
									}
								}
								else {
									ChannelFetcher.getListener(ChannelFetcher.this);
								}
							}
							else {
								ChannelFetcher.getListener(ChannelFetcher.this);
							}
						}
					}
					catch (Exception ex) {
						ChannelFetcher.getListener(ChannelFetcher.this);
					}
				}
				
				@Override
				public void onError(final boolean systemError, final int requestType, final MtopResponse mtopResponse, final Object requestContext) {
					final IpChange $ipChange = this.$ipChange;
					if ($ipChange != null && $ipChange instanceof IpChange) {
						$ipChange.ipc$dispatch("2961b100", new Object[] { this, systemError, requestType, mtopResponse, requestContext });
						return;
					}
					if (ChannelFetcher.getListener(ChannelFetcher.this) == null) {
						return;
					}
					ChannelFetcher.getListener(ChannelFetcher.this);
				}

				@Override
				public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse)
				{
					IpChange $ipChange = this.$ipChange;
					if ($ipChange != null && ($ipChange instanceof IpChange))
					{
						return (ServerConfig)$ipChange.ipc$dispatch("eedd5252", new Object[] {
							this, new Boolean(systemError), mtopResponse
						});
					} else
					{
						return null;
					}
				}
			};
			// Assigns the field, not the local request of the same name, so cancel can later stop
			// this call.
			this.request = MtopRequestBuilder2.create(request, callback).start();
		}
	}


	/**
	 * Static accessor the callback uses to read a fetcher's listener; a null fetcher throws when
	 * no hook is set.
	 */
	public static ChannelListener getListener(final ChannelFetcher channelFetcher) {
		final IpChange $ipChange = ChannelFetcher.$ipChange;
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return (ChannelListener)$ipChange.ipc$dispatch("1b4b44f1", new Object[] { channelFetcher });
		}
		return channelFetcher.listener;
	}
	
	public void cancel()
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("56c6c68", new Object[] {
				this
			});
			return;
		}
		// Without a started request nothing happens, and the listener is kept as well.
		if (request != null)
		{
			MtopRequestBuilder2.cancel(request);
			// Clearing the listener makes any reply that still arrives return at the null check in
			// onSuccess.
			listener = null;
		}
	}

	/**
	 * Single-method callback that receives the non-empty resources array.
	 */
	public interface ChannelListener
	{
		void onResources(JSONArray jsonarray);
	}
}
