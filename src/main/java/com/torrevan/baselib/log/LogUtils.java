/*
 * Static logging front end over android.util.Log. Each call replaces a null message with "null"
 * and writes to Logcat when either DebugHelper flag is on. The one-argument forms delegate to the
 * tagged forms with LOG_TAG. Every call reaches upToSLS exactly once, either directly or through a
 * tagged form. upToSLS reports the message through Point only when a context has been stored and a
 * SharedPreferences switch is on.
 */
package com.torrevan.baselib.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;
import java.util.Map;

/** 
 * 打印级别debug/info/warn/error
 * 使用该类前需通过setAllContext设置应用的Context,否则日志无法上报
 */
public class LogUtils {
       /**
        * These are the SharedPreferences file name and the boolean key that upToSLS reads to
        * decide whether to report.
        */
       public final static String ALISLSSP = "ALISLSSP";
       public final static String ISAISLSOPEN = "ISAISLSOPEN";
       
     private static Context mContext;
       
	private static final String LOG_TAG = "EDF_SDK";
	
	private LogUtils(){};
	
	public static Context getContext() {
		return mContext;
	}
	public static void setAllContext(Context context) {
		LogUtils.mContext = context;
	}
	private static void upToSLS(Context context,String msg){
		if(context == null){
			return;
		}
		// The switch is read on every call, so a change to the preference applies to the next
		// message. It defaults to off.
		SharedPreferences sp = context.getSharedPreferences(ALISLSSP,Context.MODE_PRIVATE);
		boolean isOpen = sp.getBoolean(ISAISLSOPEN, false);
		if(!isOpen){
			return;
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("log", msg);
		// Wraps the message in a one-entry map under the key log and passes it with fixed category
		// strings to Point.reportCustomLog.
		Point.reportCustomLog(context,"log", "debug", "debug_log", "sdkclient", map);

	}
	/** debug日志输出 */
	public static void d(Object msg) {
		msg =  msg == null ? "null" : msg;
		// When either flag is on, the tagged form both logs and reports, so the return prevents a
		// second report.
		if(DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()){
			d(LOG_TAG, msg);
			return;
		}
		// With both flags off, the message is still offered for reporting.
		upToSLS(mContext,String.valueOf(msg));
	}

	/** info级别日志输出 */
	public static void i(Object msg) {
		msg =  msg == null ? "null" : msg;
		if(DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()){
			i(LOG_TAG, String.valueOf(msg));
			return;
		}
		upToSLS(mContext,String.valueOf(msg));
	}

	public static void w(Object msg) {
		msg =  msg == null ? "null" : msg;
		if(DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()){
			w(LOG_TAG, String.valueOf(msg));
			return;
		}
		upToSLS(mContext,String.valueOf(msg));
	}
	 
	public static void e(Object msg) {
		msg =  msg == null ? "null" : msg;
		if(DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()){
			e(LOG_TAG, String.valueOf(msg));
			return;
		}
		upToSLS(mContext,String.valueOf(msg));
	}
 
	public static void d(String tag, Object msg) {
		msg =  msg == null ? "null" : msg;
		if(DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()){
			// A null tag falls back to LOG_TAG.
			if(tag == null){
				Log.d(LOG_TAG, String.valueOf(msg));
			}else{
				Log.d(tag, String.valueOf(msg));
			}
		}
		// Runs whether or not anything was written to Logcat.
		upToSLS(mContext,String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		msg =  msg == null ? "null" : msg;
		if(DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()){
			if(tag == null){
				Log.i(LOG_TAG, String.valueOf(msg));
			}else{
				Log.i(tag, String.valueOf(msg));
			}
		}
		upToSLS(mContext,String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		msg =  msg == null ? "null" : msg;
		if(DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()){
			if(tag == null){
				Log.e(LOG_TAG, String.valueOf(msg));
			}else{
				Log.e(tag, String.valueOf(msg));
			}
		}
		upToSLS(mContext,String.valueOf(msg));
	}

	public static void w(String tag, Object msg) {
		msg =  msg == null ? "null" : msg;
		if(DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()){
			if(tag == null){
				Log.w(LOG_TAG, String.valueOf(msg));
			}else{
				Log.w(tag, String.valueOf(msg));
			}
		}
		upToSLS(mContext,String.valueOf(msg));
	}

	/** error级别日志输出 */
	public static void e(Throwable tr, String tag, Object msg) {
		msg =  msg == null ? "null" : msg;
		if(DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()){
			if(tag == null){
				Log.e(LOG_TAG, String.valueOf(msg), tr);
			}else{
				Log.e(tag, String.valueOf(msg), tr);
			}
		}
		// Only the message is offered for reporting. The Throwable goes to Logcat alone.
		upToSLS(mContext,String.valueOf(msg));
	}
}
