/*
 * Pairs a work-years ID with its display text, both Strings. Unlike WorkExpData, it does not
 * implement Serializable, so it cannot go through Java serialization.
 */
package com.belmetix.android.bean;

/**
 * 类名称：WorkYearsData
 * 功能描述：工作年限实体类
 */
public class WorkYearsData {
    /** 工作年限ID */
    private String workYearsId;
    /** 工作年限 */
    private String workYearsInfo;

    public String getWorkYearsId() {
        return workYearsId;
    }
    public void setWorkYearsId(String workYearsId) {
        this.workYearsId = workYearsId;
    }
    public String getWorkYearsInfo() {
        return workYearsInfo;
    }
    public void setWorkYearsInfo(String workYearsInfo) {
        this.workYearsInfo = workYearsInfo;
    }


}
