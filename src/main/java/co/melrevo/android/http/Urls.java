/*
 * Builds absolute service URLs by appending a caller-supplied path to one of six base addresses.
 * Each base is read once from a JVM system property, with a fixed default. The per-service getters
 * pass the joined string to L.d before returning it. The object-storage helper joins bucket and
 * key without that call.
 */
package co.melrevo.android.http;

import co.melrevo.android.common.L;

public class Urls {

	/**
	 * Resolved once when the class loads, so changing the system property afterwards has no
	 * effect; every default ends in a slash, so paths passed to the getters should not begin with
	 * one.
	 */
	public static final String API_SSO_URL = System.getProperty("aixue.url.sso", "http://sso.service.example/");
	public static final String API_STPS_URL = System.getProperty("aixue.url.stps", "http://stps.service.example/");
	public static final String API_PRPS_URL = System.getProperty("aixue.url.prps", "http://prps.service.example/");
	public static final String API_DC_URL = System.getProperty("aixue.url.dc", "http://dc.service.example/");
    public static final String API_DEVICE_URL = System.getProperty("aixue.url.device", "http://device.service.example/");
    public static final String API_OSS_URL = System.getProperty("aixue.oss.url", "http://oss.service.example/");

	public static final String TAG = "Urls";

	/**
	 * Plain concatenation with no encoding or slash handling: getSsoHostUrl("login") returns the
	 * SSO base immediately followed by "login".
	 */
	public static String getSsoHostUrl(String uri) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(API_SSO_URL);
		strBuilder.append(uri);
        L.d(TAG, "sso:" + strBuilder.toString());
		return strBuilder.toString();
	}

    public static String getStpsHostUrl(String uri) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(API_STPS_URL);
		strBuilder.append(uri);
        L.d(TAG, "stps:" + strBuilder.toString());
		return strBuilder.toString();
	}

    public static String getPrpsHostUrl(String uri) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(API_PRPS_URL);
		strBuilder.append(uri);
        L.d(TAG, "prps:" + strBuilder.toString());
		return strBuilder.toString();
	}
    
    public static String getDcHostUrl(String uri) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(API_DC_URL);
		strBuilder.append(uri);
        L.d(TAG, "dc:" + strBuilder.toString());
		return strBuilder.toString();
	}

	public static String getDeviceUrl(String uri) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(API_DEVICE_URL);
		strBuilder.append(uri);
        L.d(TAG, "dc:" + strBuilder.toString());
		return strBuilder.toString();
	}

	/**
	 * 对象存储上一个对象的地址
	 */
	public static String getOssObjectUrl(String bucket, String key) {
		// No separator is added before the bucket because the base already ends in a slash; bucket
		// "b" and key "k/a.txt" give the base followed by "b/k/a.txt", with nothing escaped.
		return API_OSS_URL + bucket + "/" + key;
	}

}
