/*
 * Opens the system contacts editor with a name and phone number filled in, either as a new contact
 * or added to one the user picks; the user completes the save. No new-task flag is set, so the
 * context passed in should be an Activity.
 */
package xsf.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsUtils {

	/**
	 * 使用系统裝機程序保存新聯繫人
	 * 
	 * @param context
	 * @param phone
	 * @param name
	 */
	public static void saveNewContact(Context context,String phone,String name) {
		Uri uri = ContactsContract.Contacts.CONTENT_URI;  
		Intent intent = new Intent(Intent.ACTION_INSERT,uri);  
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);  
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		context.startActivity(intent);
	}
	
	
	
	/**
	 * 選擇聯繫人添加至已存在聯繫中
	 * @param context
	 */
	public static void saveExistContact(Context context,String phone,String name) {
	      // ACTION_INSERT_OR_EDIT with the contact item type lets the user pick an existing
	      // contact to receive the name and number.
	      Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);  
	      intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);  
	      intent.putExtra(ContactsContract.Intents.Insert.NAME, name);  
	      intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);  
	      context.startActivity(intent);  
	}
	
	
}
