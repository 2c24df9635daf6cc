/*
 * Stores string key-value pairs in the app's private files in java.util.Properties format, through
 * a single lazily created instance. PropertiesSave loads the whole file, sets one key and rewrites
 * the file. PropertiesGet loads the file and reads one key.
 */
package com.draratra.engine;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesEngine {
	@SuppressWarnings("unused")
	private static final String TAG = PropertiesEngine.class.getSimpleName();
	
	/**单例 */
	private static PropertiesEngine danlimoshi = null; 
	
	private Context mContext = ContextEngine.getApplicationContext();
	
	public static synchronized PropertiesEngine Danlimoshi() {
		if (danlimoshi == null) {
			danlimoshi = new PropertiesEngine();
		}
		return danlimoshi;
	}
	
	public void init(Context aContext) {
		mContext = aContext;
	}
	
	/**
	 * 保存数值到PROPERTIES文件
	 * @param aFile 文件名
	 * @param aKey 键
	 * @param aValue 保存的数值
	 * @return 是否保存成功
	 */
	public boolean PropertiesSave(String aFile, String aKey,String aValue){  
		boolean isSaved = false;
		try {
			Properties p = new Properties();
			try{
				// 文件不存在时先创建
				mContext.openFileOutput(aFile,Context.MODE_APPEND).close();
				try (InputStream in = mContext.openFileInput(aFile)) {
					p.load(in);
				}
			}catch(Exception e){
				
			}
			// Properties is a Hashtable, so a null key or value throws here and the method returns
			// false.
			p.put(aKey, aValue);						
			// MODE_PRIVATE truncates the file, so it is rewritten in full with every loaded key
			// plus the new one.
			FileOutputStream out =mContext.openFileOutput(aFile,Context.MODE_PRIVATE);			
			p.store(out, "commnet");			
			out.flush();
			out.close();			
			isSaved = true;			
		} catch (Exception e) {
		}
                
        return isSaved; 
	}
	
	/**
	 * 获取数值在PROPERTIES文件
	 * @param aFile 文件名
	 * @param aKey 键
	 * @return 获取的数值
	 */
	public String PropertiesGet(String aFile, String aKey){
		String value = null;
		try {
			mContext.openFileOutput(aFile,Context.MODE_APPEND).close();
			Properties p = new Properties();				
			try (InputStream in = mContext.openFileInput(aFile)) {
				p.load(in);
			}
			// Null when the key is absent or reading fails.
			value = p.getProperty(aKey);
		}catch(Exception e){			
		}
		return value;
	}
}
