package hema.location;

import com.alibaba.fastjson.JSONObject;

/**
 * One splash ad as the splash ad manager keeps it (saved as JSON under these short names): a picture
 * URL, b video URL, c link URL, d shown, e chaos id, f/g/h anchor scene ids (scene, new scene, sub
 * scene), j video play seconds, k fetch time, l end time, m tracking parameters.
 */
public class SplashAdInfo {
    public String a;
    public String b;
    public String c;
    public boolean d;
    public String e;
    public String f;
    public String g;
    public String h;
    /** This ad's show history: comma-separated timestamps under its chaos_id (e). */
    public String i;
    public int j;
    public long k;
    public long l;
    public JSONObject m;
}
