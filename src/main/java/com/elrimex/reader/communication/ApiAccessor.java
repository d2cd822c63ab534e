/*
 * Runs API calls through the JSON accessor's HTTP path and sorts each reply by its error code.
 * Some codes broadcast a login action, a listed set is returned to the caller, and every other
 * code is dropped with a toast naming the error unless the request is a preload. Error text comes
 * from a raw properties resource first, then a JSON config entry. Exceptions become a network or
 * system toast posted to the main thread.
 */
package com.elrimex.reader.communication;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.communication.data.HttpRequestData;
import com.elrimex.reader.communication.data.IRequestData;
import com.elrimex.reader.communication.data.IResponseData;
import com.elrimex.reader.communication.data.JSONResponseData;
import com.elrimex.reader.communication.data.LoginUserRequestData;
import com.elrimex.reader.communication.data.LoginUserResponseData;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Properties;

public class ApiAccessor extends JSONAccessor{
	
	private boolean mShowSuccessMessage;
 	
	public ApiAccessor(Context context) {
		super(context);
	}
	
	public ApiAccessor(Context context, int method) {
		super(context, method);
	}
	
	public ApiAccessor(Context context, int method, String enCoded) {
		super(context, method, enCoded);
	}
	
	public ApiAccessor(Context context, boolean showSuccessMessage) {
		super(context);
		mShowSuccessMessage = showSuccessMessage;
	}
	public void setShowSuccessMessage(boolean showSuccessMessage) {
		mShowSuccessMessage = showSuccessMessage;
	}
	
	@Override
	protected IResponseData access(final IRequestData request) throws Exception {
		// A null reply is passed straight through, so execute returns null and no toast is shown.
		IResponseData responseData = super.httpClientAccess(request);
		if(responseData == null) {
			return null;
		}
		JSONResponseData data = (JSONResponseData)responseData;
		saveUrlSuffix(data,request);
		
		// On code 1000015 a token refresh is tried, and only a failed refresh broadcasts the login
		// action. Null is returned either way, so this request's data is never delivered.
		if(data.getError() == 1000015L) {
			boolean isOk = this.refreshToken();
			if(!isOk) {
				 Intent intent = new Intent(); 
		 		  intent.setAction("com.elrimex.action.login");   
				  intent.putExtra("author", "outuser");   
		          mContext.sendBroadcast(intent);
			}
			return null;
		} else if( data.getError() == 1000009L 
				|| data.getError() == 1000008L) {
			 // Codes 1000009 and 1000008 broadcast the login action without trying a refresh.
			 Intent intent = new Intent(); 
	 		  intent.setAction("com.elrimex.action.login");   
	 		  intent.putExtra("author", "outuser");   
	 		  mContext.sendBroadcast(intent);   
	 		  return null;
		} else if(data.getError() == -1L 
			|| data.getError() == 2070602L
			|| data.getError() == 2060003L
			|| data.getError() == 2010806L
			|| data.getError() == 2011703L
			||  data.getError() == 2011705L
			|| data.getError() == 2011201L
			|| data.getError() == 2050302L){
			// these error codes are handed back to the caller
		} else {  
			HttpRequestData httpRequestData = (HttpRequestData)request;
			// Preload requests end silently, with no toast for any code.
			if(httpRequestData.isPreLoad()) {
				return null;
			}
			if(data.getError() != 0) {
				final JSONResponseData responseData1 = data;
				mHandler.post(new Runnable(){
		            @Override
		            public void run() {
		            	// The message lookup and the toast both run on the main thread through
		            	// mHandler.
		            	String message = getErrMessage(String.valueOf(responseData1.getError()));
		                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		            }
		        });
			}
			return null;
		}
		
		// Only codes in the listed set reach this line. Any other code, 0 included, ends in the
		// branch above and yields null.
		return data;
	}
	
	/**
	 * Builds a refresh-token grant from the stored refresh token and sends it through this same
	 * access method. On success both new tokens are stored in the application content. Any
	 * exception, including a failed cast or a null reply, is printed and reported as false.
	 */
	private boolean refreshToken() {
		ElrimexApplication application = ElrimexApplication.getInstance();
		
		// With no application instance there is nowhere to store tokens, so false is returned
		// without sending a request.
		if (application != null) {
			LoginUserRequestData loginUserRequestData = new LoginUserRequestData();
			loginUserRequestData.setGrant_type("refresh_token");
			loginUserRequestData.setRefresh_token(application.mAppContent.getRefreshToken());
			try {
				LoginUserResponseData loginUserResponseData = (LoginUserResponseData) access(loginUserRequestData);
				application.mAppContent.setToken(loginUserResponseData.getAccess_token());
				application.mAppContent.setRefreshToken(loginUserResponseData.getRefresh_token());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}
	
	@Override
	protected void onException(Exception e) {
		super.onException(e);
		// Both socket failure types get the network message. Anything else gets the system
		// message, which is shown only while a context is present.
		if(e instanceof SocketException || e instanceof SocketTimeoutException) {
			mHandler.post(new Runnable(){
	            @Override
	            public void run() {
	                Toast.makeText(mContext, R.string.err_network, Toast.LENGTH_SHORT).show();
	            }
	        });
		} else {
			mHandler.post(new Runnable(){
	            @Override
	            public void run() {
	            	 if(mContext != null) {
	            		 Toast.makeText(mContext, R.string.err_system, Toast.LENGTH_SHORT).show();
	            	 }
	            }
	        });
		}
		e.printStackTrace();
	}
	
	/**
	 * Starts from the system error text as a fallback and compares each property key as a string,
	 * so code "2070602" matches only key "2070602". If no key matches, the JSON config result
	 * replaces the fallback, and a null result gives an empty message. The fallback survives only
	 * when reading the resource throws.
	 */
	private String getErrMessage(String _errCode) {
		String errMessage = mContext.getResources().getString(R.string.err_system);
		InputStream ins = null;
		try {
			Properties pro = new Properties();
			ins = mContext.getResources().openRawResource(R.raw.err);
			pro.load(ins);
			for (Enumeration<Object> e = pro.keys(); e.hasMoreElements();) {
				String key = String.valueOf(e.nextElement());
				if (_errCode.equals(key)) {
					errMessage = String.valueOf(pro.getProperty(key));
					return errMessage;
				}
			}
			String[] strErrs = CommonUtil.getJsonConfigArrayToValue(mContext,
					"error_code", "code", _errCode, "message");
			errMessage = strErrs == null ? "" : strErrs[0];
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errMessage;
	}
}
