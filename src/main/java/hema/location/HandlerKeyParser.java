/*
 * Splits a handler key into three parts by where its delimiters sit. Detail is the text between
 * the first '(' and the first ')', owner is the text between the first '}' and the first '@', and
 * extra is everything after the first ':'. A part that is missing or empty falls back to "null",
 * "null" or "0".
 */
package hema.location;

/**
 * Handler消息解析，完成detail、owner、what的解析和获取
 */
public class HandlerKeyParser {

    private final String detail;
    private final String owner;
    private final String extra;


    public HandlerKeyParser(String detailOwnerWhat) {
        String parsedDetail = "null";
        String parsedOwner = "null";
        String parsedExtra = "0";
        // Only the first occurrence of each delimiter is used. A null key throws here.
        int detailStart = detailOwnerWhat.indexOf('(');
        int detailEnd = detailOwnerWhat.indexOf(')');
        int ownerStart = detailOwnerWhat.indexOf('}');
        int ownerEnd = detailOwnerWhat.indexOf('@');
        int whatIndex = detailOwnerWhat.indexOf(":");
        // must have '(' ')' '}' '@'
        if (detailStart < 0 || detailEnd < 0 || detailEnd - detailStart <= 1) {
            //invalid
        } else {
            parsedDetail = detailOwnerWhat.substring(detailStart + 1, detailEnd).trim();
        }

        // If '@' comes before '}', the difference is negative and owner stays "null".
        if (ownerStart < 0 || ownerEnd < 0 || ownerEnd - ownerStart <= 1) {
            //invalid
        } else {
            parsedOwner = detailOwnerWhat.substring(ownerStart + 1, ownerEnd).trim();
        }

        if (whatIndex < 0 || detailOwnerWhat.length() - whatIndex <= 0) {
            //invalid
        } else {
            parsedExtra = detailOwnerWhat.substring(whatIndex + 1).trim();
        }
        detail = parsedDetail;
        owner = parsedOwner;
        extra = parsedExtra;
    }

    public String getDetail() {
        return detail;
    }

    public String getOwner() {
        return owner;
    }

    public String getExtra() {
        return extra;
    }
}
