/*
 * Keeps a process-wide singleton that holds two flags gating logging. setDebugValues sets
 * isDebugOn directly. isLogOn is switched on in three ways: by a content provider whose last row
 * reads "debug", by a debug system property equal to this app's package name, or by a marker file
 * on external storage whose first line matches MATCHER. Nothing here resets isLogOn to false. The
 * marker-file check also pushes isLogOn into Logger, whose own flag is otherwise copied once, when
 * that class loads.
 */
package com.torrevan.baselib.log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugHelper {
   private static DebugHelper helper;
   private boolean isDebugOn=false;
   private boolean isLogOn = false;
   public static String DEBUG_FILE_NAME = "edf123qweasdzxc.txt";
   public static String MATCHER = "DEBUGISON";
   private DebugHelper(){}
  
   /**
    * Synchronized so that concurrent first calls create a single instance.
    */
   public synchronized static DebugHelper getInstance(){
       if(helper==null){
            helper = new DebugHelper();
       }
      return helper;
   }
   
   // Logging is on when the debug system property holds this app's package name
   private static boolean isDebugByProp(Context context) {
	  // Calls readProp once for this log line and again for the comparison, so the shell command
	  // runs twice.
	  Log.i("EDF", "readProp()===> " + readProp());
	  try {
		// readProp returns null when the command prints nothing, and equals(null) then gives
		// false.
		return context.getPackageName().equals(readProp());
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
   }
   
   private void parseConfigFromApp(Context context) {
	   if (null == context){
		   return;
	   }
	   ContentResolver userResolver = null;
	   Uri userUri = Uri.parse("content://com.qwer.config");
	   
	   try {
		   userResolver = context.getContentResolver();
		   String[] queryFields = new String[]{"String"};
		   // Queries the single column named String. A null cursor or an exception leaves isLogOn
		   // unchanged.
		   Cursor userCursor = userResolver.query(userUri, queryFields, null, null, null);
		   Log.i("edf_sdk", "userCursor===>  "+userCursor);
		   if (null == userCursor){
			   return;
		   }
		   String log = null;
		   // Only the last row's value survives the loop, so logging turns on only if that last
		   // row reads debug.
		   while (userCursor.moveToNext()) {
			   Log.i("edf_sdk", "===>  "+userCursor.getString(0));
			   log = userCursor.getString(0);
		   }
		   
		   if ("debug".equals(log)){
			   isLogOn = true;
		   }
		   
		   userCursor.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
   }
   
   private static String readProp () {
		try {
		    // Reads the first output line of the getprop command. An IOException from exec or from
		    // reading yields the empty string.
		    Process process = Runtime.getRuntime().exec("getprop debug.cmge.sdk");
		    InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
		    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		    return bufferedReader.readLine();
		} catch(IOException ex) {
		    ex.printStackTrace();
		    return "";
		}
   }
   
   // Logging is turned on by a marker file on external storage
   private void setLogValues(){
    	   boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    	   if(isSDCardExist){
    		    FileInputStream fis = null;
    		    InputStreamReader isReader = null;
    		    BufferedReader bufferReader = null;
				// The marker file is looked up at the root of external storage under
				// DEBUG_FILE_NAME.
				File file = new File (Environment.getExternalStorageDirectory(), DEBUG_FILE_NAME);
    		   if(file.exists()){
    			   try {
    			       fis = new FileInputStream(file);
				       isReader = new InputStreamReader(fis); 
    		    	   bufferReader = new BufferedReader(isReader);
    		    	   String line = bufferReader.readLine();
    		    	   // Only a first line exactly equal to MATCHER, case included, turns logging
    		    	   // on. Later lines are ignored.
    		    	   if (null != line && !"".equals(line) && MATCHER.equals(line)) {
    		    		   isLogOn = true;
    		    	   }
    		    	   bufferReader.close(); 
    		    	} catch (Exception e) {
    		    		e.printStackTrace();
    		    	} finally {
    		    		    if (null != bufferReader) {
    		    		    	try {
								bufferReader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
    		    	    }
    		    		 // Runs whether or not reading succeeded. When storage is unmounted or the
    		    		 // file is absent, Logger is not updated.
    		    		 Logger.setIsDebug(isLogOn);
    	    	   } 
    	   }
     }
   } 


  public boolean getLogValues() {
      return isLogOn;
  }
  
   public void initLogDebug(Context context){
	     parseConfigFromApp(context);
	     // The provider query runs first and may already set isLogOn. The property check can only
	     // add to it, never clear it.
	     isLogOn = isDebugByProp(context) || isLogOn;
   }
  
  public boolean isDebugOn(){
       	return isDebugOn;
   } 
  
  public void setDebugValues(boolean status){
       	isDebugOn = status;
       	// After storing the flag, rechecks the marker file, which can turn isLogOn on and update
       	// Logger.
       	setLogValues();
   } 
}
