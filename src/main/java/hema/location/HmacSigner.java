/*
 * Computes an HMAC-SHA1 of a UTF-8 string under a UTF-8 key and returns it as Base64 text, which
 * SignedRpcRequest.sign uses as the request signature. Algorithm, encoding and key exceptions are
 * each rethrown as IllegalArgumentException carrying the original exception's text.
 */
package hema.location;

import android.util.Base64;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1签名工具类
 * <p>
 * 提供HMAC-SHA1算法签名功能，用于RPC请求的签名
 * </p>
 */
public class HmacSigner {
    public static transient volatile IpChange $ipChange = null;

    public static String hmacSha1Base64(String stringToSign, String accessKeySecret) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("b5178ea4", new Object[]{stringToSign, accessKeySecret});
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
            // A SHA-1 MAC is 20 bytes, which encodes to 28 characters; with the trailing newline
            // the string is 29 long, so the substring keeps exactly 28.
            String signResult = Base64.encodeToString(mac.doFinal(stringToSign.getBytes("UTF-8")), 0);
            // 去掉 Base64 默认模式追加的末尾换行
            return signResult.substring(0, signResult.length() - 1);
        } catch (NoSuchAlgorithmException e5) {
            throw new IllegalArgumentException(e5.toString());
        } catch (UnsupportedEncodingException e6) {
            throw new IllegalArgumentException(e6.toString());
        } catch (InvalidKeyException e7) {
            throw new IllegalArgumentException(e7.toString());
        }
    }
}
