/*
 * Turns a sync response JSON object into a DataRowsSet of per-table row lists. parseJSON walks the
 * top-level keys: TIMESTAMP is stored in lastSyncTime, and ATTRIBUTES may update the static
 * BoxApplication.USER_ICON_URL. Every other key whose value is an object becomes a table via
 * processTask, which builds Column objects and flags primary keys using getPrimaryKeyList.
 * getLastSyncTime holds a value only after parseJSON has seen a TIMESTAMP key, so callers read it
 * after parsing, as DataRetrieveClient does.
 */
package com.ue.datasync.sync.retrieve;

import android.util.Log;

import com.ue.asf.util.StringHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.utils.JSONHelper;
import com.ue.datasync.entity.db.Column;
import com.ue.datasync.entity.db.DataRow;
import com.ue.datasync.entity.db.DataRows;
import com.ue.datasync.entity.db.DataRowsSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description: JSON解析类</p>
 */

public class JSONParser {
	private String TAG = JSONParser.class.getSimpleName();
	public static final String ATTRIBUTES = "ATTRIBUTES";//系统属性节点
	public static final String KEY_TIMESTAMP = "TIMESTAMP";//时间戳
	/**
	 * Keeps the value from the last TIMESTAMP key parsed; a later parse without that key does not
	 * clear it.
	 */
	private String lastSyncTime;//最新时间戳

	/**
	 * 解析JSON函数
	 * @param json
	 * @return
	 */
	public DataRowsSet parseJSON( JSONObject json ) {
		DataRowsSet dataRowsSet = null;
		String message = "解析完成";
		if( json != null ) {
			dataRowsSet = new DataRowsSet();
			try {
				Iterator<?> iterator = json.keys();
				while( iterator.hasNext() ) {
					String keyStr = (String)iterator.next();
					// Both reserved keys match regardless of case, so "timestamp" and "Attributes"
					// are handled the same way.
					if( JSONParser.KEY_TIMESTAMP.equalsIgnoreCase( keyStr ) ) {
						this.lastSyncTime = JSONHelper.getString( json, keyStr );
					} else if( JSONParser.ATTRIBUTES.equalsIgnoreCase( keyStr ) ) {
						JSONObject attrJson = JSONHelper.getJSONObject( json, keyStr );
						if( attrJson != null ) {
							String iconUrl = JSONHelper.getString( attrJson, "BASE_URL", "" );
							if( StringHelper.isNotNullAndEmpty( iconUrl ) ) {
								// An empty or missing BASE_URL leaves the current static value in
								// place.
								BoxApplication.USER_ICON_URL = iconUrl;
							}
						}
					} else {
						// Keys whose value is not a JSON object are skipped; each remaining key
						// names a table carrying "PrimaryKey" and "rows" arrays.
						JSONObject value = JSONHelper.getJSONObject( json, keyStr );
							if( value != null ) {
								DataRows dataRows = processTask( keyStr, JSONHelper.getJSONArray( value, "PrimaryKey" ), JSONHelper.getJSONArray( value, "rows" ) );
								dataRowsSet.getDataRows().add( dataRows );
								Log.i( TAG, "Find Table:" + keyStr + ", rows:" + dataRows.getDataRowList().size() );
							}
						}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
				dataRowsSet = null;
			}
		} else message = "解析失败===数据为空";
		Log.i( TAG, message );
		return dataRowsSet;
	}
	
	/**
	 * 根据表格数据生成对应的数据行集合
	 * @param id
	 * @param primaryArr
	 * @param rowsArr
	 * @return
	 */
    private DataRows processTask( String id, JSONArray primaryArr, JSONArray rowsArr ) {
		DataRows dataRows = new DataRows();
		// No operation is read from the JSON; every table is marked INSERT.
		dataRows.setOperation( "INSERT" );
		dataRows.setTaskId( id );
		// 获取该表格的所有主键，全部变为大写
		List<String> primaryKeyList = getPrimaryKeyList( primaryArr );
		int length = 0;
		if( rowsArr != null )
			length = rowsArr.length();
		for( int i = 0; i < length; i++ ) {
			JSONObject json = JSONHelper.getJSONObject( rowsArr, i );
			// Entries that are not objects are skipped, and keys with empty names are left out of
			// the row.
			if( json != null ) {
				DataRow dataRow = new DataRow();
				Iterator<?> iterator = json.keys();
				while(iterator.hasNext()) {
					String columnName = (String)iterator.next();
					String value = JSONHelper.getString( json, columnName );
					if( StringHelper.isNotNullAndEmpty( columnName ) ) {
						// Matching ignores case: with PrimaryKey ["id"] the list holds "ID", so a
						// column named "Id" upper-cases to "ID" and is flagged primary.
						// Locale.ENGLISH keeps the upper-casing identical under other device
						// locales, such as Turkish dotted i.
						boolean primary = primaryKeyList.contains( columnName.toUpperCase( Locale.ENGLISH ) );
						Column column = new Column();
						column.setName( columnName );
						column.setTableName( id );
						column.setDbType( "" );
						column.setPrimaryKey( primary );
						column.setValue( value );
						// Every column of the row is keyed under the same table id.
						dataRow.putColumn( id , column );
					}
				}
				dataRows.getDataRowList().add( dataRow );
			}
		}
		return dataRows;
	}

    /**
     * 整理主键列表
     * @param primaryKey
     */
	private List<String> getPrimaryKeyList( JSONArray primaryKey ) {
		List<String> primaryKeyArr = new ArrayList<String>();
		int length = 0;
		if( primaryKey != null )
			length = primaryKey.length();
		for(int i = 0; i < length; i++ ) {
			String key = "";
			try {
				// Non-string entries are turned into text with toString; null or empty keys and
				// entries that throw are skipped.
				Object obj  = primaryKey.get( i );
				if( obj != null ) 
				    key = obj.toString();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			if( StringHelper.isNotNullAndEmpty( key ) )
			    primaryKeyArr.add( key.toUpperCase( Locale.ENGLISH ) );
		}
		return primaryKeyArr;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}
	
	
}
