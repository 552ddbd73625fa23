/*
 * Holds one contact group: its id, name, parent id and member list. These are exposed through
 * IGroup and can be written out as ContentValues for storage. Setters fill the fields, and the
 * getters and toContentValues read them back.
 */
package unnamed;

import android.content.ContentValues;

import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

import java.util.ArrayList;
import java.util.List;

/**
 *  联系人分组
 *
 */
public class ContactGroup extends BaseModel implements IGroup{
	private String groupName;
	private long parentId;
	private long groupId;
	private List<IIMContact> contacts = new ArrayList<IIMContact>();
	public ContactGroup() {
		
	}
	public void setGroupId(long groupId){
		this.groupId=groupId;
	}
	
	public void setParentId(long parentId){
		this.parentId = parentId;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	/**
	 * Returns groupId rather than the id field inherited from BaseModel, which nothing in this
	 * class sets.
	 */
	@Override
	public long getId() {
		return groupId;
	}

	@Override
	public String getName() {
		return groupName;
	}
	@Override
	public long getParentId() {
		return parentId;
	}
	
	/**
	 * Only groupId, groupName and parentId are written; the contact list is not stored.
	 */
	public ContentValues toContentValues(){
		ContentValues contentValues = new ContentValues();
		contentValues.put("groupId", groupId);
		contentValues.put("groupName", groupName);
		contentValues.put("parentId", parentId);
		return contentValues;
	}
	@Override
	public List<IIMContact> getContacts() {
		return contacts;
	}
	
	/**
	 * Replaces the list reference, so getContacts returns this same list object afterwards.
	 */
	public void setContacts(List<IIMContact> contactList){
		contacts = contactList;
	}

}
