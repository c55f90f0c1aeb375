/*
 * Static facade over the RegisterJni native library. Each public method forwards to the native
 * method of the same name. Native int results become Boolean, where exactly 1 means true and any
 * other value false.
 */
package mapwork.register;

import android.content.Context;

public class RegisterManager {
	private static final String TAG = "RegisterManager";
	static {
		// Runs once when the class is first used; if the library cannot be loaded, class
		// initialization fails and no method here is usable.
		System.loadLibrary("RegisterJni");
	}
	
	public static Boolean Initialize(Context ctx){
		//context 상태의 boolean
		if (1 == initialize(ctx)){
			return true;
		}else{
			return false;
		}
	}
	
	public static Boolean IsInitialized(){
		if (1 == isInitialized()){
			return true;
		}else{
			return false;
		}	
	}
	
	public static void SetLicenseVersion(String name){
		setLicenseVersion(name);
	}
	
	public static void OpenDebug(){
		// Shortcut for SetConfigOption with the key CPL_DEBUG set to ON.
		setConfigOption("CPL_DEBUG", "ON");
	}
	
	public static void SetConfigOption(String key, String value){
		setConfigOption(key, value);
	}
	
	public static String CreateICPlain(){
		return createICPlain();
	}
	
	public static Boolean CreateICFile(String path){
		if (1 == createICFile(path)){
			return true;
		}else{
			return false;
		}	
	}
	
	public static Boolean CheckSnActivation(String sn, String activation){
		if ( 1 == checkSnActivation(sn, activation)){
			return true;
		}else{
			return false;
		}	
	}
	
	public static Boolean CreateSnFile(String sn, String activation, String path){
		if (1 == createSnFile(sn, activation, path)){
			return true;
		}else{
			return false;
		}	
	}

	/**
	 * Takes the license path first and the serial number second, in the same order as the native
	 * call.
	 */
	public static Boolean CheckSnFile(String licensePath, String SN){
		if (1 == checkSnFile(licensePath, SN)){
			return true;
		}else{
			return false;
		}		
	}
	
	public static String GetVersion(){
		return getVersion();
	}
	
	
	
	//native function
	private static native void setLicenseVersion(String name);
		/**
		 * Native counterparts of the public wrappers; the wrappers compare each int result to 1.
		 */
		private static native int initialize(Context ctx);
		private static native int isInitialized();
		private static native void setConfigOption (String option, String value);
		private static native String createICPlain ();
		private static native int createICFile (String path);
		private static native int checkSnActivation (String sn, String activation);
		private static native int createSnFile (String sn, String activation, String path);
		private static native int checkSnFile (String path, String sn);
		private static native String getVersion ();
}
