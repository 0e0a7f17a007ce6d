/*
 * Holds the constants shared across the app: broadcast action names, extra keys, mode values and
 * request codes. Each getter returns the package name, a dot and one action name, which makes the
 * action string specific to the running app's package. For example, package "com.x.app" turns
 * SESSION_TIME_OUT_RECEIVER_ACTION into "com.x.app.SESSION_TIME_OUT_RECEIVER_ACTION". With a null
 * Context the getter returns the bare name, so a sender and a receiver must both pass a Context,
 * or both pass null, to agree on the same string.
 */
package com.velnevik.icolleague2.utils;

import android.content.Context;

/**
 * IColleague相关的过滤器的标识。
 *
 */
public class Constants {

	/**
	 * Already carries a full dotted prefix and has no package-prefixing getter, so it is used as
	 * written.
	 */
	public final static String UPDATE_UNREAD_RECEIVER_ACTION = "com.velnevik.icolleague.emm.UPDATE_UNREAD_RECEIVER_ACTION";
	public final static String MESSAGE_UN_READ_ACTION = "MESSAGE_UN_READ_ACTION";
	public static final String UPDATE_CHATLIST_RECEIVER_ACTION = "UPDATE_CHATLIST_RECEIVER_ACTION";
	public static final String CLOSE_CHAT_RECEIVER_ACTION = "CLOSE_CHAT_RECEIVER_ACTION";
	/**
	 * The stored value omits "RECEIVER", so matching must use the value, not the constant's name.
	 */
	public static final String START_PLAY_VOICE_RECEIVER_ACTION = "START_PLAY_VOICE_ACTION";//播放音频
	public static final String NOTICE_SERVICE_ACTION = "NOTICE_SERVICE";
	public final static String WC_INTENT_ACTION = "WC_INTENT_ACTION";
	public final static String WC_INTENT_REQUEST_CODE = "WC_INTENT_REQUEST_CODE";

	public static final String WC_UPDATE_ACTION = "WC_UPDATE_ACTION";
	public static final String WC_UPDATE_ACTION2 = "WC_UPDATE_ACTION2";

	public static final String SESSION_TIME_OUT_RECEIVER_ACTION = "SESSION_TIME_OUT_RECEIVER_ACTION";

	//增量更新未读数的通知
	public static final String UPDATE_UNREAD_NUM_ACTION = "UPDATE_UNREAD_NUM_ACTION";
	
	public static final String CLEAR_MESSAGE_ACTION = "CLEAR_MESSAGE_ACTION";
	public static final String SEND_EXPAND_MESSAGE_ACTION = "SEND_EXPAND_MESSAGE_ACTION";//发送扩展消息

	public static final String SET_CURRENT_FRAGMENT_ACTION = "SET_CURRENT_FRAGMENT_ACTION";

	/**
	 * The value "SET_APPBAR_SHOW" differs from the constant's name; getAppstoreWebActivityAction
	 * prefixes this value.
	 */
	public static final String APPSTORE_WEB_ACTIVITY_ACTION = "SET_APPBAR_SHOW";

	public static final String MPC2_PORT = "mpc2-port";
	public static final String MPC2_HOST = "mpc2-host";

	/**
	 * Used for the session-timeout broadcast. Registering and sending must both go through this
	 * getter, or both use the raw constant, because the two strings differ whenever a Context is
	 * given.
	 */
	public static String getSessionTimeOutReceiverAction(Context context) {
		return context != null ? context.getPackageName() + "." + SESSION_TIME_OUT_RECEIVER_ACTION : SESSION_TIME_OUT_RECEIVER_ACTION;
	}

	/**
	 * Prefixes MESSAGE_UN_READ_ACTION, not UPDATE_UNREAD_NUM_ACTION, despite the "Num" in the
	 * getter's name.
	 */
	public static String getMessageUnReadNumAction(Context context) {
		return context != null ? context.getPackageName() + "." + MESSAGE_UN_READ_ACTION : MESSAGE_UN_READ_ACTION;
	}

	public static String getClearMessageAction(Context context) {
		return context != null ? context.getPackageName() + "." + CLEAR_MESSAGE_ACTION : CLEAR_MESSAGE_ACTION;
	}
	
	public static String getWcIntentAction(Context context) {
		return context != null ? context.getPackageName() + "." + WC_INTENT_ACTION : WC_INTENT_ACTION;
	}
	
	public static String getUpdateChatlistReceiverAction(Context context) {
		return context != null ? context.getPackageName() + "." + UPDATE_CHATLIST_RECEIVER_ACTION : UPDATE_CHATLIST_RECEIVER_ACTION;
	}
	
	public static String getCloseChatReceiverAction(Context context) {
		return context != null ? context.getPackageName() + "." + CLOSE_CHAT_RECEIVER_ACTION : CLOSE_CHAT_RECEIVER_ACTION;
	}
	
	public static String getNoticeServiceAction(Context context) {
		return context != null ? context.getPackageName() + "." + NOTICE_SERVICE_ACTION : NOTICE_SERVICE_ACTION;
	}
	
	public static String getStartPlayVoiceReceiverAction(Context context) {
		return context != null ? context.getPackageName() + "." + START_PLAY_VOICE_RECEIVER_ACTION : START_PLAY_VOICE_RECEIVER_ACTION;
	}

	/**
	 * This one prefixes UPDATE_UNREAD_NUM_ACTION, the action for incremental unread-count updates.
	 */
	public static String getUpdateUnreadNumAction(Context context) {
		return context != null ? context.getPackageName() + "." + UPDATE_UNREAD_NUM_ACTION : UPDATE_UNREAD_NUM_ACTION;
	}

	public static String getSendExpandMessageAction(Context context) {
		return context != null ? context.getPackageName() + "." + SEND_EXPAND_MESSAGE_ACTION : SEND_EXPAND_MESSAGE_ACTION;
	}

	public static String getSetCurrentFragmentAction(Context context) {
		return context != null ? context.getPackageName() + "." + SET_CURRENT_FRAGMENT_ACTION : SET_CURRENT_FRAGMENT_ACTION;
	}

	public static String getWcUpdateAction(Context context) {
		return context != null ? context.getPackageName() + "." + WC_UPDATE_ACTION : WC_UPDATE_ACTION;
	}

	public static String getWcUpdateAction2(Context context) {
		return context != null ? context.getPackageName() + "." + WC_UPDATE_ACTION2 : WC_UPDATE_ACTION2;
	}

	/**
	 * The result is the package name plus "SET_APPBAR_SHOW", as set by
	 * APPSTORE_WEB_ACTIVITY_ACTION above.
	 */
	public static String getAppstoreWebActivityAction(Context context) {
		return context != null ? context.getPackageName() + "." + APPSTORE_WEB_ACTIVITY_ACTION : APPSTORE_WEB_ACTIVITY_ACTION;
	}

	/**
	 * 外部用户可见
     */
	public final static int OUTERUSER_VISIBLE = 2;
	/**
	 * 外部用户不可见
     */
	public final static int OUTERUSER_INVISIBLE = 1;
	/**
	 * 遍历群成员
     */
	public final static int BROWSE_MEMBER = 0;
	/**
	 *删除群成员模式
     */
	public final static int DELETE_MEMBER = 1;
	/**
	 * 群里设置管理员
     */
	public final static int SET_MANAGER = 2;

	/**
	 * Continues the member-list modes that start at 0, so the modes run from 0 to 3. These values
	 * overlap the visibility values (DELETE_MEMBER and OUTERUSER_INVISIBLE are both 1), so compare
	 * them only within their own group.
	 */
	public final static int TRANSFER_OWNER = 3;


	/**
	 * Shares the value 0 with BROWSE_MEMBER, so the two must not be compared across groups.
	 */
	public static final int NORMAL_NOTIFY_SEQUENCE = 0;
	public final static String ICOLLEAGUE2_TAG = "icolleague2.TAG";
	/**
	 * The extra key under which an app-store record result carries its content.
	 */
	public static final String REQUEST_EXTRA_RECORD_APPSTORE_CONTENT = "content";

	/**
	 * The selection and transmit codes 30 and 35 to 38 do not overlap the FLAG_ values (5 to 8,
	 * 20, 22) or the REQUEST_ values (50 to 60), so these codes stay distinct if they are ever
	 * handled together.
	 */
	public static final int CHOSEMEMBERMODE = 35;

	public static final int CHOSETRANSMIT = 36;
	public static final int THIRTPARTTRANSMIT = 37;
	public static final int THIRTPARTSHARE = 38;
	public static final int FINISHACTIVITY = 30;

	/**
	 * Keep each new flag distinct from the existing values 5, 6, 7, 8, 20 and 22.
	 */
	public static final int FLAG_CHOOSE_IMG = 5;
	public static final int FLAG_CHOOSE_PHONE = 6;
	public static final int FLAG_CHOOSE_FILE = 8;
	public static final int FLAG_CHOOSE_MEMBER = 20;
	public static final int FLAG_TRANSMIT = 22;
	public static final int FLAG_MODIFY_FINISH = 7;

	/**
	 * The request codes run from 50 to 57, then 59 and 60; 58 is not assigned among these
	 * constants.
	 */
	public static final int REQUEST_CHOOSE_IMAGE = 50;
	public static final int REQUEST_TAKE_PHOTO = 51;
	public static final int REQUEST_CHOOSE_FILE = 52;
	public static final int REQUEST_RECORD_VIDEO = 53;
	public static final int REQUEST_RECORD_NAME = 54;

	public static final int REQUEST_RECORD_CARD = 55;
	public static final int REQUEST_RECORD_APPSTORE = 56;
	public static final int REQUEST_RECORD_LOCATION = 57;

	/**
	 * The single and group red-packet requests have separate codes, so one result handler can tell
	 * them apart.
	 */
	public static final int REQUEST_RECORD_RED_PACKET_SINGLE = 59;
	public static final int REQUEST_RECORD_RED_PACKET_GROUP = 60;

	/**
	 * Like the SHARE_TO_ values, the string equals the constant's own name.
	 */
	public static final String COPY_TO_CLIPBOARD = "COPY_TO_CLIPBOARD";

	/**
	 * 微信图标
	 */
	public static final String SHARE_TO_WC = "SHARE_TO_WC";

	/**
	 * 协同图标
	 */
	public static final String SHARE_TO_COLLEAGUE = "SHARE_TO_COLLEAGUE";

	/**
	 * 收藏图标
	 */
	public static final String SHARE_TO_COLLECTION = "SHARE_TO_COLLECTION";

}
