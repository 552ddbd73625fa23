/*
 * Model of one tribe that moves between three forms: a local table row through toContentValues and
 * loadFromCursor, server data through loadFromTribeInfo, and the ITribe view through its getters.
 * The message receive type and the at-flag share one recType column, packed on write and unpacked
 * on read. The load paths fill different field sets, so a Tribe updated from TribeInfo keeps the
 * master, cache type, names and validate code it already had.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.lib.presenter.contact.IContact;

import java.util.List;

/**
 * 基本群信息类
 *
 */
public class Tribe extends BaseModel implements ITribe {

    private static final String TAG = Tribe.class.getSimpleName();

    private long tribeId;

    private String tribeName;

    private String tribeIcon;

    private String tribeDesc;

    private String tribeBulletin;

    private int tribeType;

    /**
     * Not set by loadFromTribeInfo; it comes only from the cursor or from setMasterId.
     */
    private String masterId;

    //群存储类型,群Contact的类型
    private int cacheType;

    /**
     * Must fit in the low 8 bits to survive a save and reload, because loadFromCursor masks the
     * stored recType with 0xff.
     */
    private int msgRecType;

    private int state = -1;

    /**
     * Set from TribeInfo.getLastModified on a server load. bulletinLastModified instead takes
     * getTribeFlag, and memberLastModified is only read from the cursor.
     */
    private int infoLastModified;

    private int bulletinLastModified;

    private int memberLastModified;

    /**
     * Kept in the bits above the low byte of the recType column and read back with a shift of 8.
     */
    private int atFlag;

    private String fullName;

    private String shortName;

    private int memberCount;

    private int checkMode;

    private String role;

    @SuppressWarnings("unused")
	private String formalIconUrl;

    private String validateCode;

    /**
     * Neither myTribeNick nor extra is written by toContentValues or read by loadFromCursor, so
     * both exist only in memory.
     */
    private String myTribeNick;

    /**
     * The extra text of the invitation this tribe came from; agreeTribeInvite sends it back.
     */
    private String extra;

    /**
     * Transient, so Java serialization skips it. It is filled only by loadFromCursor, from
     * fullName split on carriage returns.
     */
    private transient String[] nameParts;

    @Override
    public YWTribeType getTribeType() {
        // The stored int is converted through YWTribeType.getEnumType. toContentValues writes back
        // getTribeType().type, so the saved column holds the enum's type value, not the raw field.
        return YWTribeType.getEnumType(tribeType);
    }

    public void setTribeType(int tribeType){
        this.tribeType = tribeType;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public String getFormalIconUrl() {
        return formalIconUrl;
    }

    public void setFormalIconUrl(String formalIconUrl) {
        this.formalIconUrl = formalIconUrl;
    }

    public void setMsgRecType(int msgRecType) {
        this.msgRecType = msgRecType;
    }

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Column names here must match the ones loadFromCursor reads; tribeId goes to the lower-case
     * tribeid column.
     */
    public ContentValues toContentValues(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("tribeBulletin", tribeBulletin);
        contentValues.put("tribeDesc", tribeDesc);
        contentValues.put("tribeIcon", tribeIcon);
        contentValues.put("tribeid", tribeId);
        contentValues.put("tribeName", tribeName);
        // This plain recType entry is replaced by the packed one further down, since ContentValues
        // keeps one value per key. For msgRecType 2 and atFlag 1 the stored value is 2 | 1<<8 =
        // 258.
        contentValues.put("recType", msgRecType);
        contentValues.put("tribeType",getTribeType().type);
        //高8位是atFlag，低8位是recType
        contentValues.put("recType", msgRecType | atFlag<<8);
        contentValues.put("type", cacheType);
        contentValues.put("checkMode",checkMode);
        contentValues.put("tribeRole",role);
        contentValues.put("tribeMemberCount",memberCount);
        // An empty masterId leaves the master column out entirely. For cacheType 0 that case is
        // also logged with a RuntimeException, so the log carries a stack trace.
        if (!TextUtils.isEmpty(masterId)) {
            contentValues.put("master", masterId);
        } else if (cacheType == 0) {
            Logger.d(TAG,"masterId null tid :" + tribeId, new RuntimeException());
        }
        contentValues.put("bulletin_last_modified",bulletinLastModified);
        contentValues.put("info_last_modified",infoLastModified);
        contentValues.put("member_last_modified",memberLastModified);
        // Null names and a null validate code are left out instead of being written as null.
        if (fullName != null) {
            contentValues.put("fullname",fullName);
        }
        if (shortName != null) {
            contentValues.put("shortname",shortName);
        }
        if (validateCode != null) {
            contentValues.put("validatecode",validateCode);
        }
        return contentValues;
    }

    /**
     * Reverses toContentValues. A null cursor leaves every field unchanged, and the cursor must
     * already be positioned on a row.
     */
    public void loadFromCursor(Cursor cursor){
        if (cursor != null){
            tribeBulletin = cursor.getString(cursor.getColumnIndex("tribeBulletin"));
            tribeDesc = cursor.getString(cursor.getColumnIndex("tribeDesc"));
            tribeIcon = cursor.getString(cursor.getColumnIndex("tribeIcon"));
            tribeId = cursor.getLong(cursor.getColumnIndex("tribeid"));
            tribeName = cursor.getString(cursor.getColumnIndex("tribeName"));
            // Unpacks the shared column: 258 & 0xff gives msgRecType 2, and 258 >> 8 gives atFlag
            // 1.
            msgRecType = cursor.getInt(cursor.getColumnIndex("recType")) & 0xff;
            atFlag = cursor.getInt(cursor.getColumnIndex("recType")) >> 8;
            cacheType = cursor.getInt(cursor.getColumnIndex("type"));
            tribeType = cursor.getInt(cursor.getColumnIndex("tribeType"));
            checkMode = cursor.getInt(cursor.getColumnIndex("checkMode"));
            role = cursor.getString(cursor.getColumnIndex("tribeRole"));
            memberCount = cursor.getInt(cursor.getColumnIndex("tribeMemberCount"));
            masterId = cursor.getString(cursor.getColumnIndex("master"));
            infoLastModified = cursor.getInt(cursor.getColumnIndex("info_last_modified"));
            bulletinLastModified = cursor.getInt(cursor.getColumnIndex("bulletin_last_modified"));
            memberLastModified = cursor.getInt(cursor.getColumnIndex("member_last_modified"));
            shortName = cursor.getString(cursor.getColumnIndex("shortname"));
            fullName = cursor.getString(cursor.getColumnIndex("fullname"));
            if (fullName != null) {
                // A null fullName leaves nameParts as it was.
                nameParts = fullName.split("\r");
            }
            validateCode = cursor.getString(cursor.getColumnIndex("validatecode"));
            getShowName();
            Logger.d(TAG, "masterId :" + masterId + "tid :" + tribeId);
        }
    }

    /**
     * Applies server data over the current fields. A null tribeInfo changes nothing.
     */
    public void loadFromTribeInfo(TribeInfo tribeInfo){
        if (tribeInfo != null){
            tribeId = tribeInfo.getTid();
            tribeName = tribeInfo.getName();
            // An empty bulletin keeps both the old bulletin and its timestamp, so a server reply
            // without a bulletin does not erase the cached one.
            if (!TextUtils.isEmpty(tribeInfo.getBulletin())) {
                tribeBulletin = tribeInfo.getBulletin();
                bulletinLastModified = tribeInfo.getTribeFlag();
            }
            // The suffix is appended to whatever getIcon returns, on every server load.
            tribeIcon = tribeInfo.getIcon() + "&wxasynTag=1";
            infoLastModified = tribeInfo.getLastModified();
            msgRecType = tribeInfo.getRecvFlag();
            // The server's sign field becomes the description.
            tribeDesc = tribeInfo.getSign();
            tribeType = tribeInfo.getTribeType();
            atFlag = tribeInfo.getAtFlag();
            role = tribeInfo.getRole();
            checkMode = tribeInfo.getCheckMode();
            memberCount = tribeInfo.getMemberCount();
        }
        
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

    @Override
    public String getTribeName() {
        return tribeName;
    }

    public void setTribeName(String tribeName) {
        this.tribeName = tribeName;
    }

    @Override
    public String getTribeIcon() {
        return tribeIcon;
    }

    public void setTribeIcon(String tribeIcon) {
        this.tribeIcon = tribeIcon;
    }

    @Override
    public String getTribeDesc() {
        return tribeDesc;
    }

    @Override
    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    @Override
    public String getTribeBulletin() {
        return tribeBulletin;
    }

    public void setTribeBulletin(String tribeBulletin) {
        this.tribeBulletin = tribeBulletin;
    }

    public int getBulletinLastModified() {
        return bulletinLastModified;
    }

    public void setBulletinLastModified(int bulletinLastModified) {
        this.bulletinLastModified = bulletinLastModified;
    }

    public int getMemberLastModified(){
        return memberLastModified;
    }

    @Override
    public long getTribeId() {
        return tribeId;
    }

    /**
     * The shown name is the tribe name; myTribeNick is not used.
     */
    @Override
    public String getShowName() {
        return tribeName;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * 获取验证模式
     */

    @Deprecated
    @Override
    public int getCheckMode() {
        return checkMode;
    }

    /**
     * 获取验证模式
     */
    @Override
    public YWTribeCheckMode getTribeCheckMode() {
        // Wraps the same checkMode int that the deprecated getCheckMode returns raw.
        return YWTribeCheckMode.getEnumType(checkMode);
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String getRole() {
        return role;
    }

    public void setMyTribeNick(String myTribeNick) {
        this.myTribeNick = myTribeNick;
    }

    @Override
    public String getMyTribeNick() {
        return myTribeNick;
    }

    public int getAtFlag() {
        return atFlag;
    }

    @Override
    public ITribe getTribeIntroduction(IWxCallback iWxCallback) {
        // Returns null and never calls the callback; getTribeContacts below behaves the same way.
        return null;
    }

    @Override
    public List<IContact> getTribeContacts(IWxCallback iWxCallback) {
        return null;
    }

    @Override
    public String getTribeNotice() {
        // The notice is the same value as the bulletin.
        return getTribeBulletin();
    }

    @Override
    public int getMsgRecType() {
        return msgRecType;
    }
}
