/*
 * Gathers the device's local contacts into one map keyed by contact id as a string.
 * getLocalContacts reads the phone's contacts provider first and then the SIM card's contacts into
 * the same map. A SIM row whose id matches a stored entry adds its number to that entry instead of
 * creating a new one. Both readers accept an existing map or create one, skip rows without a
 * number, and return the map even when a query fails. getFormatUserToName is unrelated to
 * contacts: it turns user-mention tags in text into plain "@name" mentions.
 */
package com.velnevik.icolleague2.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;

import com.velnevik.bean.LocalContactBean;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用本类 获取所有的本地联系人
 */
public class BaseUtil {

    /**
     * One new map is passed to both readers in turn; the phone pass runs first, so for a shared id
     * its name and photo id are the ones kept.
     */
    public static Map<String, LocalContactBean> getLocalContacts(Context context) {
        Map<String, LocalContactBean> mAllDatas = new HashMap<String, LocalContactBean>();
        getPhoneContacts(context, mAllDatas);
        getSIMContacts(context, mAllDatas);
        return mAllDatas;
    }

    /**
     * 姓名 手机号码 头像Id 联系人id
     * 1.取得联系人名字
     * 2.取得联系人手机号码
     * 3.联系人头像Id
     * 4.联系人id
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    /**
     * Each index must equal its column's position in PHONES_PROJECTION, because the cursor is read
     * by position.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;// 联系人名字索引
    private static final int PHONES_NUMBER_INDEX = 1;// 手机号码索引
    private static final int PHONES_PHOTO_ID_INDEX = 2;// 头像索引
    private static final int PHONES_CONTACT_ID_INDEX = 3;// 联系人id索引

    /**
     * Fills mAllDatas from the phone contacts provider and returns it; a null map is replaced by a
     * new one, which the caller receives only through the return value.
     */
    public static Map<String, LocalContactBean> getPhoneContacts(Context context, Map<String, LocalContactBean> mAllDatas) {// 得到手机通讯录联系人信息
        try {
            if (mAllDatas == null) {
                mAllDatas = new HashMap<String, LocalContactBean>();
            }
            ContentResolver resolver = context.getContentResolver();

            // 获取手机联系人
            Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {

                    //得到手机号码
                    String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    //当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber)) {
                        continue;
                    }

                    //得到联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    //得到联系人ID
                    Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                    Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                    LocalContactBean bean = new LocalContactBean();
                    bean.photoId = photoid;
                    bean.contactId = contactid;
                    bean.name = contactName;
                    //得到联系人号码
                    bean.phoneNumber = phoneNumber;
                    // The key is the id's decimal string, so 42 becomes "42". When the key already
                    // exists and its stored string differs from this number, the number is put in
                    // front with a ";": stored "111" and new "222" give "222;111". The comparison
                    // is against the whole stored string, not against each joined number.
                    if (mAllDatas.get(contactid + "") != null) {
                        //当两个手机号码不相同的情况下 合并两个手机号码
                        if (!TextUtils.equals(mAllDatas.get(contactid + "").phoneNumber, phoneNumber)) {
                            mAllDatas.get(contactid + "").phoneNumber = phoneNumber + ";" + mAllDatas.get(contactid + "").phoneNumber;
                        }
                    } else {
                        mAllDatas.put(contactid + "", bean);
                    }

                }

                phoneCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAllDatas;
    }

    public static Map<String, LocalContactBean> getSIMContacts(Context context, Map<String, LocalContactBean> mAllDatas) {// 得到手机SIM卡联系人信息
        try {
            if (mAllDatas == null) {
                mAllDatas = new HashMap<String, LocalContactBean>();
            }
            ContentResolver resolver = context.getContentResolver();

            // 获取Sims卡联系人
            Uri uri = Uri.parse("content://icc/adn");
            Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {

                    // 得到手机号码
                    String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    // 当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;
                    // 得到联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    //得到联系人ID
                    Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                    // SIM entries get no photo id; only name, number and id are set.
                    LocalContactBean bean = new LocalContactBean();
                    //得到联系人名称
                    bean.name = contactName;
                    //得到联系人号码
                    bean.phoneNumber = phoneNumber;
                    //得到联系人ID
                    bean.contactId = contactid;
                    // Same merge rule as for phone contacts; because this pass runs second, a
                    // differing SIM number is put in front of the stored phone numbers.
                    if (mAllDatas.get(contactid + "") != null) {
                        //当两个手机号码不相同的情况下才 合并两个手机号码
                        if (!TextUtils.equals(mAllDatas.get(contactid + "").phoneNumber, phoneNumber)) {
                            mAllDatas.get(contactid + "").phoneNumber = phoneNumber + ";" + mAllDatas.get(contactid + "").phoneNumber;
                        }
                    } else {
                        mAllDatas.put(contactid + "", bean);
                    }

                }

                phoneCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAllDatas;
    }

    /**
     * <p>此方法去掉工作圈文字中的tag标签，只留下userName</p>
     *
     * @param content 带特殊标签的文字内容
     */
    public static String getFormatUserToName(String content) {
        // Null or empty input returns "" rather than null.
        if(TextUtils.isEmpty(content)){
            content = "";
        }else{
            // Each match is the shortest text between "@{userId" and the next "}", and (?s) lets
            // it span line breaks. The matcher scans the original text, so the replacements made
            // to content below do not disturb it.
            Pattern pattern = Pattern.compile("(?s)(?<=\\@\\{userId).+?(?=\\})");// " @{userId 1 userName=1}"正则表达式
            Matcher matcher = pattern.matcher(content);
            String tag = "userName=";
            while (matcher.find()) {
                String text = matcher.group();
                // A tag without "userName=" has no name to keep and is left as it is.
                if (text.lastIndexOf(tag) < 0) {
                    continue;
                }
                // Example: in "hi @{userId 1 userName=Ann}" the match is " 1 userName=Ann", so "
                // @{userId 1 userName=Ann}" becomes " @Ann" and the text reads "hi @Ann". Only
                // tags preceded by a space are replaced, because oldText starts with one, and
                // replace changes every identical tag at once.
                String oldText = " @{userId" + text + "}";
                // Everything after the last "userName=" is kept as the name, so the id and any
                // earlier "userName=" in the tag are dropped.
                String name = " @" + text.substring(text.lastIndexOf(tag) + tag.length());
                content = content.replace(oldText, name);
            }
        }
        return content;
    }
}
