// Stand-in for the network gateway's request marker: the app's request objects implement it, and
// their fields (API_NAME, VERSION, NEED_ECODE, NEED_SESSION and the parameters) make the request.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
