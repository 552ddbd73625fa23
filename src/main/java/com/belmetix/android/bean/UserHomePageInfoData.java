/*
 * Wraps one user's homepage profile, a UserHomePageInfo, as the data payload next to the BaseInfo
 * reply fields.
 */
package com.belmetix.android.bean;

/**
 * 类名称：UserHomePageInfoData
 * 功能描述：个人主页 用户信息实体类
 */
public class UserHomePageInfoData extends BaseInfo{
    /** 个人主页用户信息 */
    private UserHomePageInfo data;

    public UserHomePageInfo getData() {
        return data;
    }

    public void setData(UserHomePageInfo data) {
        this.data = data;
    }
}
