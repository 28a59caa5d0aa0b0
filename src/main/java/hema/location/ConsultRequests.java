/*
 * Builds three request descriptors for the consult, async and submit cashier endpoints, each at
 * version "1.0", and groups them in one set per instance. The consult request also carries the
 * session's pay params. applyRequests pairs each of three stored requests with the matching one of
 * another set. getInstance creates a new object on every call.
 */
package hema.location;

import com.alibaba.android.ultron.trade.data.request.b;
import com.alibaba.android.ultron.trade.data.request.c;

public class ConsultRequests {

    private b requestParams;

    public static ConsultRequests getInstance() {
        return new ConsultRequests();
    }

    public ConsultRequests() {
        buildRequests();
    }

    private void buildRequests() {
        // The pay params are read once, here, so this instance keeps the values the session held
        // at construction time.
        c consultRequest = c.a().b("mtop.cashierplatform.ultron.postCashierConsult").c("1.0").d(CashierSession.getInstance().getPayParams());
        c asynRequest = c.a().b("mtop.cashierplatform.ultron.asyncCashier").c("1.0");
        c submitRequest = c.a().b("mtop.cashierplatform.ultron.submitPay").c("1.0");
        b requests = b.a();
        requests.a(consultRequest);
        requests.b(asynRequest);
        requests.c(submitRequest);
        requestParams = requests;
    }

    public void applyRequests(b requests) {
        // If either set is missing, the call returns without touching anything.
        if (requestParams == null || requests == null) {
            return;
        }
        copyRequest(requestParams.b(), requests.b());
        copyRequest(requestParams.c(), requests.c());
        copyRequest(requestParams.d(), requests.d());
    }

    private void copyRequest(c source, c target) {
        // An empty source slot is skipped; the target is passed on as given, even when null.
        if (source != null) {
            source.a(target);
        }
    }

    public b getRequests() {
        return requestParams;
    }
}
