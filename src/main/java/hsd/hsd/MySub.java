/*
 * Utility methods shared across the app. App-private text files are stored AES-encrypted and
 * Base64-encoded, and a per-file SharedPreferences flag marks files already converted from plain
 * text. HTTP requests go to the portal, and the hsd.server system property can redirect their
 * host. A usage report is posted from stored identifiers and device details. A pending URL kept in
 * tmp.txt is written by RecAddToTemp and later sent with a final timestamp by RecTempToWeb.
 * Network methods block and swallow their exceptions.
 */
package hsd.hsd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MySub {

	//系統屬性 hsd.server（如 http://127.0.0.1:8090）設定時，網址的 scheme、主機和埠改為它
	public static String toServer(String url) {
		String server = System.getProperty("hsd.server");
		int host = url.indexOf("://");
		if (server == null || server.length() == 0 || host < 0)
			return url;
		int path = url.indexOf('/', host + 3);
		return server + (path < 0 ? "/" : url.substring(path));
	}

	private static String getIvAes()
    {
        // The IV is the first 16 hex digits of an MD5 over a fixed string, so every call gets the
        // same one; in UTF-8 it is 16 bytes, the AES block size.
        return MD5(StrTkuilife + "IvAes").substring(0, 16);
    }

    private  static  String getKeyAES()
    {      
        // MD5 hex is exactly 32 characters, so the substring keeps all of it and the 32-byte key
        // selects AES-256.
        return MD5(StrTkuilife + "KeyAES").substring(0,32);
    }
	
    /**
     * This also names the SharedPreferences file that holds the ".chk" flags.
     */
    private  static String StrTkuilife = "campusapp";
    private static String XXXXTkuilife = "campusapp";
	
	public static String MD5(String str){
        MessageDigest md5 = null;
        try{
            md5 = MessageDigest.getInstance("MD5");
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
        // Each char is cut to its low 8 bits, so characters above U+00FF hash the same as their
        // low byte.
        char[] charArray = str.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++){
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++){
            // The mask undoes sign extension and the zero pad keeps two digits per byte, so the
            // result is always 32 lowercase hex characters.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16){
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
	
	
    public static byte[] EncryptAES(byte[] sIv,byte[] sKey,byte[] btText) 
    {
    	// Any failure, such as a key or IV of the wrong length, is swallowed and null is returned.
    	byte[] rKeyRet = null;
    	try {
	    	AlgorithmParameterSpec mAlgorithmParameterSpec = new IvParameterSpec(sIv);
			SecretKeySpec mSecretKeySpec = new SecretKeySpec(sKey, "AES");
			Cipher mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			mCipher.init(Cipher.ENCRYPT_MODE, mSecretKeySpec, mAlgorithmParameterSpec);
			rKeyRet = mCipher.doFinal(btText);
    	}
		catch (Exception ex)
		{
			ex.getMessage();
		}
		
		return rKeyRet;
 
    }
    
    public static byte[] DecryptAES(byte[] sIv,byte[] sKey,byte[] btText) 
    {
    	// Input that is not a whole number of blocks, or has bad padding, also ends with null
    	// being returned.
    	byte[] rKeyRet = null;
    	try {
	    	AlgorithmParameterSpec mAlgorithmParameterSpec = new IvParameterSpec(sIv);
			SecretKeySpec mSecretKeySpec = new SecretKeySpec(sKey, "AES");
			Cipher mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mAlgorithmParameterSpec);
			rKeyRet = mCipher.doFinal(btText);
    	}
		catch (Exception ex)
		{
			ex.getMessage();
		}
		
		return rKeyRet; 
 
    }
	
	
	//取得版本號
	public static String getAppVersionName(Context ctx,String pkgName) {
        // The result stays "0" only when the package is not found; a package without a versionName
        // yields null.
        String version = "0";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(pkgName, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        	return version;
    }
	
	//=======================讀入檔案
	private static String ReadFileContent(Context context,String file_name) {
		String str_read = "";
		try {
			StringBuffer read = new StringBuffer();

			FileInputStream fis = context.openFileInput(file_name);
			// The buffer is sized from available(), so the whole file is expected in one read;
			// further reads refill the same buffer from its start, and the counter caps the loop
			// at 20 passes.
			byte[] input = new byte[fis.available()];
			Integer cnt = 0;

			while (fis.read(input) != -1) {
				cnt++;
				if (cnt == 20)
					break;
			}
			// Bytes are decoded with the platform default charset, matching getBytes() in
			// WriteFileContent; a missing file lands in the catch and yields "".
			read.append(new String(input));

			str_read = read.toString();
		} catch (Exception e) {
			e.getMessage();
		}

		return str_read;

	}

	// 寫入檔案:file_name 為文字檔名稱, arg 為寫入內容
	private static void WriteFileContent(Context context,String file_name, String arg) {

		try {

			// MODE_PRIVATE replaces the file's whole content instead of appending to it.
			FileOutputStream fos = context.openFileOutput(file_name,
					Context.MODE_PRIVATE);

			fos.write(arg.getBytes());

			fos.close();

		} catch (Exception e) {
			e.getMessage();
		}

	}

	//==============================================
	
	public  String RecReading(Context context, String file_name)
	{
		String str;
		String encodestr;
		
		// Migration: a non-empty file whose ".chk" flag is not "OK" is taken as plain text, then
		// encrypted, written back and flagged, so that later reads decrypt it.
		str=ReadFileContent(context,file_name);
		if (str.equals(""))  //如果 Empty就跳出
		{
			;
		}
		else
		{
		 	if(str.length()>0){	
				try {
			    	 //Shared Preference操作
		        	SharedPreferences pref = context.getSharedPreferences(StrTkuilife, Context.MODE_PRIVATE);
		        	//尚未加密的檔案先加密後寫回
		        	if (!(pref.getString(file_name.trim()+".chk", "")).equals("OK"))
			        {
		        	SharedPreferences.Editor prefEdit = pref.edit();
		        	
		        		encodestr=Base64.encodeToString(EncryptAES(getIvAes().getBytes("UTF-8"),getKeyAES().getBytes("UTF-8"),str.getBytes("UTF-8")), 
			                    Base64.DEFAULT);
		        		prefEdit.putString(file_name.trim()+".chk", "OK");
		        	
		        	// The flag is committed before the file is rewritten.
		        	prefEdit.commit();
		        	
		        	WriteFileContent(context,file_name,encodestr);
		        	}
				}
				catch(Exception e)
				{
					
					;
				}
		 	} 
		}
 	// The file is read again so that a file converted just above is returned decrypted.
 	str=ReadFileContent(context,file_name);
	try {
		
		//========================		  
		byte[] TextByte=DecryptAES(getIvAes().getBytes("UTF-8"),getKeyAES().getBytes("UTF-8"), Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT));
		// If decoding or decryption fails, DecryptAES returns null and this line throws, so str
		// keeps the raw file text; an empty file therefore returns "".
		str=new String(TextByte,"UTF-8");

	}
	catch (Exception e)
	{
		;
	}
		return str;
	}
	

	/**
	 * Always stores the text encrypted and sets the flag, whatever the file held before.
	 */
	public  void RecWritting(Context context, String file_name, String arg)
	{
		String encodestr;
		
		try {
			//得到SharedPreference值   
        	SharedPreferences pref = context.getSharedPreferences(StrTkuilife, Context.MODE_PRIVATE);
    	    //寫資料
	    	SharedPreferences.Editor prefEdit = pref.edit();
	    		encodestr=Base64.encodeToString(EncryptAES(getIvAes().getBytes("UTF-8"),getKeyAES().getBytes("UTF-8"),arg.getBytes("UTF-8")), 
	                    Base64.DEFAULT);
	        	prefEdit.putString(file_name.trim()+".chk", "OK");
	        	prefEdit.commit();
		        	
	    		WriteFileContent(context,file_name,encodestr);
	        
		}
		catch(Exception ex)
		{
		}
			
	}


	public  String RecReadingOld(Context context, String file_name)
	{

		String str;
		// Returns the raw file text; for a file written by RecWritting, that is the Base64
		// ciphertext.
		str=ReadFileContent(context,file_name);

		return str;

	}
	

	
	public  void RecWrittingOld(Context context, String file_name, String arg)
	{
			// Writes plain text without touching the ".chk" flag; if the flag is already "OK",
			// RecReading will not re-encrypt this text and will try to decrypt it as it is.
			WriteFileContent(context,file_name,arg);			

	}
	
	public void RecCreating(Context context,String file_name)
	{
		try{
		
		String string ="";
		// Appending an empty write creates the file if it is missing and leaves any existing
		// content untouched.
		FileOutputStream fos=context.openFileOutput(file_name,
				Context.MODE_APPEND);
		fos.write(string.getBytes());
		fos.close();
		
		}
		catch(Exception ex)
		{
			ex.getMessage();
		}
	}
	
	
	
	public void RecTempToWeb(Context context)
	{
		try{
			// tmp.txt holds the URL built by RecAddToTemp, which ends with "fe=", so the appended
			// yyyyMMddHHmmss timestamp becomes the fe value.
			String tmpurl = RecReading(context, "tmp.txt");
			Date myDate=new Date(System.currentTimeMillis());
			SimpleDateFormat  format=new  SimpleDateFormat("yyyyMMddHHmmss");
			String url =tmpurl+ format.format(myDate);
	    
			DefaultHttpClient httpClient = new DefaultHttpClient();
		    
			HttpUriRequest request = new HttpGet(toServer(url));
	    	
			// The response is neither read nor checked; any failure, including an empty stored
			// URL, is swallowed.
			httpClient.execute(request);
			
		} catch (Exception ex) {
			ex.getMessage();
		}

	}
	
	/**
	 * Together with RecTempToWebSummit, this splits RecTempToWeb into loading the stored URL and
	 * sending it as a separate call.
	 */
	public String RecTempToWebLoad(Context context)
	{
		String tmpurl="";
		try{
			tmpurl = RecReading(context, "tmp.txt");
		} catch (Exception ex) {
			ex.getMessage();
		}
		return tmpurl;
	}
	
	/**
	 * Sends the same timestamped GET as RecTempToWeb, using a URL the caller supplies.
	 */
	public void RecTempToWebSummit(String tmpurl)
	{
		try{
			Date myDate=new Date(System.currentTimeMillis());
			SimpleDateFormat  format=new  SimpleDateFormat("yyyyMMddHHmmss");
			String url =tmpurl+ format.format(myDate);
		    
			DefaultHttpClient httpClient = new DefaultHttpClient();
		    
			HttpUriRequest request = new HttpGet(toServer(url));
		    	
			httpClient.execute(request);
			
		} catch (Exception ex) {
			ex.getMessage();
		}

	}
		
//=======================getDeviceName
	public static String getDeviceName() {
		// startsWith is case-sensitive: manufacturer "acer" with model "Acer A500" does not match
		// and gives "Acer Acer A500".
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		//一定要先判斷model的開頭是不是等於manufacturer，不然就會出現下面的狀況。
		//HTC One - HTC One
		//HUAWEI D100 - HUAWEI HUAWEI D100 
		//Acer A500 - acer Acer A500 
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	//======================== capitalize：每個單字的第一個字母轉大寫
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			// A non-letter at the start of a word keeps capitalizeNext set, so "1st gen" becomes
			// "1St Gen".
			if (capitalizeNext && Character.isLetter(c)) {
				phrase = phrase + Character.toUpperCase(c);
				capitalizeNext = false;
			} else {
				if (Character.isWhitespace(c)) {
					capitalizeNext = true;
				}
				phrase = phrase + c;
			}
		}
		return phrase;
	}
	
	//=======================getAndroidVersion
	public static String getAndroidVersion() {
		String versionName = "";
		try {
			versionName = String.valueOf(android.os.Build.VERSION.RELEASE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	//index-log ----------------------------
	public void SaveIndexLog(Context context) {
		try {
			// All five values go through RecReading, so they are decrypted first; a missing file
			// gives "", which is still posted.
			String pk = RecReading(context, "readme.txt").trim(),
					wu = RecReading(context, "uid_net.txt").trim(),
					su = RecReading(context, "uid_stu.txt").trim(),
					tu = RecReading(context, "uid_tch.txt").trim(),
					lu = RecReading(context, "uid_lib.txt").trim();
			
			String v = MySub.getAppVersionName(context,
					context.getPackageName()).trim();
			String l = "c";
			
			
			String dv = getDeviceName();
			dv = dv + " | " + android.os.Build.VERSION.RELEASE;
			
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(toServer("http://portal.example/Data/indexlog2.aspx"));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.clear();
				
				nameValuePairs.add(new BasicNameValuePair("pk",
						pk));	
				// Each identifier is scrambled with Myencode, then URLDecoder turns its %XX
				// escapes back into characters, so the field carries the permuted characters and
				// UrlEncodedFormEntity encodes them again for the body.
				wu = URLDecoder.decode(new Myencode().encode(wu));
				nameValuePairs.add(new BasicNameValuePair("wu",
						wu));

					su = URLDecoder.decode(new Myencode().encode(su));
					nameValuePairs.add(new BasicNameValuePair("su",
							su));
				
					tu = URLDecoder.decode(new Myencode().encode(tu));
					nameValuePairs.add(new BasicNameValuePair("tu",
								tu));
				
					lu = URLDecoder.decode(new Myencode().encode(lu));
					nameValuePairs.add(new BasicNameValuePair("lu",
								lu));
				
				nameValuePairs.add(new BasicNameValuePair("v",
						v));
				
				nameValuePairs.add(new BasicNameValuePair("l",
						l));
				
				nameValuePairs.add(new BasicNameValuePair("dv",
						dv));
				
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				// The reply is read fully as UTF-8 and then discarded; sending the POST is the
				// call's only effect.
				InputStream inputStream = response.getEntity().getContent();
				StringBuffer sb = new StringBuffer();
				if (inputStream != null) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"));   
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				}
				sb.toString();
				
				
			} catch (Exception e) {
				e.getMessage();
			}
		} catch (Exception ex) {
			// 出現錯誤的時候
			ex.getMessage();
		}
	}
	//--------------------------------------------------------------
	
	
	public void RecAddToTemp(Context context, String fn)
	{
		try{
			StringBuffer read = new StringBuffer();
			read.append(RecReading(context, "readme.txt"));
			String[] cutcut;
			// location returns "lat/lng" or "none/none", so the split always gives two parts, and
			// fx and fy are both "none" when no fix is known.
			cutcut= location(context).split("/");
				
			Date myDate=new Date(System.currentTimeMillis());
			SimpleDateFormat  format=new  SimpleDateFormat("yyyyMMddHHmmss");
			// pk is the decrypted readme.txt content, fn goes in as given, fs is the current time,
			// and fe is left empty for RecTempToWeb to fill.
			String url ="http://portal.example/Data/situ2.aspx?pk="+read.toString()+"&fx="+ cutcut[0]+"&fy="+ cutcut[1]+"&fn="+fn+"&fs="+ format.format(myDate)+"&fe=" ;
			// The URL is stored encrypted through RecWritting and replaces any earlier pending
			// URL.
			RecWritting(context, "tmp.txt", url);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}	
	
	private String location(Context c)
	{
		String s="none/none";
		try{
			
			String contextService=Context.LOCATION_SERVICE;
			LocationManager loctionManager;
			String holder="";
			loctionManager=(LocationManager)c.getSystemService(contextService);
				
			Criteria criteria=new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false); //不要求海拔
			criteria.setBearingRequired(false); //不要求方向
			criteria.setPowerRequirement(Criteria.POWER_LOW); //低耗電
				
			// Only enabled providers are considered; a null result means none qualifies, which
			// leaves "none/none".
			holder=loctionManager.getBestProvider(criteria, true);
				
			if (!(holder==null)){
				// getLastKnownLocation returns null when the provider has no fix; the
				// NullPointerException is caught and s keeps "none/none", as happens with a
				// SecurityException when location permission is missing.
				s=loctionManager.getLastKnownLocation(holder).getLatitude()+"/"+loctionManager.getLastKnownLocation(holder).getLongitude();
			}else{
				s="none/none";
			}
		}catch(Exception ex)
		{
			;
		}
		return s;
	}

	//----------------------------------------
	public boolean checkIfNetworkConnected(){  
		boolean netok=false;
        try{
		DefaultHttpClient httpClient = new DefaultHttpClient();
	    
		// The check passes only if the portal serves a document containing "netok", so it tests
		// whether that server is reachable, not just whether a link is up.
		HttpUriRequest request = new HttpGet(toServer("http://portal.example/data/xml/net.xml"));
		
		HttpResponse httpResponse = httpClient.execute(request);
    	HttpEntity he = httpResponse.getEntity();
    	InputStream in = he.getContent();
    	 StringBuffer read = new StringBuffer();
		if (in != null) {   
            // "Unicode" is a Java alias for UTF-16, where a byte-order mark selects the byte
            // order.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "Unicode"));   
            String line;   
            while ((line = reader.readLine()) != null) {   
                read.append(line);   
            }   
            
		}
		String w=read.toString();
		if (w.contains("netok"))
		{
			netok=true;
		}
		else
		{
			netok=false;
		}
        }
        catch (Exception ee) {
    		// Any exception, such as an unreachable host, reports false.
    		netok=false;
    	}
        return netok;
    }
	//------------------------------------------------
	
	public boolean checkIfNetworkConnected1(Context context){  
	     try {
	    	   
	      // Checks only the device's active network state and sends no request; a
	      // SecurityException from a missing network-state permission also gives false.
	      ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo info = connManager.getActiveNetworkInfo();
	      if(info == null || !info.isConnected()){
	       return false;
	       //isNetworkAvailble state: Invalid
	      }
	      if(!info.isAvailable()){
	       return false;
	       // isNetworkAvailble state: unavailable
	      }
	      return true;
	     } catch (Exception e) {
	      return false;
	     }
	}
}
