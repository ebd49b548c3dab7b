/*
 * Static string helpers for SHA-1 hex hashing, blank and null checks, stack-trace capture, map
 * lookup with a default, and reading an Android system property by reflection. It also has an
 * ASCII control-byte check and two encoders that combine GZIP and Base64. Several helpers return
 * null, a default or "" instead of throwing when input is missing or an operation fails.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 用于字符串操作的静态工具方法类。
 *
 */
public final class StringUtils {

    /**
     * SHA1处理
     */
    public static String sha1(String str) {
        try {
            // Blank input such as "  " returns null rather than a hash.
            if (isBlank(str)) {
                return null;
            }
            // SHA1签名生成
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(str.getBytes("UTF-8"));
            byte[] hash = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                // %02x pads each byte to two lowercase hex digits. It formats negative bytes by
                // their unsigned value, so -1 becomes "ff".
                hexString.append(String.format("%02x", hash[i]));
            }
            return hexString.toString();
        } catch (Exception e) {

        }
        // Any exception, such as a missing algorithm, also ends in null.
        return null;
    }

    /**
     * 将堆栈跟踪转换为String。
     *
     * @param throwable 异常。
     * @return 异常的堆栈跟踪信息。
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    /**
     * 如果map包含指定的键，则返回该值，否则返回默认值。
     *
     * @param map      要操作的Map映射。
     * @param key      用来检索值的键。
     * @param defValue 默认值。
     * @return map中对应键的值。
     */
    public static String getOrDefault(Map<String, String> map, String key, String defValue) {
        if (map == null) {
            return defValue;
        }
        // A key that maps to null counts as absent and also returns defValue.
        String value = map.get(key);
        return value == null ? defValue : value;
    }

    /**
     * 如果字符串为空，空值或空字符串组成则返回true，否则返回false。
     *
     * @param string 要计算的字符串。
     * @return 如果字符串为空，空值或空字符串组成则返回true，否则返回false。
     */
    public static boolean isBlank(String string) {
        // null, "" and whitespace-only strings such as " \t\n" are blank. The first non-whitespace
        // character ends the scan.
        if (string != null) {
            int length;
            if ((length = string.length()) != 0) {
                for (int i = 0; i < length; i++) {
                    if (!Character.isWhitespace(string.charAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 比较两个字符串是否对等。
     */
    public static boolean equalsNullSafe(String s1, String s2) {
        // Two nulls are equal, while null and a non-null string are not.
        if (s1 == null) {
            return s2 == null;
        } else {
            return s1.equals(s2);
        }
    }

    /**
     * 如果字符串不为空，空值或空字符串组成则返回true，否则返回false。
     *
     * @param string 要计算的字符串。
     * @return 如果字符串不为空，空值或空字符串组成则返回true，否则返回false。
     */
    public static boolean isNotBlank(String string) {
        return !isBlank(string);
    }


    /**
     * 获取系统属性。
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // The class is not in the public SDK, so it is reached by reflection. get is static,
            // so the receiver passed to invoke is ignored. Any failure leaves defaultValue.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 判断字符串的字节中是否不含 ASCII 控制字符（0-31 和 DEL）。
     *
     * @param str 需要判断的字符串。
     * @return 判断的结果。
     */
    public static boolean isPrintableAscii(String str) {
        // The bytes use the platform default charset, so a tab (0x09) or a newline makes the
        // result false. A null str throws.
        byte[] bytes = str.getBytes();
        for (byte b : bytes) {
            // 范围包括 SP，不包括 DEL；非 ASCII 字节（负值）不拒绝
            if ((b >= 0 && b < 0x20) || (b > 0x7E)) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String target) {
        return target == null ? "" : target;
    }


    /**
     * The result is Base64 of a 4-byte little-endian prefix followed by the GZIP data. The prefix
     * is str.length(), the UTF-16 char count rather than the UTF-8 byte count, e.g. 300 becomes 2C
     * 01 00 00.
     */
    public static String gzipCompressWithLength(String str) {
        try {
            // 4个字节保存原来内容的长度
            byte[] lengthBytes = ByteBuffer.allocate(4)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(str.length())
                    .array();
            ByteArrayOutputStream bos = new ByteArrayOutputStream(str.length());
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(str.getBytes("UTF-8"));
            // Closing the GZIP stream writes its trailer, so the bytes read from bos after this
            // point are complete.
            gzip.close();
            bos.close();
            // 4 bytes to save length
            byte[] compressed = new byte[4 + bos.toByteArray().length];
            System.arraycopy(lengthBytes, 0, compressed, 0, 4);
            System.arraycopy(bos.toByteArray(), 0, compressed,
                    4, bos.toByteArray().length);
            // URL_SAFE uses '-' and '_' in place of '+' and '/'.
            return Base64.encodeToString(compressed, Base64.URL_SAFE);
        } catch (Exception e) {
            // Any exception, including one caused by a null str, yields "".
            return "";
        }
    }

    /**
     * 将字符串str 通过GZIP 压缩，然后字节数组用Base64转换成字符串
     *
     * @return 压缩后的字符串
     */
    public static String gzipCompress(String str) {
        // Blank input, null included, gives "" without compressing anything.
        if (isBlank(str)) {
            return "";
        }
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("utf-8"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gout = new GZIPOutputStream(out);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // The UTF-8 bytes are fed to the GZIP stream in 1 KiB chunks.
            while ((offset = in.read(buffer, 0, 1024)) != -1) {
                gout.write(buffer, 0, offset);
            }
            gout.flush();
            // Closing finishes the GZIP trailer before out's bytes are taken.
            gout.close();
            byte[] zipBytes = out.toByteArray();
            out.flush();
            out.close();
            in.close();
            // NO_WRAP keeps the encoded result on a single line.
            return new String(Base64.encode(zipBytes,
                    Base64.NO_WRAP));
        } catch (Exception e) {

        }
        // Failures during compression also end in "".
        return "";
    }
}
