package com.ue.box.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 字符串操作函数类
 * </p>
 */
public class StringUtils {

    /**
     * <p>
     * 构造函数，私有
     * </p>
     */
    private StringUtils() {
    }

    /**
     * <p>
     * 检查一个字符串是全为“0”
     * </p>
     *
     * @param input 输入字符串
     * @return boolean 返回值
     */
    public static boolean isZeroString(String input) {
        // input must not be null. An empty string gives false, since "0+" needs at least one zero.
        // Example: "000" is true, "0a" is false.
        Pattern pattern = Pattern.compile("0+");
        Matcher matcher = pattern.matcher(input);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>
     * 是否为空值
     * </p>
     *
     * @param obj 要判断的对象
     * @return boolean 返回值
     */
    public static boolean isNullOrEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Goes by toString().trim(), so any object whose string form is only whitespace counts as
        // empty.
        if ("".equals(obj.toString().trim())) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * 截断字符串
     * </p>
     *
     * @param str
     * @param maxSize 最大长度
     * @return String 返回字符串
     */
    public static String truncate(String str, int maxSize) {
        // null is returned as is. maxSize must not be negative when str is longer than it, or
        // substring throws.
        if (null != str && str.length() > maxSize) {
            return str.substring(0, maxSize);
        }
        return str;
    }

    /**
     * <p>
     * 字符串空白判定
     * </p>
     *
     * @param sString 要判定的字符串
     * @return boolean 判定结果
     */
    public static boolean isBlank(String sString) {
        if (sString == null) {
            return true;
        } else {
            // trim() removes every char up to U+0020, so control characters count as blank, but
            // other Unicode spaces do not.
            return sString.trim().equals("") ? true : false;
        }
    }

    /**
     * <p>
     * 空白字符串转为空串，否则原样返回
     * </p>
     *
     * @param str 输入字符串
     * @return String 返回字符串
     */
    public static String fmtStrBlank(String str) {
        if (isBlank(str)) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * <p>
     * 字符串非空白判定
     * </p>
     *
     * @param str
     * @return boolean 返回值
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * <p>
     * 去除首尾空白，空白时返回空串
     * </p>
     *
     * @param str
     * @return String 返回字符串
     */
    public static String trimToBlank(String str) {
        if (isBlank(str)) {
            return "";
        }
        return str.trim();
    }

    /**
     * <p>
     * 去除首尾空白，空白时返回null
     * </p>
     *
     * @param str
     * @return String 返回字符串
     */
    public static String trimToNull(String str) {
        if (isBlank(str)) {
            return null;
        }
        return str.trim();
    }

    /**
     * 以一个分割器连接对象，可忽略null
     *
     * @param separator 分割串
     * @param ignoreNull 是否忽略null
     * @param objs      对象可变参数
     * @return 返回字符串
     */
    public static String join(String separator, boolean ignoreNull, Object... objs) {
        // A null or empty array gives "". When ignoreNull is false, null elements are appended as
        // "null".
        if (objs == null || objs.length == 0) {
            return "";
        }
        StringBuffer b = new StringBuffer();
        int seq = 0;
        for (int i = 0; i < objs.length; i++) {
            Object obj = objs[i];
            if (obj == null && ignoreNull) {
                continue;
            }
            // seq marks that the first element is written, so the separator goes only between kept
            // items. Example: join(",", true, "a", null, "b") gives "a,b".
            if (seq == 0) {
                b.append(obj);
                seq++;
            } else {
                b.append(separator);
                b.append(obj);
            }
        }
        return b.toString();
    }

    /**
     * <p>
     * 按分隔符拆分字符串，不含分隔符时返回仅含原串的数组
     *
     * @param str
     * @param separators
     * @return
     */
    public static String[] split(String str, String separators) {

        String[] r = new String[] { str };
        // The presence check is literal, and separators is quoted so String.split matches it
        // literally too; trailing empty strings are dropped from the result.
        if (str != null && separators != null && -1 != str.indexOf(separators)) {
            return str.split(Pattern.quote(separators));
        }
        return r;
    }

    /**
     * <p>
     * HTML编码，默认将0x80-0xFE字符编码为十六进制实体
     * </p>
     *
     * @param src 要编码的字符串
     * @return String 返回编码后的字符串
     */
    public static final String htmlEncode(String src) {

        return htmlEncode(src, true);
    }

    /**
     * <p>
     * HTML编码
     * </p>
     *
     * @param src 要编码的字符串
     * @param isUtf8 是否将0x80-0xFE字符编码为十六进制实体
     * @return String 返回编码后的字符串
     */
    public static final String htmlEncode(String src, boolean isUtf8) {

        // Trims first and maps null to "", so the result is never null and has no leading or
        // trailing whitespace.
        src = trimToBlank(src);
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);
            // Only <, >, & and the double quote are escaped; the single quote passes through.
            if (ch < 128) {
                // optimization: assume ASCII chars are most common
                switch (ch) {
                case '<':
                    strBuf.append("&lt;");
                    break;
                case '>':
                    strBuf.append("&gt;");
                    break;
                case '&':
                    strBuf.append("&amp;");
                    break;
                case '"':
                    strBuf.append("&quot;");
                    break;
                default:
                    strBuf.append(ch);
                    break;
                }
            } else {
                // optimization: not calling Character.isLetterOrDigit()
                // present in >128 case
                if (!isUtf8 || ch >= 0x00FF) {
                    strBuf.append(ch);
                } else {
                    // Two hex digits are enough because ch is below 0xFF. Example: ch 0xE9 gives
                    // offset 9 and base 0xE0, base/16 is 14, which is 'E', so the output is
                    // "&#xE9;".
                    int offset = ch % 16;
                    int base = ch - offset;
                    String ncrHex = "";
                    String hexChars = "0123456789ABCDEF";
                    ncrHex += hexChars.charAt(base / 16);
                    ncrHex += hexChars.charAt(offset);
                    strBuf.append("&#x" + ncrHex + ";");
                }
            }
        }
        return strBuf.toString();
    }

    public static void main(String[] args) {
    }

}
