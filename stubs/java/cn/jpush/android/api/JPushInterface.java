// Stand-in for JPush's JPushInterface (JPush is served by no registry; a push service is not
// rebuilt): init gives the app one registration id, kept, and announces it with the
// registration broadcast; setAlias keeps the alias and reports 0. Pushed messages are the
// ACTION_MESSAGE_RECEIVED broadcast, which a push connection (or a test) sends to the app.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static final String STORE = "jpush.stand-in";

	public static void init(Context context) {
		SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
		String registrationId = store.getString("registrationId", null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			store.edit().putString("registrationId", registrationId).commit();
		}
		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.sendBroadcast(intent);
	}

	/**
	 * The callback runs at once on the calling thread with code 0, whereas JPush answers later,
	 * once its server has replied.
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
		callback.gotResult(0, alias, null);
	}
}
