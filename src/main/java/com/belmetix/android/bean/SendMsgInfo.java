/*
 * Holds one send record of fourteen fields, eight strings and six Integers, and does not extend
 * BaseInfo. Every String setter trims its argument and keeps null as null. Every Integer setter
 * stores its value as given. Any getter may therefore return null.
 */
package com.belmetix.android.bean;

public class SendMsgInfo {
    private String sendId;

    private String sendMessage;

    /**
     * A boxed Integer, so an unset value is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer sendType;

    private Integer sendOsType;

    private String ticker;

    private String title;

    private Integer afterOpen;

    private String afterOpenInfo;

    private String description;

    /**
     * Like the other Integer fields, it is stored with no range or value check.
     */
    private Integer sendResult;

    private Integer addUid;

    private String addDate;

    private Integer updUid;

    private String updDate;

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        // The null check avoids calling trim on null. trim removes leading and trailing
        // whitespace, so " abc " becomes "abc" and "   " becomes an empty string, which is stored
        // rather than null.
        this.sendId = sendId == null ? null : sendId.trim();
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(String sendMessage) {
        this.sendMessage = sendMessage == null ? null : sendMessage.trim();
    }

    public Integer getSendType() {
        return sendType;
    }

    public void setSendType(Integer sendType) {
        this.sendType = sendType;
    }

    public Integer getSendOsType() {
        return sendOsType;
    }

    public void setSendOsType(Integer sendOsType) {
        this.sendOsType = sendOsType;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker == null ? null : ticker.trim();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? null : title.trim();
    }

    public Integer getAfterOpen() {
        return afterOpen;
    }

    public void setAfterOpen(Integer afterOpen) {
        this.afterOpen = afterOpen;
    }

    public String getAfterOpenInfo() {
        return afterOpenInfo;
    }

    public void setAfterOpenInfo(String afterOpenInfo) {
        this.afterOpenInfo = afterOpenInfo == null ? null : afterOpenInfo.trim();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? null : description.trim();
    }

    public Integer getSendResult() {
        return sendResult;
    }

    public void setSendResult(Integer sendResult) {
        this.sendResult = sendResult;
    }

    public Integer getAddUid() {
        return addUid;
    }

    public void setAddUid(Integer addUid) {
        this.addUid = addUid;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        // Dates are kept as trimmed strings; no format is parsed or checked.
        this.addDate = addDate == null ? null : addDate.trim();
    }

    public Integer getUpdUid() {
        return updUid;
    }

    public void setUpdUid(Integer updUid) {
        this.updUid = updUid;
    }

    public String getUpdDate() {
        return updDate;
    }

    public void setUpdDate(String updDate) {
        this.updDate = updDate == null ? null : updDate.trim();
    }
}
