/*
 * Every lookup ends in ChannelManager.getResourceId. The Context parameters are accepted but not
 * read, so the overloads with and without a context return the same id for the same type and name.
 * getString and getColor then resolve the id against ChannelManager's application.
 */
package unnamed;

import android.content.Context;

/**
 * Looks up resource ids by type name ("id", "layout", "string", "drawable", "color") and resource
 * name through ChannelManager.
 */
public class ResourceHelper {

	public static int getResId(Context _Context, String _DefType, String _Name) {
		return ChannelManager.getResourceId(_DefType,
				_Name);
	}
	
	public static int getResourceId(Context _Context, String _DefType, String _Name) {
		return getResId(_Context, _DefType, _Name);
	}

	public static int getIdentifier(Context _Context, String _DefType, String _Name) {
		return getResId(_Context, _DefType, _Name);
	}

	public static int getIdentifier(String _DefType, String _Name) {
		return getResId(_DefType, _Name);
	}

	public static int getResId(String _DefType, String _Name) {
		return ChannelManager.getResourceId(_DefType,
				_Name);
	}
	
	public static int getViewId(String _Name){
		return ChannelManager.getResourceId("id", _Name);
	}
	
	public static int getLayoutId(String _Name){
		return ChannelManager.getResourceId("layout", _Name);
	}
	
	public static int getStringId(String _Name){
		return ChannelManager.getResourceId("string", _Name);
	}
	
	public static String getString(String _Name){
		// Resolves the name as a "string" resource, then reads the text from the application
		// returned by ChannelManager.
		return ChannelManager.getApplication().getString(ChannelManager.getResourceId("string", _Name));
	}
	
	public static int getDrawableId(String _Name){
		return ChannelManager.getResourceId("drawable", _Name);
	}
	
	public static int getColorId(String _Name){
		return ChannelManager.getResourceId("color", _Name);
	}
	
	public static int getColor(String _Name){
		// From API 23 the Context.getColor(int) overload is used; earlier levels go through
		// Resources.getColor, which API 23 deprecates.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			return ChannelManager.getApplication().getColor(getColorId(_Name));
		}
		return ChannelManager.getApplication().getResources().getColor(getColorId(_Name));
	}
}
