/*
 * Builds a request signature. String-array values are flattened, the non-blank entries are joined
 * as key=value pairs in key order, and key=token is appended. The UTF-8 bytes are digested with
 * Md5Util and the result is uppercased; sign is a plain alias for this.
 */
package com.galrorio.smartsteward.util;

import com.galrorio.smartsteward.util.sign.Signer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SignUtils {
    private static Signer signer = new Signer();

    public static String sign(Map<String, Object> params, String token) {
        String sign = buildSignature(params, token);
        return sign;
    }

    protected static List<Map.Entry<String, Object>> sortEntries(Map<String, Object> map) {
        List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(map.entrySet());
        // Compares keys with String.compareTo, which is case-sensitive, so uppercase keys sort
        // before lowercase ones.
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return (o1.getKey().compareTo(o2.getKey()));
            }
        });
        return entries;
    }

    /**
     * 构建签名
     */
    public static String buildSignature(Map<String, Object> params, String tokenIn) {
        try {
            StringBuffer sb = new StringBuffer();
            //序号1，处理数组
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object v = entry.getValue();
                if (v instanceof String[]) {
                    // Writes back into the caller's map, so an array such as {a, b} stays replaced
                    // by the string [a, b] after the call.
                    entry.setValue(Arrays.toString((String[]) v));
                }
            }
            //序号2，排序，拼接
            List<Map.Entry<String, Object>> entries = sortEntries(params);
            for (Map.Entry<String, Object> entry : entries) {
                Object v = entry.getValue();
                // Null and blank values are left out of the signed string.
                if (v == null) continue;
                if (v instanceof String && ((String) v).trim().equals("")) continue;
                sb.append(entry.getKey()).append("=").append(v).append("&");
            }
            // Example: {b=2, a=1, c=""} with token T gives a=1&b=2&key=T before digesting.
            sb.append("key").append("=").append(tokenIn);
            //拼接完后的字符串
            String signStr = sb.toString();
            //sign参数
            byte[] bytes = signStr.getBytes("utf-8");
            //用md5摘要方式进行加密
            String sign = Md5Util.md5(bytes);

            sign = sign.toUpperCase();
            return sign;
        } catch (Exception e) {
            return null;
        }
    }
}
