/*
 * Builds a signed credential string from a caller-supplied prefix. getSign appends two forms of
 * the current time to the prefix, signs the result with HMAC-SHA256 through HMAC_sha256 using the
 * Base64-decoded SECRET, and returns date stamp, APPID, expiry seconds and Base64 signature joined
 * together. Any failure along the way yields null.
 */
package com.ue.box.cydevio;

import android.util.Base64;

import com.ue.oa.config.Feature;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthGetSign {
	
	
	/**
	 * Read from Feature when the class loads; SECRET must hold Base64 text because getSign decodes
	 * it before use.
	 */
	public static final String APPID = Feature.CYDEVIO_APPID;
    public static final String SECRET = Feature.CYDEVIO_SECRET;
    public static final String SERVER_URL = Feature.CYDEVIO_SERVER_URL;


    public static String getSign(String str){
		   try{
		        // The formatter uses the device's default time zone, so dateStamp is local time
		        // while timeStamp below comes from epoch seconds.
		        SimpleDateFormat formatter  =  new  SimpleDateFormat  ("yyMMddHHmmss");
		        Date curDate  =  new Date();  
		        String dateStamp = formatter.format(curDate);
		        //时间戳
		        long timeStamp = curDate.getTime()/1000 + 300;
		        //待签名字符串
		        String originalStr = str+dateStamp + timeStamp ;
		        // SECRET is decoded on every call; text that is not valid Base64 throws here and
		        // ends in the null return below.
		        byte[] encodedStr = Base64.decode(SECRET, Base64.NO_WRAP);
		        //签名
		        byte[] sign = HMAC_sha256(originalStr, encodedStr);
		        String sign64 = Base64.encodeToString(sign, Base64.NO_WRAP);
		        // The parts are joined with no separator: dateStamp is always 12 digits, and
		        // timeStamp is epoch seconds plus 300 (a clock of 1000 s gives 1300).
		        String strSign = dateStamp + APPID + timeStamp + sign64;
		        return strSign;
		   }catch(Exception e){
			   // Any exception, including the UndeclaredThrowableException from HMAC_sha256,
			   // becomes null, so callers must check for it.
			   return null;
		   }
	  }
		    
    /**
     * Tries the standard JCA name first and an alternate name only if that is missing; security
     * exceptions are rethrown unchecked.
     */
    private static byte[] HMAC_sha256(String data, byte[] key)
            throws NoSuchAlgorithmException, InvalidKeyException,
            IllegalStateException, UnsupportedEncodingException {
        try {
            Mac mac = null;
            try {
                mac = Mac.getInstance("HmacSHA256");
            } catch (NoSuchAlgorithmException e) {
                mac = Mac.getInstance("HMAC-SHA-256");
            }
            SecretKeySpec signingKey = new SecretKeySpec(key, "RAW");
            mac.init(signingKey);
            return mac.doFinal(data.getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

}
