/*
 * Handles the reply of an item detail request. It checks the reply, rewrites the data node into
 * the template the page model parses and caches the result. It then drives the model's parse with
 * a callback that prunes components, builds the global data and notifies a debug callback. The
 * model is held weakly, and each entry point returns quietly once the model or its view is gone.
 * Outcomes are committed to NavMonitor: onParsed reports success under an nb or item label, and
 * failures carry the item and shop ids captured in the constructor. Static bridge methods take the
 * controller as their first argument and reach its private members and helpers.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.UI.HMBundleLineComponent;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.request.mtop.MtopWdkDetailOpenserviceRequest;
import com.garroto.hippo.detail.ultron.utils.DetailDataCache;
import com.garroto.hippo.detail.util.DetailPriceDecryptUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class DetailDataController implements MtopCallback2
{
	/**
	 * Weak so a pending request does not keep the page model alive; every callback checks it and
	 * its view before doing anything.
	 */
	private WeakReference<DetailModel> detailRef;
	/**
	 * Taken from the constructor args only to build failure messages; it stays null when args was
	 * null and then prints as "null".
	 */
	private String                     itemId;
	private String                     shopId;
	private final DetailDataHolder.DetailInfo itemParams;
	private DebugUtils.DetailCallback callback;
	/**
	 * When this static hook is non-null, each method below except the constructor passes its
	 * receiver and arguments to ipc$dispatch instead of running its own body.
	 */
	public static transient volatile IpChange $ipChange;
	
	public DetailDataController(DetailDataHolder.DetailInfo args, DetailModel detailModel, DebugUtils.DetailCallback callback)
	{
		itemParams  = args;
		detailRef = new WeakReference<DetailModel>(detailModel);
		this.callback = callback;
		if (args != null)
		{
			shopId = args.shopId;
			itemId = args.itemId;
		}
	}
	
	private void reportParseError(boolean isOk, String errorMsg, MtopResponse mtopResponse)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("b5cfe87b", new Object[]{this, new Boolean(isOk), errorMsg, mtopResponse});
		} else
		{
			// A success only commits the item metric; a failure builds a message such as
			// {itemid:123,shopid:45,errorMsg:...} with the fixed code and the localized
			// parse-error text.
			if (isOk)
			{
				NavMonitor.commitSuccess("hemaDetail", "itemDetail", mtopResponse);
			} else
			{
				final String itemId = this.itemId;
				final String shopId = this.shopId;
				NavMonitor.commitFail("hemaDetail", "itemDetail", "-61", AppContextHolder.getInstance().getApplicationContext().getString(R.string.detail_data_parse_error), (new StringBuilder("{itemid:")).append(itemId).append(",shopid:").append(shopId).append(",errorMsg:").append(errorMsg).append("}").toString(), mtopResponse);
				return;
			}
		}
	}
	
	/**
	 * Returns the printed stack trace with a CR LF pair on each side, and falls back to the
	 * exception's class name if printing fails.
	 */
	public static String stackTraceOf(Exception exception)
	{
		IpChange $ipChange = DetailDataController.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			return (String)$ipChange.ipc$dispatch("66410142", new Object[] {
				exception
			});
		} else
		{
			try
			{
				StringWriter stringwriter = new StringWriter();
				PrintWriter printwriter = new PrintWriter(stringwriter);
				exception.printStackTrace(printwriter);
				return (new StringBuilder("\r\n")).append(stringwriter).append("\r\n").toString();
			}
			catch (Exception exception1)
			{
				return exception.getClass().getName();
			}
		}
	}
	
	@Override
	public void onError(boolean fromCache, int requestId, MtopResponse mtopResponse, Object obj)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("2961b100", new Object[]{this, new Boolean(fromCache), new Integer(requestId), mtopResponse, obj});
		} else
		{
			if (detailRef != null && detailRef.get() != null && detailRef.get().getView() != null)
			{
				DetailModel detailModel = detailRef.get();
				// Only replies that are neither 41X results nor SDK errors count as business
				// failures: their ret code goes to the view and a failed open is reported.
				if (!mtopResponse.is41XResult() && !mtopResponse.isMtopSdkError())
				{
					detailModel.getView().onLoadResult(false, mtopResponse.getRetCode());
					reportOpenResult(false, mtopResponse, false);
					return;
				}
				// The flow-limit code is shown to the view but not reported; every other 41X or
				// SDK error reaches the view with a null code.
				if (mtopResponse.getRetCode() != null && mtopResponse.getRetCode().equals("ANDROID_SYS_API_FLOW_LIMIT_LOCKED"))
				{
					detailModel.getView().onLoadResult(false, mtopResponse.getRetCode());
					return;
				}
				detailModel.getView().onLoadResult(false, null);
			} else
			{
				return;
			}
		}
	}
	
	@Override
	public void onSuccess(int requestId, MtopResponse mtopResponse, Object requestObj, BaseOutDo baseOutDo)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestId), mtopResponse, requestObj, baseOutDo});
		} else
		{
			if (detailRef != null && detailRef.get() != null && detailRef.get().getView() != null)
			{
				DetailModel detailModel = detailRef.get();
				// Missing data JSON ends the load with a parse error before the raw bytes are
				// read.
				if (mtopResponse.getDataJsonObject() == null)
				{
					detailModel.getView().onLoadResult(false, null);
					reportParseError(false, "DataJsonObject\u4E3A\u7A7A", mtopResponse);
					return;
				}
				try
				{
					// The mock step runs before the bytes are read below, so anything it applies
					// to the response can affect what is parsed.
					if (MockDataUtil.isMockEnabled(detailModel.getView().getActivity(), detailModel.getView().getActivity().getIntent()))
					{
						JSONObject mockJson = MockDataUtil.loadMockJson(detailModel.getView().getActivity(), "mtop.wdk.detail.ultron.hmtxd");
						if (mockJson != null)
						{
							MockDataUtil.applyMockData(mtopResponse, mockJson);
						}
					}
					String s = new String(mtopResponse.getBytedata());
					JSONObject responseJson = JSONObject.parseObject(s);
					// A reply without a data object throws here and is reported through the catch,
					// together with its stack trace.
					JSONObject templateJson = responseJson.getJSONObject("data");
					templateJson = templateJson.getJSONObject("ultronTemplateVO");
					// the template object replaces the whole "data" node
					responseJson.remove("data");
					responseJson.put("data", templateJson);
					// Checked after data was replaced; a missing template fails the load, and
					// nothing is cached or parsed.
					if (templateJson == null)
					{
						detailModel.getView().onLoadResult(false, null);
						reportParseError(false, "ultronTemplateVO\u4E3A\u7A7A", mtopResponse);
						return;
					}
					// The config switch defaults to "true"; when it is on, a templateHierarchy
					// that contains structure replaces hierarchy, otherwise the template keeps its
					// own hierarchy.
					if ("true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "isUltronTemplateChange", "true")))
					{
						JSONObject jsonobject = templateJson.getJSONObject("templateHierarchy");
						if (jsonobject != null && jsonobject.containsKey("structure"))
						{
							templateJson.remove("hierarchy");
							templateJson.put("hierarchy", jsonobject);
						}
					}
					String traceId;
					// The trace id is null when the reply has no stat, and price decryption then
					// receives that null.
					if (mtopResponse.getMtopStat() != null)
					{
						traceId = mtopResponse.getMtopStat().eagleEyeTraceId;
					} else
					{
						traceId = null;
					}
					DetailPriceDecryptUtil.decryptPrice(templateJson, traceId);
					// Only openservice requests are cached, under their own cache key; other
					// request objects skip caching but are still parsed.
					if (requestObj instanceof MtopWdkDetailOpenserviceRequest)
					{
						DetailDataCache.getInstance().put(((MtopWdkDetailOpenserviceRequest) requestObj).getCacheKey(), responseJson);
					}
					// isCache false marks this as a network load for the parse callbacks and the
					// debug mark.
					onDataParsed(responseJson, mtopResponse, false);
					return;
				}
				catch (Exception exception)
				{
					// Any failure in the steps above ends the load and reports the exception class
					// plus its stack trace.
					detailModel.getView().onLoadResult(false, null);
					reportParseError(false, (new StringBuilder()).append(exception.getClass().getName()).append(" ").append(stackTraceOf(exception)).toString(), mtopResponse);
				}
			} else
			{
				return;
			}
		}
	}
	
	public void onDataParsed(JSONObject jsonobject, final MtopResponse response, final boolean isCache)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("2568c727", new Object[]{this, jsonobject, response, new Boolean(isCache)});
		} else
		{
			if (detailRef != null && detailRef.get() != null && detailRef.get().getView() != null)
			{
				final DetailModel detailModel = detailRef.get();
				// Read once per parse; with the default "true", the global data is set in
				// onSuccess instead of onParsed.
				final boolean delaySet = "true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "delaySetGlobalData", "true"));
				
				// If parse returns false, a synthetic parse-error response goes to the debug
				// callback when one is set.
				if (!detailModel.parse(jsonobject, new ComponentCallback()
				{
					// Set in onParsed and published in onSuccess when delaySet is on, so that path
					// relies on onParsed running first.
					private DetailData detailData;
					public static transient volatile IpChange $ipChange;
					
					@Override
					public void onParsed(com.taobao.android.ultron.datamodel.imp.a_2 detailComponents)
					{
						IpChange $ipChange = this.$ipChange;
						if ($ipChange != null && ($ipChange instanceof IpChange))
						{
							$ipChange.ipc$dispatch("f992c53", new Object[] {
								this, detailComponents
							});
						} else
						{
							// AI and health-science modules are pruned before the DetailData is
							// created, and the item info from the constructor is attached to it.
							removeAiModules(detailComponents.a());
							detailData = new DetailData(detailComponents.b());
							detailData.setDetailInfo(getItemParams(DetailDataController.this));
							
							// with delayed setting the global data is applied once rendering succeeded
							if (!delaySet)
								detailModel.setGlobalData(detailData);
							
							// A null response skips the open report; detailData.isNbDetail chooses
							// between the nb and item labels.
							if (response != null)
							{
								DetailDataController.reportOpen(DetailDataController.this, true, response, detailData.isNbDetail);
							}
						}
					}
					
					@Override
					public void onSuccess()
					{
						IpChange $ipChange = this.$ipChange;
						if ($ipChange != null && ($ipChange instanceof IpChange))
						{
							$ipChange.ipc$dispatch("56c6c68", new Object[] {this});
						} else
						{
							if (delaySet)
								detailModel.setGlobalData(detailData);
							
							// Data is marked loaded and the debug callback is notified with the
							// cache flag before the component list is pruned.
							DebugUtils.markDataLoaded(isCache);
							if (callback != null)
							{
								callback.onSuccess(isCache);
							}
							List<IDMComponent> dmComponents = detailModel.getUltronInstance().getDataSource().getSecondList();
							// Pruning runs on the data source's second list before the page's
							// component holder is filled from that source.
							removeSelfOperatedShop(dmComponents);
							detailModel.getPageData().componentHolder.setComponents(detailModel.getUltronInstance().getDataSource().getSecondList());
						}
					}
					
					@Override
					public void onFailure()
					{
						IpChange $ipChange = this.$ipChange;
						if ($ipChange != null && ($ipChange instanceof IpChange))
						{
							$ipChange.ipc$dispatch("57a83e9", new Object[] {this});
						} else
						{
							// Parse failures reach only the debug callback; neither the view nor
							// NavMonitor is called here.
							if (callback != null)
							{
								callback.onFailure(isCache);
							}
						}
					}
					
				}))
				{
					if (callback != null)
					{
						callback.onParseError(new MtopResponse("parse error", "parse error"));
						return;
					}
				}
			} else
			{
				return;
			}
		}
	}
	
	private void removeAiModules(List<IDMComponent> list)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("c7052959", new Object[]{this, list});
		} else
		{
			// A null list is left alone, and null entries inside the list are kept.
			if (list == null)
			{
				return;
			} else
			{
				Iterator iterator = list.iterator();
				while (iterator.hasNext())
				{
					IDMComponent idmcomponent = (IDMComponent)iterator.next();
					if (idmcomponent != null)
					{
						String s = idmcomponent.getType();
						// A component is dropped when its type is native$aifaqinfomodule or starts
						// with dinamicx$detail_wdk_ai_science$, or when its key or tag is
						// healthScienceModule; e.g. key healthScienceModule with any type is
						// removed.
						if ("native$aifaqinfomodule".equals(s) || "healthScienceModule".equals(idmcomponent.getKey()) || "healthScienceModule".equals(idmcomponent.getTag()) || s != null && s.startsWith("dinamicx$detail_wdk_ai_science$"))
						{
							// Removing through the iterator keeps the traversal valid while the
							// list shrinks.
							iterator.remove();
						}
					}
				}
				
			}
		}
	}
	
	private void removeSelfOperatedShop(List<IDMComponent> dmcomponents)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("d39e1eda", new Object[] {
				this, dmcomponents
			});
		} else
		{
			if (CollectionUtils.isEmpty(dmcomponents))
				return;
			int i = 0;
			try
			{
				// only the first self-operated shop module is checked for a following bundle line
				do
				{
					// Reaching the end without a match sets i to -1, so nothing is removed.
					if (i >= dmcomponents.size())
					{
						i = -1;
						break;
					}
					if ("selfOperatedshopModule".equals(dmcomponents.get(i).getKey()))
					{
						// The pair is removed only when a bundle line directly follows; a shop
						// module at the end of the list, or followed by anything else, cancels the
						// removal.
						if (!(dmcomponents.size() > i + 1 && (dmcomponents.get(i + 1) instanceof HMBundleLineComponent)))
							i = -1;
						break;
					}
					i++;
				} while (true);
				
				// removes the shop module and the bundle line after it
				if (i != -1)
				{
					// The same index is removed twice because the bundle line shifts into i once
					// the shop module is gone, e.g. [A, shop, line, C] with i=1 becomes [A, line,
					// C] and then [A, C].
					dmcomponents.remove(i);
					dmcomponents.remove(i);
				}
			}
			catch (Exception exception)
			{
				// Any list error, such as an unmodifiable list throwing on remove, abandons
				// pruning without reporting.
				return;
			}
		}
	}
	
	@Override
	public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse)
	{
		// Returns null unless the hook answers, so no alarm settings are supplied.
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
	
	/**
	 * Static read of itemParams; the parse callback uses it to attach the item info to the
	 * DetailData.
	 */
	public static DetailDataHolder.DetailInfo getItemParams(DetailDataController detailDataController)
	{
		IpChange $ipChange = DetailDataController.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			return (DetailDataHolder.DetailInfo)$ipChange.ipc$dispatch("3e264eb3", new Object[] {
				detailDataController
			});
		} else
		{
			return detailDataController.itemParams;
		}
	}
	
	/**
	 * Static bridge to removeAiModules on the given controller.
	 */
	public static void pruneAiModules(DetailDataController dataController, List list)
	{
		IpChange $ipChange = DetailDataController.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("c5b14834", new Object[] {
				dataController, list
			});
		} else
		{
			dataController.removeAiModules(list);
		}
	}
	
	/**
	 * Static bridge to reportOpenResult; onParsed uses it to report a successful open.
	 */
	public static void reportOpen(DetailDataController dataController, boolean success, MtopResponse response, boolean isOpenNb)
	{
		IpChange $ipChange = DetailDataController.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("9a5fe81e", new Object[] {
				dataController, new Boolean(success), response, new Boolean(isOpenNb)
			});
		} else
		{
			dataController.reportOpenResult(success, response, isOpenNb);
		}
	}
	
	/**
	 * Static read of the controller's debug callback.
	 */
	public static DebugUtils.DetailCallback getCallback(DetailDataController dataController)
	{
		IpChange $ipChange = DetailDataController.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			return (DebugUtils.DetailCallback)$ipChange.ipc$dispatch("c4c83854", new Object[] {
				dataController
			});
		} else
		{
			return dataController.callback;
		}
	}
	
	/**
	 * Static bridge to removeSelfOperatedShop on the given controller.
	 */
	public static void pruneSelfOperated(DetailDataController dataController, List list)
	{
		IpChange $ipChange = DetailDataController.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("ef012cb5", new Object[] {
				dataController, list
			});
		} else
		{
			dataController.removeSelfOperatedShop(list);
		}
	}
	
	
	private void reportOpenResult(boolean success, MtopResponse response, boolean isOpenNb)
	{
		IpChange $ipChange = this.$ipChange;
		if ($ipChange != null && ($ipChange instanceof IpChange))
		{
			$ipChange.ipc$dispatch("f614c4c3", new Object[] {
				this, new Boolean(success), response, new Boolean(isOpenNb)
			});
		} else
		{
			// A success uses the nbDetail label for nb pages and itemDetail otherwise; a failure
			// always uses itemDetail, with a message like {itemid:123,shopid:45} and the
			// open-error text.
			if (success)
			{
				if (isOpenNb)
				{
					NavMonitor.commitSuccess("hemaDetail", "nbDetail", response);
				} else
				{
					NavMonitor.commitSuccess("hemaDetail", "itemDetail", response);
				}
			} else
			{
				NavMonitor.commitFail("hemaDetail", "itemDetail", "-61", AppContextHolder.getInstance().getApplicationContext().getString(R.string.detail_open_error), (new StringBuilder("{itemid:")).append(itemId).append(",shopid:").append(shopId).append("}").toString(), response);
				return;
			}
		}
	}
}
