/*
 * Carries a list of work-years options in data, next to the BaseInfo reply fields; each option is
 * an ID with display text. The entry type is a non-static inner class, so each entry is bound to
 * an enclosing WorkYearsInfo. Neither type implements Serializable.
 */
package com.belmetix.android.bean;

import java.util.List;

/**
 * 类名称：WorkYearsInfo
 * 功能描述：工作年限列表实体类
 */
public class WorkYearsInfo extends BaseInfo {

    private List<WorkExperienceBeanDetail> data;

    public List<WorkExperienceBeanDetail> getData() {
        return data;
    }

    public void setData(List<WorkExperienceBeanDetail> data) {
        this.data = data;
    }

    /**
     * 类名称：WorkExperienceBeanDetail
     * 功能描述：工作年限详情实体类
     */
    public class WorkExperienceBeanDetail {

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

        /**
         * Renders both fields for logging; string concatenation prints null for any unset field.
         */
        @Override
        public String toString() {
            return "WorkExperienceBeanDetail [workYearsId=" + workYearsId
                    + ", workYearsInfo=" + workYearsInfo + "]";
        }

    }
}
