/*
 * Carries a list of WorkExpData entries in data, next to the BaseInfo reply fields; getData
 * returns null until the list is set.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类名称：WorkExpInfo
 * 功能描述：工作经验列表实体类
 */
public class WorkExpInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<WorkExpData> data;

    public List<WorkExpData> getData() {
        return data;
    }


    public void setData(List<WorkExpData> data) {
        this.data = data;
    }
}
