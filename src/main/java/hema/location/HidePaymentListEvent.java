/*
 * Hides the tapped payment method and resets the other methods in the payment-method container.
 * The container key comes from scanning the context's component map. Each context component whose
 * key matches a container child, other than the tapped one, is marked status normal, and the last
 * of these gets a bottom corner. The tapped component is marked hidden, and the whole list goes to
 * the view engine in one re-render.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.android.ultron.trade.event.c;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.DMComponent;
import com.taobao.android.ultron.datamodel.imp.a_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

	public class HidePaymentListEvent extends c {

		@Override
		public void onHandleEvent(TradeEvent event) {
			List<IDMComponent> updList = new ArrayList<>();
			String containerKey = getContainerKey();
			// If no container is found, nothing changes, not even the tapped component.
			if (TextUtils.isEmpty(containerKey)) {
				return;
			}
			List<IDMComponent> paymethods = mPresenter.getDataManager().getDataContext().a(containerKey);
			for (IDMComponent p:mPresenter.getDataManager().getDataContext().a()) {
				for (IDMComponent method:paymethods) {
					// Keys are compared pairwise, so a key that appears twice in the container
					// adds the same component twice.
					if (TextUtils.equals(p.getKey(), method.getKey()) && !TextUtils.equals(p.getKey(), mComponent.getKey())) {
						p.getData().put("status", "normal");
						updList.add(p);
					}
				}
			}
			if (updList.size() > 0) {
				// The corner is set on the last reset method; the tapped component is appended
				// after it but is hidden.
				updList.get(updList.size()-1).getFields().put("cornerType", "bottom");
			}
			mComponent.getData().put("status", "hidden");
			mComponent.getFields().put("showStatus", "hidden");
			updList.add(mComponent);
			mPresenter.getViewManager().getViewEngine().a(updList);
		}

		public String getContainerKey() {
			return findComponentKey(((a_2)mPresenter.getDataManager().getDataContext())
					.r(), "precashierBlock", "paymentMethodListContainer");
		}

		/**
		 * Returns the key of the value component for the first map entry whose key contains any of
		 * the given keys. When several entries match, map iteration order decides. Returns null
		 * for an empty map or when nothing matches.
		 */
		private static String findComponentKey(Map<String, DMComponent> targetMap, String... keys) {
			Iterator iterator = targetMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, DMComponent> entry = (Map.Entry)iterator.next();
				int length = keys.length;
				for (int j = 0; j < length; j++) {
					String key = keys[j];
					if (entry.getKey().contains(key)) {
						return entry.getValue().getKey();
					}
				}
			}
			return null;
		}
	}
