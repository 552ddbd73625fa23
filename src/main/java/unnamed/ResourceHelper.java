package unnamed;

import android.content.Context;

/**
 * Looks up resource ids by type name ("id", "layout", "string", "drawable", "color") and resource
 * name through ResourceLoader.
 */
public class ResourceHelper {

	public static int getResId(Context _Context, String _DefType, String _Name) {
		return ResourceLoader.getIdentifier(_DefType,
				_Name);
	}
	
	public static int getResId(String _DefType, String _Name) {
		return ResourceLoader.getIdentifier(_DefType,
				_Name);
	}
	
	public static int getViewId(String _Name){
		return ResourceLoader.getIdentifier("id", _Name);
	}
	
	public static int getLayoutId(String _Name){
		return ResourceLoader.getIdentifier("layout", _Name);
	}
	
	public static int getStringId(String _Name){
		return ResourceLoader.getIdentifier("string", _Name);
	}
	
	public static String getString(String _Name){
		return ResourceLoader.getAppContext().getString(ResourceLoader.getIdentifier("string", _Name));
	}
	
	public static int getDrawableId(String _Name){
		return ResourceLoader.getIdentifier("drawable", _Name);
	}
	
	public static int getColorId(String _Name){
		return ResourceLoader.getIdentifier("color", _Name);
	}
	
	public static int getColor(String _Name){
		// Context.getColor(int) exists only from API level 23.
		return ResourceLoader.getAppContext().getColor(getColorId(_Name));
	}
}
