/*
 * Keeps in-memory head-image bitmap caches keyed by URL, one per category, plus lazily built
 * default head bitmaps that all categories share. getInstance returns or creates a cache for a
 * type, sized from the maximum heap and registered with MemoryManager, which can read its size or
 * clear it. Default heads are decoded from drawables, shaped into a circle or rounded rectangle,
 * and stored with a grayscale copy in static volatile fields guarded by LOCK.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectHeadImage;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.utility.MemoryManager;

public class HeadImageCache extends AspectHeadImage implements MemoryManager.MemoryManagerListener {
	private static final Object LOCK = new Object();
	private static HeadImageCache normalInstance;
	private static HeadImageCache tribeInstance;			
	private static HeadImageCache largeInstance;
	private static HeadImageCache defaultInstance;	
	private static volatile Bitmap defaultHead;			
	private static volatile Bitmap defaultHeadCircle;		
	private static volatile Bitmap defaultTribeHead;
	private static volatile Bitmap defaultTribeHeadCircle;
	private static volatile Bitmap roomHead;
  
  private BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);

	private LruCache<String, Bitmap> lruCache;
	private int type;
		
	private HeadImageCache(int cacheSize, int type){
	  lruCache = new LruCache<String, Bitmap>(cacheSize){
	    @SuppressLint("NewApi") 
		@Override
		protected int sizeOf(String key, Bitmap value) {
      	  // Before API 12 getByteCount is unavailable, so the size is row bytes times height.
      	  // Either way a 100x100 ARGB_8888 bitmap counts 400*100 = 40000 toward the byte capacity.
      	  if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB_MR1){
			    return value.getRowBytes()*value.getHeight();
			  }else{
			    return value.getByteCount();
			  }
		} 
	  };
	  this.type = type;
	  // The registration key includes the type, so each category registers separately.
	  MemoryManager.This().This("BitmapCache"+type, this);
	}
	
	
	/**
	 * 根据头像类型获取头像缓存
	 * @param type		头像类型
	 */
  public static synchronized HeadImageCache getInstance(int type){
	  HeadImageCache instance = null;
	  // Types 2, 1 and 4 each get their own cache, and any other value shares defaultInstance,
	  // whose type field keeps the value that first created it. With a 256 MB heap, /32 gives
	  // 8388608 bytes and the large cache's /16 gives 16777216.
	  switch (type) {
	  	case 2:
	  		if(tribeInstance == null){
		  		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 32;
		  		tribeInstance = new HeadImageCache(cacheSize,type);
		  	}
		  	instance = tribeInstance;
	  		break;
	  	case 1:
	  		if(normalInstance == null){
		  		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 32;	
		  		normalInstance = new HeadImageCache(cacheSize,type);	  		
		  	}
	  		instance = normalInstance;
	  		break;
	  	case 4:
	  		if(largeInstance == null){
		  		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 16;	
		  		largeInstance = new HeadImageCache(cacheSize,type);	  		
		  	}
	  		instance = largeInstance;
	  		break;
	  	default:
	  		if(defaultInstance == null){
		  		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 32;	
		  		defaultInstance = new HeadImageCache(cacheSize,type);	  		
		  	}
	  		instance = defaultInstance;
	  		break;
	  }
	  return instance;
  }
  
  
  /**
   * 将所有头像缓存清空
   */
  public static synchronized void clearAll(){
	  if(normalInstance != null)
		  normalInstance.clearCache();
	  if(tribeInstance != null)
		  tribeInstance.clearCache();
	  if(defaultInstance != null)
		  defaultInstance.clearCache();
	  if(largeInstance != null)
		  largeInstance.clearCache();
	  
  }
  
  /**
   * An empty URL or a null bitmap is ignored, and an existing entry for the same URL is replaced.
   */
  public synchronized void put(String url, Bitmap bitmap){
	if(!TextUtils.isEmpty(url) && null != bitmap)
	  lruCache.put(url, bitmap);
  }
  
  /**
   * Returns null both for an empty URL and for a cache miss.
   */
  public synchronized Bitmap get(String url){
	if(!TextUtils.isEmpty(url))
      return lruCache.get(url);
	else 
	  return null;
  }
  
	
  private synchronized void clearCache(){
	 lruCache.evictAll();	  
  }

  /**
   * 返回默认头像
   * @param withGray
   */
  public Bitmap getDefaultHead(boolean withGray) {
	  // The unlocked check skips LOCK once both volatile bitmaps exist. The second check inside
	  // the lock stops racing threads from decoding twice.
	  if (defaultHead == null || defaultHeadCircle == null) {
		  synchronized (LOCK) {
				if (defaultHead == null) {
					Bitmap b;
					// A resource id of 0 means no custom default is set, so the bundled drawable
					// looked up by name is used.
					if (getDefaultHeadImageResId() == 0) {
						b = BitmapFactory.decodeResource(ChannelManager.getApplication().getResources(), 
								ResourceHelper.getResourceId(ChannelManager.getApplication(), "drawable", "aliwx_head_default"));
					} else {
						b = BitmapFactory.decodeResource(ChannelManager.getApplication().getResources(), 
								getDefaultHeadImageResId());
					}
					// If decoding fails, both fields stay null, so this call returns null and the
					// next call tries again.
					if (b != null) {
						if (isNeedRoundRectHead()) {
							defaultHead = BitmapShaper.roundCorners(b, b.getWidth() / 2, getRoundRectRadius());
						} else {
							defaultHead = BitmapShaper.toCircle(b, b.getWidth() / 2, 0);
						}
						// The decoded source is recycled after shaping.
						b.recycle();
					}
				}
				if(defaultHeadCircle == null && defaultHead != null){
					defaultHeadCircle = BitmapShaper.toGrayscale(defaultHead);	
				}
			}
		}
	  
	  // true returns the shaped bitmap and false returns its grayscale copy.
	  return withGray ? defaultHead : defaultHeadCircle;
  }
  
  /**
   * 返回默认的tribe头像
   * @param withGray
   */
  public Bitmap getDefaultTribeHead(boolean withGray) {
	  // This builds the same way as getDefaultHead, but always from the tribe drawable, with no
	  // custom resource id.
	  if ( defaultTribeHead == null || defaultTribeHeadCircle == null) {
		  synchronized (LOCK) {
			  if (defaultTribeHead == null) {
			  	Bitmap b = BitmapFactory.decodeResource(ChannelManager.getApplication().getResources(), 
						ResourceHelper.getResourceId(ChannelManager.getApplication(), "drawable", "aliwx_tribe_head_default"));
			    if (b != null) {
			    	if(isNeedRoundRectHead()){
			    		defaultTribeHead = BitmapShaper.roundCorners(b, b.getWidth() / 2, getRoundRectRadius());
			    	} else {
			    		defaultTribeHead = BitmapShaper.toCircle(b, b.getWidth() / 2, 0);
			    	}
			    	b.recycle();
			    }				
			  }
			  if(defaultTribeHeadCircle == null && defaultTribeHead != null){
				  defaultTribeHeadCircle = BitmapShaper.toGrayscale(defaultTribeHead);	
			  }
		  }
	  }
	  return withGray ? defaultTribeHead : defaultTribeHeadCircle;
  }

	/**
	 * 返回默认的讨论组头像,不需要灰阶
	 */
	public Bitmap getDefaultRoomHead() {
		// Only one shaped bitmap is built here, with no grayscale copy.
		if (roomHead == null) {
			synchronized(LOCK) {
				if (roomHead == null) {
					Bitmap b = BitmapFactory.decodeResource(ChannelManager.getApplication().getResources(),
						ResourceHelper.getResourceId(ChannelManager.getApplication(), "drawable", "aliwx_room_head_default"));
					if (b != null) {
						if(isNeedRoundRectHead()){
							roomHead = BitmapShaper.roundCorners(b, b.getWidth() / 2, getRoundRectRadius());
						} else {
							roomHead = BitmapShaper.toCircle(b, b.getWidth() / 2, 0);
						}
						b.recycle();
					}
				}
			}
		}
		return roomHead;
	}
  
  
@Override
public synchronized int onGetMemory() {
	// Reports the summed byte sizes from sizeOf, or 0 if there is no cache.
	return lruCache != null ? lruCache.size() : 0;
}


@Override
public synchronized void onLowMemory() {
	// Evicts only this category's entries; the static default heads survive.
	if(lruCache != null){
		lruCache.evictAll();	
	}
	
}

public static synchronized void releaseAll() {
	// Evicting first means any caller still holding an old instance finds it empty.
	clearAll();
	normalInstance = null;
	tribeInstance = null;
	defaultInstance = null;
	largeInstance = null;
}
}
