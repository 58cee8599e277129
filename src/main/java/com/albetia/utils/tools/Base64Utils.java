/*
 * String transforms chosen by digit codes, where 1 is Base64 and 2 is AES/CBC/PKCS5Padding with
 * Base64 output. The int-order encode and decode split a number into digits and run the keyed
 * encode or decode over them, left to right for encode and right to left for decode, so
 * decode(encode(s,12),12) undoes the steps in reverse. A failed AES step returns its input
 * unchanged instead of throwing.
 */
package com.albetia.utils.tools;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.albetia.utils.tools.base64.BASE64Decoder;
import com.albetia.utils.tools.base64.BASE64Encoder;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * base64的工具类
 */
public class Base64Utils {
	/**
	 * base64加密
	 */
	public static final int TYPE_BASE64=1;
	
	/**
	 * aes加密
	 */
	public static final int TYPE_AES=2;
	
	private static final String tag=Base64Utils.class.getName();
	
	/**
	 * AESEncode and AESDecode both use this IV, so text encrypted by one decrypts with the other.
	 */
	private static final byte[] OIV={0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0A,0x0B,0x0C,0x0D,0x0E,0x0F,0x10};
	
	private static final String DEFAULT_KEY="YOUR_AES_KEY";
	
	private static final int AES_KEY_LENGTH=16;
	
	/**
	 * encode
	 * @param param 需要进行加密的字符串
	 * @param type 一个或者多个加密方式
	 * @return
	 */
	public static String encode(String param,int ... type){
		if(type!=null&&type.length>0){
			if(type[0]>0&&!TextUtils.isEmpty(param)){
				switch (type[0]) {
				case TYPE_BASE64:
					param=Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
					break;

				default:
					param=Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
					break;
				}
			}
		}else{
			if(!TextUtils.isEmpty(param)){
				param=Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
			}
		}
		return param;
	}
	
	/**
	 * decode
	 * @param param 需要进行解密的字符串
	 * @param type 一个或者多个加密方式
	 * @return 解密后的字符串
	 */
	public static String decode(String param,int ... type){
		Log.i(tag, "param is==="+param);
		if(type!=null&&type.length>0){
			if(type[0]>0&&!TextUtils.isEmpty(param)){
				switch (type[0]) {
				case TYPE_BASE64:
					param=new String(Base64.decode(param.getBytes(), Base64.DEFAULT));
					break;

				default:
					param=new String(Base64.decode(param.getBytes(), Base64.DEFAULT));
					break;
				}
			}
		}else{
			if(!TextUtils.isEmpty(param)){
				param=new String(Base64.decode(param.getBytes(), Base64.DEFAULT));
			}
		}
		return param;
	}
	
	@SuppressLint("TrulyRandom")
	private static String AESEncode(String plainText,String strKey) 
	{
		try 
		{ 
			byte[] keyBytes = strKey.getBytes("UTF-8");
			
			// The key's UTF-8 bytes are cut to 16 or padded with the value AES_KEY_LENGTH+2 (18),
			// so a 12-byte key gets four 18s appended. AESDecode does the same, so both derive the
			// same key.
			byte[] keyBytesTruncated = new byte[AES_KEY_LENGTH]; 
			for (int i = 0; i < AES_KEY_LENGTH; i++) { 
				if (i >= keyBytes.length) { 
					keyBytesTruncated[i] = (byte) (AES_KEY_LENGTH+2); 
				} else { 
					keyBytesTruncated[i] = keyBytes[i]; 
				} 
			}
			Key ckey = new SecretKeySpec(keyBytesTruncated, "AES");
			Cipher cp = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(OIV);//使用CBC模式，需要一个向量iv
			
			cp.init(Cipher.ENCRYPT_MODE, ckey,iv);
			
			byte[] inputByteArray=plainText.getBytes("UTF-8");
			byte[] cipherBytes=cp.doFinal(inputByteArray);
			// Any '+' in the Base64 text is written as %2b. AESDecode turns it back before
			// decoding.
			return new BASE64Encoder().encode(cipherBytes).replace("+", "%2b");
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i(tag, "AES加密失败===="+e.getMessage()+"=="+e.getClass());
		}
		return plainText;
	}
	
	private static String AESDecode(String plainText,String strKey){
		
		// Undo AESEncode's %2b substitution so the Base64 decoder sees '+' again.
		plainText=plainText.replace("%2b", "+");
		
		try {
			byte[] cipherByte=new BASE64Decoder().decodeBuffer(plainText);
			byte[] keyBytes = strKey.getBytes("UTF-8");
			
			byte[] keyBytesTruncated = new byte[AES_KEY_LENGTH]; 
			for (int i = 0; i < AES_KEY_LENGTH; i++) { 
				if (i >= keyBytes.length) { 
					keyBytesTruncated[i] = (byte) (AES_KEY_LENGTH+2); 
				} else { 
					keyBytesTruncated[i] = keyBytes[i]; 
				} 
			}
			Key ckey = new SecretKeySpec(keyBytesTruncated, "AES");
			Cipher cp = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(OIV);//使用CBC模式，需要一个向量iv
			cp.init(Cipher.DECRYPT_MODE, ckey,iv);
			
			byte[] decryptBytes=cp.doFinal(cipherByte);
			return new String(decryptBytes,"UTF-8").replace("", "");
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(tag, "AES解密失败==="+e.getMessage()+"==="+e.getClass());
		}
		
		return plainText;
	}
	
	/**
	 * 加密
	 * @param plainText 需要加密的字符串
	 * @param key 加密的 key
	 * @param type 加密顺序
	 * @return
	 */
	public static String encode(String plainText,String key,int[] type){
		if(!TextUtils.isEmpty(plainText)){
			for (int i : type) {
				switch (i) {
				case TYPE_BASE64:
					plainText=Base64.encodeToString(plainText.getBytes(), Base64.NO_WRAP);
					break;
				case TYPE_AES:
					plainText=AESEncode(plainText,key);
					break;
				default:
					break;
				}
			}
		}
		return plainText;
	}
	
	/**
	 * 解密
	 * @param plainText 需要解密的字符串
	 * @param key 加密的 key
	 * @param type 解密顺序
	 * @return
	 */
	public static String decode(String plainText,String key,int[] type){
		if(!TextUtils.isEmpty(plainText)){
			for (int i : type) {
				switch (i) {
				case TYPE_BASE64:
					plainText=new String(Base64.decode(plainText.getBytes(), Base64.DEFAULT));
					break;
				case TYPE_AES:
					plainText=AESDecode(plainText,key);
					break;
				default:
					break;
				}
			}
		}
		return plainText;
	}
	
	/**
	 * 加密
	 * @param plainText 需要加密的字符串
	 * @param type 加密的顺序，每一位数字是一种加密方式
	 * @return
	 */
	public static String encode(String plainText,int type){
		// For type 12, getEncodeOrder gives [1,2], so the text is Base64-encoded first and then
		// AES-encrypted with DEFAULT_KEY.
		return encode(plainText, DEFAULT_KEY, getEncodeOrder(type));
	}
	
	/**
	 * 解密
	 * @param plainText 需要解密的字符串
	 * @param type 加密的顺序，按倒序解密
	 * @return
	 */
	public static String decode(String plainText,int type){
		// For type 12, getDecodeOrder gives [2,1], so the AES step is undone first and then the
		// Base64 step.
		return decode(plainText, DEFAULT_KEY, getDecodeOrder(type));
	}
	
	private static int[] getEncodeOrder(int order){
		int[] orders=null;
		// A negative order gives {0}, and 0 gives {0} through the else branch. That code matches
		// no case, so the text is left unchanged.
		if (order <0) {
			orders=new int[1];
		}else{
			orders=new int[(order+"").length()];
			for (int counter = 0; counter < orders.length; counter++) {
				// Takes digits from the highest power of ten down. For 12: 12/10=1, leaving 2,
				// then 2/1=2, giving [1,2].
				orders[counter]=order/(int) Math.pow(10, orders.length-counter-1);
				order=order%(int) Math.pow(10, orders.length-counter-1);
			}
		}
		return orders;
	}
	
	private static int[] getDecodeOrder(int order){
		int[] orders=null;
		Log.i(tag, "解密的总顺序==="+order);
		if (order <0) {
			orders=new int[1];
		}else{
			orders=new int[(order+"").length()];
			Log.i(tag, "orders length==="+orders.length);
			// Takes digits from the lowest up. For 12: orders[0]=12%10=2, then orders[1]=1, the
			// reverse of getEncodeOrder.
			for (int counter = orders.length-1; counter > -1; counter--) {
				orders[orders.length-1-counter]=order%10;
				Log.i(tag, "解密的顺序====="+orders[orders.length-1-counter]+"===index==="+(orders.length-1-counter));
				order=order/10;
			}
		}
		return orders;
	}
}
