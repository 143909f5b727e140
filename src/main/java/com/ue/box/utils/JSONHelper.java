/*
 * Null-tolerant wrappers around org.json. Each getter returns the key's value, or a caller-given
 * default (0, false or "" in the short overloads) when the object is null, the key is absent or
 * the value cannot be converted. Each put or remove does nothing on a null object. The object and
 * array getters return a new empty container instead of null, so calls can be chained without
 * checks.
 */
package com.ue.box.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
	public static String getString(JSONObject obj,String key,String defaultVal){
		try{
				if(obj != null ){
					// has() is checked first, so an absent key returns the default without an
					// exception; any exception from the lookup itself is caught and also gives the
					// default.
					if(obj.has(key))
						return obj.getString(key);
				}
		}catch(Exception _e){
			return defaultVal;
		}	
		return defaultVal;
	}
	
	public static String getString(JSONObject obj,String key){
		return getString(obj,key,"");
	}
	
	public static double getDouble(JSONObject obj,String key){
		return getDouble(obj,key,0);
	}
	
	public static double getDouble(JSONObject obj,String key,double defaulVal){
		
		try{
				if(obj != null ){
					if(obj.has(key))
						return obj.getDouble(key);
				}
		}catch(Exception _e){
			return defaulVal;
		}	
		return defaulVal;
	}
	
	public static long getLong(JSONObject obj,String key){
		return getLong(obj,key,0);
	}
	
	public static long getLong(JSONObject obj,String key,long defaulVal){
		
		try{
				if(obj != null ){
					if(obj.has(key))
						return obj.getLong(key);
				}
		}catch(Exception _e){
			return defaulVal;
		}	
		return defaulVal;
	}
	
	public static int getInt(JSONObject obj,String key){
		return getInt(obj,key,0);
	}
	
	public static int getInt(JSONObject obj,String key,int defaulVal){
		
		try{
				if(obj != null ){
					// A value org.json cannot read as an int, such as "abc", throws JSONException
					// and becomes defaulVal.
					if(obj.has(key))
						return obj.getInt(key);
				}
		}catch(Exception _e){
			return defaulVal;
		}	
		return defaulVal;
	}
	
	public static boolean getBoolean(JSONObject obj,String key){
		return getBoolean(obj,key,false);
	}
	
	public static boolean getBoolean(JSONObject obj,String key,boolean defaulVal){
		
		try{
				if(obj != null ){
					if(obj.has(key))
						return obj.getBoolean(key);
				}
		}catch(Exception _e){
			return defaulVal;
		}	
		return defaulVal;
	}
	
	public static JSONObject getJSONObject(JSONObject obj,String key){
		try{
			if(obj != null ){
				if(obj.has(key))
					return obj.getJSONObject(key);
			}
		}catch(Exception _e){}
		
		// The fallback object is new and detached: writing into it adds nothing to obj.
		return new JSONObject();
	}
	
	
	public static JSONArray getJSONArray(JSONObject obj,String key){
		try{
			if(obj != null ){
				if(obj.has(key))
					return obj.getJSONArray(key);
			}
		}catch(Exception _e){}
		
		return new JSONArray();
	}
	
	public static JSONObject getJSONObject(JSONArray objs,int index){
		try{
			// Only the upper bound is checked; a negative index makes getJSONObject throw, which
			// is caught, so it also yields an empty object.
			if(objs != null && objs.length() > index){
				return objs.getJSONObject(index);
			}
		}catch(Exception _e){}
		
		return new JSONObject();
	}
	
	
	public static void remove(JSONObject obj,String key){
		try{
			if(obj != null ){
					obj.remove(key);
			}
		}catch(Exception _e){}
	}
	
	public static void put(JSONObject obj,String key,String value){
		try{
			if(obj != null ){
				obj.put(key,value);
			}
		}catch(Exception _e){}
	}
	
	/**
	 * This overload alone catches only JSONException and prints its stack trace; the other put
	 * overloads swallow every Exception without output.
	 */
	public static void put(JSONObject obj,String key,boolean value){
		try{
			if(obj != null ){
				obj.put(key,value);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	 
	
	public static void put(JSONObject obj,String key,int value){
		try{
			if(obj != null ){
				obj.put(key,value);
			}
		}catch(Exception _e){}
	}
	
	/**
	 * JSONObject rejects NaN and infinite doubles with JSONException, so such a value leaves the
	 * key unset.
	 */
	public static  void put(JSONObject obj,String key,double value){
		try{
			if(obj != null ){
				obj.put(key,value);
			}
		}catch(Exception _e){}
	}
		
	
	/**
	 * Shallow copy: nested JSONObject and JSONArray values are the same instances in both, so
	 * changing one inside the copy changes it in obj too.
	 */
	public static JSONObject clone(JSONObject obj){
		
		if(obj == null)
			return new JSONObject();
		
		JSONObject copy = new JSONObject();
		for(Iterator<String> iter = obj.keys();iter.hasNext();){
			String key = iter.next();
			try{
				copy.put(key, obj.get(key));
			}catch(Exception e){
				
			}
		}
		
		return copy;
	}
	
	public static void put(JSONObject obj,String key,JSONArray jsonArray){
		try{
			if(obj != null ){
				obj.put(key,jsonArray);
			}
		}catch(Exception _e){}
	}
	
	public static void put(JSONObject obj,String key,JSONObject newObje){
		try{
			if(obj != null ){
				obj.put(key,newObje);
			}
		}catch(Exception _e){}
	}
	
	public static Object get(JSONObject obj,String key){
		try{
			if(obj != null ){
				return obj.get(key);
			}
		}catch(Exception _e){}
		
		// A missing key makes get throw, so an absent key and a null obj both end here. The
		// fallback is a fresh Object that is never null and never equals another result.
		return new Object();
	}
}
