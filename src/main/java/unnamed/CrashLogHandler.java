/*
 * getInstance hands out an eagerly built singleton; init must run first, storing the Context and
 * installing it as the default handler. On a crash, uncaughtException calls handleException, which
 * starts a toast thread, fills deviceInfo from the package and Build, then writes that map plus
 * the stack traces to a timestamped file. The crashing thread then sleeps and kills the process;
 * the saved default handler is reached only for a null throwable.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide crash handler: it shows a toast, writes device info and the stack trace to external
 * storage, then kills the process.
 */
public class CrashLogHandler implements UncaughtExceptionHandler {
	/**
	 * Built when the class loads, so getInstance never returns null, even before init.
	 */
	private static CrashLogHandler instance = new CrashLogHandler();
	/**
	 * Null until init; handleException uses it for both the toast and the package lookup.
	 */
	private Context context;
	private UncaughtExceptionHandler defaultHandler;
	/**
	 * Filled at each crash and never cleared, so a later crash overwrites keys but keeps any left
	 * from earlier.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	/**
	 * Second resolution and hyphen-separated, so the formatted date can sit inside a file name.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
	private CrashLogHandler(){}
	
	public static CrashLogHandler getInstance(){
		return instance;
	}
	
	/**
	 * Call this once, early. It saves the current default handler before replacing it, so a second
	 * call would store this handler as its own delegate.
	 */
	public void init(Context context){
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread arg0, Throwable ex) {
		// handleException returns false only for a null throwable. Only then is the saved handler
		// used. Every other crash ends in the sleep and kill below.
		if(!handleException(ex) && defaultHandler != null){
			defaultHandler.uncaughtException(arg0, ex);
		}else{
			try {
				// The 3000 ms pause leaves the toast thread time to show its message before the
				// process dies.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			
			// The process ends here in every branch that reaches this block, even when there is no
			// saved handler to delegate to.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
		
	}
	
	private boolean handleException(Throwable ex){
		if(ex == null){
			return false;
		}
		// A Toast needs a Looper on the thread that shows it, so a fresh thread prepares its own.
		// Looper.loop() never returns, and the thread lasts until the kill.
		new Thread(){
			public void run() {
				Looper.prepare();
				Toast.makeText(context, "系统发生未知错误", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		// Device info is gathered at crash time, so the map holds whatever Build exposes in this
		// process.
		collectDeviceInfo(context);
		saveCrashInfo(ex);
		return true;
	}
	
	public void collectDeviceInfo(Context ctx){
		try {
			PackageManager pm = ctx.getPackageManager();
			// Only versionName and versionCode are read from the result, whatever the
			// GET_ACTIVITIES flag adds.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if(pi != null){
				// A missing versionName is stored as the text "null".
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}
		
		// Only static Build fields can be read with get(null). Any other field, or one whose value
		// is null, throws inside the loop and is logged and skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for(Field field : fields){
			try {
				field.setAccessible(true);
				// Keys are Build field names, stored next to versionName and versionCode. A Build
				// field with either of those names would overwrite that entry.
				deviceInfo.put(field.getName(), field.get(null).toString());
				// Reads the field a second time just for the debug log.
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info", e);
			}
		}
	}
	
	/**
	 * Returns the generated file name even when storage is not mounted and nothing was written. It
	 * returns null only when building or writing the file throws.
	 */
	private String saveCrashInfo(Throwable ex){
		// Entries come out in HashMap order, which is not fixed.
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<String, String> entry : deviceInfo.entrySet()){
			String key = entry.getKey();
			String value = entry.getValue();
		    sb.append(key + "=" + value + "\n");
		}
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// printStackTrace already prints the Caused by chain, so the loop below adds each cause a
		// second time as a trace of its own.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while(cause !=null){
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		// Closing flushes everything into the StringWriter before toString reads it.
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		
		try {
			// The millisecond timestamp and the formatted date come from two separate clock reads.
			long timestamp = System.currentTimeMillis();
			String date = dateFormat.format(new Date());
			// The millisecond timestamp follows the second-resolution date, so two crashes in the
			// same second still get different names.
			String fileName = "crash-" + date + "-" + timestamp + ".log";
			
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				// A directory under the external storage root; nothing is written when storage
				// isn't mounted.
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belmetix" + "/crash/";
				File dir = new File(path);
				if(!dir.exists()){
					// The result of mkdirs is not checked; if the directory can't be made, the
					// FileOutputStream below throws and the catch returns null.
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				// getBytes uses the platform default charset.
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			// handleException ignores this return value.
			return fileName;
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		} 
		return null;
	}
}
