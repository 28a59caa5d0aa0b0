package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

public class SchemeUrlBuilder {
    public static transient volatile IpChange $ipChange;

    public SchemeUrlBuilder() {
    }

    public static String buildSchemeUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("9f352ae", new Object[]{url});
        }
        if (TextUtils.isEmpty(url)) {
            url = "txdhema://main?url=";
        } else if (!url.startsWith("txdhema://main?url=")) {
            if (!url.startsWith("txdhema://")) {
                if (url.startsWith("//")) {
                    url = "https:" + url;
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }
                url = UrlBuilder.appendQueryParameter("txdhema://main", "url", url);
            }
        }
        return url;
    }
}
