/*
 * Plain holder for one contact's ids, display name and phone numbers.
 */
package com.velnevik.bean;

/**
 * 本地通讯录联系人
 */
public class LocalContactBean {
    public Long photoId;
    public Long contactId;
    public String name;
    // 多个号码以";"分隔
    public String phoneNumber;
}
