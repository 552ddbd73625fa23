/*
 * Encrypts and decrypts chosen string columns of three content tables through the Security Guard
 * dynamic data encryption component. A static map links each table's URI string to its sensitive
 * column names. A URI matches a table when its string contains that key, so a URI with an appended
 * id still matches. encryptValues rewrites ContentValues in place before storage.
 * encryptSelectionArgs sends the arguments bound to those columns through the same encrypt call.
 * decrypt reverses encrypt for values read back.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 敏感字段加密工具类
 * 
 */
public class EncryptedFieldUtils {
	//加密字段映射
	private static Map<String, List<String>> encryptedFields = new HashMap<String, List<String>>();
	
	static {
		// Each list is stored under the toString() of its table URI. getUriKey later matches URIs
		// against these keys by substring.
		List<String> fields1 = new ArrayList<String>();
		fields1.add("content");
		fields1.add("sendId");
		fields1.add("conversationId");
		fields1.add("imagePreUrl");
		encryptedFields.put(Constract.com3.This.toString(), fields1);
		
		List<String> fields2 = new ArrayList<String>();
		fields2.add("content");
		fields2.add("userIds");
		fields2.add("conversationId");
		encryptedFields.put(ConversationsConstract.aux.This.toString(), fields2);
		
		List<String> fields3 = new ArrayList<String>();
		fields3.add("headPath");
		fields3.add("nickName");
		fields3.add("pcwwProfileName");
		fields3.add("shopName");
		fields3.add("userId");
		encryptedFields.put(ContactsConstract.com3.This.toString(), fields3);
	}
	
	/**
	 * 加密ContentValues中的敏感字段
	 * @param id ContentProvider Uri
	 * @param values 待加密数据
	 */
	public static void encryptValues(Uri id, ContentValues values) {		
		// A URI that matches no table gets an empty field list, so values is left unchanged.
		if (id == null || values == null)
			return;
		
		List<String> fields = getFieldsForUri(id);
		for (String field : fields) {
			Object value = values.get(field);			
			// Only String values are encrypted. Numbers, blobs and missing keys are left as they
			// are.
			if (value != null && value instanceof String) {
				String rt = encrypt((String) value);
				if (rt != null) {
					values.put(field, rt);
				}
			}
		}	
	}
	
	/**
	 * 加密文本，用于数据库入库
	 * @param text 待加密文本
	 * @return 加密后文本
	 */
	public static String encrypt(String text) {
	    // Null or empty input returns an empty string. A missing manager or component, or any
	    // Throwable, returns the text unchanged, so the caller cannot tell encrypted output from
	    // plain text.
	    try {
	        if (TextUtils.isEmpty(text)) {
	        	text = "";
			} else {
				SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(IMChannel.of());
				if (securityGuardManager != null) {
					IDynamicDataEncryptComponent dynamicDataEncryptComp = securityGuardManager.getDynamicDataEncryptComp();
					if (dynamicDataEncryptComp != null) {
						text = dynamicDataEncryptComp.dynamicEncrypt(text);
					}
				}
			}
	    } catch (Throwable e) {	    	
	    }
	    return text;
	}
	
	/**
	 * 解密文本，用于数据库查出数据
	 * @param text 待解密文本
	 * @return 解密后的文本
	 */
	public static String decrypt(String text) {
	    // Mirrors encrypt. Null or empty gives an empty string, and any failure returns the input
	    // as it was.
	    try {
	    	if (TextUtils.isEmpty(text)) {
	    		text = "";
	    	} else {
	    		SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(IMChannel.of());
	    		if (securityGuardManager != null) {
		    		IDynamicDataEncryptComponent dynamicDataEncryptComp = securityGuardManager.getDynamicDataEncryptComp();
		    		if (dynamicDataEncryptComp != null) {
		    			text = dynamicDataEncryptComp.dynamicDecrypt(text);
		    		}
	    		}
			}
	    } catch (Throwable e) {
	    }
	    return text;
	}
	
	/**
	 * 判断uri的field字段是否是加密字段
	 * @param id ContentProvider Uri
	 * @param field 表字段
	 * @return true 是
	 */
	public static boolean isEncryptedField(Uri id,String field){
	    // getFieldsForUri never returns null, so an unmatched URI simply yields false.
	    List<String> fields = getFieldsForUri(id);
	    if(fields!=null){
	        for(String item:fields){
	            if(TextUtils.equals(item,field)){
	                return true;
	            }
	        }
	    }
	    return false;
	}
	
	/**
	 * 表是否存在加密字段
	 * @param id ContentProvider Uri
	 * @return true 是
	 */
	public static boolean isEncryptedUri(Uri id) {
		if (id == null) return false;
		// getUriKey returns either a map key or a fallback that the static block never stores, so
		// this is true only for a matching table.
		return encryptedFields.containsKey(getUriKey(id));
	}
	
	/**
	 * 获取存在加密字段的表的key
	 * @param id ContentProvider Uri
	 * @return 存在加密字段的表的key
	 */
	private static String getUriKey(Uri id) {
		if (id != null) {
			String uriStr = id.toString();				
			// The first key contained in the URI string wins, in HashMap iteration order, which is
			// unspecified.
			for (Object keyObj : encryptedFields.keySet()) {
				String key = (String) keyObj;
				if (uriStr.contains(key)) {
					return key;
				}
			}
		}
		return "";
	}
	
	/**
	 * 获取表的加密字段列表
	 * @param id ContentProvider Uri
	 * @return 表的加密字段列表
	 */
	private static List<String> getFieldsForUri(Uri id) {
		List<String> fields = encryptedFields.get(getUriKey(id));
		return fields == null ? new ArrayList<String>() : fields;
	}

	/**
	 * 加密Selection和SelectionArgs
	 * @param id ContentProvider Uri
	 * @param selection Selection
	 * @param selectionArgs SelectionArgs
	 * @return 加密后的SelectionArgs
	 */
	public static String[] encryptSelectionArgs(Uri id, String selection, String[] selectionArgs) {
	    if (id == null) return selectionArgs;	    
	    // With no selection there are no placeholders to match, so the arguments are returned
	    // untouched.
	    if (TextUtils.isEmpty(selection) || selection == null || selection.length() <= 0) return selectionArgs;
	    
	    if (isEncryptedUri(id)) {
	    	List<String> columns = parseSelectionColumns(selection);
	    	if (columns != null && !columns.isEmpty()) {	    	
    			// index follows the '?' placeholders in order, matching selectionArgs by position.
    			// For example, "user_id = ? and tribe_id = ? " parses to user_id and tribe_id, so
    			// only argument 0 or 1 is encrypted, according to which of those columns is
    			// listed.
    			int index = 0;
    			for (String column : columns) {
    				if (isEncryptedField(id, column)) {
		    			// Placeholders beyond the end of selectionArgs are skipped.
		    			if (index < selectionArgs.length) {
		    				String rt = encrypt(selectionArgs[index]);
		    				if (rt != null) {
		    					// Writes into the caller's array. The same array is returned.
		    					selectionArgs[index] = rt; //加密
		    				}
		    			}
    				}
    				index++;
    			}
	    	}
	    }	    
	    return selectionArgs;
	}
	
	/**
	 * 解析Selection
	 */
	private static List<String> parseSelectionColumns(String selection) {
		// For each '?', it steps back over spaces. If it finds '=', it skips more spaces and takes
		// the word back to the previous space. For example, "a = ? and b=?" gives a and b. A '?'
		// not preceded by '=' adds an empty entry, so positions stay aligned with the arguments.
		List<String> columns = new ArrayList<String>();
		if (selection != null) {
			String sql = selection.trim();
			int index = -1;
			while(true) {
				index = sql.indexOf('?', index + 1);
				if (index != -1) {
					int tempIdx = index - 1;
					while(tempIdx > 0 && sql.charAt(tempIdx) == ' ') tempIdx--;
					if (tempIdx > 0 && sql.charAt(tempIdx) == '=') {
						tempIdx--;
						while(tempIdx > 0 && sql.charAt(tempIdx) == ' ') tempIdx--;
						int endIdx = tempIdx + 1;
						while(tempIdx > 0 && sql.charAt(tempIdx) != ' ') tempIdx--;
						int begIdx = tempIdx;						
						if (begIdx >=0 && begIdx <= endIdx) {
							String column = sql.substring(begIdx, endIdx).trim();
							columns.add(column);
						}
					} else {
						columns.add("");
					}
				} else {
					break;
				}
			}			
		}
		return columns;
	}
}
