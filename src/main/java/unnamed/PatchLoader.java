/*
 * Checks runtime support and the file, then builds a DexClassLoader over the patch and registers
 * it with PatchRuntime. Every outcome, including thrown errors, comes back as a PatchResult
 * instead of an exception.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads a patch file's classes into this process and keeps them as the current patch.
 */
public class PatchLoader {

    /**
     * parent is the class loader the patch classes fall back to; null means the app's own.
     */
    public static PatchResult load(Context context, String path, ClassLoader parent) {
        if (!HotPatchSupport.isSupported(context)) {
            return new PatchResult(false, new UnsupportedOperationException("no dex runtime"));
        }
        File file = new File(path);
        if (!file.isFile()) {
            return new PatchResult(false, new IllegalArgumentException("no patch file: " + path));
        }
        try {
            // getDir creates the app-private directory if needed; the loader writes its optimized
            // dex output there.
            File optimized = context.getDir("hotpatch_dex", Context.MODE_PRIVATE);
            // The null library path means the patch brings no native libraries.
            ClassLoader loader = new DexClassLoader(file.getAbsolutePath(), optimized.getAbsolutePath(),
                    null, parent != null ? parent : context.getClassLoader());
            // Only a loader that was built without error replaces the current patch.
            PatchRuntime.set(loader);
            return new PatchResult(true, null);
        } catch (Throwable e) {
            return new PatchResult(false, e);
        }
    }
}
