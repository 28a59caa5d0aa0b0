/*
 * Static helpers over a purchase page's component model. They find components by tag, id, key,
 * extension id or checked state, and read or write entries of a component's fields object. They
 * also locate the focused root view and edit text bound to a component, and sort a parameter's
 * components into header, body, footer and two sticky lists. Lookups go either through the data
 * context's component list or through the map obtained from the data context when it is an a_2. On
 * null or empty input most methods return null, an empty string, false or an empty list instead of
 * throwing, and several catch exceptions for the same reason.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;
import com.taobao.android.ultron.datamodel.imp.DMComponent;
import com.taobao.android.ultron.datamodel.imp.a_2;
import com.taobao.android.ultron.datamodel.imp.c;
import com.garroto.hippo.buy3.BuyTradePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentUtils2{

	// =============================================================================================
	// 通用查找
	// =============================================================================================

	/**
	 * 查找地址组件（得到组件）
	 */
	public static IDMComponent findAddressComponent(PurchasePresenter purchasePresenter) {
		List<IDMComponent> components = getComponentsByTag(purchasePresenter, "wdkAddress");
		// Only components tagged wdkAddress are checked. The first one whose fields hold an
		// inputAddress object is returned, and tagged components without it are skipped.
		for (IDMComponent component: components) {
			JSONObject jsonObject = ComponentUtils2.getInputAddress(component);
			if (jsonObject != null) {
				return component;
			}
		}
		return null;
	}

	/**
	 * 查找地址组件（得到字段）
	 */
	public static JSONObject getInputAddress(IDMComponent component) {
		JSONObject jsonObject = getComponentFields(component);
		if (jsonObject == null) {
			return null;
		}
		// Returns null when the component, its fields or the inputAddress entry is missing;
		// findAddressComponent uses this null as its no-match test.
		return jsonObject.getJSONObject("inputAddress");
	}

	/**
	 * rootView 是否绑定了该组件
	 */
	public static boolean isComponentInView(DXRootView dxRootView, IDMComponent component) {
		// A component counts as bound when the expanded widget node's runtime context yields a Map
		// holding this exact instance under DinamicXComponent. The check uses reference identity,
		// so an equal copy does not match.
		DXWidgetNode widgetNode = dxRootView == null ? null : dxRootView.getExpandWidgetNode();
		if (component != null && widgetNode != null && widgetNode.getDXRuntimeContext() != null) {
			Object userContext = widgetNode.getDXRuntimeContext().a();
			if (userContext instanceof Map && ((Map<?, ?>)userContext).get("DinamicXComponent") == component) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 查找组件所在的rootView，只取第一个
	 */
	public static DXRootView findFocusedRootView(Activity activity, IDMComponent component) {
		if (activity == null) {
			return null;
		}
		// Climbs from the focused view through its parents, so only root views that contain the
		// current focus are tried and the innermost match is returned. With no focused view the
		// result is null.
		View view = activity.getCurrentFocus();
		while (view != null) {
			if (view instanceof DXRootView) {
				DXRootView dxRootView = (DXRootView)view;
				if (isComponentInView(dxRootView, component)) {
					return dxRootView;
				}
			}
			ViewParent viewParent = view.getParent();
			// The climb ends when a parent is not a View, as at the top of the hierarchy.
			if (viewParent instanceof View) {
				view = (View)viewParent;
			} else {
				view = null;
			}
		}
		return null;
	}

	/**
	 * 查询组件内的WidgetNode
	 */
	public static DXWidgetNode getWidgetNodeById(DXRootView rootView, String userId) {
		// A null root view or a missing expanded node gives null before any search by user id.
		DXWidgetNode widgetNode = rootView == null ? null : rootView.getExpandWidgetNode();
		if (widgetNode == null) {
			return null;
		}
		return widgetNode.queryWidgetNodeByUserId(userId);
	}

	/**
	 * 获取编辑框
	 */
	public static EditText getEditText(DXWidgetNode widgetNode) {
		// The view taken from the runtime context is returned only when it is an EditText; any
		// other type, or null, gives null.
		View editText = widgetNode == null || widgetNode.getDXRuntimeContext() == null ? null : widgetNode.getDXRuntimeContext().x();
		if (!(editText instanceof EditText)) {
			return null;
		}
		return (EditText)editText;
	}

	// =============================================================================================
	// 字段读取
	// =============================================================================================

	/**
	 * 获取字段字典
	 */
	public static JSONObject getComponentFields(IDMComponent component) {
		if (component != null) {
			return component.getFields();
		}
		return null;
	}

	/**
	 * 合并更新原始字段
	 */
	public static void mergeFields(IDMComponent component, JSONObject jsonObject) {
		// Nothing is merged unless the component has data. Incoming keys overwrite same-named
		// fields and other fields are kept: {a:1,b:2} merged with {b:3} becomes {a:1,b:3}.
		if (component == null || component.getData() == null || jsonObject == null) {
			return;
		}
		JSONObject fields = component.getFields();
		for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
			fields.put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 读取字段字符串
	 */
	public static String getFieldString(IDMComponent component, String key) {
		// A missing component or fields object gives an empty string, while a missing key gives
		// null from getString, so callers may see either.
		if (component != null && component.getFields() != null) {
			return component.getFields().getString(key);
		}
		return "";
	}

	/**
	 * Writes are dropped silently when there is no component or fields object, so callers cannot
	 * tell whether the value was stored.
	 */
	public static void putFieldString(IDMComponent component, String key, String value) {
		if (component != null && component.getFields() != null) {
			component.getFields().put(key, value);
		}
	}

	/**
	 * 读取对象
	 */
	public static <T> T getFieldObject(IDMComponent component, String key, Class<T> clz) {
		if (component != null && component.getFields() != null) {
			// Conversion failures are swallowed, so a value that cannot become clz reads the same
			// as a missing one: null.
			try {
				return component.getFields().getObject(key, clz);
			} catch (Exception ignore) {
			}
		}
		return null;
	}

	public static JSONObject getFieldJsonObject(IDMComponent component, String key) {
		if (component != null && component.getFields().getJSONObject(key) != null) {
			return component.getFields().getJSONObject(key);
		}
		return null;
	}

	/**
	 * Same as putFieldString but stores a value of any type.
	 */
	public static void putFieldValue(IDMComponent component, String key, Object value) {
		if (component != null && component.getFields() != null) {
			component.getFields().put(key, value);
		}
	}

	/**
	 * 读取布尔值
	 */
	public static boolean getFieldBoolean(IDMComponent component, String key) {
		if (component != null && component.getFields() != null) {
			// getBooleanValue gives false for a missing key, and exceptions are swallowed, so
			// false also covers unreadable values.
			try {
				return component.getFields().getBooleanValue(key);
			} catch (Exception ignore) {
			}
		}
		return false;
	}

	// =============================================================================================
	// IDMComponent 和 Map 通用查找
	// =============================================================================================

	/**
	 * 查找组件（如果没有，则返回空列表）
	 */
	public static List<IDMComponent> getComponentsByTag(PurchasePresenter purchasePresenter, String tag) {
		// Builds a new list on each call. It is empty for a null presenter or an empty tag, and
		// matches keep the data context's order under exact, case-sensitive tag equality.
		List<IDMComponent> result = new ArrayList<>();
		if (purchasePresenter != null && !TextUtils.isEmpty(tag)) {
			for (IDMComponent item : purchasePresenter.getDataManager().getDataContext().getComponents()) {
				if (tag.equals(item.getTag())) {
					result.add(item);
				}
			}
		}
		return result;
	}

	public static List<IDMComponent> getComponentsByTagFromMap(PurchasePresenter purchasePresenter, String tag) {
		List<IDMComponent> result = new ArrayList<>();
		if (purchasePresenter != null && !TextUtils.isEmpty(tag)) {
			// Unlike getComponentsByTag, this reads the map from the data context, and only when
			// that context is an a_2; otherwise the list stays empty. Result order follows the
			// map's key iteration, not page order.
			if (purchasePresenter.getDataManager() != null && purchasePresenter.getDataManager().getDataContext() != null
					&& purchasePresenter.getDataManager().getDataContext() instanceof a_2) {
				Map<String, DMComponent> map = ((a_2)purchasePresenter.getDataManager().getDataContext()).r();
				if (map != null) {
					Set<String> keys = map.keySet();
					for (String key : keys) {
						IDMComponent component = map.get(key);
						if (component != null && TextUtils.equals(tag, component.getTag())) {
							result.add(component);
						}
					}
				}
			}
		}
		return result;

	}

	/**
	 * 查找组件（如果没有，则返回 null）
	 */
	public static IDMComponent findComponentByTag(List<IDMComponent> components, String tag) {
		// The first match in list order wins.
		if (CollectionUtils.isNotEmpty(components) && !TextUtils.isEmpty(tag)) {
			for (IDMComponent item : components) {
				if (tag.equals(item.getTag())) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 查找组件（同时匹配父组件标签）
	 */
	public static IDMComponent findComponentByTagAndParentTag(List<IDMComponent> components, String tag, String parentTag) {
		if (CollectionUtils.isNotEmpty(components) && !TextUtils.isEmpty(tag)) {
			for (IDMComponent item : components) {
				if (tag.equals(item.getTag())) {
					// A tag match whose parent is missing or carries another tag is skipped and
					// the search moves on. TextUtils.equals makes a null parentTag match a parent
					// whose tag is null.
					if (item.getParent() != null && TextUtils.equals(parentTag, item.getParent().getTag())) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 删除组件（如果没有，则忽略）
	 */
	public static void removeComponentsByTag(List<IDMComponent> components, String tag) {
		if (CollectionUtils.isNotEmpty(components) && !TextUtils.isEmpty(tag)) {
			// Removing through the iterator lets every tagged item be dropped during the walk
			// without a ConcurrentModificationException. The caller's list is changed in place, so
			// it must be modifiable.
			Iterator<IDMComponent> iterator = components.iterator();
			while (iterator.hasNext()) {
				IDMComponent item = iterator.next();
				if (TextUtils.equals(item.getTag(), tag)) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 查找组件（如果没有，则返回 null）
	 */
	public static IDMComponent findComponentByTagAndId(PurchasePresenter purchasePresenter, String tag, String id) {
		if (purchasePresenter != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(id)) {
			// Tag and id must both match exactly, and an empty tag or id returns null without
			// searching.
			for (IDMComponent item : purchasePresenter.getDataManager().getDataContext().getComponents()) {
				if (tag.equals(item.getTag()) && id.equals(item.getId())) {
					return item;
				}
			}
		}
		return null;
	}

	public static IDMComponent findComponentByExtensionId(PurchasePresenter purchasePresenter, String extensionId) {
		if (purchasePresenter != null && !TextUtils.isEmpty(extensionId)) {
			// Reads the presenter's data context directly rather than through its data manager,
			// and searches only when that context is an a_2.
			if (purchasePresenter.getDataContext() instanceof a_2) {
				Map<String, DMComponent> map = ((a_2)purchasePresenter.getDataContext()).r();
				if (map != null) {
					Set<String> keys = map.keySet();
					for (String key : keys) {
						DMComponent component = map.get(key);
						if (component != null && !TextUtils.isEmpty(component.getId())) {
							// Both conditions must hold. For example, extensionId 42 passes the
							// contains test for id item_42, but matches only if that component's
							// extensionMap id is also exactly 42.
							if (component.getId().contains(extensionId) && TextUtils.equals(getExtensionId(component), extensionId)) {
								return component;
							}
						}
					}
				}
			}

		}
		return null;
	}

	public static String getExtensionId(IDMComponent component) {
		// Gives an empty string when hidden data or extensionMap is missing, but null when
		// extensionMap has no id entry.
		String extensionId = "";
		if (component != null && component.getHidden() != null) {
			JSONObject extensionMap = component.getHidden().getJSONObject("extensionMap");
			if (extensionMap != null) {
				extensionId = extensionMap.getString("id");
			}
		}
		return extensionId;
	}

	/**
	 * 查找组件（如果没有，则返回 null）
	 */
	public static IDMComponent findComponentByTagAndIdInList(List<IDMComponent> components, String tag, String id) {
		if (CollectionUtils.isNotEmpty(components) && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(id)) {
			for (IDMComponent item : components) {
				if (tag.equals(item.getTag()) && id.equals(item.getId())) {
					return item;
				}
			}
		}
		return null;
	}

	public static IDMComponent findComponentByKey(List<IDMComponent> components, String key) {
		// Matches on getKey rather than tag or id; the first hit in list order wins.
		if (CollectionUtils.isNotEmpty(components) && !TextUtils.isEmpty(key)) {
			for (IDMComponent item : components) {
				if (TextUtils.equals(key, item.getKey())) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 查找选中态的组件
	 */
	public static IDMComponent findCheckedComponentByTag(BuyTradePresenter purchasePresenter, String tag) {
		// Searches only the data source's second list. Among items with the tag, the first whose
		// isChecked field is true is returned, and a missing or false flag skips the item.
		if (purchasePresenter != null && purchasePresenter.getDataManager() != null && purchasePresenter.getDataManager().getDataSource() != null) {
			List<IDMComponent> components = purchasePresenter.getDataManager().getDataSource().getSecondList();
			if (CollectionUtils.isNotEmpty(components) && !TextUtils.isEmpty(tag)) {
				for (IDMComponent item : components) {
					if (tag.equals(item.getTag())) {
						//查询布尔类型
						if (item.getFields() != null && item.getFields().getBooleanValue("isChecked")) {
							return item;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 绑定数据源和数据上下文
	 */
	public static void bindDataSource(DataManager2 dataManager, CartActionParams params) {
		if (dataManager == null) {
			return;
		}
		// The data context is set even when params is null or has no components; in those cases
		// the data source is left unchanged.
		dataManager.setDataContext(params);
		if (params == null || params.getComponents() == null) {
			return;
		}
		List<IDMComponent> headerComponentList = new ArrayList<>();
		List<IDMComponent> bodyComponentList = new ArrayList<>();
		List<IDMComponent> footerComponentList = new ArrayList<>();
		List<IDMComponent> fourthList = new ArrayList<>();
		List<IDMComponent> fifthList = new ArrayList<>();
		for (IDMComponent item : params.getComponents()) {
			// 空组件归入 body
			String tag = item != null ? c.a(item) : null;
			// Each item goes into exactly one list, chosen by the string from c.a: footer, header,
			// stickyTop, stickyBottom, or body for anything else. Each list keeps the order of
			// params.
			if ("footer".equals(tag)) {
				footerComponentList.add(item);
			} else if ("header".equals(tag)) {
				headerComponentList.add(item);
			} else if ("stickyTop".equals(tag)) {
				fourthList.add(item);
			} else if ("stickyBottom".equals(tag)) {
				fifthList.add(item);
			} else {
				bodyComponentList.add(item);
			}
		}
		// The three main lists go to the constructor, and the two sticky lists are added by
		// setters before the whole set is given to the data manager.
		ComponentLists dataSourceComponents = new ComponentLists(headerComponentList, bodyComponentList, footerComponentList);

		dataSourceComponents.setFourthList(fourthList);
		dataSourceComponents.setFifthList(fifthList);

		dataManager.setDataSource(dataSourceComponents);
	}

	// =============================================================================================
	// 特定组件函数
	// =============================================================================================

	/**
	 * 读取提醒文案
	 * @param index 组件（包裹）下标
	 */
	public static JSONObject getSendTimeReminder(BuyTradePresenter purchasePresenter, int index) {
		if (purchasePresenter == null) {
			return null;
		}
		try {
			// In cart mode the reminder comes from the index-th entry of the packages array in the
			// hmSendTimeAggregation component of the second list. With two packages, index 2 fails
			// size() > index and yields null.
			if (purchasePresenter.cartMode) {
				IDMComponent hmSendTimeAggregation = ComponentUtils2.findComponentByTag(purchasePresenter.getDataManager().getDataSource().getSecondList(), "hmSendTimeAggregation");
				if (hmSendTimeAggregation != null && hmSendTimeAggregation.getFields() != null) {
					JSONArray packages = hmSendTimeAggregation.getFields().getJSONArray("packages");
					if (packages != null && packages.size() > index && packages.getJSONObject(index) != null) {
						return getTimeReminder(packages.getJSONObject(index));
					}
				}
			} else {
				List<IDMComponent> wdkSendTimes = ComponentUtils2.getComponentsByTag(purchasePresenter, "wdkSendTime");
				// Rejects indexes past the end: three components allow index 0 to 2. A negative
				// index throws in get and is caught below as null.
				if (CollectionUtils.isEmpty(wdkSendTimes) || wdkSendTimes.size() - 1 < index) {
					return null;
				}
				IDMComponent wdkSendTime = wdkSendTimes.get(index);
				if (wdkSendTime == null || wdkSendTime.getFields() == null) {
					return null;
				}
				return getTimeReminder(wdkSendTime.getFields());
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public static JSONObject getTimeReminder(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// Exceptions from reading timeReminder are swallowed and give null.
				return jsonObject.getJSONObject("timeReminder");
			} catch (Exception ignore) {
			}
		}
		return null;
	}

	public static TradeEvent getSendTimeReminderEvent(BuyTradePresenter purchasePresenter, int index) {
		try {
			// Reads the wdkSendTime components whatever the cart mode, with the same range check
			// as getSendTimeReminder.
			List<IDMComponent> wdkSendTimes = ComponentUtils2.getComponentsByTag(purchasePresenter, "wdkSendTime");
			if (CollectionUtils.isEmpty(wdkSendTimes) || wdkSendTimes.size() - 1 < index) {
				return null;
			}
			return createReminderClickEvent(purchasePresenter, wdkSendTimes.get(index));
		} catch (Exception e) {
			return null;
		}
	}

	public static TradeEvent createReminderClickEvent(BuyTradePresenter purchasePresenter, IDMComponent component) {
		try {
			// Only the first event under reminderItemClick is used, and its type serves as both
			// the event type and the trigger area. Exceptions, such as from a null presenter, give
			// null.
			if (component != null && component.getEventMap() != null) {
				List<b> eventSourceList = component.getEventMap().get("reminderItemClick");
				if (eventSourceList != null && !eventSourceList.isEmpty()) {
					b reminderItemEvent = eventSourceList.get(0);
					TradeEvent tradeEvent = purchasePresenter.getTradeEventHandler().buildEvent();
					tradeEvent.setEventType(reminderItemEvent.getType());
					tradeEvent.setComponent(component);
					tradeEvent.setTriggerArea(reminderItemEvent.getType());
					tradeEvent.setEvent(reminderItemEvent);
					return tradeEvent;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * 查询支付方式标识
	 */
	public static String getPayOptionId(BuyTradePresenter purchasePresenter) {
		// Reads payOptionId from the checked payOption component's extensionMap. It is an empty
		// string when nothing is checked or the map is absent, and null when the map lacks the
		// key.
		IDMComponent payCheckComponent = ComponentUtils2.findCheckedComponentByTag(purchasePresenter, "payOption");
		String payOptionId = "";
		if (payCheckComponent != null && payCheckComponent.getHidden() != null && payCheckComponent.getHidden().getJSONObject("extensionMap") != null) {

			payOptionId = payCheckComponent.getHidden().getJSONObject("extensionMap").getString("payOptionId");
		}
		return payOptionId;
	}

	public static JSONObject getPayExtensionMap(CartActionParams params) {
		// Taken from the root component's hidden data, not from any pay option component.
		if (params != null && params.getRootComponent() != null && params.getRootComponent().getHidden() != null) {
			return params.getRootComponent().getHidden().getJSONObject("extensionMap");
		}
		return null;
	}

	/**
	 * 查找提交订单按钮，获取 extensionMap
	 */
	public static JSONObject getSubmitOrderExtension(BuyTradePresenter purchasePresenter) {
		// Searches the data context's components for the first wdkSubmitOrder. The result is null
		// when the presenter, context, component, hidden data or extensionMap is missing.
		if (purchasePresenter != null && purchasePresenter.getDataContext() != null) {
			IDMComponent component = ComponentUtils2.findComponentByTag(purchasePresenter.getDataContext().getComponents(), "wdkSubmitOrder");
			if (component != null && component.getHidden() != null && component.getHidden().getJSONObject("extensionMap") != null) {
				return component.getHidden().getJSONObject("extensionMap");
			}
		}
		return null;
	}

}
