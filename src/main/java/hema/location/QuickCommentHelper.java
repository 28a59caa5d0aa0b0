/*
 * Supplies quick-comment image strings read from KeyValueStore and picks two of them for a given
 * order. getQuickCommentImages fills a static in-memory list on first use. It reads the stored
 * list first, and otherwise a JSON array string under the same key. pickQuickComments reads that
 * list through getQuickCommentImageList, unless a per-user, per-order flag in the store is set.
 */
package hema.location;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.login.HMLogin;

import java.util.ArrayList;
import java.util.List;

public class QuickCommentHelper {
    public static transient volatile IpChange $ipChange;

    /**
     * Process-wide cache shared by every caller and filled lazily by getQuickCommentImages.
     */
    private static List<String> quickCommentImages = new ArrayList<>();

    public static List<String> getQuickCommentImages() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List<String>) ipChange.ipc$dispatch("627608df", new Object[0]);
        }
        // Once the cache is filled, the cached list itself is returned, not a copy as on the first
        // load.
        if (CollectionUtils.isNotEmpty(quickCommentImages)) {
            return quickCommentImages;
        }
        List<String> list = (List) KeyValueStore.getList("QuickCommentImageList", null);
        if (CollectionUtils.isNotEmpty(list)) {
            quickCommentImages.addAll(list);
        } else {
            // The fallback reads the same key as a JSON array string. When neither source has
            // entries the cache stays empty, so the next call reads the store again.
            String listStr = KeyValueStore.getString("QuickCommentImageList", null);
            List<String> desrs = JSON.parseArray(listStr, String.class);
            if (CollectionUtils.isNotEmpty(desrs)) {
                quickCommentImages.addAll(desrs);
            }
        }

        return new ArrayList<>(quickCommentImages);
    }

    public static List<String> getQuickCommentImageList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List<String>) ipChange.ipc$dispatch("4a17df3e", new Object[0]);
        }
        return getQuickCommentImages();
    }

    public static List<String> pickQuickComments(long orderId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List<String>) ipChange.ipc$dispatch("4c8f176b", new Object[]{new Long(orderId)});
        }
        List<String> result = new ArrayList<>();
        // The flag key combines the logged-in user id and the order id. When the flag is true, an
        // empty list is returned.
        boolean save = KeyValueStore.getBoolean("fans_queick_comment_" + HMLogin.getUserId() + "_" + orderId, false);
        if (save) {
            return result;
        } else {
            List<String> images = getQuickCommentImageList();
            if (CollectionUtils.isNotEmpty(images)) {
                // Picks two neighbouring entries starting at orderId modulo the list size and
                // wraps to the start. With 5 images and order 12 it takes indexes 2 and 3; with
                // order 14 it takes 4 and 0. A single image is returned twice.
                int index = (int) (orderId % images.size());
                result.add(images.get(index));
                index++;
                result.add(images.get(index % images.size()));
            }
            return result;
        }
    }
}
