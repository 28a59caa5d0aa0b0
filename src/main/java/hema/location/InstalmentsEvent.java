/*
 * Toggles one instalment option in a popup detail component and recomputes the popup's totals. The
 * extra params give the options array field, the item index and the boolean key that marks
 * selection. Tapping an unavailable option shows a toast and stops. Otherwise a fixed order runs:
 * reset the totals, flip the item, copy its amounts into the component, sum all detail components
 * into the submit component, recheck option availability against the quota, then refresh the view.
 * Each later step reads what the earlier ones wrote.
 */
package hema.location;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.datamodel.imp.DMComponent;
import com.taobao.android.ultron.datamodel.imp.a_2;

import java.text.DecimalFormat;
import java.util.Map;

public class InstalmentsEvent extends c {

	/**
	 * These four fields are reassigned from the event's extra params on every event.
	 */
	private String arrayKey;
	private int itemIndex;
	private String selectedKey;
	private Toast toast;
	/**
	 * The three totals are instance state; they are zeroed at the start of each handled event and
	 * filled while it runs.
	 */
	private float totalInstalments;
	private float totalCommission;
	private float currentQuota;

	@Override public void onHandleEvent(TradeEvent event) {
		arrayKey = (String) getExtraParams(1);
		// A non-numeric index throws here, before any field is changed.
		itemIndex = Integer.parseInt((String) getExtraParams(2));
		selectedKey = (String) getExtraParams(3);

		JSONArray items = mEvent.getComponent().getFields().getJSONArray(arrayKey);
		JSONObject selectedItem = mEvent.getComponent().getFields().getJSONArray(arrayKey)
				.getJSONObject(itemIndex);
		if (!isAvailable(selectedItem)) {
			// The toast is created once and reused; a later valid tap cancels it.
			if (toast == null) {
				toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
			}
			toast.setText("剩余分期额度不足，不能使用分期");
			toast.show();
			return;
		} else if (toast != null) {
			toast.cancel();
		}

		// recalculateTotals adds into these fields, so without the reset the totals would grow
		// across events.
		resetTotals();
		selectItem(items, selectedItem);
		updateFields(selectedItem);
		recalculateTotals();
		updateAvailability();
		refreshView();
	}

	private void resetTotals() {
		totalInstalments = 0;
		totalCommission = 0;
		currentQuota = 0;
	}

	private boolean isAvailable(JSONObject selectedItem) {
		// A missing available flag counts as available.
		return selectedItem.getBoolean("available") == null ?
				true :
				selectedItem.getBoolean("available");
	}

	private void selectItem(JSONArray items, JSONObject selectedItem) {
		// Tapping the selected option again clears it. With A selected, tapping A clears every
		// flag and sets A to false, so nothing is selected; tapping B instead leaves only B true.
		boolean currentSelected = items.getJSONObject(itemIndex).getBoolean(selectedKey);
		for (JSONObject data : (Iterable<JSONObject>) (Iterable) items) {
			data.put(selectedKey, false);
		}
		selectedItem.put(selectedKey, !currentSelected);
	}

	private void updateFields(JSONObject selectedItem) {
		JSONObject fields = mEvent.getComponent().getFields();
		// A cleared option writes "0.00", so this component adds nothing to the totals.
		if (selectedItem.getBoolean(selectedKey)) {
			fields.put("instalmentsAmount", selectedItem.getString("totalInstalmentsAmount"));
			fields.put("commissionAmount", selectedItem.getString("totalCommissionAmount"));
		} else {
			fields.put("instalmentsAmount", "0.00");
			fields.put("commissionAmount", "0.00");
		}
	}

	private void recalculateTotals() {
		JSONObject submitFields = new JSONObject();
		Map<String, DMComponent> components = ((a_2)mIDMContext)
				.s();
		for (Map.Entry<String, DMComponent> item:components.entrySet()) {
			// For example, two detail components holding 100.5 and 0 give totalInstalments 100.5,
			// written as "100.50".
			if (isDetailComponent(item.getValue())) {
				totalInstalments += item.getValue().getFields().getFloatValue("instalmentsAmount");
				totalCommission += item.getValue().getFields().getFloatValue("commissionAmount");
			}
			// With no submit component, the totals go into a new object that is never attached,
			// and currentQuota stays 0.
			if (isSubmitComponent(item.getValue())) {
				submitFields = item.getValue().getFields();
				currentQuota = submitFields.getFloatValue("currentInstalmentsQuota");
			}
		}
		submitFields.put("totalInstalmentsAmount", formatAmount(totalInstalments));
		submitFields.put("totalInstalmentsCommissionAmount", formatAmount(totalCommission));
	}

	private void updateAvailability() {
		Map<String, DMComponent> components = ((a_2)mIDMContext)
				.s();
		for (Map.Entry<String, DMComponent> item:components.entrySet()) {
			if (isDetailComponent(item.getValue())) {
				JSONObject fields = item.getValue().getFields();
				// Only detail components with no option selected are rechecked, using the first
				// option's amount as the threshold. For example, with quota 1000, total 800 and a
				// first option of 300, 1000 < 1100, so all of that component's options become
				// unavailable.
				if (fields.getFloatValue("instalmentsAmount") == 0) {
					float min = fields.getJSONArray(arrayKey).getJSONObject(0).getFloatValue("totalInstalmentsAmount");
					if (currentQuota < min+totalInstalments) {
						setAvailable(fields.getJSONArray(arrayKey), false);
					} else {
						setAvailable(fields.getJSONArray(arrayKey), true);
					}
				}
			}
		}
	}

	private void setAvailable(JSONArray items, boolean available) {
		for (JSONObject item : (Iterable<JSONObject>) (Iterable) items) {
			item.put("available", available);
		}
	}

	public void refreshView() {
		mPresenter.getViewManager().refreshCurrentContainer();
		// Rebuild the popup footer through reflection
		PopupWindowManager popupManager = (PopupWindowManager) ReflectUtils.getField(mPresenter.getViewManager(), "mPopupWindowManager");
		ReflectUtils.invokeMethod(popupManager, "rebuildFooter", null, null);
	}

	private boolean isDetailComponent(DMComponent component) {
		return TextUtils.equals("dinamicx$designpluspurchasepopupinstalmentsdetail", component.getType());
	}

	private boolean isSubmitComponent(DMComponent component) {
		return TextUtils.equals("dinamicx$designpluspurchasepopupinstalmentssubmit", component.getType());
	}

	private String formatAmount(float amount) {
		// The pattern keeps at least one integer digit and exactly two decimals, so 0.5 becomes
		// "0.50".
		return new DecimalFormat("#0.00").format(amount);
	}
}
