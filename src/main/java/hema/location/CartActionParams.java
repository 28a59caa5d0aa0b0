package hema.location;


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

    /** Whether the data came from the cache. */
    boolean w();

    /** Clears the data. */
    void x();

    /** The protocol version the answer's endpoint names; null when it names none. */
    String getProtocolVersion();
}
