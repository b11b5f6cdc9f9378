package com.dravizo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.app.AppBranding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The white-label configuration: app name, service URL, API key and branding colour, read by init from the overwrite
 * file chosen with setWLOverwrite, else from assets/wl_config.json.
 */
public class OLLAppConstants {

	private static final String WL_CONFIG_ASSET = "wl_config.json";
	private static final String WL_OVERWRITE_FOLDER = "dravizo_wl_overwrites";
	private static final String PREF_FILE_NAME = "OLLAppConstants";
	private static final String KEY_WL_OVERWRITE = "wl_overwrite_path";

	@Nullable
	private static Context appContext = null;
	@NonNull
	private static JSONObject wlConfig = new JSONObject();

	/**
	 * Loads the white-label config; called first thing when the service and the activity are created.
	 */
	public static synchronized void init(Context context) {
		OLLAppConstants.appContext = context.getApplicationContext();
		JSONObject config = null;
		String overwritePath = AndroidUtils.getSharedPreferenceString(context, PREF_FILE_NAME, KEY_WL_OVERWRITE, null);
		if (overwritePath != null) {
			try {
				config = new JSONObject(OLLAppConstants.readText(new FileInputStream(overwritePath)));
			} catch (Throwable t) {
				// a missing or broken overwrite falls back to the packaged config
				t.printStackTrace();
			}
		}
		if (config == null) {
			try {
				config = new JSONObject(OLLAppConstants.readText(context.getAssets().open(WL_CONFIG_ASSET)));
			} catch (Throwable t) {
				t.printStackTrace();
				config = new JSONObject();
			}
		}
		OLLAppConstants.wlConfig = config;
		AppBranding.setDefaultBrandingColor(OLLAppConstants.getBrandingColor());
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static String getAppName(Context context) {
		return OLLAppConstants.wlConfig.optString("app_name", context.getString(R.string.app_name));
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getServiceURL() {
		return OLLAppConstants.wlConfig.optString("service_url");
	}

	public static String getAPIKey() {
		return OLLAppConstants.wlConfig.optString("api_key");
	}

	public static int getBrandingColor() {
		return AndroidUtils.parseColor(OLLAppConstants.wlConfig.optString("branding_color", null), 0xFF1E5AA8);
	}

	public static File getWLOverwriteFolder() {
		return new File(Environment.getExternalStorageDirectory(), WL_OVERWRITE_FOLDER);
	}

	public static void attemptCreateWLOverwriteFolderIfNotExisting() {
		File folder = OLLAppConstants.getWLOverwriteFolder();
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IllegalStateException("Cannot create " + folder);
		}
	}

	/**
	 * @return the .json files of the overwrite folder, by name
	 */
	public static List<File> getAvailableWLOverwrites() {
		List<File> res = new ArrayList<File>();
		File[] files = OLLAppConstants.getWLOverwriteFolder().listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(".json")) {
					res.add(f);
				}
			}
		}
		return res;
	}

	/**
	 * Chooses the config file read at the next init; null goes back to the packaged config. Needs init to have run.
	 */
	public static void setWLOverwrite(@Nullable String absPath) {
		if (OLLAppConstants.appContext == null) {
			throw new IllegalStateException("OLLAppConstants.init was not called");
		}
		AndroidUtils.writeStringSharedPreference(OLLAppConstants.appContext, PREF_FILE_NAME, KEY_WL_OVERWRITE, absPath);
	}
}
