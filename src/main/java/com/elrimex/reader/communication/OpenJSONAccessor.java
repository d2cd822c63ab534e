/*
 * Turns a request object into an HTTP GET or POST, sends it with Apache HttpClient and parses the
 * body, gunzipped when the server says so, into a JSON object held by OpenResponseData. access
 * fills in a "#dynamic" host from the request's city, checks connectivity, and builds parameters
 * by reflection over the request's fields. It then appends statistics "dm_" parameters built by
 * settingRequestUrlSuffix from getDmUrl and getReferDmUrl. saveUrlSuffix and access share the
 * "URL_SUFFIX" entry in the "PrefsFile" preferences: saveUrlSuffix stores list, search or post
 * context, later requests append it, and a 200 response clears it. stop aborts the request held in
 * mHttpRequest, and mStoped is checked after each blocking step so a stopped call returns null.
 */
package com.elrimex.reader.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.text.TextUtils;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.DataParser;
import com.elrimex.reader.common.StringUtil;
import com.elrimex.reader.communication.data.ForumIndexResponseData;
import com.elrimex.reader.communication.data.GetHotForumImgListResponseData;
import com.elrimex.reader.communication.data.GetHotForumImgListResponseData.HotEditForum;
import com.elrimex.reader.communication.data.HttpRequestData;
import com.elrimex.reader.communication.data.IRequestData;
import com.elrimex.reader.communication.data.IResponseData;
import com.elrimex.reader.communication.data.JSONRequestData;
import com.elrimex.reader.communication.data.JSONResponseData;
import com.elrimex.reader.communication.data.OpenResponseData;
import com.elrimex.reader.communication.data.PublishThreadRequestData;
import com.elrimex.reader.communication.data.SearchForumRequestData;
import com.elrimex.reader.communication.data.SearchForumResponseData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class OpenJSONAccessor extends Accessor<IRequestData, IResponseData> {
	private String LOG_TAG = "OpenJSONAccessor";
	/**
	 * Replaced on every access call; volatile so that stop, called from another thread, sees the
	 * request currently in flight.
	 */
	private volatile HttpRequestBase mHttpRequest;
	
	/**
	 * Creates a new OpenJSONAccessor object.
	 * 
	 * @param context
	 */
	public OpenJSONAccessor(Context context) {
		super(context);
	}
	
	/**
	 * Creates a new OpenJSONAccessor object.
	 *
	 * @param context
	 * @param method
	 */
	public OpenJSONAccessor(Context context, int method) {
		super(context, method);
	}
	public OpenJSONAccessor(Context context, int method, String _enCoded) {
		super(context, method,_enCoded);
	}
	
	@Override
	protected IResponseData access(IRequestData requestData) throws Exception {
		// Any request that is not an HttpRequestData fails here with a ClassCastException before
		// any network work.
		HttpRequestData request = (HttpRequestData)requestData;
		BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
	    OpenResponseData response = null;
	    String url = request.getRequestUrl();
	    if(url.startsWith("#dynamic")) {
	    	if(requestData instanceof JSONRequestData){
	    		JSONRequestData dataRequest = (JSONRequestData)requestData;
	    		String strDomin =  dataRequest.getDominCity();
	    		// An empty or null dominCity falls back to cityName before CommonUtil maps it to a
	    		// domain.
	    		if(strDomin ==null || strDomin.length() == 0) strDomin = dataRequest.getCityName();
	    		strDomin = CommonUtil.getCityToDomin(mContext, strDomin);
	    		if(!url.startsWith("http://")) {
	    			url = "http://".concat(url.replace("#dynamic", strDomin));
	    		} else {
	    			url = url.replace("#dynamic", strDomin);
	    		}
	    	}
	    }
	    try {
	    	// A method value of 1 selects POST; every other value sends GET.
	    	if (mMethod == 1) {
				mHttpRequest = new HttpPost();
			} else {
				mHttpRequest = new HttpGet();
			}
	    	
	    	ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(
	    			Context.CONNECTIVITY_SERVICE);
        	NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
    		State mobile = null;
    		if(networkinfo!=null){
    			mobile = networkinfo.getState();
    		}
        	NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        	State wifi = null;
        	if(wifiInfo!=null){
        		wifi = wifiInfo.getState();
        	}
        	// Fails only when a mobile network is reported and is neither connected nor
        	// connecting, and Wi-Fi is missing or also down. If the device reports no mobile
        	// network info, this check never throws.
        	if ((mobile != null && !(mobile.equals(State.CONNECTED) || mobile.equals(State.CONNECTING)))
        			&& (wifi == null || !(wifi.equals(State.CONNECTED) || wifi.equals(State.CONNECTING)))) {
        		throw new SocketException();
        	}
			mHttpRequest.addHeader("User-Agent", "CS_Android_Client/2.0 (Android 2.1; ja)");
			mHttpRequest.addHeader("Accept-Encoding", "gzip");
			// The same reflected fields serve as form or query parameters here and as placeholder
			// values in getDmUrl.
			List<Field> fields = DataParser.getFields(request.getClass(), HttpRequestData.class);
			List<BasicNameValuePair> data = null;
			if (mMethod == 1) {
				data = new ArrayList<BasicNameValuePair>();
				for (Field field : fields) {
					field.setAccessible(true);
					// Null fields are skipped, and cityName is left out of the POST body, though
					// GET still sends it in the query.
					if(field.get(request) != null && !"cityName".equals(field.getName())) {
						data.add(new BasicNameValuePair(field.getName(), String.valueOf(field.get(request))));
					}
				}
				//json扩展
				if(request.getOpenRequestParameters()!=null && !"".equals(request.getOpenRequestParameters())){
					try {
						JSONObject mobj=new JSONObject(request.getOpenRequestParameters());
						if(mobj!=null){
							Iterator<String> itKeys = mobj.keys() ;
					        while(itKeys.hasNext()){
						        String strKey = itKeys.next();
						        String strValue = mobj.getString(strKey);  
						        data.add(new BasicNameValuePair(strKey, strValue));
					        }
						}
					} catch (Exception e) {
					}
				}
				// The form body is encoded with mEnCoded as its charset.
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(data, mEnCoded);
				((HttpPost) mHttpRequest).setEntity(urlEncodedFormEntity);
			} else {
				StringBuilder sbUrl = new StringBuilder();
				for (Field field : fields) {
					field.setAccessible(true);
					if (field.get(request) != null) {
						sbUrl.append('&');
						sbUrl.append(field.getName());
						sbUrl.append('=');
						sbUrl.append(String.valueOf(field.get(request)));
					}
				}
				if (sbUrl.length() > 0) {
					sbUrl.replace(0, 1, url.indexOf("?") == -1 ? "?" : "&");
					url = url + sbUrl.toString();
				}
			}
			// Statistics parameters go after the request's own parameters, for both GET and POST.
			url = settingRequestUrlSuffix(url, request,fields);
			final URL mUrl = new URL(url);
			// The multi-argument URI constructor quotes characters that are illegal in a path or
			// query, such as spaces, which the raw values above may contain.
			mHttpRequest.setURI(new URI(mUrl.getProtocol(), mUrl.getHost(),
					mUrl.getPath(), mUrl.getQuery(), null));

			// A new client is made for each call, with connect and read timeouts taken from the
			// request.
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,request.getConnectTimeout());
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, request.getReadTimeout());
			HttpResponse httpResponse = httpClient.execute(mHttpRequest);
			// If stop ran while execute was blocking, the response is dropped unread.
			if (mStoped) return null;
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// A 200 clears the saved suffix, so context stored by saveUrlSuffix rides on
				// requests until one succeeds.
				SharedPreferences settings = mContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("URL_SUFFIX", "");
				editor.commit();
				InputStream is = httpResponse.getEntity().getContent();
				// gzip is only requested, so the body is unzipped only when the Content-Encoding
				// header actually says gzip.
				if(httpResponse.getEntity().getContentEncoding() != null 
						&& httpResponse.getEntity().getContentEncoding().getValue().contains("gzip")){
					is = new GZIPInputStream(is);
				}
				bis = new BufferedInputStream(is);
				baos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int size = -1;
				// Reads in 1024-byte chunks; a stop ends the loop early with a partial body, which
				// is discarded by the mStoped checks that follow.
				while ((size = bis.read(b, 0, b.length)) != -1 && !mStoped) {
					baos.write(b, 0, size);
				}
				// Decodes with the platform default charset, not mEnCoded.
				String JSONString = baos.toString();
				// An empty body returns null; a body that is not a JSON object throws
				// JSONException to the caller.
				if(JSONString == null || JSONString.length() <= 0) return null;
				response = new OpenResponseData();
				response.setJsonObject(new JSONObject(JSONString));
				if (mStoped) return null;
			} else {
				// Any status other than 200 is reported the same way as having no network.
				throw new SocketException();
			}
		} finally {
			// Closing the buffered stream also closes the entity stream it wraps; close failures
			// are only logged.
			if(bis != null)
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(baos != null)
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		// mStoped is checked again because stop may arrive after the body is parsed.
		return mStoped ? null : response;
	}
	@Override
	protected void onException(Exception e) {
		
	}
	
	@Override
	public void stop() {
		super.stop();
		// The field is read once into a local so a change by another thread cannot fall between
		// the null check and abort; aborting makes the blocking execute or read in access fail.
		HttpRequestBase httpRequest = mHttpRequest;
		if (httpRequest != null) {
			httpRequest.abort();
		}
	}
	
	/**
	 * 保存返回的数据中的tid和cityname
	 */
	public void saveUrlSuffix(JSONResponseData response, IRequestData requestData) {
		// Each branch sets its own dm_ values and sends the others blank, so a full set is stored.
		// Threads A/1 and B/2 give "&dm_pagelist=A_1,B_2&dm_activepagelist=..." with the rest
		// empty. If nothing matches, an empty string is stored, which settingRequestUrlSuffix
		// replaces with the all-blank default.
		StringBuffer strUrlSuffix = new StringBuffer();
		if(response instanceof ForumIndexResponseData) {
			//&dm_pagelist=cityname_tid,cityname_tid
			strUrlSuffix.append("&dm_pagelist=");
			ForumIndexResponseData data = ((ForumIndexResponseData)response);
			// An empty thread list leaves "&dm_pagelist=" with no value.
			for(int i=0; i < data.getThread_list().size(); i++) {
				if(i > 0) strUrlSuffix.append(",");
				ForumIndexResponseData responseTid = data.getThread_list().get(i);
				strUrlSuffix.append(responseTid.getCityname());
				strUrlSuffix.append("_");
				strUrlSuffix.append(responseTid.getTid());
			}
			//补充其他固定参数
			strUrlSuffix.append("&dm_activepagelist=&dm_searchtype=&dm_searchtext=&dm_posttype=&dm_isTitle=");
		}
		if(response instanceof GetHotForumImgListResponseData) {
			//&dm_activepagelist=cityname_tid,cityname_tid
			strUrlSuffix.append("&dm_activepagelist=");
			GetHotForumImgListResponseData data = ((GetHotForumImgListResponseData)response);
			for(int i=0; i < data.getReturnList().size(); i++) {
				if(i > 0) strUrlSuffix.append(",");
				HotEditForum responseTid = data.getReturnList().get(i);
				strUrlSuffix.append(responseTid.getCity_name());
				strUrlSuffix.append("_");
				strUrlSuffix.append(responseTid.getTid());
			}
			strUrlSuffix.append("&dm_pagelist=&dm_searchtype=&dm_searchtext=&dm_posttype=&dm_isTitle=");
		}
		if(response instanceof SearchForumResponseData) {
			//&dm_searchtype&dm_searchtext
			strUrlSuffix.append("&dm_searchtype=");
			SearchForumRequestData dataRequest = (SearchForumRequestData)requestData;
			strUrlSuffix.append("&dm_searchtext=");
			strUrlSuffix.append(dataRequest.getKeyword());
			strUrlSuffix.append("&dm_pagelist=&dm_activepagelist=&dm_posttype=&dm_isTitle=");
		}
		// This test is on the request, not the response, so it can add to a suffix already built
		// by an earlier branch.
		if(requestData instanceof PublishThreadRequestData) {
			PublishThreadRequestData dataRequest = (PublishThreadRequestData)requestData;
			//&dm_posttype&dm_isTitle
			strUrlSuffix.append("&dm_posttype=");
			strUrlSuffix.append(dataRequest.getFileType());
			strUrlSuffix.append("&dm_isTitle=");
			// dm_isTitle is "1" when the post has a subject and "0" otherwise.
			strUrlSuffix.append(TextUtils.isEmpty(dataRequest.getSubject())? "0":"1");
			strUrlSuffix.append("&dm_pagelist=&dm_activepagelist=&dm_searchtype=&dm_searchtext=");
		}
		SharedPreferences settings = mContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("URL_SUFFIX", strUrlSuffix.toString());
		editor.commit();
	}
	/**
	 * 设置统计分析的返回的请求参数
	 */
	private String settingRequestUrlSuffix(String _url,HttpRequestData jsonRequest,List<Field> fields) {
		String resultUrl;
		SharedPreferences settings = mContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		// A separator is always added, so a URL with no statistics parameters ends in a bare "?"
		// or "&".
		if(_url.indexOf("?") == -1) {
			resultUrl  = _url.concat("?");
		} else {
			resultUrl  = _url.concat("&");
		}
		StringBuffer strAppDm = new StringBuffer();
		// Any failure here, such as a request that is not a JSONRequestData, leaves out every dm_
		// parameter but keeps the separator.
		try {
			String strDmUrl = getDmUrl(jsonRequest,fields);
			// Runs only when getDmUrl returned a non-empty URL that passes the same isDoNameExist
			// test getDmUrl applies after substitution.
			if(strDmUrl != null && strDmUrl.length() > 0 && !StringUtil.isDoNameExist(strDmUrl)) {
				JSONRequestData json = (JSONRequestData)jsonRequest;
				// "_appdm_" marks where the statistics block begins; none of the values that
				// follow are URL-encoded here.
				strAppDm.append("_appdm_");
				strAppDm.append("&dm_device=");
				strAppDm.append(json.getDevice());
				strAppDm.append("&dm_client_type=");
				strAppDm.append(json.getClient_id());
				strAppDm.append("&dm_token=");
				strAppDm.append(json.getAccess_token());
				strAppDm.append("&dm_uid=");
				strAppDm.append(json.getUid());
				strAppDm.append("&dm_cityname=");
				strAppDm.append(json.getCityName());
				strAppDm.append("&dm_url=");
				strAppDm.append(strDmUrl);
				strAppDm.append("&dm_refer_url=");
				String strReferDmUrl = getReferDmUrl(jsonRequest,fields);
				if(strReferDmUrl != null && strReferDmUrl.length() > 0) {
					strAppDm.append(strReferDmUrl);
				}
				// With nothing saved, or after a 200 cleared it, an all-blank set of the context
				// parameters is sent.
				String strSuffix = settings.getString("URL_SUFFIX", "");
				if(TextUtils.isEmpty(strSuffix)) {
					strSuffix = "&dm_pagelist=&dm_activepagelist=&dm_searchtype=&dm_searchtext=&dm_posttype=&dm_isTitle=";
				}
				resultUrl = resultUrl.concat(strAppDm.toString()).concat(strSuffix);
			}
		} catch(Exception e) {
			
		}
		return resultUrl;
	}
	/**
	 * get refer dm url
	 * @return refer dm url 
	 */
	private String getReferDmUrl(HttpRequestData jsonRequest,List<Field> fields) {
		ElrimexApplication application = ElrimexApplication.getInstance();
		// Without an application instance there is no referrer, and dm_refer_url is sent empty.
		if(application == null) return "";
		String result = "";
		String dm_domin = CommonUtil.getStatisticsUrl(mContext,application.mStatisticsInfo.getRef());
		// The literal string "null" counts as no template.
		if(dm_domin != null && !"null".equals(dm_domin)) {
			JSONRequestData dataRequest = (JSONRequestData)jsonRequest;
			String strDomin =  dataRequest.getDominCity();
    		if(strDomin ==null || strDomin.length() == 0) strDomin = dataRequest.getCityName();
    		strDomin = CommonUtil.getCityToDomin(mContext, strDomin);
    		if(!dm_domin.startsWith("http://")) {
    			strDomin = "http://".concat(dm_domin.replace("#dynamic", strDomin));
    		} else {
    			strDomin = dm_domin.replace("#dynamic", strDomin);
    		}
    		dm_domin = strDomin;
    		// Every shortest run from one '&' to the next, with at least one character between,
    		// becomes "0"; "list&fid&page" becomes "list0page".
    		Pattern sPattern = Pattern.compile("(&.+?&)");//匹配出&和&之间的字符
			Matcher sMatcher= sPattern.matcher(dm_domin);
			String sUrlRegex = sMatcher.replaceAll("0");
			result = sUrlRegex;
		}
		return result;
	}
	/**
	 * get dm url
	 * @return dm url 
	 */
	private String getDmUrl(HttpRequestData jsonRequest,List<Field> fields) {
		// Returns "" when there is no application instance, no template, or a placeholder left
		// unfilled; any of these makes settingRequestUrlSuffix skip the statistics block.
		ElrimexApplication application = ElrimexApplication.getInstance();
		if(application == null) return "";
		String result = "";
		String dm_domin = CommonUtil.getStatisticsUrl(mContext,application.mStatisticsInfo.get());
		if(dm_domin != null && !"null".equals(dm_domin)) {
			// Each placeholder name, stripped of its '&' marks, is matched against field names;
			// the first field with that name and a non-null value replaces it. With fid=12,
			// "f&fid&" becomes "f12".
			List <String> list = StringUtil.getDoName(dm_domin);
			for(String strName:list) {
				String strN = strName.replaceAll("&", "");
				for (Field field : fields) {
					field.setAccessible(true);
					try {
						if(field.get(jsonRequest) != null && strN.equals(field.getName())) {
							dm_domin = dm_domin.replace(strName, String.valueOf(field.get(jsonRequest)));
							break;
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			// A placeholder with no matching non-null field leaves the result empty.
			if(!StringUtil.isDoNameExist(dm_domin)) {
				JSONRequestData dataRequest = (JSONRequestData)jsonRequest;
				String strDomin =  dataRequest.getDominCity();
	    		if(strDomin ==null || strDomin.length() == 0) strDomin = dataRequest.getCityName();
	    		// The host is resolved the same way as in access: dominCity, falling back to
	    		// cityName, mapped to a domain.
	    		strDomin = CommonUtil.getCityToDomin(mContext, strDomin);
	    		if(!dm_domin.startsWith("http://")) {
	    			strDomin = "http://".concat(dm_domin.replace("#dynamic", strDomin));
	    		} else {
	    			strDomin = dm_domin.replace("#dynamic", strDomin);
	    		}
	    		result = strDomin;
			}
			return result;
		} else {
			return result;
		}
	}
}
