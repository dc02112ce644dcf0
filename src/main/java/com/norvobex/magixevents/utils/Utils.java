/*
 * Collects stateless helpers for locale and language choice, connectivity and device-address
 * lookups, toast messages, intents that open links and mail, and conversion of XML responses into
 * org.json objects. Saved settings come through SavePrefs. BaseData supplies the endpoint URL and
 * the app, org and event ids, LanguageBean the chosen language, and UserLoginBean the signed-in
 * user. AsyncWSDLService gets its endpoint from getBaseURL. Most failures end in a null, empty or
 * -1 result, or in a toast, rather than an exception.
 */
package com.norvobex.magixevents.utils;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.Toast;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.BaseData;
import com.norvobex.magixevents.Beans.LanguageBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.UserLoginBean;
import com.norvobex.magixevents.R;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.json.XML;

public class Utils {

	public Utils() {
	}

	/**
	 * Replaces the locale in the Resources configuration and applies it at once; the code is
	 * lowercased first, so "AR" becomes "ar".
	 */
	public void setLocalization(Context context,String language_code){
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(language_code.toLowerCase());
		res.updateConfiguration(conf, dm);
	}


	public static void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		nMgr.cancel(notifyId);
	}

	public void openInstaLink(Context context,String url){
		Uri uri = Uri.parse(url);
		Intent insta = new Intent(Intent.ACTION_VIEW, uri);
		// Restricting the intent to one package lets it resolve only to that app; if nothing
		// resolves, the plain intent below lets any viewer, such as a browser, open the link.
		insta.setPackage("com.instagram.android");
		if (isIntentAvailable(context, insta)) {
			context.startActivity(insta);
		} else {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
		}
	}
	private boolean isIntentAvailable(Context ctx, Intent intent) {
		final PackageManager packageManager = ctx.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only the activities that startActivity would accept, so an
		// empty list means launching would throw ActivityNotFoundException.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	public boolean saveURL(Context context,String new_url) {
		try {
			// Validation comes first, so an invalid URL is never stored; a null URL makes
			// isValidURL throw, and the catch below turns that into false with no message.
			if (new Utils().isValidURL(new_url)) {
				if (saveUrl(context,new_url)) {
					showMessage(context, context.getString(R.string.settings_url_saved_successfully));
					return true;
				} else {
					showMessage(context, context.getString(R.string.settings_url_saved_failed));
				}
			} else {
				showMessage(context, context.getString(R.string.settings_invalid_url));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public String getLanguage(Context context) {
		String language;

		SavePrefs<LanguageBean> saved_lang = new SavePrefs<LanguageBean>(context, LanguageBean.class);
		LanguageBean languageBean = saved_lang.load();
		// A saved language choice wins over the device locale, whose language code, such as "en",
		// is used otherwise.
		if (languageBean != null) {
			language = languageBean.getLanguage();
		} else {
			language = getDeviceLocalization();
		}
		return language;
	}

	public String getLanguageWebServiceCode(Context context) {
		String language_web_service_code;
		String language;

		SavePrefs<LanguageBean> saved_lang = new SavePrefs<LanguageBean>(context, LanguageBean.class);
		LanguageBean languageBean = saved_lang.load();
		if (languageBean != null) {
			language = languageBean.getLanguage();
		} else {
			language = getDeviceLocalization();
		}
		if (language.equalsIgnoreCase(MyConstants.ARABIC_CODE)) {
			language_web_service_code = "1";
		} else {
			language_web_service_code = "1";
		}
		return language_web_service_code;
	}

	protected String getDeviceLocalization() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// unavailable.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static boolean isBluetoothAvailable() {
		// getDefaultAdapter returns null on devices without Bluetooth; an adapter that is present
		// but switched off also gives false.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return (adapter != null && adapter.isEnabled());

	}

	/**
	 * method is used for checking valid email id format.
	 *
	 * @param target
	 * @return boolean true for valid false for invalid
	 */
	public static final boolean isValidEmail(CharSequence target) {
		// TextUtils.isEmpty treats null and the empty string alike, so both are rejected before
		// the pattern runs.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	public boolean isValidURL(String potentialUrl) {
		// Requires a non-null argument; the whole string must match WEB_URL, not just part of it.
		return !potentialUrl.isEmpty() && Patterns.WEB_URL.matcher(potentialUrl).matches();
	}

	public static void showMessage(Context ctxt, String message) throws Exception {
		try {
			// Any exception from building or showing the toast is swallowed, so callers never see
			// it.
			Toast.makeText(ctxt, message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}

	}

	public static void showErrorMessage(Context context, int error_code) throws Exception {
		// Codes without a case, such as 502 or -1, keep the generic connection_error text; 404
		// selects NOT_FOUND.
		String message = context.getString(R.string.connection_error);
		switch (error_code) {
			case 400:
				message = context.getString(R.string.BAD_REQUEST);
				break;
			case 401:
				message = context.getString(R.string.UNAUTHORIZED);
				break;
			case 403:
				message = context.getString(R.string.FORBIDDEN);
				break;
			case 404:
				message = context.getString(R.string.NOT_FOUND);
				break;
			case 409:
				message = context.getString(R.string.CONFLICT);
				break;
			case 500:
				message = context.getString(R.string.INTERNAL_SERVER_ERROR);
				break;
		}
		try {
			showMessage(context, message);
		} catch (Exception e) {
		}
	}

	public JSONObject getJsonObject(String Response) {
		JSONObject jobj = null;
		try {
			// Converts the XML text into nested JSON objects, for example "<a><b>x</b></a>"
			// becomes {"a":{"b":"x"}}; input that cannot be parsed leaves the result null.
			jobj = XML.toJSONObject(Response);
		} catch (Exception e) {
		}
		return jobj;
	}

	public void startEmail(Context context,String email_address) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] {email_address});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Subject");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
		// The chooser lets the user pick any app that handles ACTION_SEND, with the recipient,
		// subject and body preset.
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	public String getMacAddress(Context context) {
		String mac_address = "";
		// Up to Lollipop the address comes from WifiInfo; later releases scan the network
		// interfaces instead.
		if (Build.VERSION.SDK_INT
				<= Build.VERSION_CODES.LOLLIPOP) {
			App.messageLog("Magix Event", ">>>>--- it is LOLLIPOP or less ");
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			mac_address = wInfo.getMacAddress();
			if(mac_address == null){
				mac_address = "";
			}
		} else {
			App.messageLog("Magix Event",">>>>--- it is M or greater ");
			try {
				String interfaceName = "wlan0";
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface intf : interfaces) {
					// Only the interface named wlan0 is examined; if there is none, the loop ends
					// and "" is returned.
					if (!intf.getName().equalsIgnoreCase(interfaceName)){
						continue;
					}

					byte[] mac = intf.getHardwareAddress();
					if (mac==null){
						return "";
					}

					StringBuilder buf = new StringBuilder();
					for (byte aMac : mac) {
						// Each byte becomes two uppercase hex digits plus a colon: bytes 0x0A and
						// 0x1B build "0A:1B:", and removing the last colon gives "0A:1B".
						buf.append(String.format("%02X:", aMac));
					}
					if (buf.length()>0) {
						buf.deleteCharAt(buf.length() - 1);
					}
					return buf.toString();
				}
			} catch (Exception ex) { } // exceptions are ignored

			return "";
		}
		return mac_address;
	}
	public String getIpAdress(Context context) {
		String ip_address = "";
		//get ip address
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ip_address = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
		if(ip_address == null){
			ip_address = "";
		}
		return ip_address;
	}

	/**
	 * Appends the app, org and event ids to the given list and returns that same list. Each id
	 * comes from saved BaseData when it is set, otherwise from the MyConstants default. With no
	 * BaseData at all, the three defaults are added in org, app, event order.
	 */
	public ArrayList<PropertyBean> addBasicItemsToList(Context ctxt, ArrayList<PropertyBean> list) {

		SavePrefs<BaseData> savePrefs = new SavePrefs<BaseData>(ctxt, BaseData.class);
		BaseData baseData = savePrefs.load();
		if (baseData != null) {
			if (baseData.getApp_id() != null) {
				list.add(new PropertyBean(MyConstants.APP_KEY, baseData.getApp_id()));
			} else {
				list.add(new PropertyBean(MyConstants.APP_KEY, MyConstants.APP_VALUE));
			}
			if (baseData.getOrg_id() != null) {
				list.add(new PropertyBean(MyConstants.ORG_KEY, baseData.getOrg_id()));
			} else {
				list.add(new PropertyBean(MyConstants.ORG_KEY, MyConstants.ORG_VALUE));
			}
			if (baseData.getEvent_id() != null) {
				list.add(new PropertyBean(MyConstants.EVENT_KEY, baseData.getEvent_id()));
			} else {
				list.add(new PropertyBean(MyConstants.EVENT_KEY, MyConstants.APP_EVENT));
			}
		} else {
			list.add(new PropertyBean(MyConstants.ORG_KEY, MyConstants.ORG_VALUE));
			list.add(new PropertyBean(MyConstants.APP_KEY, MyConstants.APP_VALUE));
			list.add(new PropertyBean(MyConstants.EVENT_KEY, MyConstants.APP_EVENT));
		}

		return list;
	}

	public void openBrowser(Context context,String url) throws Exception{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// If no handler exists for the URL, startActivity throws ActivityNotFoundException, which
		// reaches the caller.
		context.startActivity(i);
	}

	public String getBaseURL(Context context) {

		String base_url = "";
		SavePrefs<BaseData> savePrefs = new SavePrefs<BaseData>(context, BaseData.class);
		BaseData baseData = savePrefs.load();
		// A saved base URL wins; otherwise WSDL_URL is used.
		if (baseData != null) {
			if (baseData.getBase_url() != null) {
				base_url = baseData.getBase_url();
			} else {
				base_url = MyConstants.WSDLInformation.WSDL_URL;
				baseData.setBase_url(MyConstants.WSDLInformation.WSDL_URL);
			}
		} else {
			// On first use a BaseData holding the default URL is created and saved, so later loads
			// find it.
			baseData = new BaseData();
			baseData.setBase_url(MyConstants.WSDLInformation.WSDL_URL);
			base_url = MyConstants.WSDLInformation.WSDL_URL;
			savePrefs.save(baseData);
		}
		return base_url;
	}

	public boolean saveUrl(Context context,String url) {
		boolean is_saved = false;
		try {
			// A fresh BaseData is saved instead of an edit of the loaded one; true means save
			// returned without throwing.
			BaseData baseData = new BaseData();
			baseData.setBase_url(url);
			SavePrefs<BaseData> savePrefs = new SavePrefs<BaseData>(context, BaseData.class);
			savePrefs.save(baseData);
			is_saved = true;
		} catch (Exception e) {
		}
		return is_saved;
	}

	public String formatDate(String date) throws Exception {
		return date;
	}

	public UserLoginBean getLoginUser(Context context) {
		SavePrefs<UserLoginBean> savePrefs = new SavePrefs<UserLoginBean>(context, UserLoginBean.class);
		UserLoginBean userLoginBean = savePrefs.load();
		// With no saved user the result carries id "0"; the guest flag below forces the same id
		// even when a user is saved.
		if (userLoginBean == null) {
			userLoginBean = new UserLoginBean("0");
		}

		if (new GuestUser(context).isGuestUser()) {
			userLoginBean = new UserLoginBean("0");
		}

		return userLoginBean;
	}

	public static String getJsonValue(JSONObject jobj, String key) {
		String value = null;
		try {
			// A missing key or a null jobj ends in the catch and returns null.
			value = jobj.getString(key);
		} catch (Exception e) {
		}
		return value;
	}

	public static int getJsonIntValue(JSONObject jobj, String key) {
		int value = -1;
		try {
			// -1 is returned when the key is missing or its value is not numeric; getInt also
			// accepts numeric strings, so "7" yields 7.
			value = jobj.getInt(key);
		} catch (Exception e) {
		}
		return value;
	}

}
