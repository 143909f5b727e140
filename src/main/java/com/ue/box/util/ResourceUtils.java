/*
 * Maps resource ids from this module's own R class to the ids of same-named resources in the R
 * class of the running app's package. A static block records id-to-name pairs from the module's R
 * once. The singleton, built with the first context it sees, reflects on the host package's R.
 * When IS_LIB is true the get*Id methods translate through these two; otherwise they return the id
 * unchanged. The styleable helpers look values up by name in the host R directly.
 */
package com.ue.box.util;

import android.content.Context;
import android.util.SparseArray;

import com.ue.asf.util.Log;
import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;

import java.lang.reflect.Field;

public class ResourceUtils {
	
	/**
	 * Created once by whichever getInstance call runs first; later calls ignore their context
	 * argument.
	 */
	private static ResourceUtils instance;

	/**
	 * Must be set before lookups; while false, every get*Id method passes its argument through
	 * unchanged.
	 */
	public static boolean IS_LIB = false;
	/**
	 * Keyed by module resource id and valued by field name, so a field main holding 42 is stored
	 * as 42 to "main".
	 */
	private static SparseArray<String> idSet = new SparseArray<String>();
	private static SparseArray<String> layoutArray = new SparseArray<String>();
	private static SparseArray<String> stringSet= new SparseArray<String>();
	private static SparseArray<String> colorSet= new SparseArray<String>();
	private static SparseArray<String> dimenSet= new SparseArray<String>();
	private static SparseArray<String> arraySet= new SparseArray<String>();
	private static SparseArray<String> drawableSet= new SparseArray<String>();
	private static SparseArray<String> menuSet= new SparseArray<String>();
	private static SparseArray<String> rawSet= new SparseArray<String>();
	
	public static ResourceUtils getInstance(){
		if(instance==null){
			try {
				instance = new ResourceUtils(ASFApplicationN.self);
			} catch (Exception e) {
				Log.e(e);
			}
		}
		return instance;
	}
	
	public static ResourceUtils getInstance(Context context){
		if(instance==null){
			try {
				instance = new ResourceUtils(context);
			} catch (Exception e) {
				Log.e(e);
			}
		}
		return instance;
	}
	
	private Context context;
	private Class<?>[] classes;
	public String packageName;
	
	static{
		// 记录本模块 R 中各资源 id 与名称的对应关系
		try {
			
			Field[] fields = R.id.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				idSet.put(fields[i].getInt(null), fields[i].getName());
			}
			fields = R.layout.class.getFields();
			for (int i = 0; i < fields.length; i++) {			
				layoutArray.put(fields[i].getInt(null), fields[i].getName());
			}
			fields = R.string.class.getFields();
			for (int i = 0; i < fields.length; i++) {					
				stringSet.put(fields[i].getInt(null), fields[i].getName());
			}
			fields = R.color.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				colorSet.put(fields[i].getInt(null), fields[i].getName());
			}
			fields = R.dimen.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				dimenSet.put(fields[i].getInt(null), fields[i].getName());
			}
			fields = R.drawable.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				drawableSet.put(fields[i].getInt(null), fields[i].getName());
			}
			fields = R.menu.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				menuSet.put(fields[i].getInt(null), fields[i].getName());
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private ResourceUtils(Context context){
		this.context = context;
		Class<R> c2 = null;
		
		packageName = context.getPackageName();
		try {
			// This loads the host app's R. If it cannot be found, classes stays null, and
			// getIdByName then logs the resulting exception and returns 0.
			c2 = (Class<R>) Class.forName(packageName+".R");
		} catch (ClassNotFoundException e) {
			Log.e(e);
		}
		if(c2!=null) classes = c2.getClasses();
		
	}
	
	public int getViewId(int id){
		// With IS_LIB true, a module id that idSet names "title" returns the host's R.id.title
		// value, or 0 if the host has no such field. An id not in idSet is returned as is.
		if(IS_LIB && idSet.indexOfKey(id)!=-1) return getIdByName("id", idSet.get(id)); 
		return id;
	}
	public int getLayoutId(int id){
		if(IS_LIB && layoutArray.indexOfKey(id)!=-1) return getIdByName("layout", layoutArray.get(id));
		return id;
	}
	public int getStringId(int id){
		if(IS_LIB && stringSet.indexOfKey(id)!=-1) return getIdByName("string", stringSet.get(id));
		return id;
	}
	public int getColorId(int id){
		if(IS_LIB && colorSet.indexOfKey(id)!=-1) return getIdByName("color", colorSet.get(id));
		return id;
	}
	public int getDimenId(int id){
		if(IS_LIB && dimenSet.indexOfKey(id)!=-1) return getIdByName("dimen", dimenSet.get(id));
		return id;
	}
	public int getArrayId(int id){
		if(IS_LIB && arraySet.indexOfKey(id)!=-1) return getIdByName("array", arraySet.get(id));
		return id;
	}
	public int getDrawableId(int id){
		if(IS_LIB && drawableSet.indexOfKey(id)!=-1) return getIdByName("drawable", drawableSet.get(id));
		return id;
	}
	public int getMenuId(int id){
		if(IS_LIB && menuSet.indexOfKey(id)!=-1) return getIdByName("menu", menuSet.get(id));
		return id;
	}
	public int getRawId(int id){
		if(IS_LIB && rawSet.indexOfKey(id)!=-1) return getIdByName("raw", rawSet.get(id));
		return id;
	}
	
	/**
	 * Returns the raw field value or null: an Integer for a single styleable attribute, an int[]
	 * for a styleable array, and null when the nested class or field is missing.
	 */
	private Object getResourceId(Context context, String id, String resFolderName) {
		 
		// 取得 R.java Class 的 id
		String strRClass = context.getPackageName() + ".R";
		Object subId = null;
		try {
			// 取得 R.java Class File
			Class<?> rClass = Class.forName(strRClass);
			
			// 取得 R.java Class File 內部的 Class
			Class<?>[] rSubClasses = rClass.getClasses();
			
			// 反射 R.java 的類別並取得值
			for (Class<?> item : rSubClasses) {
				if (item.getSimpleName().equals(resFolderName)) {
					for (Field field : item.getFields()) {
						if (field.getName().equals(id)) {
							subId = field.get(null);
							break;
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.e(e);
		}
		
		return subId;
	}
	 
	public int getStyleable(Context context, String id) {
		
		// When the field is missing, unboxing the null result throws inside the try, so 0 is
		// returned. A field holding an int[] likewise ends in 0 after the failed cast.
		int subId = 0;
		
		try {
			// 呼叫反射 R.java 取得 id 值
			subId = (Integer) getResourceId(context, id, "styleable");
		} catch (Exception e) {
			Log.e(e);
		}
		
		return subId;
	}
	
	public int[] getStyleableArray(Context context, String id) {
		
		// A missing field makes the cast yield null, so the result is null rather than this empty
		// array. Only a field of the wrong type keeps the empty array.
		int[] subIds = new int[0];
		
		try {
			// 呼叫反射 R.java 取得 id 值
			subIds = (int[]) getResourceId(context, id, "styleable");
		} catch (Exception e) {
			Log.e(e);
		}
		
		return subIds;
	}
	
	
	public int getIdByName(String className,String name){
		int id = 0;
		/*
		 * 反射获取共享库的资源id 
		 */
		
		@SuppressWarnings("rawtypes")
		Class r = null;
		try {
			for(int i=0;i<classes.length;i++){
				// Nested class names look like package.R$layout, so the part after "$" is compared
				// with className. A name with no "$" throws, which ends the lookup with 0.
				if(classes[i].getName().split("\\$")[1].equals(className)){
					r = classes[i];
					break;
				}
			}
			// getField throws for an unknown name, leaving id at 0. The argument to getInt is
			// ignored for a static field.
			if(r!=null) id = r.getField(name).getInt(r);
		} catch (Exception e) {
			Log.e(e);
		}
		return id;
	}
}
