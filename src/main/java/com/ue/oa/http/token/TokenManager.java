/*
 * Holds a single TokenModel in a static field shared by the whole process. getToken hands out its
 * token only when a model is set and its token is non-empty, and returns "" otherwise, so callers
 * never get null from it.
 */
package com.ue.oa.http.token;

import com.ue.asf.util.StringHelper;

public class TokenManager {
	private static TokenModel tokenModel ;
	
	public static TokenModel getTokenModel(){
		return tokenModel;
	}
	
	
	public static void setTokenModel(TokenModel tokenModel){
		TokenManager.tokenModel = tokenModel;
	}
	
	private static boolean checkToken(){
		boolean result = false;
		if (tokenModel != null){
			String token = tokenModel.getToken();
			tokenModel.getExpire();
			if (StringHelper.isNotNullAndEmpty(token)){
				result = true;
			}
		}
		return result;
	}
	
	
	public static String getToken(){
		if (checkToken()){
			return tokenModel.getToken();
		}else{
			return "";
		}
	}
}
