/*
 * Encrypts and decrypts strings with DES under one shared static key, carrying the ciphertext as
 * single-line Base64 text. DesEnCode turns the text into bytes, encrypts them with DesEn and
 * Base64-encodes the result. DesDecode reverses that with DesDe and reads the bytes as UTF-8.
 * initKEY must run first, since both directions read KEY at the moment they are called.
 */
package com.draratra.engine;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEngine {
	@SuppressWarnings("unused")
	private static final String TAG = DesEngine.class.getSimpleName();
	
	/**
	 * Shared by every caller. DESKeySpec reads only its first 8 bytes, and a key shorter than 8
	 * bytes makes key creation throw.
	 */
	private static  String KEY = "";
	  /** 
     * 初始化密钥
     * @param aKey
     */  
    public static void initKEY(String aKey) {  
    	DesEngine.KEY = aKey;  
    }  
 
    /** 
     * 加密
     * @param aSur 明文
     * @return 密文 
     */  
    public static String DesEnCode(String aSur) {  
    	String tar;  
    	try{  
    		byte[] temp = Base64.encode(DesEn(aSur.getBytes(),KEY), Base64.DEFAULT);  
    		// Base64.DEFAULT breaks long output into lines and ends with a newline, so both are
    		// stripped to give one line of text.
    		tar = new String(temp, "UTF-8").replace("\r","").replace("\n","");  
    	}catch(Exception e){    	  
    		tar = null;  
    	}  
    	return tar;  
    }  
 
    /** 
     * 解密
     * @param aTar 密文
     * @return 明文
     */  
    public static String DesDecode(String aTar) {  
    	String sur = null;  
    	byte[] temp;  
    	// Any failure here, such as bad Base64, a wrong key or bad padding, is swallowed and the
    	// method returns null.
    	try{  
    		byte[] tempB = Base64.decode(aTar, Base64.DEFAULT);  
    		temp = DesDe(tempB,KEY);  
    		sur = new String(temp,"UTF-8");  
    	}catch(Exception e){  
    	}  
    	return sur;  
    }  
 
    /** 
     * 解密内容
     * @param aTar 密文
     * @param aKey 密钥 
     * @return 明文
     * @throws Exception 
     */  
    private static byte[] DesDe(byte[] aTar, String aKey)throws Exception { 
    	DESKeySpec spec = new DESKeySpec(aKey.getBytes());
    	SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
    	SecretKey key = factory.generateSecret(spec);    
    	Cipher cip = Cipher.getInstance("DES");  
    	cip.init(Cipher.DECRYPT_MODE, key);
    	return cip.doFinal(aTar);  
    }  
 
    /** 
     * 加密内容
     * @param aSur 明文
     * @param aKey 密钥
     * @return 密文，失败时返回null
     */  
    private static byte[] DesEn(byte[] aSur, String aKey){  
    	// This catches Throwable as well, so any failure comes back as a null array rather than as
    	// an exception.
    	byte[] bs = null;
    	try
		{
	    	SecureRandom random = new SecureRandom();
	    	DESKeySpec spec = new DESKeySpec(aKey.getBytes());
	    	SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
	    	SecretKey key = factory.generateSecret(spec); 
	    	Cipher cip = Cipher.getInstance("DES");   	
	    	cip.init(Cipher.ENCRYPT_MODE , key, random);
	    	bs =  cip.doFinal(aSur);
		}catch(Throwable e){
		}
    	
    	return bs;
    }
}
