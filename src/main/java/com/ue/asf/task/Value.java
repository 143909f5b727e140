/*
 * Converts loosely typed values such as strings, boxed numbers, dates and byte arrays into
 * requested types, compares values of mixed types, and builds small escaped XML and JSON
 * fragments. Most getters return the supplied default when StringHelper.isNullOrEmpty reports the
 * value as empty. Otherwise they parse its toString form, so unparsable text throws from the boxed
 * type's valueOf; getLong is the exception and falls back to the default. compareTo first converts
 * the second value to the first one's class through get, then compares by that type.
 */
package com.ue.asf.task;

import static com.ue.asf.util.StringHelper.isNotNullAndEmpty;
import static com.ue.asf.util.StringHelper.isNullOrEmpty;

import com.ue.asf.util.DateHelper;
import com.ue.asf.util.MD5X;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 值工具类
 */
public class Value {

    public static int getInt(Object value) {
        return getInt(value,0);
    }

    public static int getInt(Object value,int defaultValue) {
        // For example "12" gives 12, while "1.5" makes Integer.valueOf throw
        // NumberFormatException.
        return !isNullOrEmpty(value) ? Integer.valueOf(value.toString()) : defaultValue;
    }


    public static Date getDate(Object value){
        return getDate(value,null);
    }
    public static Date getDate(Object value,Date defaultValue){
        if(isNullOrEmpty(value)) return defaultValue;
        // Date instances pass through and Long values are read as epoch milliseconds; anything
        // else is parsed from its string form.
        if(value instanceof Date) return (Date)value;
        else if(value instanceof Long) return new Date((Long)value);
        String sDate= value.toString();
        SimpleDateFormat sdf= null;
        // "GMT" after the first character marks the Date.toString style, parsed with English day
        // and month names.
        if(sDate.indexOf("GMT")>0) sdf= new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
        else{
            // Drops a fractional-seconds suffix, since none of the patterns below has a field for
            // it.
            if(sDate.indexOf(".")>0) sDate= sDate.substring(0,sDate.indexOf("."));
            String sPattern= "yyyy-MM-dd";
            if(sDate.indexOf("/")>0) sPattern= "yyyy/MM/dd";
            // Counts colon-separated pieces to pick the time part: no colon keeps the date only,
            // one colon adds hours and minutes, two add seconds; a slash after the first character
            // switches the date part to yyyy/MM/dd.
            int count= sDate.split(":").length;
            if(count==2) sPattern += " HH:mm";
            else if(count==3) sPattern += " HH:mm:ss";
            sdf= new SimpleDateFormat(sPattern);
        }
        try {
            return sdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure returns null, not the default value.
        return null;
    }

    public static Integer getInteger(Object value) {
        return getInteger(value,Integer.valueOf(0));
    }

    public static Integer getInteger(Object value,Integer defaultValue) {
        if(isNullOrEmpty(value)) return defaultValue;
        return value instanceof Integer ? (Integer)value : Integer.valueOf(value.toString());
    }

    public static Double getDouble(Object value){
        return getDouble(value,new Double(0d));
    }
    public static Double getDouble(Object value,Double defaultValue){
        return !isNullOrEmpty(value) ? Double.valueOf(value.toString()) : defaultValue;
    }

    public static Byte getByte(Object value){
        return getByte(value,new Byte("0"));
    }
    public static Byte getByte(Object value,Byte defaultValue){
        return !isNullOrEmpty(value) ? Byte.valueOf(value.toString()) : defaultValue;
    }

    public static Short getShort(Object value){
        return getShort(value,new Short("0"));
    }
    public static Short getShort(Object value,Short defaultValue){
        return !isNullOrEmpty(value) ? Short.valueOf(value.toString()) : defaultValue;
    }

    public static Long getLong(Object value) {
        return getLong(value,0L);
    }

    public static Long getLong(Object value,long defaultValue) {
        if(isNullOrEmpty(value)) return defaultValue;
        // Long passes through and Date gives its epoch milliseconds; other values are parsed, and
        // text that fails returns the default instead of throwing.
        if(value instanceof Long) return (Long)value;
        if(value instanceof Date) return ((Date)value).getTime();
        try{
            return Long.valueOf(value.toString());
        }catch(Exception e){
            return defaultValue;
        }
    }


    public static Float getFloat(Object value) {
        return getFloat(value,0f);
    }

    public static Float getFloat(Object value,float defaultValue) {
        if(isNullOrEmpty(value)) return defaultValue;
        return value instanceof Float ? (Float)value : Float.valueOf(value.toString());
    }

    public static BigDecimal getBigDecimal(Object value){
        return getBigDecimal(value,new BigDecimal(0));
    }
    public static BigDecimal getBigDecimal(Object value,BigDecimal defaultValue){
        return !isNullOrEmpty(value) ? new BigDecimal(value.toString()) : defaultValue;
    }

    public static BigInteger getBigInteger(Object value){
        return getBigInteger(value,new BigInteger("0"));
    }
    public static BigInteger getBigInteger(Object value,BigInteger defaultValue){
        return !isNullOrEmpty(value) ? new BigInteger(value.toString()) : defaultValue;
    }

    public static Boolean getBoolean(Object value){
        return getBoolean(value,false);
    }

    public static Boolean getBoolean(Object value,Boolean defaultValue) {
        if(isNullOrEmpty(value)) return defaultValue;
        // A byte array counts as true when its first byte is 1; otherwise it falls through to the
        // string checks below.
        if(value instanceof byte[]){
            if(((byte[])value)[0]==(byte)1){
                return true;
            }
        }
        // Only "1" or "true" in any case give true; every other text, including "yes" or "0",
        // gives false through Boolean.valueOf.
        return "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()) ? true : Boolean.valueOf(value.toString());
    }

    public static String getString(Object value){
        return isNullOrEmpty(value)? "" : value.toString();
    }

    /**
     * 获取字符串
     * @param value
     * @param format
     * @return
     */
    public static String getString(Object value, String format){
        if(isNullOrEmpty(value)) return "";
        // Applies the format only when it is non-empty and the value is a Date; other values use
        // toString.
        return isNotNullAndEmpty(format) && value instanceof Date ? DateHelper.format((Date)value,format) :value.toString();
    }

    public static String getString(Object value, String fromCharset, String toCharset){
        if(value==null) return null;
        String sResult= value instanceof String ? (String)value : value.toString();
        // Re-encodes by taking the bytes in fromCharset and decoding them as toCharset. Blank or
        // equal charset names (ignoring case) leave the text unchanged, and an unknown charset
        // prints a trace and returns the text as it was.
        if(isNotNullAndEmpty(fromCharset) && isNotNullAndEmpty(toCharset) && !fromCharset.equalsIgnoreCase(toCharset)){
            try {
                sResult= new String(sResult.getBytes(fromCharset),toCharset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sResult;
    }

    public static Boolean isEmpty(Object value) {
        // Whitespace-only text counts as empty here.
        return (value==null || value.toString().trim().isEmpty()) ? true : false;
    }

    public static int compareTo(Object object1,Object object2) {
        return compareTo(object1,object2,false);
    }

    public static int compareTo(Object object1,Object object2,boolean ignoreCase) {
        // A null first value equals an empty second value and is otherwise ordered before it.
        if(object1==null) return isEmpty(object2) ? 0 : -1;
        // Converts the second value to the first value's class, e.g. compareTo(5, "7") turns "7"
        // into 7 and returns -1.
        Object object= get(object2,object1.getClass());
        // Each branch compares by the first value's type; the last one only tests equality, giving
        // 0 or -1 and never 1.
        if(object1 instanceof Integer)
            return (Integer)object1 > (Integer)object ? 1 : (Integer)object1 < (Integer)object ? -1 : 0;
        else if(object1 instanceof Long)
            return (Long)object1 > (Long)object ? 1 : (Long)object1 < (Long)object ? -1 : 0;
        else if(object1 instanceof Double)
            return (Double)object1 > (Double)object ? 1 : (Double)object1 < (Double)object ? -1 : 0;
        else if(BigDecimal.class==object1.getClass())
            return ((BigDecimal)object1).compareTo((BigDecimal)object);
        else if(BigInteger.class==object1.getClass())
            return ((BigInteger)object1).compareTo((BigInteger)object);
        else if(String.class==object1.getClass())
            return ignoreCase ? ((String)object1).compareToIgnoreCase(getString(object)) : ((String)object1).compareTo(getString(object));
        else if(object1 instanceof Comparable && object!=null)
            return ((Comparable)object1).compareTo(object);
        else return !object1.equals(object) ? -1 : 0;
    }

    public static boolean compareTo(Object object1,String operator,Object object2) {
        return compareTo(object1,operator,object2,false);
    }

    public static boolean compareTo(Object object1,String operator,Object object2,boolean ignoreCase) {
        int result= compareTo(object1,object2,ignoreCase);
        // Any operator other than the four listed, including "=" and null, means equality.
        if(">=".equals(operator)) {
            return result >= 0;
        }else if("<=".equals(operator)){
            return result <= 0;
        }else if(">".equals(operator)){
            return result > 0;
        }else if("<".equals(operator)){
            return result < 0;
        }else{
            return result==0;
        }
    }

    public static boolean equals(Object object1,Object object2) {
        // Passes "=", which lands in the equality branch of the operator check.
        return compareTo(object1,"=",object2);
    }

    public static Object get(Object value, Type type){
        // Numeric target types: empty values give zero of that type, others pass through when
        // already of it or are parsed from text.
        if(type==long.class || type==Long.class || type==int.class || type==Integer.class
                || type==double.class || type==Double.class || type==BigDecimal.class || type==BigInteger.class
                || type==Byte.class || type==byte.class || type==Short.class || type==short.class
                || type==float.class || type==Float.class){
            if(isNullOrEmpty(value)){
                if(type==long.class || type==Long.class) return new Long(0);
                else if(type==int.class || type==Integer.class) return new Integer(0);
                else if(type==double.class || type==Double.class) return new Double(0d);
                else if(type==byte.class || type==Byte.class) return new Byte("0");
                else if(type==short.class || type==Short.class) return new Short("0");
                else if(type==float.class || type==Float.class) return new Float(0f);
                else if(type==BigDecimal.class) return new BigDecimal(0);
                else if(type==BigInteger.class) return new BigInteger("0");
                else return null;
            }else{
                if(int.class==type || Integer.class==type){
                    return (value instanceof Integer) ? value : Integer.valueOf(value.toString());
                }else if(long.class==type || Long.class==type){
                    return (value instanceof Long) ? value : Long.valueOf(value.toString());
                }else if(byte.class==type || Byte.class==type){
                    return (value instanceof Byte) ? value : Byte.valueOf(value.toString());
                }else if(double.class==type || Double.class==type){
                    return (value instanceof Double) ? value : Double.valueOf(value.toString());
                }else if(short.class==type || Short.class==type){
                    return (value instanceof Short) ? value : Short.valueOf(value.toString());
                }else if(float.class==type || Float.class==type){
                    return (value instanceof Float) ? value : Float.valueOf(value.toString());
                }else if(BigDecimal.class==type){
                    if(value instanceof BigDecimal) return value;
                    return getBigDecimal(value);
                }else if(BigInteger.class==type){
                    if(value instanceof BigInteger) return value;
                    return getBigInteger(value);
                }else{
                    return null;
                }
            }
        }else if(boolean.class==type || Boolean.class==type){
            // Boolean targets: null gives false, Boolean passes through, and only the text "1"
            // gives true, so "true" as text gives false here, unlike getBoolean.
            if(value ==null) return false;
            if(value instanceof Boolean) return value;
            return "1".equals(value.toString()) ? true : false;
        }else if(value ==null){
            // For the remaining types a null value gives null.
            return null;
        }else if(String.class==type){
            if(value instanceof String) return value;
            // Empty non-String values are not converted and reach the final return null.
            if(!isNullOrEmpty(value)) return value.toString();
        }else if(Date.class==type){
            if(value instanceof Date) return value;
            else if(value instanceof Long) return new Date((Long)value);
            else if(value instanceof String) {
                try {
                    // Text is parsed with the medium date style of Locale.CHINA; a failed parse
                    // falls through to return null.
                    return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA).parse(value.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else if(Timestamp.class==type){
            if(value instanceof Timestamp) return value;
            else if(value instanceof Long) return new Timestamp((Long) value);
            else if(value instanceof String) {
                try {
                    // Same parsing as for Date, converted to a Timestamp through its epoch
                    // milliseconds.
                    return new Timestamp(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA).parse(value.toString()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Unsupported types print a notice to standard output and return null.
            System.out.println("未支持的对象类型"+type.toString());
        }
        return null;
    }

    public static String getXMLValue(String key,Object value){
        // Escapes & before < and > so the entities added for those are not escaped again; empty
        // values give an empty string instead of an element.
        return isNotNullAndEmpty(value) ? "<"+key+">"+getString(value).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")+"</"+key+">" : "";
    }

    public static String getJSONValue(String key,Object value){
        // Produces "key":value with the value rendered by getJSONValue(Object), or "" for empty
        // values; getJSONValue2 adds a leading comma for appending to earlier pairs.
        return isNotNullAndEmpty(value) ? "\""+key+"\":"+getJSONValue(value) : "";
    }

    public static String getJSONValue2(String key,Object value){
        return isNotNullAndEmpty(value) ? ",\""+key+"\":"+getJSONValue(value) : "";
    }

    public static String getJSONValue(Object value){
        if(value==null) return "null";
        // Only Long, Double and Integer are written bare; other numbers such as Float or
        // BigDecimal are quoted as strings.
        if(value instanceof Long || value instanceof Double || value instanceof Long || value instanceof Integer){
            return value.toString();
        }else if(value instanceof Boolean){
            return ((Boolean) value).booleanValue() ? "true" : "false";
        }else{
            // Backslashes are escaped first so the ones added for quotes and line breaks are not
            // doubled, e.g. a"b becomes "a\"b".
            return "\""+ value.toString().replace("\\","\\\\").replace("\"","\\\"").replace("\r","\\r").replace("\n","\\n") +"\"";
        }
    }

    public static Object getHashValue(Object value){
        if(value !=null){
            if(value instanceof String){
                String sValue= (String)value;
                // Strings of up to 32 characters are kept; longer ones are replaced by MD5X.getMD5
                // of the text.
                return sValue.length() <= 32 ? sValue : MD5X.getMD5(sValue);
            }else if(value instanceof Long || value instanceof Double || value instanceof Boolean
                    || value instanceof Float || value instanceof Date){
                return value;
            }
        }
        // Types not listed, Integer included, give null.
        return null;
    }

    public static void main(String[] args) {
        // Runs the same first-byte test that getBoolean applies to byte arrays and prints ok when
        // it holds.
        byte[] bytes= {(byte)1};

        if(bytes[0]==(byte)1) System.out.print("ok");
    }
}
