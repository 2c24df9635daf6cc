/*
 * Extracts the last path segment or its extension from a URL, and builds MD5 request signatures.
 * Each signer sorts the map's keys, joins only the values in that order, appends a secret, and
 * hashes the result with SecurityUtils.getMD5Str. Which secret is appended depends on the method:
 * an appId of "656" selects one of two keys, the pay variant uses its own key, and the unsigned
 * builder uses a fixed salt. The two builders copy every entry into a RequestParams and add the
 * computed "sign".
 */
package com.draratra.engine;

import com.loopj.android.http.RequestParams;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class UrlEngine {
	private static final String TAG = "UrlEngine";

	private static final String APP_326_KEY = "YOUR_APP_326_KEY";
	private static final String APP_656_KEY = "YOUR_APP_656_KEY";
	private static final String APP_KEY_PAY = "YOUR_APP_KEY_PAY";

	public static String getFileNameFromUrl(String aUrl) {
		String _return = null;
		try {
			URL _Url = new URL(aUrl);
			_return = _Url.getFile();
			if (_return.contains("?")) {
				_return = _return.substring(0, _return.indexOf("?"));
			}
			if (_return.contains("/")) {
				_return = _return.substring(_return.lastIndexOf("/")+1);
			}
		} catch (Exception e) {
		}

		return _return;
	}

	/**
	 * Same steps as getFileNameFromUrl, then keeps only the text after the last dot: "pkg.tar.gz"
	 * gives "gz". A name with no dot is returned whole, and an unparsable URL gives null.
	 */
	public static String getFileExFromUrl(String aUrl) {
		String _return = null;
		try {
			URL _Url = new URL(aUrl);
			_return = _Url.getFile();
			if (_return.contains("?")) {
				_return = _return.substring(0, _return.indexOf("?"));
			}
			if (_return.contains("/")) {
				_return = _return.substring(_return.lastIndexOf("/")+1);
			}
			if (_return.contains(".")) {
				_return = _return.substring(_return.lastIndexOf(".")+1);
			}

		} catch (Exception e) {
		}

		return _return;
	}

	/**
	 * Keys are sorted by natural String order, and only the values are concatenated. For example,
	 * {b=x, appId=656} sorts to appId, b, which gives "656x" plus the 656 key. A null value is
	 * appended as the text "null".
	 */
	public static String getSignString(HashMap<String, String> paramsMap) {
		StringBuilder md5text = new StringBuilder();
		Object[] keySets = paramsMap.keySet().toArray();
		boolean is656 = false;
		Arrays.sort(keySets);
		for (Object item : keySets) {
			String key = (String) item;
			// Only the "appId" entry can set the flag. The secret is chosen after the loop because
			// the flag is not final until every key has been seen.
			if("appId".equals(key) && "656".equals(paramsMap.get(key))){
				is656 = true;
			}
			md5text.append(paramsMap.get(key));
		}
		
		if(is656){
			md5text.append(APP_656_KEY);
		}else{
			md5text.append(APP_326_KEY);
		}

		LogEngine.d(TAG, "getSignString()");

		return SecurityUtils.getMD5Str(md5text.toString());
	}
	
	/**
	 * Same as getSignString, but values of any type are turned into text with toString, so an
	 * Integer 656 under appId also selects the 656 key.
	 */
	public static String getSignString2(HashMap<String, Object> paramsMap) {
		StringBuilder md5text = new StringBuilder();
		Object[] keySets = paramsMap.keySet().toArray();
		boolean is656 = false;
		Arrays.sort(keySets);
		for (Object item : keySets) {
			String key = (String) item;
			if("appId".equals(key) && "656".equals(paramsMap.get(key).toString())){
				is656 = true;
			}
			md5text.append(paramsMap.get(key).toString());
		}
		
		if(is656){
			md5text.append(APP_656_KEY);
		}else{
			md5text.append(APP_326_KEY);
		}
		
		LogEngine.d(TAG, "getSignString()");
		
		return SecurityUtils.getMD5Str(md5text.toString());
	}
	
	/**
	 * The "cardType" entry is left out of the hash. No appId check is made, and the pay key is
	 * always appended.
	 */
	public static String getSignStringForPay(HashMap<String, String> paramsMap) {
		StringBuilder md5text = new StringBuilder();
		Object[] keySets = paramsMap.keySet().toArray();
		Arrays.sort(keySets);
		for (Object item : keySets) {
			String key = (String) item;
			if(key.equals("cardType")) {
				continue;
			}
			md5text.append(paramsMap.get(key));
		}
		
		md5text.append(APP_KEY_PAY);
		
		LogEngine.d(TAG, "getSignString()");
		
		return SecurityUtils.getMD5Str(md5text.toString());
	}

	/**
	 * Every entry, including any appId, goes into the request unchanged. The "sign" value is
	 * computed exactly as getSignString would compute it for the same map.
	 */
	public static RequestParams buildRequestParams(HashMap<String, String> paramsMap) {
		RequestParams requestParams = new RequestParams();
		StringBuilder md5text = new StringBuilder();
		Object[] keySets = paramsMap.keySet().toArray();
		boolean is656 = false;
		Arrays.sort(keySets);
		for (Object item : keySets) {
			String key = (String) item;
			if("appId".equals(key) && "656".equals(paramsMap.get(key))){
				is656 = true;
			}
			requestParams.put(key, paramsMap.get(key));
			md5text.append(paramsMap.get(key));
		}
		if(is656){
			md5text.append(APP_656_KEY);
		}else{
			md5text.append(APP_326_KEY);
		}		

		// The signature is added only after the loop, because it depends on all values and on the
		// appId check.
		requestParams.put("sign", SecurityUtils.getMD5Str(md5text.toString()));

		return requestParams;
	}

	/**
	 * Values are joined in sorted-key order as in the other signers, but a fixed salt replaces the
	 * appId-dependent key.
	 */
	public static RequestParams buildRequestParamsNotSign(
			HashMap<String, String> paramsMap) {
		RequestParams requestParams = new RequestParams();
		StringBuilder md5text = new StringBuilder();
		Object[] keySets = paramsMap.keySet().toArray();
		Arrays.sort(keySets);
		for (Object item : keySets) {
			String key = (String) item;
			requestParams.put(key, paramsMap.get(key));
			md5text.append(paramsMap.get(key));
		}
		md5text.append("YOUR_SIGN_SALT");
		requestParams.put("sign", SecurityUtils.getMD5Str(md5text.toString()));

		return requestParams;
	}
}
