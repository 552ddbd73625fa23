/*
 * Reports whether the running VM names itself Dalvik; a missing property gives false.
 */
package unnamed;

import android.content.Context;

/**
 * Patches are dex code, so they can be loaded only on an Android runtime.
 */
public class HotPatchSupport {

    public static boolean isSupported(Context context) {
        String vm = System.getProperty("java.vm.name");
        return vm != null && vm.startsWith("Dalvik");
    }
}
