/*
 * Wires an activity's layout and view fields by reflection. The first loop walks from the concrete
 * class up to, but not including, Activity, and applies the first @ContentView it finds. Only
 * after that does the second loop resolve each @ViewInject id, so findViewById searches the layout
 * just set. Fields in every class of that chain are filled, including private ones.
 */
package unnamed;

import java.lang.reflect.Field;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/** Applies the @ContentView and @ViewInject annotations of an activity. */
public final class ViewInjector {

    /**
     * No instances are made; the class only offers the static inject.
     */
    private ViewInjector() {
    }

    /**
     * Sets the layout named by @ContentView on the activity's class (or the nearest superclass
     * that has one), then fills every @ViewInject field, in the class and its superclasses, with
     * the view of that id (null when the layout has none).
     */
    public static void inject(Activity activity) {
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class;
                type = type.getSuperclass()) {
            ContentView contentView = type.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class;
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                // Private fields need this before set.
                field.setAccessible(true);
                try {
                    // A value id missing from the layout stores null in the field rather than
                    // failing.
                    field.set(activity, activity.findViewById(viewInject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Can't set " + field, e);
                }
            }
        }
    }
}
