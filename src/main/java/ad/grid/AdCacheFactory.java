/*
 * Builds the per-source ad cache managers for one slot. createCacheMap first passes the requested
 * source names through filterSources, which keeps only names listed in PRIORITY_ORDER that this
 * device can serve. It then checks each known source in turn; for one still present it reads that
 * source's weight for the sid from CacheSettings and, where the manager takes a size, sizes its
 * cache with calcCacheSize. It stores the manager in the caller's map under the source constant
 * and adds the weight to a running total. The filtered names and that total come back together in
 * a CacheResult.
 */
package ad.grid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no state of its own; everything createCacheMap builds goes into the map the caller passes
 * in.
 */
public class AdCacheFactory {
	private static final String TAG = "apj";
	private static final int MIN_WEIGHT = 1;
	/**
	 * MIN_SIZE is both the floor for a requested size and the size every source except the first
	 * gets in calcCacheSize; MAX_SIZE caps a request only when it also exceeds sources.length - 1.
	 */
	private static final int MIN_SIZE = 1;
	private static final int MAX_SIZE = 5;
	/**
	 * These strings are both the accepted entries of a sources array and the keys of the caches
	 * map, so they must match what callers pass exactly, case included.
	 */
	public static final String FACEBOOK 	= "facebook";
	public static final String MOPUB    	= "mopub";
	public static final String ADMOB   		= "admob";
	public static final String DOWNLOAD 	= "download";
	public static final String ONLINE   	= "online";
	public static final String DLH 			= "dlh";
	public static final String BUZZ 		= "buzz";
	public static final String TABOOLA		= "taboola";
	public static final String MOPUB_BANNER = "mopubb";
	public static final String I2W_BANNER 	= "i2wb";
	public static final String DURTB 		= "durtb";
	public static final String ADMOB_BANNER = "admobb";
	public static final String ADMOB1 		= "admob1";
	public static final String FACEBOOK1 	= "facebook1";
	public static final String CMBRAND 		= "cmbrand";
	public static final String ADX 			= "adx";
	public static final String ADMOB_IS		= "admobis";
	public static final String OGURY 		= "ogury";
	public static final String TABOOLA_WEB 	= "tbw";
	public static final String FB_INTERSTITIAL = "fbis";
	
	/**
	 * filterSources uses this array only as the set of accepted names; its output keeps the
	 * caller's order, so reordering this array changes neither the filtered order nor which source
	 * calcCacheSize favours.
	 */
	public static final String[] PRIORITY_ORDER = {
		FACEBOOK1,
		MOPUB_BANNER,
		MOPUB,
		FACEBOOK,
		DOWNLOAD,
		ADMOB1,
		ADMOB,
		ONLINE,
		BUZZ,
		DLH,
		TABOOLA,
		ADMOB_BANNER,
		CMBRAND,
		ADX,
		ADMOB_IS,
		FB_INTERSTITIAL,
		DURTB,
		OGURY,
		TABOOLA_WEB,
		I2W_BANNER
	};
	
	private static final String[] DEFAULT_SOURCES = {
		DOWNLOAD,
	};
	
	/**
	 * Builds a new mutable set of eight names on every call, so a caller may change the result
	 * without affecting other callers.
	 */
	public static Set<String> getSpecialSources(){
    	Set<String> special = new HashSet<String>();
		special.add(TABOOLA);
		special.add(MOPUB_BANNER);
		special.add(DURTB);
		special.add(ADMOB_BANNER);
		special.add(TABOOLA_WEB);
		special.add(ADMOB_IS);
		special.add(FB_INTERSTITIAL);
		special.add(OGURY);
		
		return special;
	}
	
	/**
	 * Returns null only when context, caches or sources is missing or sources is empty; otherwise
	 * it always returns a result, possibly with an empty source list and a zero total. Entries are
	 * put, never removed, so a manager already in the map under a source not created here stays
	 * there, and one under a created source is replaced.
	 */
	public static CacheResult createCacheMap(
			Context context, 
			int sid, 
			int cacheSize, 
			String[] sources, 
			ConcurrentHashMap<String, CacheEntry<AdData>> caches
			)
	{
		if(context == null || sources == null || sources.length == 0 || caches == null)
			return null;
		
		Logger.d(TAG, "cacheSize==" + cacheSize);
		// filterSources never returns null past the checks above, but it can return an empty
		// array; then no block below runs and the total stays 0.
		String weightSources[] = filterSources(sources, context);
		if(weightSources == null)
			return null;
		
		// Kept as long because the admob banner, admob interstitial, ogury and facebook
		// interstitial weights are read as long; the int weights widen when added.
		long weightTotal = 0;
		
		if(containsSource(FACEBOOK, weightSources)) {
			Logger.d(TAG, "create FacebookCacheManager, SID = " + sid);
			// Every sized source calls calcCacheSize with the same filtered list and requested
			// size, so the sizes handed out follow the split worked through there.
			int fbCacheSize = calcCacheSize(weightSources, cacheSize, FACEBOOK);
			Logger.d(TAG, "fbCacheSize==" + fbCacheSize);
			int fbWT = CacheSettings.getInstance(context).getFacebookWeight(sid);
			Logger.d(TAG, "FacebookCacheManager, fbWT = " + fbWT);
			
			weightTotal += fbWT;
			caches.put(FACEBOOK, new FacebookCacheManager(context, sid, fbWT, fbCacheSize));
		}
		
		if(containsSource(FACEBOOK1, weightSources)) {
			Logger.d(TAG, "create FacebookOneCacheManager, SID = " + sid);
			int fb1CacheSize = calcCacheSize(weightSources, cacheSize, FACEBOOK1);
			Logger.d(TAG, "fb1CacheSize==" + fb1CacheSize);
			int fb1WT = CacheSettings.getInstance(context).getFacebook1Weight(sid);
			weightTotal += fb1WT;
			caches.put(FACEBOOK1, new FacebookOneCacheManager(context, sid, fb1WT, fb1CacheSize));
		}
		
		if(containsSource(MOPUB, weightSources)) {
			Logger.d(TAG, "create MoPubCacheManager");
			int mpCacheSize = calcCacheSize(weightSources, cacheSize, MOPUB);
			Logger.d(TAG, "mpCacheSize==" + mpCacheSize);
			int mpWT = CacheSettings.getInstance(context).getMopubWeight(sid);
			Logger.d(TAG, "MoPubCacheManager, mpWT = " + mpWT);
			
			weightTotal += mpWT;
			caches.put(MOPUB, new MoPubCacheManager(context, sid, mpWT, mpCacheSize));
		}
		
		if(containsSource(ADMOB, weightSources)) {
			Logger.d(TAG, "create AdmobCacheManager, SID = " + sid);
			int amCacheSize = calcCacheSize(weightSources, cacheSize, ADMOB);
			Logger.d(TAG, "amCacheSize==" + amCacheSize);
			int amWT = CacheSettings.getInstance(context).getAdmobWeight(sid);
			Logger.d(TAG, "AdmobCacheManager, amWT = " + amWT);
			
			weightTotal += amWT;
			caches.put(ADMOB, new AdmobCacheManager(context, sid, amWT, amCacheSize));
		}
		
		if(containsSource(ADMOB1, weightSources)) {
			Logger.d(TAG, "create Admob1CacheManager, SID = " + sid);
			int am1CacheSize = calcCacheSize(weightSources, cacheSize, ADMOB1);
			Logger.d(TAG, "am1CacheSize==admob1");
			int am1WT = CacheSettings.getInstance(context).getAdmob1Weight(sid);
			Logger.d(TAG, "Admob1CacheManager, am1WT = " + am1WT);
			
			weightTotal += am1WT;
			caches.put(ADMOB1, new Admob1CacheManager(context, sid, am1WT, am1CacheSize));
		}
		
		// The download, dlh and buzz managers take no size, which matches calcCacheSize dropping
		// those three names before it shares out the size.
		if(containsSource(DOWNLOAD, weightSources)) {
			Logger.d(TAG, "create DownloadCacheManager, SID = " + sid);
			int dlWT = CacheSettings.getInstance(context).getDownloadWeight(sid);
			Logger.d(TAG, "DownloadCacheManager, dlWT = " + dlWT);
			
			weightTotal += dlWT;
			caches.put(DOWNLOAD, new DownloadCacheManager(context, sid, dlWT));
		}
		
		if(containsSource(ONLINE, weightSources)) {
			Logger.d(TAG, "create onlineCacheManager, SID = " + sid);
			int olCacheSize = calcCacheSize(weightSources, cacheSize, ONLINE);
			Logger.d(TAG, "olCacheSize==" + olCacheSize);
			int olWT = CacheSettings.getInstance(context).getOnlineWeight(sid);
			Logger.d(TAG, "onlineCacheManager, olWT = " + olWT);
			
			weightTotal += olWT;
			caches.put(ONLINE, new OnlineCacheManager(context, sid, olWT, olCacheSize));
		} else {
			Logger.d(TAG, "has no online");
		}
		
		if(containsSource(DLH, weightSources)) {
			Logger.d(TAG, "create DLHCacheManager");
			int dlWT = CacheSettings.getInstance(context).getDlhWeight(sid);
			Logger.d(TAG, "DLHCacheManager, dlWT = " + dlWT);
			
			weightTotal += dlWT;
			caches.put(DLH, new DLHCacheManager(context, sid, dlWT));
		}
		
		if(containsSource(BUZZ, weightSources)) {
			Logger.d(TAG, "create BZCacheManager");
			int buzzWT = CacheSettings.getInstance(context).getBuzzWeight(sid);
			Logger.d(TAG, "BZCacheManager, buzzWT = " + buzzWT);
			
			weightTotal += buzzWT;
			caches.put(BUZZ, new BZCacheManager(context, sid, buzzWT));
		}
		
		if(containsSource(TABOOLA, weightSources)) {
			Logger.d(TAG, "create TaboolaCacheManager, SID = " + sid);
			int tbCacheSize = calcCacheSize(weightSources, cacheSize, TABOOLA);
			Logger.d(TAG, "Taboola CacheSize==" + tbCacheSize);
			int tbWT = CacheSettings.getInstance(context).getTaboolaWeight(sid);
			Logger.d(TAG, "TaboolaCacheManager, tbWT = " + tbWT);
			
			weightTotal += tbWT;
			caches.put(TABOOLA, new TaboolaCacheManager(context, sid, tbWT, tbCacheSize));
		}

		if(containsSource(TABOOLA_WEB, weightSources)){
			Logger.d(TAG, "create TaboolaWebViewCacheManager, SID = " + sid);
			int cacheSizeForTbw = calcCacheSize(weightSources, cacheSize, TABOOLA_WEB);
			Logger.d(TAG, "TaboolaWebView CacheSize==" + cacheSizeForTbw);
			int tbwWT = CacheSettings.getInstance(context).getTbwWeight(sid);
			caches.put(TABOOLA_WEB, new TaboolaWebViewCacheManager(context, sid, tbwWT, cacheSizeForTbw));
			weightTotal += tbwWT;
		}

		if(containsSource(MOPUB_BANNER, weightSources)) {
			Logger.d(TAG, "create MopubBannerCacheManager, SID = " + sid);			
			int mopubBannerWT = CacheSettings.getInstance(context).getMopubBannerWeight(sid);
			Logger.d(TAG, "MopubBannerCacheManager, mpbWT = " + mopubBannerWT);
			int cacheSizeForMopubBanner = calcCacheSize(weightSources, cacheSize, MOPUB_BANNER);
			Logger.d(TAG, "MopubBanner CacheSize==" + cacheSizeForMopubBanner);
			
			weightTotal += mopubBannerWT;
			caches.put(MOPUB_BANNER, new MopubBannerCacheManager(context, sid, mopubBannerWT, cacheSizeForMopubBanner));
		}
		
		// The manager is made only when the SDK class can be loaded; otherwise the name still
		// stays in the returned sources but gets no map entry and adds no weight.
		if(containsSource(I2W_BANNER, weightSources) && isClassAvailable("com.intowow.sdk.I2WAPI")){
			Logger.d(TAG, "create IntowowBannerCacheManager, SID = "+sid);
			int i2wBannerWT = CacheSettings.getInstance(context).getI2wWeight(sid);
			Logger.d(TAG, "IntowowBannerCacheManager, mpbWT = "+i2wBannerWT);
			int cacheSizeForI2WBanner = calcCacheSize(weightSources, cacheSize, I2W_BANNER);
			Logger.d(TAG, "I2WBanner CacheSize=="+cacheSizeForI2WBanner);
			
			weightTotal += i2wBannerWT;
			caches.put(I2W_BANNER, new IntowowBannerCacheManager(context, sid, i2wBannerWT, cacheSizeForI2WBanner));
		}
		
		if(containsSource(DURTB, weightSources)) {
			Logger.d(TAG, "create DuRTBCacheManager, SID = " + sid);			
			int duRTBWT = CacheSettings.getInstance(context).getDuRtbWeight(sid);
			Logger.d(TAG, "DuRTBCacheManager, duRTBWT = " + duRTBWT);
			int cacheSizeForDuRTB = calcCacheSize(weightSources, cacheSize, DURTB);
			Logger.d(TAG, "DuRTB CacheSize==" + cacheSizeForDuRTB);
			
			weightTotal += duRTBWT;
			caches.put(DURTB, new DuRTBCacheManager(context, sid, duRTBWT, cacheSizeForDuRTB));
		}
		
		if(containsSource(ADMOB_BANNER, weightSources)) {
			Logger.d(TAG, "create AdmobBannerCacheManager, SID = " + sid);
			int cacheSizeForAmBanner = calcCacheSize(weightSources, cacheSize, ADMOB_BANNER);
			Logger.d(TAG, "AdmobBanner CacheSize==" + cacheSizeForAmBanner);
			// This getter also takes the context.
			long admobBannerWT = CacheSettings.getInstance(context).getAdmobBannerWeight(context, sid);
			
			weightTotal += admobBannerWT;
			caches.put(ADMOB_BANNER, new AdmobBannerCacheManager(context, sid, admobBannerWT, cacheSizeForAmBanner));
		}
		
		if(containsSource(CMBRAND, weightSources)) {
			Logger.d(TAG, "create CMBrandCacheManager, SID = " + sid);
			int cmbCacheSize = calcCacheSize(weightSources, cacheSize, CMBRAND);
			Logger.d(TAG, "cmbCacheSize==" + cmbCacheSize);
			int cmbWT = CacheSettings.getInstance(context).getCmbrandWeight(sid);
			Logger.d(TAG, "cmbWT = " + cmbWT);
			
			weightTotal += cmbWT;
			caches.put(CMBRAND, new CMBrandCacheManager(context, sid, cmbWT, cmbCacheSize));
		}
		
		if(containsSource(ADX, weightSources)) {
			Logger.d(TAG, "create AdxCacheManager, SID = " + sid);
			int adxCacheSize = calcCacheSize(weightSources, cacheSize, ADX);
			Logger.d(TAG, "adxCacheSize==" + adxCacheSize);
			int adxWT = CacheSettings.getInstance(context).getAdxWeight(sid);
			
			weightTotal += adxWT;
			caches.put(ADX, new AdxCacheManager(context, sid, adxWT, adxCacheSize));
		}
		
		// The admob interstitial, ogury and facebook interstitial managers take no size, yet
		// calcCacheSize does not exclude their names, so each still counts as a slot and shrinks
		// the surplus given to the first sized source.
		if(containsSource(ADMOB_IS, weightSources)) {
			Logger.d(TAG, "create AdmobISCacheManager, SID = " + sid);
			long admobISWT = CacheSettings.getInstance(context).getAdmobIsWeight(sid);
			weightTotal += admobISWT;
			caches.put(ADMOB_IS, new AdmobISCacheManager(context, sid, admobISWT));
		}
		
		// Like the intowow banner, ogury is skipped, while staying in the returned list, when
		// OguryConfig holds no key.
		if(containsSource(OGURY, weightSources) && !TextUtils.isEmpty(OguryConfig.getInstance(context).getKey())) {
			Logger.d(TAG, "create OguryCacheManager, SID = " + sid);
			long oguryWT = CacheSettings.getInstance(context).getOguryWeight(sid);
			weightTotal += oguryWT;
			caches.put(OGURY, new OguryCacheManager(context, sid, oguryWT));
		}
		
		if(containsSource(FB_INTERSTITIAL, weightSources)) {
			Logger.d(TAG, "create FacebookInterstitialCacheManager, SID = " + sid);
			long fbisWT = CacheSettings.getInstance(context).getFbisWeight(sid);
			weightTotal += fbisWT;
			caches.put(FB_INTERSTITIAL, new FacebookInterstitialCacheManager(context, sid, fbisWT));
		}
		
		// The sources handed back are the filtered ones, in the caller's order, not the raw input.
		return new CacheResult(weightSources, weightTotal);
	}
	
	/**
	 * Class.forName also initializes the class; a ClassNotFoundException is caught, its stack
	 * trace printed, and false returned.
	 */
	private static boolean isClassAvailable(String className){
		try {
			Class.forName(className);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Exact, case-sensitive comparison; a null or empty list or a null name gives false.
	 */
	private static boolean containsSource(String source, String[] sources) {
		if(sources == null || sources.length == 0 || source == null)
			return false;
		
		boolean contains = false;
		for(int i=0; i<sources.length; i++) {
			if(source.equals(sources[i])) {
				contains = true;
				break;
			}
		}
		
		return contains;
	}
	
	/**
	 * The output keeps the input order and keeps duplicates; it is an empty array when nothing is
	 * kept.
	 */
	private static String[] filterSources(String[] sources, Context context) {
		// keeps the known sources that are usable on this device
		if(sources == null || sources.length == 0 || context == null)
			return null;
		List<String> tempSource = new ArrayList<String>();
		List<String> priorityOrder = Arrays.asList(PRIORITY_ORDER);
		
		for(int i=0; i<sources.length; i++) {
			if(priorityOrder.contains(sources[i])){
				Logger.d(TAG, "priority : " + sources[i]);
				
				// Both admob sources are dropped only on API level 10; every other level keeps
				// them.
				if(ADMOB.equals(sources[i]) && Build.VERSION.SDK_INT == 10){
					continue;
				}else if(ADMOB1.equals(sources[i]) && Build.VERSION.SDK_INT == 10){
					continue;
				}else if(BUZZ.equals(sources[i]) && TextUtils.isEmpty(BZCacheManager.getKey(context))){
					// buzz needs a key
					continue;
				}
				
				tempSource.add(sources[i]);
			}
		}
		// Copies the kept names into a new array sized to fit.
		String[] list = new String[tempSource.size()];
		for(int i=0; i<tempSource.size(); i++) {
			list[i] = tempSource.get(i);
		}
			
		return list;
	}
	
	/**
	 * Shares cacheSize between the sized sources in the list; for example, sources {mopub,
	 * facebook, download} with cacheSize 4 give mopub 3 and facebook 1. A null or empty list or a
	 * null name gives 0.
	 */
	public static int calcCacheSize(
			String[] sources, 
			int cacheSize, 
			String source
			) {
		if(sources == null || sources.length == 0 || source == null)
			return 0;
		
		if(cacheSize < MIN_SIZE)
			cacheSize = MIN_SIZE;
		
		// Example: with 8 sources a request of 6 is not capped, since 6 is not above 7; with 3
		// sources a request of 10 becomes 5.
		if(cacheSize > sources.length -1 && cacheSize > MAX_SIZE)
			cacheSize = MAX_SIZE;
		// Works on a copy, so the caller's array is untouched; remove(Object) drops only the first
		// occurrence, so a duplicated download name still counts once.
		List<String> excludeList = new ArrayList<String>(Arrays.asList(sources));
		if(excludeList.contains(DOWNLOAD))
			excludeList.remove(DOWNLOAD);
		if(excludeList.contains(DLH))
			excludeList.remove(DLH);
		if(excludeList.contains(BUZZ))
			excludeList.remove(BUZZ);
		
		// the first remaining source takes the surplus cache size
		if(cacheSize > excludeList.size() && excludeList.size()>0){
			// The surplus goes to the first remaining name: with {mopub, facebook} left and size
			// 4, mopub gets 4 - 1 = 3 and the total handed out equals the request.
			if(excludeList.get(0).equals(source))
				return cacheSize - (excludeList.size() - 1);
			
			// A source that is not first, or not in the list at all, still gets 1.
			return MIN_SIZE;
		}
		else
			return MIN_SIZE;
		
	}
	
	/**
	 * totalSize holds the sum of the source weights, not a cache size; the array is stored as
	 * given.
	 */
	public static class CacheResult {
		String[] sources;
		long totalSize;
		
		public CacheResult(String[] sources, long totalSize) {
			this.sources = sources;
			this.totalSize = totalSize;
		}
		
		public String[] getSources() {
			return sources;
		}
		
		public long getTotalSize() {
			return totalSize;
		}
	}
	
	
}
