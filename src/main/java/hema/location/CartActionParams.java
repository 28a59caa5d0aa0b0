package hema.location;

import java.util.ArrayList;
import java.util.List;

import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.DataContext;
import com.taobao.android.ultron.datamodel.imp.ProtocolWriter;

/**
 * The trade pages' (cart, order) data context: what one Ultron answer was read into. The data
 * model the request path parses into (Ultron's a_2) is one.
 */
public interface CartActionParams extends DataContext {

    IDMComponent getRootComponent();

    /** The writer of the request data sent back with the next request. */
    ProtocolWriter q();

    /** What the next adjust request carries besides the data. */
    void setActionHelper(ActionHelper actionHelper);

    /** The data model itself (this context). */
    default CartActionParams getDMContext() {
        return this;
    }

    /** Whether the data came from the cache. */
    boolean w();

    /** Clears the data. */
    void x();

    /** The protocol version the answer's endpoint names; null when it names none. */
    String getProtocolVersion();

    /** The components to show (the answer's leaves in order). */
    default List<IDMComponent> a() {
        return getComponents();
    }

    /** The children of the component with this key; empty when there is none. */
    default List<IDMComponent> a(String key) {
        IDMComponent found = findComponent(getRootComponent(), key);
        return found == null || found.getChildren() == null ? new ArrayList<IDMComponent>() : found.getChildren();
    }

    /** The component of this key anywhere under the root; null when none. */
    default IDMComponent getComponentByKey(String key) {
        return findComponent(getRootComponent(), key);
    }

    default IDMComponent b(String key) {
        return getComponentByKey(key);
    }

    private static IDMComponent findComponent(IDMComponent from, String key) {
        if (from == null || key == null) {
            return null;
        }
        if (key.equals(from.getKey())) {
            return from;
        }
        if (from.getChildren() != null) {
            for (IDMComponent child : from.getChildren()) {
                IDMComponent found = findComponent(child, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
