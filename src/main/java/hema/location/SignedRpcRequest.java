/*
 * Builds a GET request whose query string is signed with HMAC-SHA1 from an access key pair. The
 * constructor stores the credentials and endpoint details and prepares a header map. sign() then
 * assembles the fixed parameter set, sorts and percent-encodes it, signs the canonical string with
 * the secret, and stores the result as the query that HttpClient.execute reads through getQuery.
 * parseResponse is what HttpClient calls to wrap the status code and raw bytes in an HttpResponse.
 * Each sign() call draws a fresh timestamp and nonce, so the query differs every time it is
 * rebuilt.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

public class SignedRpcRequest {
    public static transient volatile IpChange $ipChange = null;
    /**
     * Fixed; the class has no setter for it, so every signed query carries this action.
     */
    private String action = "CreateToken";
    private String host;
    /**
     * Public and mutable; the constructor seeds Accept, Content-Type and HOST, the last with the
     * host passed in.
     */
    public Map<String, String> headers;
    /**
     * Null until sign() succeeds, so sign() must run before the request is executed.
     */
    private String query;
    private String regionId;
    private String version;
    private String accessKeyId;
    private String accessKeySecret;

    public String getHost() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.host : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    public void setHost(String host) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, host});
        } else {
            this.host = host;
        }
    }

    public void setRegionId(String regionId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, regionId});
        } else {
            this.regionId = regionId;
        }
    }

    public void setVersion(String version) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("88097eb4", new Object[]{this, version});
        } else {
            this.version = version;
        }
    }

    public SignedRpcRequest(String accessKeyId, String accessKeySecret, String host, String regionId, String version) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        // Goes through the setters so their dispatch check applies, while the two key fields are
        // assigned directly.
        setHost(host);
        setVersion(version);
        setRegionId(regionId);
        this.headers = new HashMap();
        this.headers.put("Accept", "application/json");
        this.headers.put("Content-Type", "application/x-www-form-urlencoded");
        this.headers.put("HOST", host);
    }

    public HttpResponse parseResponse(int statusCode, byte[] rawResponse) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (HttpResponse) ipChange.ipc$dispatch("d0764c8d", new Object[]{this, new Integer(statusCode), rawResponse});
        }
        HttpResponse response = new HttpResponse();
        response.setStatusCode(statusCode);
        // Decoded as UTF-8 whatever the status; an empty array gives an empty string rather than
        // null.
        String respStr = new String(rawResponse, "UTF-8");
        if (response.getStatusCode() == 200) {
            response.setBody(respStr);
        } else {
            response.setErrorMessage(respStr);
        }
        return response;
    }

    public void sign() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        Map<String, String> queries = new HashMap<>();
        queries.put("AccessKeyId", this.accessKeyId);
        queries.put("Action", this.action);
        queries.put("Version", this.version);
        queries.put("RegionId", this.regionId);
        queries.put("Timestamp", formatTimestamp(null));
        queries.put("Format", "JSON");
        queries.put("SignatureMethod", "HMAC-SHA1");
        queries.put("SignatureVersion", "1.0");
        queries.put("SignatureNonce", generateNonce());
        // Keys sort in String order, giving AccessKeyId, Action, Format, RegionId,
        // SignatureMethod, SignatureNonce, SignatureVersion, Timestamp, Version; a null return
        // leaves query as it was before the call.
        String queryString = canonicalizeQuery(queries);
        if (queryString == null) {
            return;
        }
        // Method, encoded path and encoded query are joined with '&', so the query is encoded a
        // second time: "/" becomes %2F, each '=' becomes %3D, each '&' becomes %26 and existing
        // %XX sequences become %25XX.
        String stringToSign = buildStringToSign("GET", "/", queryString);
        // The signing key is the secret with '&' appended.
        String hmac = HmacSigner.hmacSha1Base64(stringToSign, this.accessKeySecret + "&");
        try {
            // Base64 output may contain '+', '/' and '=', which percentEncode turns into %2B, %2F
            // and %3D; the Signature pair is placed ahead of the sorted parameters.
            this.query = "Signature=" + percentEncode(hmac) + "&" + queryString;
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            this.query = null;
        }
    }

    public String getQuery() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.query : (String) ipChange.ipc$dispatch("ca0dcfb4", new Object[]{this});
    }

    private String formatTimestamp(Date date) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("18b99f77", new Object[]{this, date});
        }
        Date target = date == null ? new Date() : date;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Offset 0 makes the formatted time UTC, matching the literal Z in the pattern.
        dateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return dateFormat.format(target);
    }

    private String generateNonce() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("50938a53", new Object[]{this});
        }
        // A fresh random UUID per call, so two queries signed in the same second still differ.
        return UUID.randomUUID().toString();
    }

    private String canonicalizeQuery(Map<String, String> queryParamsMap) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("1a4c023", new Object[]{this, queryParamsMap});
        }
        String[] paramNames = queryParamsMap.keySet().toArray(new String[0]);
        Arrays.sort(paramNames);
        try {
            StringBuilder queryStrBuilder = new StringBuilder();
            for (String paramName : paramNames) {
                queryStrBuilder.append("&").append(percentEncode(paramName)).append("=").append(percentEncode(queryParamsMap.get(paramName)));
            }
            // Each pair is prefixed with '&', so substring(1) drops the leading one; this needs at
            // least one entry, which sign() always supplies.
            return queryStrBuilder.toString().substring(1);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private String percentEncode(String value) throws UnsupportedEncodingException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("f4d254b", new Object[]{this, value});
        }
        if (value != null) {
            // URLEncoder writes spaces as '+', leaves '*' and encodes '~', so the replacements
            // yield %20, %2A and a literal '~'; for example "a b*~" becomes "a%20b%2A~". Null
            // input returns null.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        }
        return null;
    }

    private String buildStringToSign(String httpMethod, String resourcePath, String queryString) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("457cf91a", new Object[]{this, httpMethod, resourcePath, queryString});
        }
        try {
            return httpMethod + "&" + percentEncode(resourcePath) + "&" + percentEncode(queryString);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public byte[] getBody() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (byte[]) ipChange.ipc$dispatch("a9d5fa14", new Object[]{this});
        }
        // Returns null unless dispatched, so HttpClient writes no body.
        return null;
    }

    public String getMethod() {
        IpChange ipChange = $ipChange;
        // "GET" here matches the method used in the string to sign.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "GET" : (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
    }
}
