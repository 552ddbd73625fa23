/*
 * Turns item links into a service lookup link using match rules read once from the raw XML
 * resource aliwx_itemmatch. load fills items with one QueryItem per items element, and matches,
 * extractValue and resolve then try each rule in file order against the lower-cased url. A rule
 * applies when its prefix occurs and its regular pattern is found. The id is the text after the
 * start marker, searched from the end of the prefix, up to the end marker. Only matches loads on
 * demand, so resolve and extractValue return null until load has run.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.alibaba.mobileim.WXAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 商品链接解析工具类
 *
 */
public class ImageUrlResolver {
	
	/**
	 * Set even when parsing fails, so a broken resource is not parsed again and the list stays
	 * empty.
	 */
	private volatile boolean loaded;
	private ArrayList<QueryItem> items = new ArrayList<QueryItem>();

	private Context context;
	private static final String TAG = ImageUrlResolver.class.getSimpleName();
	
	/**
	 * Start of every link resolve builds; the URL-encoded login id and idArgument=value are
	 * appended to it.
	 */
	private String baseUrl;
	
	public ImageUrlResolver() {
		context = ChannelManager.getApplication();
		baseUrl = "http://web.im-service.example/skip/commodityInfo.do?realm=mobile&unick=";
	}
	
	public synchronized void load() {
		if (loaded) {
			return;
		}
		
		try {
			InputStream is = context.getResources().openRawResource(ResourceHelper.getResourceId(context, "raw", "aliwx_itemmatch"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			//触发第一个事件
			int eventType = parser.getEventType();
			QueryItem item = null;
			// Tags outside an items element are ignored because item is still null. A field tag is
			// read with nextText, which also moves the parser past its end tag.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (TextUtils.equals(tagName, "items")) {
						item = new QueryItem();
					} else if (TextUtils.equals(tagName, "querytype") && item != null) {
						String queryType = parser.nextText();
						item.setQueryType(queryType);
					} else if (TextUtils.equals(tagName, "prefix") && item != null) {
						String prefix = parser.nextText();
						item.setPrefix(prefix);
					} else if (TextUtils.equals(tagName, "start") && item != null) {
						String start = parser.nextText();
						item.setStart(start);
					} else if (TextUtils.equals(tagName, "end") && item != null) {
						String end = parser.nextText();
						item.setEnd(end);
					} else if (TextUtils.equals(tagName, "idargument") && item != null) {
						String idArgument = parser.nextText();
						item.setIdArgument(idArgument);
					} else if (TextUtils.equals(tagName, "regular") && item != null) {
						String regular = parser.nextText();
						item.setRegular(regular);
					}
					
					break;
				case XmlPullParser.END_TAG:
					String tagName2 = parser.getName();
					if (TextUtils.equals(tagName2, "items") && item != null) {
						items.add(item);
					}
					
					break;
				}
				eventType = parser.next();
			}
			
			
		} catch (IOException e) {
			CrashReporter.w(TAG, e);
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			CrashReporter.w(TAG, e);
			e.printStackTrace();
		}
		
		loaded = true;
	}
	
	/**
	 * Synchronized with load so it never reads a half-filled list. Because the url is lower-cased
	 * first, markers in the file only match in lower case, and the returned id is lower case too.
	 */
	public synchronized String resolve(String url) {
		String value = null;
		if (!TextUtils.isEmpty(url) && items.size() != 0) {
			url = url.toLowerCase(Locale.getDefault());
			StringBuilder sb = new StringBuilder();
			int size = items.size();
			for (int i = 0; i < size; i++) {
				QueryItem item = items.get(i);
				if (url.indexOf(item.getPrefix()) != -1) {// 前缀匹配
					if (Pattern.compile(item.getRegular()).matcher(url).find()) {// 正则匹配
						// 开始特征字符匹配
						int index = url.indexOf(item.getStart(), url.indexOf(item.getPrefix()) + item.getPrefix().length());
						// When the start marker is absent the next rule is tried; if no rule
						// yields an id the method returns null.
						if (index != -1) {
							String idinfo = url.substring(index + item.getStart().length());
							int eindex = idinfo.indexOf(item.getEnd());
							if (eindex != -1) {
								value = idinfo.substring(0, eindex);
							} else {
								value = idinfo;
							}
							
							// If the login id cannot be encoded as GBK, the link carries an empty
							// user id instead of failing.
							String userId = "";
							try {
								userId = URLEncoder.encode(WXAPI.getInstance().getLoginUserId(), "GBK");
							} catch (Exception e) {
								
							}
							
							sb.append(baseUrl).append(userId).append("&")
									.append(item.getIdArgument()).append("=").append(value);
							return sb.toString();
						}
					}
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Only this method triggers load, and only while the list is empty; unlike load and resolve it
	 * is not synchronized.
	 */
	public boolean matches(String url) {
		if (items.size() == 0) {
			load();
		}
		
		boolean match = false;
		if (!TextUtils.isEmpty(url) && items.size() != 0) {
			url = url.toLowerCase(Locale.getDefault());
			int size = items.size();
			for (int i = 0; i < size; i++) {
				QueryItem item = items.get(i);
				if (url.indexOf(item.getPrefix()) != -1) {// 前缀匹配
					if (Pattern.compile(item.getRegular()).matcher(url).find()) {// 正则匹配
						match = true;
						break;
					}
				}
			}
		}
		
		return match;
	}
	
	/**
	 * Same extraction as resolve, but it returns the bare id of the first rule that yields one
	 * instead of building a link.
	 */
	public String extractValue(String url) {
		String value = null;
		if (!TextUtils.isEmpty(url) && items.size() != 0) {
			url = url.toLowerCase(Locale.getDefault());
			int size = items.size();
			for (int i = 0; i < size; i++) {
				QueryItem item = items.get(i);
				if (url.indexOf(item.getPrefix()) != -1) {// 前缀匹配
					if (Pattern.compile(item.getRegular()).matcher(url).find()) {// 正则匹配
						// 开始特征字符匹配
						int index = url.indexOf(item.getStart(), url.indexOf(item.getPrefix()) + item.getPrefix().length());
						if (index != -1) {
							String idinfo = url.substring(index + item.getStart().length());
							int eindex = idinfo.indexOf(item.getEnd());
							if (eindex != -1) {
								value = idinfo.substring(0, eindex);
							} else {
								value = idinfo;
							}
							break;
						}
					}
				}
			}
		}
		
		return value;
	}
	
	/**
	 * One match rule from the XML; each field holds the text of the child tag with the same name
	 * in lower case.
	 */
	public class QueryItem {
		private String queryType;
		private String prefix;
		private String start;
		private String end;
		private String idArgument;
		private String regular;
		
		public void setQueryType(String queryType) {
			this.queryType = queryType;
		}
		
		public String getPrefix() {
			return prefix;
		}
		
		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getStart() {
			return start;
		}
		
		public void setStart(String start) {
			this.start = start;
		}
		
		public String getEnd() {
			return end;
		}
		
		public void setEnd(String end) {
			this.end = end;
		}
		
		public String getIdArgument() {
			return idArgument;
		}

		public void setIdArgument(String idArgument) {
			this.idArgument = idArgument;
		}


		public String getRegular() {
			return regular;
		}

		public void setRegular(String regular) {
			this.regular = regular;
		}
		
		
		
	}
}
