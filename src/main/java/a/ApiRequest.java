/*
 * Holds one HTTP request's method, URL, headers and JSON body, and adds client details to that
 * body when built with a context. Also offers a helper that encodes text in a named charset.
 */
package a;

import android.content.Context;

import cn.bmob.v3.requestmanager.RequestManager;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest
{
	public int method;
	public String url; //请求地址
	public Map<String, String> headers; //http head
	public JSONObject params; //请求数据

	public ApiRequest()
	{
	}

	/**
	 * The params object is stored by reference and then extended in place, so the caller's own
	 * JSONObject gains the client and v fields and must not be null.
	 */
	public ApiRequest(Context context, int method, String url, Map<String, String> headers, JSONObject params)
	{
		// 固定为1，不使用传入的method
		this.method = 1;
		this.url = url;
		this.headers = headers;
		this.params = params;
		try
		{
			JSONObject client = new JSONObject();
			client.put("caller", "Android");
			JSONObject ex = new JSONObject();
			// Records the class name of the app's launcher activity.
			ex.put("package", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
			ex.put("uuid", RequestManager.getUuid(context));
			client.put("ex", ex);
			this.params.put("client", client);
			this.params.put("v", "v3.1.0Beta");
		}
		catch (JSONException e)
		{
			// A JSON error is only printed, so the request keeps whatever fields were added before
			// the failure.
			e.printStackTrace();
		}
	}

	/**
	 * Null text yields null. An unknown charset becomes an unchecked IllegalStateException, so
	 * callers need no try block.
	 */
	public static byte[] toBytes(String text, String charsetName)
	{
		try
		{
			return text == null ? null : text.getBytes(charsetName);
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new IllegalStateException(charsetName + ": " + uee);
		}
	}
}
