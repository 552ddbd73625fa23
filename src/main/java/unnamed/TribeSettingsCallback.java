/*
 * Parses a JSON reply about tribe message settings and applies it in three places: the in-memory
 * Tribe objects, the ContactGroupLoader tribe cache (as TribeSettingsModel entries) and the tribes
 * table through DataBaseUtils.update, one row per tribe id. The caller's callback receives the
 * list of models before the database write. When the reply has no "tribe" key, every id in the
 * constructor's list gets a fixed setting instead. A JSONException is only logged, and the
 * callback is then not called.
 */
package unnamed;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeSettingsCallback extends JsonCallback {



	/**
	 * Tribe ids, stored as Object; the fallback branch reads each element as a Long, so every
	 * element must be one.
	 */
	private List<Object> list;
        private LoginAccount account;

	public TribeSettingsCallback(LoginAccount account,List<Object> list, IWxCallback callback) {
		super(callback);
		this.list = list;
		this.account = account;
	}

	@Override
	public void onSuccess(String response) {
		parseTribeSettings(response);
	}


    private TribeSettingsModel createModel(long tid,int rectype,int atrectype){
        
     return new TribeSettingsModel(tid, rectype, atrectype);
    }
   

	public void parseTribeSettings(String response) {

		try {
			JSONObject jsonObject = new JSONObject(response);
			if (!jsonObject.has("tribe")) {
				if(list != null) {
					List<String[]> selectionArgsList = new ArrayList<String[]>(list.size());
					ContentValues[] contentValues = new ContentValues[list.size()];

					List<TribeSettingsModel> models = new ArrayList<>(list.size()) ;
					int index = 0;
					// The double cast lets the loop unbox each element to long; an element that is
					// not a Long throws ClassCastException here.
					for(long tid : (List<Long>)(List)list){
						Tribe tribe = ((Tribe) account.getTribeManager().getSingleTribe(tid));
						if(tribe!= null){
							tribe.setAtFlag(1);
							tribe.setMsgRecType(2);
						}
						// Fallback values are flag 2 and atFlag 1, the same values set on the
						// Tribe just above.
						TribeSettingsModel model = createModel(tid,2,1);
                        ContactGroupLoader.getInstance().getTribeCache().put(tid,model);
						models.add(model);
						ContentValues values = new ContentValues();
						// recType packs atFlag into bit 8 and up and flag into the low byte: (1 <<
						// 8) + 2 = 258, the same value the parsed branch gets from (1 << 8) | 2.
						values.put("recType",(1 << 8) + 2);
						contentValues[index++] = values;

						selectionArgsList.add(new String[]{String.valueOf(tid)});
					}
					if(callback!=null){
						callback.onSuccess(models);
					}
					// Each selectionArgs entry pairs with the ContentValues at the same index,
					// both filled in loop order.
					DataBaseUtils.update(IMChannel.of(), TribesConstract.prn.This,account.getLid(),"tribeid=?",selectionArgsList,contentValues);
				}
				return;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("tribe");
			// An empty "tribe" array does nothing: the cache and database are not updated and the
			// callback is not called.
			if (jsonArray.length() > 0) {
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				List<String[]> selectionArgsList = new ArrayList<String[]>(jsonArray.length());

				List<TribeSettingsModel> models = new ArrayList<>(jsonArray.length()) ;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					// Entries without "tid" are skipped; flag and atFlag default to 0 when they
					// are absent.
					if (json.has("tid")) {
						long tid = json.getLong("tid");
						String[] selectionArgs = {String.valueOf(tid)};
						int flag = 0;
						int atFlag = 0;
						if (json.has("flag")) {
							flag = json.getInt("flag");
						}
						if (json.has("atFlag")) {
							atFlag = json.getInt("atFlag");
						}

						Tribe tribe = ((Tribe) account.getTribeManager().getSingleTribe(tid));
						if(tribe!= null){
							tribe.setAtFlag(atFlag);
							tribe.setMsgRecType(flag);
						}
						TribeSettingsModel model = createModel(tid,flag,atFlag);
                        ContactGroupLoader.getInstance().getTribeCache().put(tid,model);
						models.add(model);

						ContentValues values = new ContentValues();
						// For example, flag 1 and atFlag 1 give (1 << 8) | 1 = 257; the two fields
						// stay separate only while flag is below 256.
						values.put("recType", (atFlag << 8) | flag);
						// The next free slot equals the number of entries kept so far, so values
						// and selection args stay aligned even when entries are skipped.
						contentValues[selectionArgsList.size()] = values;
						selectionArgsList.add(selectionArgs);
					}

				}
				// Trims the unused tail left by skipped entries so both collections passed to
				// update have the same length; for example, 3 entries with one missing "tid" leave
				// an array of length 2.
				contentValues = Arrays.copyOf(contentValues, selectionArgsList.size());
				if(callback!=null){
					callback.onSuccess(models);
				}
				DataBaseUtils.update(IMChannel.of(), TribesConstract.prn.This,account.getLid(),"tribeid=?", selectionArgsList, contentValues);
			}
		} catch (JSONException e) {
			CrashReporter.d("GetSettings", "parseTribeSettings error!!!");
		}
	}

}
