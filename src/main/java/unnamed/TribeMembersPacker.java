/*
 * Requests a tribe's member list by tid and lastModified and parses the reply into TribeMember
 * entries. The caller sets tid and lastModified before packData. unpackData replaces lastModified
 * from the reply and refills the reused members list in place, so the next request carries the
 * newer value.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeMembersPacker implements JsonPacker {
    private int lastModified;
    private ArrayList<TribeMember> members;
    private long tid;

    /**
     * Returns the live list: it is null until the first parse, and each later parse clears and
     * refills it.
     */
    public ArrayList<TribeMember> getMembers() {
        return this.members;
    }

    public void setLastModified(int lastModified) {
        this.lastModified = lastModified;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public String packData() {
        JSONObject json = new JSONObject();
        try {
            json.put("tid", this.tid);
            json.put("lastModified", this.lastModified);
            return json.toString();
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
            return (String) null;
        }
    }

    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public int unpackData(String data) {
        int ret = 0;
        try {
            JSONObject json = new JSONObject(data);
            JSONArray array = json.getJSONArray("members");
            // Read after getJSONArray, so a reply lacking "members" fails before lastModified
            // changes.
            this.lastModified = json.getInt("lastModified");
            if (this.members == null) {
                this.members = new ArrayList<>();
            } else {
                // Clearing before the loop means a failure partway through the array leaves only
                // the members parsed so far, and -1 is returned.
                this.members.clear();
            }
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject record = (JSONObject) array.get(i);
                TribeMember tribeMember = new TribeMember();
                // Each member needs nick, uid and role; if any is missing, the whole parse stops.
                tribeMember.setNick(record.getString("nick"));
                tribeMember.setUid(record.getString("uid"));
                tribeMember.setRole(record.getString("role"));
                this.members.add(tribeMember);
            }
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
            ret =  -1;
        }
        return ret;
    }
}
