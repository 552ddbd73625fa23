/*
 * Lets the app install LeakCanary and ask it to watch objects without a compile-time dependency on
 * the library. Both calls use reflection. initLeakCanary must run first, because it stores the
 * returned watcher object that watch invokes.
 */
package unnamed;

import android.app.Application;

import java.lang.reflect.Method;

    public class LeakCanaryHelper {

        /**
         * Created lazily on first getInstance call and shared afterwards.
         */
        private static LeakCanaryHelper instance = null;
        private Object refWatcher = null;

        public static LeakCanaryHelper getInstance() {
            if (instance == null) {
                instance = new LeakCanaryHelper();
            }
            return instance;
        }

        public void initLeakCanary(Application application) {
            // LeakCanary is called through reflection so builds without the library still run
            CrashReporter.d("myg", "start initLeakCanary!");
            try {
                Class<?> leakCanary = Class.forName("com.squareup.leakcanary.LeakCanary");
                CrashReporter.d("myg", "leakCanary = " + leakCanary);

                if (leakCanary != null) {
                    Method MInstall = leakCanary.getMethod("install", new Class[]{Application.class});

                    if (null != MInstall) {
                        // install is static, so the target argument is ignored. The returned
                        // watcher is kept for watch.
                        refWatcher = MInstall.invoke(leakCanary, application);
                    }
                }
            } catch (Exception e) {
                CrashReporter.d("myg", e.getMessage());
            }
        }


        public void watch(Object object) {
            CrashReporter.d("myg", "start watch!");
            try {
                Class<?> refWatch = Class.forName("com.squareup.leakcanary.RefWatcher");
                if (null == refWatch) {
                    CrashReporter.d("myg", "refWatch = null");
                }
                if (null == refWatcher) {
                    CrashReporter.d("myg", "mRefWatcher = null");
                }
                // If initLeakCanary never succeeded, the call only logs and watches nothing.
                // Reflection failures are logged and swallowed.
                if (refWatch != null && refWatcher != null) {
                    Method MInstall = refWatch.getMethod("watch", Object.class);
                    MInstall.invoke(refWatcher, object);
                    CrashReporter.d("myg", "LeakCanary is watching memory leak!");
                }
            } catch (Exception e) {
                CrashReporter.d("myg", e.getMessage());
            }

        }
    }
