/*
 * Handles the reply to the user-group request in two steps. onSuccess stores a reply with retcode
 * 0 and sets a CONTACTS_STATE, calling the CompleteCallBack on every outcome. updateGroups later
 * replaces both the caller's group list and the stored group table with the groups from that
 * reply. When the reply's group list is empty, a single placeholder group is stored instead.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.presenter.contact.callback.CONTACTS_STATE;
import com.alibaba.mobileim.lib.presenter.contact.callback.CompleteCallBack;

import java.util.ArrayList;
import java.util.List;

public class WwGroupCallback implements IWxCallback {
    private static final String TAG = WwGroupCallback.class.getSimpleName();

    /**
     * Changes only in onSuccess; onError calls onFinish but leaves it as it was.
     */
    private CONTACTS_STATE state = CONTACTS_STATE.STATE_INIT;
    private CompleteCallBack completeCallback;
    private ImRspGetWwGroup wwGroupRsp;

    public WwGroupCallback(CompleteCallBack callback) {
        this.completeCallback = callback;
    }

    public CONTACTS_STATE getState() {
        return state;
    }

    @Override
    public void onSuccess(Object... result) {
        if (result != null && result.length == 1) {
            ImRspGetWwGroup rspGetWwGroup = (ImRspGetWwGroup) result[0];
            if (rspGetWwGroup != null
                    && rspGetWwGroup.getRetcode() == 0) {
                wwGroupRsp = rspGetWwGroup;
                state = CONTACTS_STATE.STATE_SUCCESS;
                completeCallback.onFinish();
            } else {
                state = CONTACTS_STATE.STATE_FAILED;
                completeCallback.onFinish();
                if (IMChannel.This) {
                    String errorString = "getGroups failed ";
                    if (rspGetWwGroup !=null) {
                        errorString += " retCode =" + rspGetWwGroup.getRetcode();
                    }
                    CrashReporter.d(TAG, errorString);
                }
            }
        } else {
            state = CONTACTS_STATE.STATE_FAILED;
            completeCallback.onFinish();
            if (IMChannel.This) {
                CrashReporter.d(TAG, "failed");
            }
        }
    }

    /**
     * Must run only after getState returns STATE_SUCCESS, because wwGroupRsp is read without a
     * null check. The reply timestamp is compared with account.getConnectStatus(); when they are
     * equal, nothing changes and false is returned. Otherwise the groups timestamp is saved and
     * true is returned, even if the reply had no group list.
     */
    public boolean updateGroups(List<IGroup> groups, LoginAccount account) {
        boolean isUpdated = false;
        Context context = IMChannel.of();
        int timestamp = wwGroupRsp.getTimestamp();
        if (!(timestamp == account.getConnectStatus())) {
            ArrayList<UserGroup> userGroups = null;
            userGroups = wwGroupRsp.getGroupList();
            // With a null group list, the caller's list and the table are left as they are.
            if (userGroups != null) {
                // The caller's list is cleared and refilled in place, so anyone holding it sees
                // the new groups; null entries are skipped.
                groups.clear();
                for (UserGroup userGroup : userGroups) {
                    if (userGroup != null) {
                        ContactGroup contactGroup = new ContactGroup();
                        contactGroup.setGroupId(userGroup.getGroupId());
                        contactGroup.setGroupName(userGroup.getGroupName());
                        contactGroup.setParentId(userGroup.getParentId());
                        groups.add(contactGroup);
                    }
                }
                // All group rows for this bind id are deleted before inserting, so the table ends
                // up holding only the groups written below.
                DataBaseUtils.delete(context, ContactsConstract.prn.This, account.getWXContext().getBindId(), null, null);

                //若群组信息为0,添加一个组名为"未分组联系人"的空组
                if (groups.size() == 0) {
                    ContactGroup contactGroup = new ContactGroup();
                    contactGroup.setGroupId(0L);
                    contactGroup.setGroupName("未分组联系人");
                    contactGroup.setParentId(0L);
                    groups.add(contactGroup);
                }
                // Example: a reply with two groups yields two rows; an empty list yields one row
                // for the placeholder with id 0 and parent 0.
                ContentValues[] values = new ContentValues[groups.size()];
                int size = groups.size();
                for (int i = 0; i < size; i++) {
                    // The cast holds because every element was added above as a ContactGroup.
                    ContactGroup contactGroup = (ContactGroup) groups.get(i);
                    values[i] = contactGroup.toContentValues();
                }
                DataBaseUtils.insert(context, ContactsConstract.prn.This, account.getWXContext().getBindId(), values);
            }
            account.setGroupsTimestamp(timestamp);
            isUpdated = true;
        }
        return isUpdated;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        completeCallback.onFinish();
        if (IMChannel.This) {
            CrashReporter.d(TAG, "onError code=" + errCode + " info=" + errMsg);
        }
    }

    @Override
    public void onProgress(int progress) {
    }
}
