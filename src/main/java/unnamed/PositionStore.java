/*
 * Stores each upload position as a JSON string under the file's absolute path, in a preferences
 * file named per user. Reads parse that JSON back into UploadPosition fields. Delete scans the
 * stored entries for a matching file name. All methods lock on the instance, so reads and writes
 * for one user don't interleave.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.mobileim.channel.upload.ChunkPosition;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Upload positions of one user kept in the app's preferences, so a chunked upload broken off
 * resumes where it stopped even after the app restarts. Keyed by the file's absolute path.
 */
public class PositionStore extends ChunkPosition {
	private final SharedPreferences prefs;

	public PositionStore(Context context, String userId) {
		// A separate preferences file per user id, so users' positions never mix.
		prefs = context.getSharedPreferences("upload_position_" + userId, Context.MODE_PRIVATE);
	}

	@Override
	public synchronized UploadPosition fetchPosition(File file) {
		String json = prefs.getString(file.getAbsolutePath(), null);
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			UploadPosition pos = new UploadPosition();
			pos.path = file.getAbsolutePath();
			pos.fileName = obj.optString("fileName", null);
			// A field absent from the JSON stays null instead of becoming 0.
			pos.count = obj.has("count") ? Integer.valueOf(obj.getInt("count")) : null;
			pos.offset = obj.has("offset") ? Long.valueOf(obj.getLong("offset")) : null;
			pos.sequence = obj.has("sequence") ? Integer.valueOf(obj.getInt("sequence")) : null;
			return pos;
		} catch (JSONException e) {
			// An entry that no longer parses is removed, so the upload starts over instead of
			// failing again.
			prefs.edit().remove(file.getAbsolutePath()).commit();
			return null;
		}
	}

	@Override
	public synchronized void savePosition(UploadPosition pos) {
		// Without a path there is no key to store under, so nothing is saved.
		if (pos == null || pos.path == null) {
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			// putOpt skips null values, so unknown fields are simply absent and are read back as
			// null.
			obj.putOpt("fileName", pos.fileName);
			obj.putOpt("count", pos.count);
			obj.putOpt("offset", pos.offset);
			obj.putOpt("sequence", pos.sequence);
		} catch (JSONException e) {
			return;
		}
		// commit writes synchronously, so the position is on disk before the upload continues.
		prefs.edit().putString(pos.path, obj.toString()).commit();
	}

	@Override
	public synchronized void updatePosition(UploadPosition pos) {
		savePosition(pos);
	}

	/** Forgets the position of the upload whose file has this name. */
	@Override
	public synchronized void deletePosition(String fileName) {
		if (fileName == null) {
			return;
		}
		// Scans every entry and removes only the first one whose fileName matches.
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				Object value = entry.getValue();
				if (value instanceof String && fileName.equals(new JSONObject((String) value).optString("fileName", null))) {
					prefs.edit().remove(entry.getKey()).commit();
					return;
				}
			} catch (JSONException e) {
				// a broken entry is not this file's
			}
		}
	}
}
