/*
 * Reads a whole asset file into one String, returning it directly unless $ipChange redirects the
 * call to ipc$dispatch.
 */
package hema.location;

import android.content.Context;
import android.content.res.AssetManager;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public static transient volatile IpChange $ipChange;

    public static String readAsset(Context context, String fileName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("cfe597b6", new Object[]{context, fileName});
        }
        StringBuilder resultBuilder = new StringBuilder();
        // Any IOException, including a missing asset, is swallowed, so the result is the text read
        // so far, possibly empty.
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are appended with no separator, so line breaks vanish: "a\nb" comes back
                // as "ab".
                resultBuilder.append(line);
            }
        } catch (IOException e) {
        }
        return resultBuilder.toString();
    }
    
}
