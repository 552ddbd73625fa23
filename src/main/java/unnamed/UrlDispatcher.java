/*
 * Turns an action URL into a reflective method call. parseUrl splits the URL into a scheme, a host
 * used as the registry object name, a path used as the method name, and decoded query parameters.
 * dispatch picks the marker annotation by scheme, openim or wangwang. invokeMethod finds the
 * registered object, looks up a method whose signature depends on whether a context and an extra
 * are present, and calls it only if it carries that annotation. Every failure, and any return
 * value that is not an ActionResult, gives an empty ActionResult.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.gingko.plugin.action.Hack;
import com.alibaba.mobileim.gingko.plugin.action.OPENIM;
import com.alibaba.mobileim.gingko.plugin.action.WANGWANG;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UrlDispatcher {

	private static final String TAG = UrlDispatcher.class.getSimpleName();
	/**
	 * Source of target objects, keyed by the URL host.
	 */
	private ObjectRegistry                          registry;
	
	/**
	 * Copied into each CallInfo when the URL is parsed; whether it is null decides which method
	 * signature invokeMethod looks up.
	 */
	private Context context;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	public UrlDispatcher(ObjectRegistry registry) {
		this.registry = registry;
	}
	
	/**
	 * A null or empty url gives an empty result. So does an unknown or missing scheme, without any
	 * registry lookup.
	 */
	public ActionResult dispatch(String url, Object extra) {
		CallInfo info = parseUrl(url);
		if (info == null) {
			return new ActionResult();
		}
		if(extra != null){
			info.extra = extra;
		}
		ActionResult result;
		if("openim".equals(info.scheme)){
			result = invokeMethod(info, OPENIM.class);
		}else if("wangwang".equals(info.scheme)){
			result = invokeMethod(info, WANGWANG.class);
		}else{
			result = new ActionResult();
		}
		
		return result;
	}
	
	
	private <T> ActionResult invokeMethod(CallInfo info, Class<T> cls) {
		Hack.aux classHack;
		Object pluginObj = registry.get(info.objName);
		if (pluginObj != null) {
			Hack.con hackMethod;
			try {
				// 拿到该参数的类
				classHack = Hack.This(pluginObj.getClass().getName());
				// Signature chosen: with a context and an extra, (Context, Map, Object); with a
				// context only, (Context, Map); with no context, (Map), so an extra is not passed
				// when no context is set.
				if (context != null) {
					if(info.extra != null){
						hackMethod = classHack.This(info.methodName, Context.class,java.util.Map.class,Object.class);
					}else{
						hackMethod = classHack.This(info.methodName, Context.class,java.util.Map.class);
					}
				} else {
					hackMethod = classHack.This(info.methodName, Map.class);
				}
				Method method = hackMethod.This();
				// The raw cast lets the generic Class<T> reach isAnnotationPresent, which expects
				// an annotation type; dispatch only passes OPENIM or WANGWANG.
				if (method.isAnnotationPresent((Class) cls)) {
					// only allow one parameter(Map) or two parameters(Context and Map).
					Class<?>[] cls1 = method.getParameterTypes();

					// The branches match the lookup above: a (Map) method goes through
					// invokeWithMap, and a (Context, Map) or (Context, Map, Object) method goes
					// through invokeWithContext.
					if (cls1.length == 1 && cls1[0] == Map.class) {
						info.hackObject = pluginObj;
						info.hackMethod = hackMethod;
						return invokeWithMap(info);
					} else if(cls1.length >= 2 && cls1[0] == Context.class && cls1[1] == Map.class) {
						info.hackObject = pluginObj;
						info.hackMethod = hackMethod;
						return invokeWithContext(info);
					} else {
						Log.w(TAG, "callMethod: Method " + info.methodName + " must has two parameter at least, Object.class"
									+ " and String.class, obj=" + info.objName);
					}

				} else {
					Log.w(TAG, "callMethod: Method " + info.methodName
								+ " didn't has @WindVaneInterface annotation, obj=" + info.objName);
				}

			} catch (Hack.HackDeclaration.HackAssertionException e) {
				// A missing class or method is only logged, and the empty result below is
				// returned.
				Log.e(TAG, "callMethod: Object " + info.objName + " didn't found, or Method " + info.methodName + " didn't found.");
			}

		} else {
			Log.w(TAG, "callMethod: Object " + info.objName + " didn't found, you should call addJsObject().");
		}

		return new ActionResult();
	}
	
	private ActionResult invokeWithMap(CallInfo info) {
		Object obj = info.hackObject;
		Hack.con hackMethod = info.hackMethod;

		// The fields are cleared before the call, so the CallInfo no longer holds the target
		// object or method once it has been invoked.
		info.hackMethod = null;
		info.hackObject = null;

		Object res = hackMethod.This(obj, info.params);
		return res instanceof ActionResult ? (ActionResult) res : new ActionResult();
	}

	private ActionResult invokeWithContext(CallInfo info) {
		Object obj = info.hackObject;
		Hack.con hackMethod = info.hackMethod;
		Context _context = info.context;

		// The context passed is the one captured in CallInfo at parse time, not the dispatcher's
		// current field.
		info.context = null;
		info.hackMethod = null;
		info.hackObject = null;

		Object res;
		// A non-null extra selects the three-argument call, matching the (Context, Map, Object)
		// lookup that invokeMethod makes when both a context and an extra are present.
		if(info.extra != null){
			res = hackMethod.This(obj, _context, info.params,info.extra);
		}else{
			res = hackMethod.This(obj, _context, info.params);
		}
		return res instanceof ActionResult ? (ActionResult) res : new ActionResult();
	}
	
	private CallInfo parseUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri parsedUrl = Uri.parse(url);
			CallInfo info = new CallInfo();
			if (this.getContext() != null) {
				info.context = this.getContext();
			}
			// 设置scheme
			String scheme = parsedUrl.getScheme();
			if (!TextUtils.isEmpty(scheme)) {
				info.scheme = scheme;
			}

				
			// 提取出对象
			String host = parsedUrl.getHost();
			if (!TextUtils.isEmpty(host)) {
				info.objName = host;
			}
			
			String methodName = null;

			// 提取出方法
			if (parsedUrl.getPath() != null && parsedUrl.getPath().length() > 1) {
				methodName = parsedUrl.getPath().substring(1);
				if (!TextUtils.isEmpty(methodName)) {
					info.methodName = methodName;
				}
			}
			// A method named package is looked up as packages.
			if (!TextUtils.isEmpty(methodName) && "package".equals(methodName)) {
				info.methodName = "packages";
			}
			// 提取出参数
			String query = parsedUrl.toString();

			// With no '?', or with '?' as the last character, query stays the whole URL and is
			// still scanned. A URL with no '=' then gets an empty but non-null params map.
			int index = query.indexOf("?");
			if (index > 0 && index < query.length() - 1) {
				query = query.substring(index + 1);
			}
			if (!TextUtils.isEmpty(query)) {
				info.params = new HashMap<>();
				String[] params = query.split("&");
				for (String param : params) {
					String smallParams[] = new String[2];
					index = param.indexOf("=");
					// Pairs with no '=' or with '=' first are dropped. Only the value is decoded,
					// a value may itself contain '=' (a=1=2 gives a -> 1=2), and a repeated key
					// keeps its last value.
					if (index > 0) {
						smallParams[0] = param.substring(0, index);
						smallParams[1] = param.substring(index + 1);
						if (smallParams.length > 1) {
							String value = Uri.decode(smallParams[1]);
							info.params.put(smallParams[0], value);
						}
					}
				}
			}
			return info;
		}
		return null;
	}
	
	
	/**
	 * Per-dispatch state. hackMethod and hackObject are set by invokeMethod just before one of the
	 * invoke helpers reads and clears them.
	 */
	public class CallInfo {
		/** Call object name */
		public String        objName;

		/** Call method name */
		public String        methodName;

		/** Call method params */
		public Map<String, String> params;

		public Context context;
		public Object extra;

		/** Call method and object */
		Hack.con      hackMethod;
		Object hackObject;


		public String        scheme;
	}
}
