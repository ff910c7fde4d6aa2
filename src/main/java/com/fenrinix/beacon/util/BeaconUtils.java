package com.fenrinix.beacon.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Patterns;

import com.fenrinix.beacon.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Shared helpers for preferences, device ids, server timestamps, the reporting alarm and display
 * formatting.
 */
public final class BeaconUtils
{
	public static final String lineSeparator = System.getProperty("line.separator");
	/**
	 * Build values never change at run time, so these are encoded once when the class loads.
	 */
	public static final String encodedOsVersion = urlEncode(Build.VERSION.RELEASE);
	public static final String deviceDescription = urlEncode(Build.MANUFACTURER + " " + Build.MODEL);
	public static final InputFilter controlCharFilter = new ControlCharFilter();

	// The server's timestamps: "yyyy-MM-dd HH:mm:ss" in UTC.
	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private BeaconUtils()
	{
	}

	public static String urlEncode(String s)
	{
		try
		{
			// null becomes "", so a URL never carries the text "null". For example, "a b&c"
			// becomes "a+b%26c".
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		}
		catch (IOException e)
		{
			return s;
		}
	}

	public static SharedPreferences getDefaultPreferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getDeviceId(Context context)
	{
		// ANDROID_ID can be null.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null)
		{
			// No ANDROID_ID: a random id, kept for the life of the install.
			SharedPreferences prefs = getDefaultPreferences(context);
			id = prefs.getString("DeviceId", null);
			if (id == null)
			{
				// 32 hex digits, because the hyphens are removed.
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("DeviceId", id).commit();
			}
		}
		// Encoded so the id can be appended to a query string as it is.
		return urlEncode(id);
	}

	public static String getMaskedDeviceId(Context context)
	{
		try
		{
			// This hashes the encoded id.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(getDeviceId(context).getBytes("UTF-8"));
			// Here 1 makes the digest positive, so there is no minus sign. %040x pads with leading
			// zeros, so the 20-byte SHA-1 is always 40 hex digits.
			return String.format("%040x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String getGoogleAccountName(Context context)
	{
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		// Only the first Google account is used; "" when there is none.
		return accounts.length > 0 ? urlEncode(accounts[0].name) : "";
	}

	public static String getEncodedEmail(Context context)
	{
		return urlEncode(getDefaultPreferences(context).getString("emailPref", ""));
	}

	public static String getEncodedUser(Context context)
	{
		return urlEncode(getDefaultPreferences(context).getString("userPref", ""));
	}

	/** The push token last uploaded to the server (GcmRegistry stores it). */
	public static String getGcmRegistrationId(Context context)
	{
		return getDefaultPreferences(context).getString("GcmRegistrationId", "");
	}

	public static boolean isNetworkConnected(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 1 = network provider on, 2 = GPS on, 3 = both, 0 = none. */
	public static int getLocationProviderFlags(Context context)
	{
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// For example, GPS alone gives 2.
		return (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0) + (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 2 : 0);
	}

	private static PendingIntent reportingIntent(Context context, int flags)
	{
		Intent intent = new Intent().setClassName(context, "com.fenrinix.beacon.ReportingReceiver");
		// Every call builds the same intent with request code 0, so scheduling, checking and
		// cancelling all match one PendingIntent.
		return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Repeats ReportFrequency times an hour, starting after delayMs. */
	public static void scheduleReporting(Context context, int delayMs)
	{
		// ReportFrequency is reports per hour, stored as text: "4" gives 900000 ms, i.e. every 15
		// minutes. It must be a positive integer, since "0" divides by zero and non-digits throw.
		// Elapsed real time keeps the interval independent of clock changes.
		long interval = 3600000L / Integer.parseInt(getDefaultPreferences(context).getString("ReportFrequency", "1"));
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + delayMs, interval, reportingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static boolean isReportingScheduled(Context context)
	{
		// FLAG_NO_CREATE returns null instead of creating one, so this only asks whether the
		// alarm's PendingIntent exists.
		return reportingIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
	}

	public static void cancelReporting(Context context)
	{
		PendingIntent pi = reportingIntent(context, PendingIntent.FLAG_NO_CREATE);
		if (pi != null)
		{
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
			// Cancelling the PendingIntent as well makes isReportingScheduled report false
			// afterwards.
			pi.cancel();
		}
	}

	private static SimpleDateFormat serverFormat()
	{
		// A new instance on every call, since SimpleDateFormat is not thread-safe. Locale.US keeps
		// the digits ASCII, as the server writes them.
		SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public static String currentTimestamp()
	{
		return serverFormat().format(new Date());
	}

	/** Epoch milliseconds, 0 if the text is not a server timestamp. */
	public static long parseTimestamp(String timestamp)
	{
		try
		{
			return serverFormat().parse(timestamp).getTime();
		}
		catch (Exception e)
		{
			// This includes null input.
			return 0;
		}
	}

	private static String format(String timestamp, DateFormat format)
	{
		try
		{
			return format.format(serverFormat().parse(timestamp));
		}
		catch (Exception e)
		{
			// Text that does not parse is shown unchanged.
			return timestamp;
		}
	}

	public static String formatDateTime(String timestamp)
	{
		// The result uses the device's own time zone and locale.
		return format(timestamp, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT));
	}

	public static String formatDate(String timestamp)
	{
		return format(timestamp, DateFormat.getDateInstance(DateFormat.MEDIUM));
	}

	/** Metres, or feet when pref unitsDistance is "imperial"; km / miles from 1000 m or 1 mile. */
	public static String formatDistance(int meters, Context context)
	{
		if ("imperial".equals(getDefaultPreferences(context).getString("unitsDistance", "metric")))
		{
			// Truncated to whole feet: 1000 m gives 3280 ft, and 1610 m gives 5282 ft, which is
			// shown as about 1.0 mi.
			int feet = (int) (meters * 3.2808);
			return feet < 5280 ? context.getString(R.string.dist_ft, feet) : context.getString(R.string.dist_mi, feet / 5280f);
		}
		// 999 m is shown in metres; 1000 m becomes 1.0 km.
		return meters < 1000 ? context.getString(R.string.dist_m, meters) : context.getString(R.string.dist_km, meters / 1000f);
	}

	public static boolean shouldUseContactPhotos(Context context)
	{
		return getDefaultPreferences(context).getBoolean("checkboxPrefUseContactPhotos", false);
	}

	public static int getDeviceIconResource(String note)
	{
		if (note == null || note.trim().length() == 0)
			return R.drawable.ic_device_unknown;
		String lower = note.toLowerCase(Locale.US);
		// Any Apple word gets the iOS icon; every other non-blank note gets the Android icon.
		return lower.contains("iphone") || lower.contains("ipad") || lower.contains("ios") || lower.contains("apple") ? R.drawable.ic_device_ios : R.drawable.ic_device_android;
	}

	/** The maker, i.e. the first word of the device description. */
	public static String getDeviceShortName(String note)
	{
		// Notes are URL-encoded, like deviceDescription, so they are decoded first:
		// "Google+Pixel+7" gives "Google". A note without a space is returned whole.
		String device = describeDevice(note).trim();
		int space = device.indexOf(' ');
		return space > 0 ? device.substring(0, space) : device;
	}

	public static String describeDevice(String device)
	{
		try
		{
			// A malformed % escape throws, and then the raw text is returned.
			return device == null ? "" : URLDecoder.decode(device, "UTF-8");
		}
		catch (Exception e)
		{
			return device;
		}
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		// Neither stream is closed here.
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
	}

	/** The text between the first open marker and the next close marker, or null. */
	public static String substringBetween(String s, String open, String close)
	{
		int start = s.indexOf(open);
		if (start < 0)
			return null;
		// The search starts after the open marker, so both markers may be the same text. For
		// example, ("a[b]c", "[", "]") gives "b".
		int end = s.indexOf(close, start + open.length());
		return end < 0 ? null : s.substring(start + open.length(), end);
	}

	public static void showNoConnectionDialog(Activity activity)
	{
		// The detail text is both the tag and the message. An older copy is removed first, so at
		// most one of these dialogs shows.
		String tag = activity.getString(R.string.no_dta_conn_detail);
		Fragment oldFragment = activity.getFragmentManager().findFragmentByTag(tag);
		if (oldFragment != null)
			activity.getFragmentManager().beginTransaction().remove(oldFragment).commit();
		MessageDialogFragment.newInstance(R.string.no_dta_connection, tag).show(activity.getFragmentManager(), tag);
	}

	public static boolean isValidEmail(String email)
	{
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
