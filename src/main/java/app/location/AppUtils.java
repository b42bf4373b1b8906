/*
 * Static helpers shared by the app's screens: relative REST paths, locale switching, a cached
 * office URL, a network check, and standard error feedback. applyLocale returns a context whose
 * resources use the requested language, and MyApplication passes it "en" or "mr". getCurrentUrl
 * keeps the office URL in a static field; it reads the stored form URLs only while that field is
 * null, and setCurrentUrl replaces it directly. showErrorDialog closes itself through
 * DismissDialogListener.
 */
package app.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.lanretra.wssd.WSSD.R;

import app.cache.FormUrlTable;

import org.json.JSONObject;

import java.util.Locale;

public class AppUtils{
	public static String baseUrl = "http://203.0.113.10:8080/WSSD/rest/utility/BaseUrl/active";
	/**
	 * Relative paths are appended to a server root. Those ending in "?" or "=" expect the caller
	 * to add query text, e.g. mobileAddressPath followed by a user id.
	 */
	public static String mobileAllPath = "mobile/all?";
	public static String templateDataAddPath = "templatedataformobile/add";
	public static String loginVerifyPath = "wssd/loginVerify";
	public static String mobileAddressPath = "mobileaddress/all?UserId=";
	public static String referenceDataPath = "template/getReferenceDataForMobile";
	public static String updatePasswordPath = "user/updatePassword";
	public static String templateDataUpdatePath = "templatedataformobile/update";
	public static String localizationPath = "localization/allMobile?";
	public static String mobileAapPath = "mobileaap/wq?";
	public static String sanitationAssetStatusPath = "getSanitationAssetStatusDataForMobile?";
	public static String householdDataPath = "getSanitationHouseHoldDataForMobile?";
	public static String sanitaryComplexDataPath = "getSanitaryComplexDataForMobile?";
	public static String surveyByUserPath = "getSurveyByUserIdForMobile?";
	public static String uploadImagePath = "uploadImageForMobile";
	public static String fcmUserPath = "fcmuser";
	public static String newUpdateFlagPath = "setNewUpdateFlag";
	public static String mastersDataPath = "getMastersDataForMobile";
	public static String schemesDataPath = "getSchemesData";
	public static String mobileOmDataPath = "getmobileomdata?";
	public static String progByFinYearPath = "getProgByFinYearForMobile?";
	public static String allRolePath = "getAllRole?";
	public static String officeDataPath = "getOfficeDataForMobile?UserId=";

	/**
	 * Office URL shared by all callers in the process; it stays null until setCurrentUrl runs or
	 * the stored form URLs supply "UrlUpdate".
	 */
	private static String currentUrl;

	/**
	 * language must not be null, because the first check calls equals on it; an empty string
	 * returns the context wrapped unchanged.
	 */
	public static ContextWrapper applyLocale(Context mContext, String language){
		Configuration configuration = mContext.getResources().getConfiguration();
		Locale currentLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;

		if (language.equals("")) {
			return new ContextWrapper(mContext);

		} else if (!language.equals("")) {
			Locale locale;
			locale = new Locale(language);
			// Changes the JVM-wide default locale, not just this context, so later formatting
			// anywhere in the process follows it.
			Locale.setDefault(locale);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				configuration.setLocale(locale);
			} else {
				configuration.locale = locale;
			}
			// From API 17 a new configuration context carries the locale; older devices rewrite
			// the existing resources in place instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				mContext = mContext.createConfigurationContext(configuration);
			} else {
				mContext.getResources().updateConfiguration(configuration,
						mContext.getResources().getDisplayMetrics());
			}
			return new ContextWrapper(mContext);
		}
		return new ContextWrapper(mContext);
	}

	/** The office URL; after a restart straight to WSSD it comes back from Form_Url_data. */
	public static String getCurrentUrl(Context context){
		// The table is read only while nothing is cached; once a URL is found, later calls return
		// it without touching storage.
		JSONObject formUrl = currentUrl == null ? new FormUrlTable(context).getFormUrls() : null;
		// A missing "UrlUpdate" key keeps the result null, so the next call queries the table
		// again.
		if (formUrl != null) currentUrl = formUrl.optString("UrlUpdate", null);
		return currentUrl;
	}

	public static void setCurrentUrl(String url){
		currentUrl = url;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which is why null is checked
		// before isConnected.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public static void noOp(){}
	public static void showNoInternetToast(Context context) {
		Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_LONG).show();
	}

	public static void showErrorDialog(Context context, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.errortitle));
		builder.setMessage(message);
		// DismissDialogListener's onClick is empty; the dialog closes because AlertDialog
		// dismisses on any button press.
		builder.setPositiveButton(context.getResources().getString(R.string.ok),new DismissDialogListener());
		builder.show();
	}

}
