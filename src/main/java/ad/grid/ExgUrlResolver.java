/*
 * Rewrites ad request URLs by rules that match the whole URL with a regular expression, then add,
 * replace or delete query parameters, filling placeholders with the advertising ID or the Android
 * ID. getExgUrl records a UrlState for the URL, sets mUrl and decodes a rule set for resolveUrl,
 * which tries each rule through applyUrlRule. That method turns each parameter segment into a
 * value with resolveParamValue, then calls appendParam or replaceParamValue, then
 * removeDeleteParam. These helpers find the shared state through mUrl, so they depend on getExgUrl
 * having set it. The advertising ID is fetched in the background when the singleton is built.
 */
package ad.grid;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import com.ipl.iplclient.info.GoogleAdIdHelper;

public class ExgUrlResolver {
    private static final String LOG_TAG = "apl";
    /**
     * Double-checked locking on a volatile field, so other threads see a fully built instance; the
     * context from the first call is kept and later ones are ignored.
     */
    private static volatile ExgUrlResolver instance;
    private Context mContext;
    private String mUrl;
    /**
     * Null until the background task in loadAdId has run; volatile so the value written on the
     * executor thread is seen by callers.
     */
    private volatile String adId;
    /**
     * One state per distinct URL, in insertion order; the map only grows until clearStates.
     */
    private LinkedHashMap<String, UrlState> urlStates = new LinkedHashMap<String, UrlState>();

    public static ExgUrlResolver getInstance(Context context) {
        if (instance == null) {
            synchronized (ExgUrlResolver.class) {
                if (instance == null) {
                    instance = new ExgUrlResolver(context);
                }
            }
        }
        return instance;
    }

    ExgUrlResolver(Context context) {
        this.mContext = context;
        loadAdId();
    }

    /**
     * An existing state is kept, not replaced; the new one is stored under value.url, and
     * getExgUrl passes the same URL as both key and url.
     */
    public synchronized void addState(String key, UrlState value) {
        if (!urlStates.containsKey(key)) {
            urlStates.put(value.url, value);
        }
    }

    public synchronized UrlState getState(String key) {
        if (urlStates != null && urlStates.containsKey(key)) {
            return urlStates.get(key);
        }
        return null;
    }

    /**
     * Returns the input unchanged when it is empty, when there is no rule, or on any exception. A
     * passed rule is decoded with decode, a stored one with decodeRule. Synchronized, because the
     * helpers find the URL's state through mUrl.
     */
    public synchronized String getExgUrl(String original, String base64UrlRule) {
        String resultUrl = original;
        try {

            if (TextUtils.isEmpty(resultUrl))
                return resultUrl;

            mUrl = resultUrl;
            ArrayList<String> paramKeys = new ArrayList<String>();
            // Because addState keeps an earlier entry, the matched flag, modified flag and
            // recorded names from a previous call for the same URL carry over until clearStates.
            addState(resultUrl, new UrlState(false, false, "", "", "", paramKeys, resultUrl));
            if (TextUtils.isEmpty(base64UrlRule)) {
                // The stored rule is used only when the caller passes none; if that is empty too,
                // the URL comes back unchanged.
                base64UrlRule = CacheSettings.getInstance(mContext).getExgRule();
                if (TextUtils.isEmpty(base64UrlRule)) {
                    return resultUrl;
                }
                base64UrlRule = AdIdUtil.decodeRule(base64UrlRule);
            } else {
                base64UrlRule = AdIdUtil.decode(base64UrlRule);
            }

            if (!TextUtils.isEmpty(base64UrlRule)) {
                resultUrl = resolveUrl(resultUrl, base64UrlRule);
            }
        } catch (Exception e) {
            Logger.d(LOG_TAG, "getExgUrl exception:" + e.getMessage());
            return resultUrl;
        }

        return resultUrl;
    }

    /**
     * Rules form a JSON array of strings; each rule is applied to the original requestUrl, not to
     * the output of an earlier rule, and the first whose pattern matches wins, so later rules are
     * not tried. With no match, a bad array or no state, the input comes back.
     */
    public String resolveUrl(String requestUrl, String rules) {
        String resultUrl = requestUrl;
        try {
            Logger.d(LOG_TAG, "decode:" + rules);
            JSONArray jsonArray = new JSONArray(rules);
            Logger.d(LOG_TAG, jsonArray.length() + "长度");
            for (int i = 0; i < jsonArray.length(); i++) {
                Logger.d(LOG_TAG, "jsonArray.length():" + jsonArray.length() + ",i:" + i);
                String ruleUrl = applyUrlRule(requestUrl, (String) jsonArray.get(i));
                // applyUrlRule rewrites matched on every rule, so this reads the outcome of the
                // rule just applied.
                UrlState state = getState(mUrl);
                if (state.matched) {
                    Logger.d(LOG_TAG, "jsonArray_url:" + ruleUrl);
                    return ruleUrl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(LOG_TAG, "解析失败:" + e.getMessage());
        }
        return resultUrl;
    }
    
	/**
	 * Uri.getQueryParameterNames needs API level 11. A rule has the form
	 * pattern@key=value@key=value; any exception returns the URL as it stood when it was thrown.
	 */
	@TargetApi(11)
	public String applyUrlRule(String requestUrl, String rule)
    {
    	String resultUrl = requestUrl;
    	try{
	        if (TextUtils.isEmpty(rule) || !rule.contains("@")) {
	            return resultUrl;
	        }
	
	        String[] strs = rule.split("@");
	        if (strs != null && strs.length > 0) {
	            String hostname = strs[0];
	            UrlState state = getState(mUrl);
	            if (state == null) {
	            	return resultUrl;
	            }
	            // String.matches must cover the whole URL, so a pattern meant for a host alone
	            // needs surrounding wildcards.
	            state.matched = regexMatches(hostname, requestUrl);
	            Logger.d(LOG_TAG, "isMatchUrl:" + state.matched);
	
	            if (state.matched) {
	            	// Looked up by requestUrl rather than mUrl; from getExgUrl the two are the
	            	// same URL. Clearing stops names from an earlier rule from carrying over.
	            	UrlState urlState = urlStates.get(requestUrl);
	            	if(urlState.paramKeys!=null && urlState.paramKeys.size()>0){
	            		urlState.paramKeys.clear();
	            	}
	                urlState.hostname = hostname;
	                Logger.d(LOG_TAG, "exg_hostname:" + urlState.hostname);
	                Logger.d(LOG_TAG, "split[0]:" + strs[0]);
	                Logger.d(LOG_TAG, "split[1]:" + strs[1]);
	
	                // Segments run in order, each on the URL the previous one produced; a segment
	                // without "=" is skipped.
	                for (int i = 1; i < strs.length; i++) {
	                	String str = strs[i];
	                    Logger.d(LOG_TAG, "str:" + str + ",i:" + i + ",split.length:" + strs.length);
	                    if (str.contains("=")) {
	                        // Only the text between the first and second "=" becomes the value, so
	                        // "k=a=b" gives "a".
	                        String[] keyValue = str.split("=");
	                        String key = keyValue[0];
	                        String value = "";
	                        if (keyValue.length > 1) {
	                            value = keyValue[1];
	                        }
	                        
	                        Uri uri = Uri.parse(resultUrl);
	                        String oldKeyValue = uri.getQueryParameter(key);
	                        // The current names are added again for each segment, so the list can
	                        // repeat names; it is only used for membership.
	                        Set<String> oldUrlkeys = uri.getQueryParameterNames();
	                        for(String oldKey : oldUrlkeys){
	                        	urlState.paramKeys.add(oldKey);
	                        }
	                        Logger.d(LOG_TAG, "oldKeyValue:" + oldKeyValue);
	                        
	                        value = resolveParamValue(key, value);
	                        
	                        Logger.d(LOG_TAG, "isHasKey:" + containsParamKey(key, urlState.paramKeys));
	                        // A key present with an empty value, as in "k=", takes the replace
	                        // path. Example: "a?x=1&id=0" with ".*@id={gaid}@x={null}" gives
	                        // "a?x=1&id=G", then "a?x=delete&id=G", and after removal "a?id=G".
	                        if (TextUtils.isEmpty(oldKeyValue) && !containsParamKey(key, urlState.paramKeys)) {
	                        	resultUrl = appendParam(resultUrl, key, value);
	                        } else {
		                        //replace param && value
		                        resultUrl = replaceParamValue(resultUrl, key, value);
	                        }
	                        
	                        //delete params
	                        resultUrl = removeDeleteParam(resultUrl, key, value);
	                        
	                        // Recomputed after every segment, so it ends true only when the final
	                        // URL differs from the request.
	                        urlState.modified = !requestUrl.equals(resultUrl);
	                        Logger.d(LOG_TAG, "isUrlModify:" + urlState.modified);
	                    }
	                }
	            }
	        }
    	} catch (Exception e) {
    		Logger.d(LOG_TAG, "getGaidUrl exception:" + e.getMessage());
            return resultUrl;
    	} 
        return resultUrl;
    }

    /**
     * Exact, case-sensitive match; an empty key is never found.
     */
    public static boolean containsParamKey(String oldParamKey, List<String> paramKeys) {
        if(TextUtils.isEmpty(oldParamKey)){
            return false;
        }
        if (paramKeys.size() > 0) {
            for (String paramKey : paramKeys) {
                if (oldParamKey.equals(paramKey)) {
                	Logger.d(LOG_TAG, "key:"+oldParamKey+",dataKey:"+paramKey);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Joins with "&", or "?" when the URL has no query: "a?x=1" with k=v gives "a?x=1&k=v".
     */
    public String appendParam(String requestUrl, String paramKey, String paramValue) {
    	// Key and value are inserted as given, without URL encoding; the state is marked modified.
    	StringBuilder appendBuilder = new StringBuilder(requestUrl);
		appendBuilder.append(requestUrl.contains("?") ? "&" : "?").append(paramKey).append("=").append(paramValue);
		String appendNewUrl = appendBuilder.toString();
		UrlState state = getState(mUrl);
        if(state!=null){
    		state.modified = true;
    		Logger.d(LOG_TAG, "appendNewUrl:"+appendNewUrl);
    	}
		return appendNewUrl;
    }
     
    /**
     * Removes the param whose value was marked "delete".
     * @return url without that param
     */
    public String removeDeleteParam(String oldUrl, String paramKey, String paramValue){
    	String newUrl = oldUrl;
    	// Only the value "delete", produced from {null}, removes anything. Examples:
    	// "a?k=delete&x=1" becomes "a?x=1" and "a?k=delete" becomes "a"; the "&" form is removed
    	// wherever it occurs.
    	if(TextUtils.isEmpty(paramValue)){
    		return newUrl;
    	}
		// A "&key=delete" occurrence is removed, or else one that comes directly after "?".
		if("delete".equals(paramValue)){
			String deleteStr = "&"+paramKey+"=delete";
			String firstStr = "?"+paramKey+"=delete";
			if(newUrl.contains(deleteStr) || newUrl.contains(firstStr)){
				newUrl = newUrl.contains(deleteStr) ? newUrl.replace(deleteStr, "") : newUrl.replace(firstStr + "&", "?").replace(firstStr, "");
				UrlState state = getState(mUrl);
				if(state!=null){
		    		state.modified = true;
		    		Logger.d(LOG_TAG, "@null:"+newUrl);
		    	}
			}
		}
		return newUrl;
    }
    
    /**
     * Every gaid placeholder overwrites paramName and idType, while the aid ones set them only
     * while paramName is empty, so a gaid placeholder decides what is recorded. Other values come
     * back unchanged; an empty key or value, or no state, gives "".
     */
    public String resolveParamValue(String key, String value){
    	if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
			return "";
		}
    	UrlState state = getState(mUrl);
    	if(state == null)
    		return "";
    	if (value.equals("{gaid}")) {
        	// Can still be null if the background lookup has not finished.
        	value = adId;
        	state.paramName = key;
        	state.idType = "gaid";
        } else if (value.equals("{aid}")) { 
        	value =AdIdUtil.getAndroidId(mContext);
        	if(TextUtils.isEmpty(state.paramName)){
        		state.paramName = key;
        		state.idType = "anid";
        	}
        } else if (value.equals("{gaid_md5}")) { 
        	value = AdIdUtil.md5(adId);
        	state.paramName = key + "_md5";
        	state.idType = "gaid";
        } else if (value.equals("{gaid_sha1}")) { 
        	value = AdIdUtil.sha1(adId);
        	state.idType = "gaid";
        	state.paramName = key + "_sha1";
        } else if (value.equals("{aid_md5}")) {
        	String androidId = AdIdUtil.getAndroidId(mContext);
        	value = AdIdUtil.md5(androidId);
        	if(TextUtils.isEmpty(state.paramName)){
        		state.paramName = key + "_md5";
        		state.idType = "anid";
        	}
        }else if(value.equals("{aid_sha1}")){
        	String androidId = AdIdUtil.getAndroidId(mContext);
        	value =AdIdUtil.sha1(androidId);
        	if(TextUtils.isEmpty(state.paramName)){
        		state.paramName = key + "_sha1";
        		state.idType = "anid";
        	}
        }else if(value.equals("{null}")){//delete param
        	value = "delete";
        }
    	return value;
    }
    
    /**
     * @return url with the value of paramKey replaced
     */
    
    public String replaceParamValue(String oldUrl, String paramKey, String paramValue)
    {
    	String newUrl = oldUrl;
    	// Runs when the URL is non-empty and either the key or the value is non-empty.
    	if (!TextUtils.isEmpty(oldUrl) && (!TextUtils.isEmpty(paramValue) || !TextUtils.isEmpty(paramKey))) {
	    	// The first "key=" after "?" or "&" in the URL is the one replaced.
	    	Matcher matcher = Pattern.compile("[?&]" + Pattern.quote(paramKey) + "=").matcher(newUrl);
	    	// position points at the key, just past its "?" or "&".
	    	int position = matcher.find() ? matcher.start() + 1 : -1;//param position
	    	if (position != -1) {
	    		StringBuilder sBuilder = new StringBuilder();
	    		sBuilder.append(newUrl.substring(0, position));
	    		sBuilder.append(paramKey + "=");
	    		sBuilder.append(paramValue);
	    		
				// The tail from the next "&" is kept; when the parameter is last, everything after
				// the old key is dropped, so "a?x=1&id=0" with id=V becomes "a?x=1&id=V".
				int nextAndParamPos = newUrl.indexOf("&", position);
				if (nextAndParamPos != -1) {
					sBuilder.append(newUrl.substring(nextAndParamPos));
					UrlState state = getState(mUrl);
					if(state != null){
			    		state.modified = true;
					}
				}
				newUrl = sBuilder.toString();
	    	}
    	}
    	Logger.d(LOG_TAG, "replaceGaidUrl:"+newUrl);
        return newUrl;
    }


    /**
     * An invalid pattern throws PatternSyntaxException, which applyUrlRule catches and answers
     * with the unchanged URL.
     */
    public static boolean regexMatches(String hostname, String url)
    {
        return url.matches(hostname);
    }

    /**
     * After this, the next getExgUrl starts each URL with a fresh state.
     */
    public void clearStates() {
        if (urlStates != null) {
            urlStates.clear();
        }
    }

    public void loadAdId() {
        // Runs on the executor from ThreadUtils, so the constructor returns before adId is set.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                adId = GoogleAdIdHelper.getAdId(mContext);
            }
        });
    }


}
