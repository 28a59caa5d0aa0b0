/*
 * Asks a server endpoint for the device's public IP and returns it, or "" on any failure.
 * requestAffiliation adds the IP to its features only when it is non-empty.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.mtop.utils.Env;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ClientIpFetcher {

    public static String getClientIp() {
        String ip = "";
        try {
            // Sets the process-wide IPv4 preference property before opening the connection.
            System.setProperty("java.net.preferIPv4Stack", "true");
            String queryString;
            // The PREPARE environment uses the pre-release host; every other environment uses the
            // production host.
            if (Env.getEnvType() == Env.EnvType.PREPARE) {
                queryString = "https://pre-api.shop.example/userActionEvent/queryClientIp?model=";
            } else {
                queryString = "https://api.shop.example/userActionEvent/queryClientIp?model=";
            }
            URL url = new URL(queryString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream in = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder temp = new StringBuilder();
            String line;
            // Lines are joined without separators before the JSON is parsed, and the IP is read
            // from the JSON's value field.
            while ((line = bufferedReader.readLine()) != null) {
                temp.append(line);
            }
            JSONObject result = JSONObject.parseObject(temp.toString());
            ip = result.getString("value");
        } catch (Throwable ignore) {
        }
        return ip;
    }
}
