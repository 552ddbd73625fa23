/*
 * Maps names to objects; UrlDispatcher looks up the host part of an action URL here to find the
 * object to call. getInstance lazily creates one shared instance, but the public constructor also
 * allows separate registries with their own maps.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ObjectRegistry {

	private Map<String,Object> objects;
	
	private static ObjectRegistry instance;
	
	public static synchronized ObjectRegistry getInstance() {
		if(instance == null){
			instance = new ObjectRegistry();
		}
		return instance;
	}
	
	public ObjectRegistry() {
		super();
		objects = new HashMap<String,Object>();
	}
	
	
	@Deprecated
	public void put(String name, Object obj) {
		objects.put(name, obj);
	}

	public Object get(String name) {
		return objects.get(name);
	}
}
