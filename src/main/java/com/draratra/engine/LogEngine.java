/*
 * Static logger that sends each message to logcat by level and appends it to a per-day file on
 * external storage. When IsPlainText is false, the message is encrypted through DesEngine before
 * it is written. Before each file write, delFile removes day files older than the retention
 * window, scanning the directory at most once per cutoff date. log is synchronized, which
 * serialises file appends and guards DelDone and the shared SimpleDateFormat instances, since
 * SimpleDateFormat is not thread-safe.
 */
package com.draratra.engine;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;

public class LogEngine {
	
	private static final String APPTAG = "";
	
	private static boolean IsLogcat = true;//true 显示logcat日志，false 不显示logcat日志
	
	private static boolean IsWriteFile = true;//true 写入文件，false 不写入文件
		
	private static boolean IsPlainText = true;//true 日志以明文写入文件，false 日志加密后写入文件
	
	private static int SaveFileToDays = 3;//保存日志文件天数，只保留3天内的日志	
	
	/**
	 * 日志文件目录，相对于外部存储根目录
	 */
	private static String FilePath = "";
	
	/**
	 * 日志文件文件名称
	 */
	private static String FileName = "Log.txt";
		
	private static SimpleDateFormat ymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
	private static SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");	
	
	/**
	 * 上次清理过的日志文件（目录+截止日期），每个截止日期只清理一次
	 */
	private static String DelDone = "";
	
	
	public final static void d(String aTAG,Object aData){
		// Objects.toString keeps a null argument as null. log then replaces it with "msg_is_null",
		// as it does an empty string.
		log(APPTAG+aTAG,Objects.toString(aData, null),'d');
	}
	
	public final static void v(String aTAG,Object aData){
		log(APPTAG+aTAG,Objects.toString(aData, null),'v');
	}
	
	public final static void i(String aTAG,Object aData){
		log(APPTAG+aTAG,Objects.toString(aData, null),'i');
	}
	
	public final static void w(String aTAG,Object aData){
		log(APPTAG+aTAG,Objects.toString(aData, null),'w');
	}
	
	public final static void e(String aTAG,Object aData){
		log(APPTAG+aTAG,Objects.toString(aData, null),'e');
	}
	
	private static synchronized void log(String aTag,String aMsg,char level){

		String vmsg = "msg_is_null";
		if(aMsg != null && aMsg.length() > 0)
		{
			vmsg = aMsg;
		}
		if(IsLogcat){
			if('e' == level){// 显示Log.e(错误信息)
				// Log.e and the other Log methods return the number of bytes written, so 0 means
				// logcat took nothing and the line goes to standard output instead.
				if(android.util.Log.e(aTag, vmsg) == 0)
					System.out.println(""+aTag+"]"+vmsg);
			}
			else if('w'==level){ // 显示Log.w(警告信息)
				if(android.util.Log.w(aTag, vmsg) == 0)				
					System.out.println(""+aTag+"]"+vmsg);				
			}
			else if('d'==level){ // 调试信息以Log.i显示
				if(android.util.Log.i(aTag, vmsg) == 0)
					System.out.println(""+aTag+"]"+vmsg);
			}
			else if('i'==level){ // 显示Log.i(一般信息)
				if(android.util.Log.i(aTag, vmsg) == 0)   
					System.out.println(""+aTag+"]"+vmsg);
			}
			else if('v'==level){ // 显示Log.v(详细信息) 
				if(android.util.Log.v(aTag, vmsg) == 0)
					System.out.println(""+aTag+"]"+vmsg);  
			}		
		}
		
		if(IsWriteFile){
			delFile();
			
			if(IsPlainText)
			{
				writeLogtoFile(String.valueOf(level),aTag,vmsg);
			}else{				
				// Needs DesEngine.initKEY beforehand. If encryption yields null, the line written
				// to the file ends in "null".
				writeLogtoFile(String.valueOf(level),aTag,DesEngine.DesEnCode(vmsg));
			}
		}		
	}
	
	private static void writeLogtoFile(String mylogtype, String tag, String text) {// 新建或打开日志文件

		 Date nowtime = new Date();

		 String needWriteFile = ymd.format(nowtime);
		 
		 String needWriteMessage = ymdhms.format(nowtime) + "    "+mylogtype+"    "+tag+"    " + text;

		 try {		       
			File sd = Environment.getExternalStorageDirectory();
		    // FilePath is appended as a plain string, so a non-empty value needs a leading
		    // separator. mkdir creates only the last directory, so its parent must already exist.
		    String pathStr = sd.getPath()+FilePath;
			
		    File path = new File(pathStr);
			// Each file name joins the day in yyyy-MM-dd form with FileName, and delFile compares
			// these daily names.
			File file = new File(pathStr, needWriteFile + FileName);

			if (!path.exists()) {
				path.mkdir();
			}

			file.createNewFile();
			FileWriter fileWriter = new FileWriter(file, true);// 后面这个参数代表is追加写,否则的话再写进去的时候会把原有的内容覆盖掉
			try (BufferedWriter bufWriter = new BufferedWriter(fileWriter)) {
				bufWriter.write(needWriteMessage);
				bufWriter.newLine();
			}
		 } catch (IOException e) {
		}
	}
	
	/*删除指定天数前的日志文件*/
	private static void delFile(){
		 
		 try{
			 
			 String needDelFile = ymd.format(getDateBefore());
			 
			 File sd = Environment.getExternalStorageDirectory();
			 String pathStr = sd.getPath()+FilePath;
			 String cutName = needDelFile + FileName;
			 String cut = new File(pathStr, cutName).getPath();
			 // When the cutoff is the same as in the last completed pass, the directory scan is
			 // skipped, so it runs at most once per day.
			 if (cut.equals(DelDone)) {
				 return;
			 }
			  
			 // 删除该日及更早的日志文件
			 for (File file : new File(pathStr).listFiles()) {
				 String name = file.getName();
				 // Zero-padded yyyy-MM-dd names sort in date order, so string comparison selects
				 // the cutoff day and every earlier day. With 3 days kept, on day D it removes D-3
				 // and older and keeps D-2 through D.
				 if (name.matches("\\d{4}-\\d{2}-\\d{2}" + Pattern.quote(FileName)) && name.compareTo(cutName) <= 0) {
					 file.delete();
				 }
			 }
			 DelDone = cut;
		 }catch(Exception e){
		 	
		 }
	}
	
	//得到SaveFileToDays天前的时间
	private static Date getDateBefore(){
		
		 Date nowtime = new Date();	     
		 Calendar now =Calendar.getInstance();
		 
		 now.setTime(nowtime);
		 // A lenient Calendar rolls a day-of-month below 1 back into the previous month. For
		 // example, day 2 minus 3 becomes the second-to-last day of that month.
		 now.set(Calendar.DAY_OF_MONTH,now.get(Calendar.DAY_OF_MONTH)-SaveFileToDays);
		 
		 return now.getTime();
	 }
}
