/*
 * Calls UrlAppendIdsParam.invoke with a URL and a map as its argument array and parses the result.
 * The query already holds a percent-encoded q and an encoded JSON ext. The map adds ids as a new
 * parameter, while its key "ext.n" is merged into the ext JSON as field n instead of becoming a
 * parameter of its own.
 */
package hema.location;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The template function hmUrlAppendIdsParam merges a map into a URL's query. */
@RunWith(RobolectricTestRunner.class)
public class UrlAppendIdsParamTest {

    @Test
    public void encodedQueryValuesStayEncodedBesideTheMergedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", "7");
        params.put("ext.n", "1");
        // Uri.encode escapes the braces, quotes and the "&" inside the JSON, so ext stays one
        // value and the "&" does not split it.
        String url = "https://web.shop.example/list?q=a%26b%3Dc%20d&ext=" + Uri.encode("{\"k\":\"x&y\"}");

        Uri merged = Uri.parse((String) new UrlAppendIdsParam().invoke(new Object[]{url, params}, null));

        // The three names are q, ext and ids; "ext.n" must not appear as a fourth parameter.
        assertEquals(3, merged.getQueryParameterNames().size());
        // The decoded value shows that %26, %3D and %20 were kept encoded through the merge rather
        // than turned into separators.
        assertEquals("a&b=c d", merged.getQueryParameter("q"));
        assertEquals("7", merged.getQueryParameter("ids"));
        JSONObject ext = JSON.parseObject(merged.getQueryParameter("ext"));
        assertEquals("x&y", ext.getString("k"));
        assertEquals("1", ext.getString("n"));
    }
}
