/*
 * Keeps, per user, a cache of conversation timelines: lists of time ranges, each stored with its
 * later time as start and its earlier time as end, ordered by start time newest first.
 * loadTimeLine fills the cache from a database table whose rows hold one JSON timeline per
 * conversation, and saveTimeLine writes a list back to both cache and row. In between, callers
 * edit lists in place with sortAndMerge and insertRange and find uncovered stretches with
 * getFirstGap and getNextGap. Those rest on a binary search that returns whole indexes for hits
 * and half indexes for gaps. Returned lists are the cached objects themselves, so edits show in
 * the cache at once but reach the database only through saveTimeLine.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.cloud.itf.CloudSyncRequestTimeDuration;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.wxlib.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamingTimeLineManager {
    /**
     * One manager per user id, created on first request; entries are never removed, so each user's
     * cache lives as long as the class.
     */
    private static Map<String, RoamingTimeLineManager> instances = new HashMap<String, RoamingTimeLineManager>();
    /**
     * Conversation id to timeline, created lazily by loadTimeLine or saveTimeLine; the lists
     * stored here are the same objects handed to callers.
     */
    private Map<String, List<CloudSyncRequestTimeDuration>> timeLines;

    private RoamingTimeLineManager() {
    }

    /**
     * Static synchronization keeps two threads asking for the same new user from creating two
     * managers.
     */
    public static synchronized RoamingTimeLineManager getInstance(String userId) {
        RoamingTimeLineManager roamingTimeLineMananger = instances.get(userId);
        if (roamingTimeLineMananger == null) {
            roamingTimeLineMananger = new RoamingTimeLineManager();
            instances.put(userId, roamingTimeLineMananger);
        }
        return roamingTimeLineMananger;
    }

    /**
     * Sorts the list in place by start time, descending, then folds touching or overlapping
     * neighbours into one range. Empty or null input is left untouched.
     */
    synchronized void sortAndMerge(List<CloudSyncRequestTimeDuration> timeLine) {
        // Scratch holder for the swap; elements exchange their start and end values rather than
        // their positions, so every object stays in the same slot.
        CloudSyncRequestTimeDuration node = new CloudSyncRequestTimeDuration();

        if (timeLine == null || timeLine.size() == 0) return;

        // bubble sort by start time, descending
        for (int i = 0; i < timeLine.size() - 1; i++) {
            for (int j = 0; j < timeLine.size() - i - 1; j++) {
                if (timeLine.get(j).getStartTime() < timeLine.get(j + 1).getStartTime()) {
                    node.setStartTime(timeLine.get(j).getStartTime());
                    node.setEndTime(timeLine.get(j).getEndTime());

                    timeLine.get(j).setStartTime(timeLine.get(j + 1).getStartTime());
                    timeLine.get(j).setEndTime(timeLine.get(j + 1).getEndTime());

                    timeLine.get(j + 1).setStartTime(node.getStartTime());
                    timeLine.get(j + 1).setEndTime(node.getEndTime());
                }
            }
        }

        // merge overlapping neighbours
        for (int i = 0; i < timeLine.size() - 1; i++) {
            // With descending starts, a next range whose start is at or after this range's end
            // overlaps or touches it, e.g. (100,50) then (60,20).
            if (timeLine.get(i).getEndTime() <= timeLine.get(i + 1).getStartTime()) {
                // Next range ends no earlier than this one, so it lies inside this one, e.g.
                // (100,20) then (60,30), and is dropped.
                if (timeLine.get(i).getEndTime() <= timeLine.get(i + 1).getEndTime()) {
                    timeLine.remove(i + 1);
                    i--;
                } else {
                    // Partial overlap: (100,50) and (60,20) are replaced by one new range
                    // (100,20).
                    CloudSyncRequestTimeDuration nd = new CloudSyncRequestTimeDuration();
                    nd.setStartTime(timeLine.get(i).getStartTime());
                    nd.setEndTime(timeLine.get(i + 1).getEndTime());
                    timeLine.remove(i + 1);
                    timeLine.remove(i);
                    timeLine.add(i, nd);
                    // Stepping back rechecks the same index against its new neighbour; at index 0
                    // this goes to -1 and the loop increment brings it back to 0.
                    i--;
                }
            }
        }
    }

    /**
     * Adds the range with start later than end, absorbing every stored range it touches, and keeps
     * the list sorted and free of overlaps. Expects a list already sorted and merged.
     */
    synchronized void insertRange(List<CloudSyncRequestTimeDuration> timeline, long startTime, long endTime) {
        if (timeline == null) return;

        double indexStart, indexEnd;
        int intStart, intEnd;
        double dvalueStart, dvalueEnd;
        CloudSyncRequestTimeDuration node = new CloudSyncRequestTimeDuration();
        CloudSyncRequestTimeDuration n = new CloudSyncRequestTimeDuration(startTime, endTime);

        if (timeline.size() == 0) {
            timeline.add(n);
            return;
        }

        indexStart = searchIndex(timeline, n.getStartTime());
        indexEnd = searchIndexOfEnd(timeline, n.getEndTime());
        // The cast truncates toward zero, so -0.5 becomes 0 with a fraction of -0.5, and 1.5
        // becomes 1 with a fraction of 0.5.
        intStart = (int) indexStart;
        intEnd = (int) indexEnd;
        dvalueStart = indexStart - intStart;
        dvalueEnd = indexEnd - intEnd;

        // Start falls in the gap after range intStart, so the new range takes the given start and
        // replacement begins at the next, older range.
        if (dvalueStart > 0) {
            node.setStartTime(n.getStartTime());
            intStart += 1;
        } else if (dvalueStart < 0) {
            node.setStartTime(n.getStartTime());
            intStart = 0;
        } else {
            // Start lies inside a stored range, so the merged range keeps that range's later
            // start.
            node.setStartTime(timeline.get(intStart).getStartTime());
        }

        // End falls in the gap after range intEnd, so that range is the last one swallowed.
        if (dvalueEnd > 0) {
            node.setEndTime(n.getEndTime());
        } else if (dvalueEnd < 0) {
            node.setEndTime(n.getEndTime());
            // End is newer than every range; -1 makes the removal loop remove nothing and the node
            // is inserted at the head.
            intEnd = -1;
        } else {
            node.setEndTime(timeline.get(intEnd).getEndTime());
        }

        // Example: on (100,90),(80,70),(50,40), inserting (85,60) gives start index 0.5 and end
        // index 1.5, so only index 1 is removed and (85,60) goes in its place.
        while (intEnd >= intStart) {
            timeline.remove(intEnd);
            intEnd--;
        }
        timeline.add(intStart, node);
    }

    /**
     * Returns the newest range, or null for a null or empty list; unlike its neighbours it is not
     * synchronized.
     */
    CloudSyncRequestTimeDuration getFirst(List<CloudSyncRequestTimeDuration> timeline) {
        if (timeline == null || timeline.isEmpty()) {
            return null;
        }
        return timeline.get(0);
    }

    /**
     * Describes the uncovered stretch just older than the newest range. An empty list yields a
     * default-constructed duration, a null list yields null.
     */
    synchronized CloudSyncRequestTimeDuration getFirstGap(List<CloudSyncRequestTimeDuration> tmpTimeLine) {
        if (tmpTimeLine == null) return null;

        CloudSyncRequestTimeDuration gap = new CloudSyncRequestTimeDuration();
        if (tmpTimeLine.size() == 0) return gap;
        // Example: (100,90),(80,70) gives a gap from 90 to 80; a single range gives an end of -1,
        // meaning open toward older times.
        gap.setStartTime(tmpTimeLine.get(0).getEndTime());
        if (tmpTimeLine.size() == 1) {
            gap.setEndTime(-1);
        } else {
            gap.setEndTime(tmpTimeLine.get(1).getStartTime());
        }

        return gap;
    }

    /**
     * Finds the gap that follows the range located for startTime; with includeDupRequest a time
     * falling in a gap moves on to the gap after the next, older range.
     */
    synchronized CloudSyncRequestTimeDuration getNextGap(List<CloudSyncRequestTimeDuration> tmpTimeLine, long startTime, boolean includeDupRequest) {
        if (tmpTimeLine == null) return null;

        CloudSyncRequestTimeDuration gap = new CloudSyncRequestTimeDuration();
        if (tmpTimeLine.size() == 0) return gap;
        double indexStartTime = searchIndex(tmpTimeLine, startTime);
        int indexInt = (int) indexStartTime;
        double indexDvalue = indexStartTime - indexInt;

        // Example on (100,90),(80,70),(50,40) with startTime 85 (index 0.5): with the flag the gap
        // is 70 to 50, without it 90 to 80.
        if (indexDvalue > 0 && includeDupRequest) {
            indexInt += 1;
            if (indexInt == tmpTimeLine.size()) {// 找到最后一条时
                gap.setStartTime(tmpTimeLine.get(indexInt - 1).getEndTime());
                gap.setEndTime(-1);
            } else {
                gap.setStartTime(tmpTimeLine.get(indexInt).getEndTime());
                if (indexInt == tmpTimeLine.size() - 1) {
                    gap.setEndTime(-1);
                } else {
                    gap.setEndTime(tmpTimeLine.get(indexInt + 1).getStartTime());
                }
            }
        } else {
            // Also reached for a hit inside range indexInt and for -0.5, where the cast gives 0
            // and the gap after the newest range is used.
            gap.setStartTime(tmpTimeLine.get(indexInt).getEndTime());
            if (indexInt == tmpTimeLine.size() - 1) {
                gap.setEndTime(-1);
            } else {
                gap.setEndTime(tmpTimeLine.get(indexInt + 1).getStartTime());
            }
        }
        return gap;
    }

    /**
     * Binary search over a timeline sorted by start time, descending. Returns the index of the
     * range containing the time, or a half index (x.5) pointing between ranges when none does.
     */
    private double searchIndex(List<CloudSyncRequestTimeDuration> timeline, long time) {
        int first = 0, last = timeline.size() - 1, middle = 0;
        boolean lastFlag = false;
        while (first <= last) {
            middle = (first + last) / 2;
            if (time <= timeline.get(middle).getStartTime() && time >= timeline.get(middle).getEndTime()) {
                return middle;
            }
            if (time > timeline.get(middle).getStartTime()) {
                last = middle - 1;
                lastFlag = false;
            }
            if (time < timeline.get(middle).getEndTime()) {
                lastFlag = true;
                first = middle + 1;
            }
        }
        // A fraction of 0.5 always means between index k and k+1, e.g. 1.5 between ranges 1 and 2;
        // -0.5 only occurs when the time is newer than range 0.
        return lastFlag ? middle + 0.5 : middle - 0.5;
    }

    /**
     * Same search as searchIndex, used by insertRange for the end bound of the inserted range.
     */
    private double searchIndexOfEnd(List<CloudSyncRequestTimeDuration> timeline, long time) {
        int first = 0, last = timeline.size() - 1, middle = 0;
        boolean lastFlag = false;
        while (first <= last) {
            middle = (first + last) / 2;
            if (time <= timeline.get(middle).getStartTime() && time >= timeline.get(middle).getEndTime()) {
                return middle;
            }
            if (time > timeline.get(middle).getStartTime()) {
                last = middle - 1;
                lastFlag = false;
            }
            if (time < timeline.get(middle).getEndTime()) {
                lastFlag = true;
                first = middle + 1;
            }
        }
        return lastFlag ? middle + 0.5 : middle - 0.5;
    }

    /**
     * On first use preloads the 40 newest rows by _id; later calls hit the cache first, then query
     * this conversation alone. A conversation with no row gets an empty list cached and a row
     * inserted holding an empty timeline. Returns null when the query throws before anything is
     * cached or every matching row fails to parse.
     */
    synchronized List<CloudSyncRequestTimeDuration> loadTimeLine(String conversationId, String userId, Context ctx) {
        //从DB加载
        if(timeLines==null) {
            timeLines = new HashMap<String, List<CloudSyncRequestTimeDuration>>();
            Cursor cursor = null;
            try {
                // The limit is appended to the order clause, so at most 40 rows are read in the
                // preload.
                cursor = DataBaseUtils.query(ctx, ContactsConstract.aux.This, userId, null, null, null, " _id desc limit 40");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String scid = cursor.getString(cursor.getColumnIndex("conversationid"));
                        String timeLineFile = cursor.getString(cursor.getColumnIndex("messageTimeLine"));
                        try {
                            JSONObject jobject = new JSONObject(timeLineFile);
                            // Each row's text is expected as an object whose timeline array holds
                            // starttime and endtime pairs; a row that fails to parse is skipped
                            // and leaves no cache entry.
                            if (jobject != null) {
                                JSONArray timeLine = jobject.getJSONArray("timeline");
                                List<CloudSyncRequestTimeDuration> list = new ArrayList<>();
                                if (timeLine != null) {
                                    for (int i = 0; i < timeLine.length(); i++) {
                                        JSONObject durationobj = timeLine.getJSONObject(i);
                                        list.add(new CloudSyncRequestTimeDuration(durationobj.getLong("starttime"),
                                                durationobj.getLong("endtime")));
                                    }
                                }
                                timeLines.put(scid, list);
                            }
                        } catch (JSONException e) {
                            // skip rows with malformed timeline data
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Preloaded or previously saved timelines are returned without touching the database.
        if(timeLines.containsKey(conversationId)){
            return timeLines.get(conversationId);
        }
        Cursor cursor = null;
        try {
            String selectionClause = "conversationid = ?";
            cursor = DataBaseUtils.query(ctx, ContactsConstract.aux.This, userId, null, selectionClause, new String[]{conversationId}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String scid = cursor.getString(cursor.getColumnIndex("conversationid"));
                    String timeLineFile = cursor.getString(cursor.getColumnIndex("messageTimeLine"));
                    try {
                        JSONObject jobject = new JSONObject(timeLineFile);
                        if (jobject != null) {
                            JSONArray timeLine = jobject.getJSONArray("timeline");
                            List<CloudSyncRequestTimeDuration> list = new ArrayList<>();
                            if (timeLine != null) {
                                for (int i = 0; i < timeLine.length(); i++) {
                                    JSONObject durationobj = timeLine.getJSONObject(i);
                                    list.add(new CloudSyncRequestTimeDuration(durationobj.getLong("starttime"),
                                            durationobj.getLong("endtime")));
                                }
                            }
                            timeLines.put(scid, list);
                        }
                    } catch (JSONException e) {
                        // skip rows with malformed timeline data
                    }
                    cursor.moveToNext();
                }
            }else{
                // Creating the row here lets saveTimeLine, which only updates, find a row to write
                // to later.
                timeLines.put(conversationId,new ArrayList<CloudSyncRequestTimeDuration>());
                JSONObject timeLineObs = new JSONObject();
                JSONArray jarray = new JSONArray();
                timeLineObs.put("timeline", jarray);
                ContentValues cv = new ContentValues();
                cv.put("conversationid", conversationId);
                cv.put("messageTimeLine", timeLineObs.toString());
                DataBaseUtils.insert(ctx, ContactsConstract.aux.This, userId, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeLines.get(conversationId);
    }

    /**
     * The cache is updated before the write, so it keeps the new list even if serializing or
     * updating fails; failures are only printed.
     */
    synchronized List<CloudSyncRequestTimeDuration> saveTimeLine(String conversationId,List<CloudSyncRequestTimeDuration> timeLine,String userId, Context ctx) {
        if(timeLines==null) timeLines=new HashMap<String,List<CloudSyncRequestTimeDuration>>();

        timeLines.put(conversationId, timeLine);

        //写DB
        try {
            JSONObject newTimeLineObs = new JSONObject();
            JSONArray jarray = new JSONArray();
            for (int i = 0; i < timeLine.size(); i++) {
                JSONObject newNodeobj = new JSONObject();
                newNodeobj.put("starttime", timeLine.get(i).getStartTime());
                newNodeobj.put("endtime", timeLine.get(i).getEndTime());
                jarray.put(i, newNodeobj);
            }
            newTimeLineObs.put("timeline", jarray);
            LogHelper.d("im@roaming","[Roaming-writeTimeLine]FilewriteTimeLineFile timeline="+jarray);
            ContentValues cv = new ContentValues();
            cv.put("conversationid", conversationId);
            cv.put("messageTimeLine", newTimeLineObs.toString());
            // Update changes only an existing row; loadTimeLine creates the row when it was
            // missing.
            DataBaseUtils.update(ctx, ContactsConstract.aux.This, userId,"conversationid=?", new String[]{conversationId}, cv);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return timeLines.get(conversationId);
    }

    /**
     * True when a single stored range covers the whole request, its start at or after starttime
     * and its end at or before endtime; ranges that together cover it do not count.
     */
    synchronized boolean containsRange(List<CloudSyncRequestTimeDuration> timeline, long starttime, long endtime) {
        if (timeline == null) return false;

        for (CloudSyncRequestTimeDuration node : timeline) {
            if (node.getStartTime() >= starttime && node.getEndTime() <= endtime) {
                return true;
            }
        }
        return false;
    }
}
