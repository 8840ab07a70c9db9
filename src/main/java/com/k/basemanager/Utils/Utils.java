/*
 * Static helpers for formatting beacons, regions and dates, signing requests, and reading device
 * state such as location, connectivity, Bluetooth and screen size. Signing runs from
 * getHmacHeaders through md5, headerToString and hash_hmac into a map of three headers.
 * resetBluetooth disables the adapter and polls on its own thread until it can turn it back on. No
 * fields are shared between methods.
 */
package com.k.basemanager.Utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.common.hash.Hashing;
import com.k.basemanager.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.altbeacon.beacon.Beacon;
import androidx.core.content.ContextCompat;
import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import org.altbeacon.beacon.Region;

public class Utils
{
  /**
   * Gives "<lowercase uuid>-<id2>-<id3>", e.g. "<uuid>-5-7" for ids 5 and 7; Optional.of throws
   * NullPointerException on a null beacon.
   */
  public static String beaconToString(Beacon beacon)
  {
    Optional localOptional = Optional.of(beacon);
    return Joiner.on("-").join(new String[] { ((Beacon)localOptional.get()).getId1().toUuid().toString().toLowerCase(), String.valueOf(((Beacon)localOptional.get()).getId2().toInt()), String.valueOf(((Beacon)localOptional.get()).getId3().toInt()) });
  }
  
  public static Date dateInFuture(int hours, int minutes, int seconds)
  {
    // Boxed ints are never null, so all three Optionals are present and every field is added;
    // negative values move the date back.
    Optional localOptional1 = Optional.fromNullable(Integer.valueOf(hours));
    Optional localOptional2 = Optional.fromNullable(Integer.valueOf(minutes));
    Optional localOptional3 = Optional.fromNullable(Integer.valueOf(seconds));
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTime(new Date());
    if (localOptional1.isPresent()) {
		// add carries over, so 90 minutes also moves the hour.
		localCalendar.add(Calendar.HOUR, ((Integer)localOptional1.get()).intValue());
	}
    if (localOptional2.isPresent()) {
		localCalendar.add(Calendar.MINUTE, ((Integer)localOptional2.get()).intValue());
	}
    if (localOptional3.isPresent()) {
		localCalendar.add(Calendar.SECOND, ((Integer)localOptional3.get()).intValue());
	}
    return localCalendar.getTime();
  }
  
  /**
   * Uses the default time zone, with Z giving an offset such as "+0100" without a colon; the en-US
   * locale keeps the digits ASCII.
   */
  public static String dateToISO8601(Date date)
  {
    Locale localLocale = new Locale("en", "US");
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", localLocale).format(Optional.of(date).get());
  }
  
  public static String dateToTimestamp(Date date)
  {
    // Integer division truncates to whole seconds, e.g. 1999 ms gives "1".
    return Long.valueOf(date.getTime() / 1000L).toString();
  }
  
  public static String getCurrentDate()
  {
    return dateToISO8601(new Date());
  }
  
  public static String getCurrentTimestamp()
  {
    return Long.valueOf(System.currentTimeMillis() / 1000L).toString();
  }
  
  /**
   * An absent body is hashed as the MD5 of "", and absent headers leave an empty line in the
   * string to sign. The same date is signed and sent as x-date, so a caller must pass it
   * unchanged.
   */
  public static Optional getHmacHeaders(String path, String method, String appToken, String secret, String authScheme, String date, Optional headers, Optional body)
  {
	  	String auth_token;
	  	HashMap hmacHeaders = new HashMap();
	    // String to sign: method, body md5, content type, date, sorted headers, path
	    StringBuilder stringToSign = new StringBuilder();
	    stringToSign.append(method);
	    stringToSign.append("\n");
	    stringToSign.append(md5((String)body.or("")));
	    stringToSign.append("\n");
	    stringToSign.append("application/json; charset=utf-8");
	    stringToSign.append("\n");
	    stringToSign.append(date);
	    stringToSign.append("\n");
	    stringToSign.append(headerToString(headers));
	    stringToSign.append("\n");
	    stringToSign.append(path);
	    // Signed with secret as the key; the signature is Base64 of the HMAC, or null if
	    // hashing fails.
	    auth_token = hash_hmac(stringToSign.toString(), secret);
	    StringBuilder authorization = new StringBuilder();
	    // Authorization reads "<authScheme> <appToken>:<signature>".
	    authorization.append(authScheme);
	    authorization.append(" ");
	    authorization.append(appToken);
	    authorization.append(":");
	    authorization.append(auth_token);
	    hmacHeaders.put("x-date", date);
	    hmacHeaders.put("Authorization", authorization.toString());
	    hmacHeaders.put("Content-Type", "application/json; charset=utf-8");
	    return Optional.of(hmacHeaders);
  }
  
  public static Optional getHmacHeaders(String path, String appToken, String secret, String date, Optional headers, Optional body)
  {
    // The method is fixed to GET; the date is both signed and sent.
    return getHmacHeaders(path, "GET", appToken, secret, "examplecorp", date, headers, body);
  }
  
  public static String getLang()
  {
    // E.g. a default locale of en_US becomes "en-us".
    return parseLocale(Locale.getDefault().toString());
  }
  
  public static Optional getLocation(Context context)
  {
    Optional localOptional1 = Optional.absent();
    LocationManager localLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    try
    {
      // Fine permission reads the passive provider, and coarse permission alone reads the network
      // provider. With neither, or on a SecurityException, the result stays absent.
      if (hasFineLocation(context)) {
        localOptional1 = Optional.fromNullable(localLocationManager.getLastKnownLocation("passive"));
      } else if (hasCoarseLocation(context)) {
        localOptional1 = Optional.fromNullable(localLocationManager.getLastKnownLocation("network"));
      }
    }
    catch (SecurityException localSecurityException)
    {
    }
    // A fix older than five minutes counts as no location
    if (localOptional1.isPresent())
    {
      // Age in whole seconds, e.g. a fix taken 299 s ago is kept and one taken 300 s ago is
      // dropped; a fix time in the future gives a negative age and is kept.
      Long localLong = Long.valueOf((new Date().getTime() - ((Location)localOptional1.get()).getTime()) / 1000L);
      if (localLong.longValue() >= 300L) {
        return Optional.absent();
      }
    }
    return localOptional1;
  }
  
  public static DisplayMetrics getMetrics(Context context)
  {
    return context.getResources().getDisplayMetrics();
  }
  
  public static Point getScreenRes(Context context)
  {
    Optional localOptional = Optional.fromNullable((WindowManager)context.getSystemService("window"));
    if (localOptional.isPresent())
    {
      Display localDisplay = ((WindowManager)localOptional.get()).getDefaultDisplay();
      Point localPoint = new Point();
      localDisplay.getSize(localPoint);
      return localPoint;
    }
    // With no WindowManager the size falls back to 0 by 0.
    return new Point(0, 0);
  }
  
  public static boolean getWifiStatus(Context context)
  {
    Optional localOptional = Optional.fromNullable(((ConnectivityManager)context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo());
    // No active network gives false.
    return (localOptional.isPresent()) && (((NetworkInfo)localOptional.get()).getType() == ConnectivityManager.TYPE_WIFI);
  }
  
  public static boolean hasBLE(Context context)
  {
    // Reports only whether the device has the feature, not whether Bluetooth is on.
    return context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
  }
  
  @TargetApi(Build.VERSION_CODES.Q)
  public static boolean hasBackgroundLocation(Context context)
  {
	  return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;	}
  
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean hasCoarseLocation(Context context) {
	  return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;	}
  
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean hasFineLocation(Context context)
  {
	  return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;	}
  
  public static boolean hasLocationAllowed(Context context) {
	  // Either permission is enough for true.
	  return (hasFineLocation(context)) || (hasCoarseLocation(context));
  }
  
  public static String hash_hmac(String message, String key)
  {
    // Defaults to HmacSHA1.
    return hash_hmac("HmacSHA1", message, key);
  }
  
  public static String hash_hmac(String algorithm, String message, String key)
  {
    try
    {
      Mac localMac = Mac.getInstance(algorithm);
      // The key is encoded as UTF-8, while the message uses the platform default charset. Any of
      // the three caught exceptions prints a stack trace and gives null. NO_WRAP keeps the Base64
      // on one line.
      localMac.init(new SecretKeySpec(key.getBytes("UTF-8"), localMac.getAlgorithm()));
      return Base64.encodeToString(localMac.doFinal(message.getBytes()), Base64.NO_WRAP);
    }
    catch (NoSuchAlgorithmException|UnsupportedEncodingException|InvalidKeyException localNoSuchAlgorithmException)
    {
      localNoSuchAlgorithmException.printStackTrace();
    }
    return null;
  }
  
  /**
   * Each entry becomes "lowercased key: value", and the lines are sorted as whole strings and
   * joined with newlines. Sorting makes the same map give the same string whatever its iteration
   * order, e.g. {"X-B":"2","x-a":"1"} gives "x-a: 1\nx-b: 2". An empty map gives "", and a null
   * value throws NullPointerException.
   */
  public static String headerToString(Optional headers)
  {
    if (!headers.isPresent()) {
		return "";
	}
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = ((Map)headers.get()).entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append(((String)localEntry.getKey()).toLowerCase());
      localStringBuilder.append(": ");
      localStringBuilder.append(((String)localEntry.getValue()).toString());
      localArrayList.add(localStringBuilder.toString());
    }
    String[] arrayOfString = (String[])localArrayList.toArray(new String[localArrayList.size()]);
    Arrays.sort(arrayOfString);
    return TextUtils.join("\n", arrayOfString);
  }
  
  public static boolean isBluetoothEnabled(BluetoothAdapter bluetoothAdapter)
  {
    Optional localOptional = Optional.fromNullable(bluetoothAdapter);
    return (localOptional.isPresent()) && (((BluetoothAdapter)localOptional.get()).isEnabled());
  }
  
  public static boolean isConnected(Context context)
  {
    Optional localOptional = Optional.fromNullable(((ConnectivityManager)context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo());
    return (localOptional.isPresent()) && (((NetworkInfo)localOptional.get()).isConnected());
  }
  
  public static boolean isNumeric(String value)
  {
    // Optional minus, digits, then an optional fraction: "-3.5" matches, but "3.", ".5" and "+3"
    // do not; a null value throws NullPointerException.
    return value.matches("-?\\d+(\\.\\d+)?");
  }
  
  public static boolean isSimulator()
  {
    return Build.FINGERPRINT.startsWith("generic");
  }
  
  public static String md5(String value)
  {
    // Gives 32 lowercase hex characters from the UTF-8 bytes.
    return Hashing.md5().newHasher().putString(value, Charsets.UTF_8).hash().toString();
  }
  
  public static String normalizeString(String value)
  {
    // NFD splits accented letters into a base and a combining mark, and the marks are then
    // removed, e.g. "é" becomes "e".
    return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
  }
  
  public static String parseLocale(String locale)
  {
    if (locale == null) {
      throw new IllegalArgumentException("Locale cannot be null");
    }
    // E.g. "pt_BR" becomes "pt-br".
    return locale.replace('_', '-').toLowerCase();
  }
  
  public static String regionToString(Region region)
  {
    // Uses only the first identifier of the region.
    return Optional.of(region).get().getId1().toUuid().toString().toLowerCase();
  }
  
  public static void resetBluetooth(final BluetoothAdapter bluetoothAdapter, final Logger logger)
  {
    Optional localOptional = Optional.fromNullable(bluetoothAdapter);
    // Acts only when the adapter is present and enabled and has no bonded devices; otherwise
    // nothing happens.
    if ((localOptional.isPresent()) && (((BluetoothAdapter)localOptional.get()).isEnabled()) && (((BluetoothAdapter)localOptional.get()).getBondedDevices().isEmpty()))
    {
      logger.i("no Bluetooth bonded, can restart Bluetooth");
      ((BluetoothAdapter)localOptional.get()).disable();
      // Start time for the three-second limit checked in run.
      final long l = System.currentTimeMillis();
      // A single thread runs the polling task.
      final ScheduledExecutorService localScheduledExecutorService = Executors.newScheduledThreadPool(1);
      // Re-enable once the adapter is off, giving up after three seconds
      localScheduledExecutorService.scheduleAtFixedRate(new Runnable()
      {
        public final void run()
        {
          // The check runs every 200 ms, the first time after 200 ms.
          if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
          {
            logger.i("Enable Bluetooth");
            bluetoothAdapter.enable();
            // shutdown stops later runs, so enable is called at most once.
            localScheduledExecutorService.shutdown();
          }
          // After 3000 ms the polling stops even if the adapter never reached STATE_OFF, and in
          // that case enable is never called.
          if (System.currentTimeMillis() - l > 3000L) {
			localScheduledExecutorService.shutdown();
		}
        }
      }, 200L, 200L, TimeUnit.MILLISECONDS);
    }
  }
  
  public static String safeToString(Object value)
  {
    if (value == null) {
		// Null becomes the word "unknown" rather than "null".
		return "unknown";
	}
    return value.toString();
  }
  
  public static boolean shouldResetBluetooth(int percent)
  {
    // Truncation gives 0 to 99, so the chance is the given percent: 25 gives one in four, 0 never,
    // 100 or more always.
    return Long.valueOf((long)(100.0D * Math.random())).longValue() < percent;
  }
}
