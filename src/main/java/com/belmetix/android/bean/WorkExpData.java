/*
 * Describes one work-experience entry: an ID, the employer name, the position, and the years
 * worked both as an ID and as display text. It also holds the add time, the start and end dates
 * and a free-text description. All values are Strings kept as received, with no date parsing or
 * range checks, so an end date earlier than the start passes unchanged.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

/**
 * 类名称：WorkExpData
 * 功能描述：工作经验实体类
 */
public class WorkExpData implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 工作经验ID */
    private String workExpId;
    /** 企业名称 */
    private String enterpriceName;
    /** 职位 */
    private String positionInfo;
    /** 工作年限ID */
    private String workYearsId;
    /** 工作年限 */
    private String workYears;
    /** 添加时间 */
    private String addTime;
    /** 工作开始时间 */
    private String workDateStart;
    /** 工作结束时间 */
    private String workDateEnd;
    /** 工作经验信息 */
    private String workExpInfo;
    /**
     * Each accessor is a direct field read or write. Nothing keeps workYearsId and workYears in
     * step, so setting one leaves the other as it was.
     */
    public String getWorkExpId() {
        return workExpId;
    }
    public void setWorkExpId(String workExpId) {
        this.workExpId = workExpId;
    }
    /**
     * Uses the enterpriceName spelling; property-based mapping must use it exactly as written.
     */
    public String getEnterpriceName() {
        return enterpriceName;
    }
    public void setEnterpriceName(String enterpriceName) {
        this.enterpriceName = enterpriceName;
    }
    public String getPositionInfo() {
        return positionInfo;
    }
    public void setPositionInfo(String positionInfo) {
        this.positionInfo = positionInfo;
    }
    public String getWorkYearsId() {
        return workYearsId;
    }
    public void setWorkYearsId(String workYearsId) {
        this.workYearsId = workYearsId;
    }
    public String getWorkYears() {
        return workYears;
    }
    public void setWorkYears(String workYears) {
        this.workYears = workYears;
    }
    public String getAddTime() {
        return addTime;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    public String getWorkDateStart() {
        return workDateStart;
    }
    public void setWorkDateStart(String workDateStart) {
        this.workDateStart = workDateStart;
    }
    public String getWorkDateEnd() {
        return workDateEnd;
    }
    public void setWorkDateEnd(String workDateEnd) {
        this.workDateEnd = workDateEnd;
    }
    public String getWorkExpInfo() {
        return workExpInfo;
    }
    public void setWorkExpInfo(String workExpInfo) {
        this.workExpInfo = workExpInfo;
    }
}
