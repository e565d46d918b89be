/*
 * Sends four calls to the Bmob open API: email verification, password reset, server timestamp and
 * push. Each method builds a JSON body and wraps it with the context's headers in an ApiRequest.
 * It then has the RequestManager instance build and execute that request and forwards the outcome
 * to the caller's listener. The body, request and manager live in static fields that every call
 * overwrites, so each method assigns all three again before executing.
 */
package c;

import a.ApiRequest;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.listener.EmailVerifyListener;
import cn.bmob.v3.listener.PushListener;
import cn.bmob.v3.listener.ResetPasswordListener;
import cn.bmob.v3.listener.XListener;
import cn.bmob.v3.requestmanager.RequestManager;

import g.JsonNode;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BmobApi
{
	private static ApiRequest apiRequest;
	private static JSONObject params;
	private static RequestManager requestCommand;
	
	public final void requestEmailVerify(final Context context, String email, final EmailVerifyListener listener)
	{
		try
		{
			params = new JSONObject();
			
			JSONObject data = new JSONObject();
			data.put("email", email);
			params.put("data", data);
			
			// Only the verification call adds _User under key c; the reset body carries just the
			// email.
			params.put("c", "_User");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		Map<String, String> headers = RequestManager.getHeaders(context);
		apiRequest = new ApiRequest(context, 1, "https://open.bmob.cn/7/email_verify", headers, params);
		requestCommand = RequestManager.getInstance(context);
		// The manager returned by build is the one executed, so it replaces the instance fetched
		// just before.
		requestCommand = requestCommand.build(apiRequest);
		requestCommand.execute(new XListener()
		{
			@Override
			public void onSuccess(JsonNode response)
			{
				// The response body is dropped; the listener learns only success, or the error
				// code and message.
				listener.onSuccess();
			}

			@Override
			public void onFailure(int errorcode, String errorMsg)
			{
				listener.onFailure(errorcode, errorMsg);
			}

		});
	}
	
	public final void resetPassword(final Context context, String email,final ResetPasswordListener listener)
	{
		try
		{
			params = new JSONObject();
			
			JSONObject data = new JSONObject();
			data.put("email", email);
			params.put("data", data);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		Map<String, String> headers = RequestManager.getHeaders(context);
		apiRequest = new ApiRequest(context, 1, "https://open.bmob.cn/7/reset", headers, params);
		requestCommand = RequestManager.getInstance(context);
		requestCommand = requestCommand.build(apiRequest);
		requestCommand.execute(new XListener()
		{
			@Override
			public void onSuccess(JsonNode response)
			{
				listener.onSuccess();
			}

			@Override
			public void onFailure(int errorcode, String errorMsg)
			{
				listener.onFailure(errorcode, errorMsg);
			}

		});
	}
	
	public final void requestTimestamp(final Context context, final XListener listener)
	{
		
        // The body starts empty, and ApiRequest still adds the client and v fields to it.
        params = new JSONObject();

		Map<String, String> headers = RequestManager.getHeaders(context);
		apiRequest = new ApiRequest(context, 1, "https://open.bmob.cn/7/timestamp", headers, params);
		requestCommand = RequestManager.getInstance(context);
		requestCommand = requestCommand.build(apiRequest);
		requestCommand.execute(new XListener()
		{
			@Override
			public void onSuccess(JsonNode response)
			{
				// Only the value under key S of the response object reaches the caller's listener.
				listener.onSuccess(response.asObject().get("S"));
			}

			@Override
			public void onFailure(int errorcode, String errorMsg)
			{
				listener.onFailure(errorcode, errorMsg);
			}

		});
	}
	
	/**
	 * 
	 * @param msg 内容
	 * @param where 推送条件，可为null
	 */
	public final void sendPush(final Context context, String msg, JSONObject where,
			final PushListener listener)
	{
		try
		{
			params = new JSONObject();
			JSONObject data = new JSONObject();
			// The message ends up at data.data.alert, with the optional filter placed beside it at
			// data.where.
			data.put("alert", msg);
			
			JSONObject dataParentJson = new JSONObject();
			dataParentJson.put("data", data);
			if(where != null)
				dataParentJson.put("where", where);
			
			params.put("data", dataParentJson);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		Map<String, String> headers = RequestManager.getHeaders(context);
		apiRequest = new ApiRequest(context, 1, "https://open.bmob.cn/7/push", headers, params);
		requestCommand = RequestManager.getInstance(context);
		requestCommand = requestCommand.build(apiRequest);
		requestCommand.execute(new XListener()
		{
			@Override
			public void onSuccess(JsonNode response)
			{
				// Unlike the other methods, this one accepts a null listener. Success is then
				// silent and failures are only logged.
				if (listener != null)
				{
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(int errorcode, String errorMsg)
			{
				if (listener != null)
				{
					listener.onFailure(errorcode, errorMsg);
				}
				else
				{
					Log.e("BmobPush", "Push Message Error: " + errorMsg);
				}
			}

		});
	}

}
