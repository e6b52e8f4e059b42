/*
 * Scrambles strings character by character and makes short MD5-based codes from two numbers.
 */
package hsd.hsd;

import java.security.MessageDigest;

public class Myencode {
	/**
	 * encoded builds up across calls, so a second encode on the same instance returns both results
	 * joined; SaveIndexLog makes a fresh instance each time.
	 */
	StringBuffer encoded = new StringBuffer("");

	Myencode() {
	}

	public String encode(String vData) {
		int vDataLen = vData.length();
		for (int j = 0; j < vDataLen; j++) {
			// Example 'A': 65-32=33, seven bits 0100001; keep the first two bits 01, reverse the
			// last five to 10000, which gives 0110000 = 48, plus 32 = 80, 'P'. Only codes 32..159
			// give at most seven digits.
			String bin_str = Integer.toBinaryString(((int) vData.charAt(j)) - 32);
			String tmp = "";
			for (int i = 0; i < 7 - bin_str.length(); i++) {
				tmp = tmp + "0";
			}
			tmp = tmp + bin_str; // 補滿7個字串
			//變換
			String tmp1 = "" + tmp.charAt(0) + tmp.charAt(1);
			String tmp2 = "" + tmp.charAt(6) + tmp.charAt(5) + tmp.charAt(4)
					+ tmp.charAt(3) + tmp.charAt(2);
			
			String ans;
			int num = Integer.parseInt(tmp1 + tmp2, 2) + 32;
			if ((num >= 48 && num <= 57) || (num >= 65 && num <= 90) || (num >= 97 && num <= 122)) {
				ans = (char) num + "";
			} else {
				// Results never exceed 127+32=159, so the escape always has two hex digits, as in
				// %5F.
				ans = "%" + Integer.toHexString(num).toUpperCase();
			}
			
			encoded.append(ans);
		}
		return encoded.toString();
	}
	
	
		public String md5(String txt,String time)
		{
			// Non-numeric txt or time throws inside the try, and an empty string is returned.
			String tmp="";
			try
			{
				//使用long型態便會導致負號Overflow
				long num=Long.parseLong(txt)*Long.parseLong(time) + Long.parseLong(txt)*579L -  Long.parseLong(time)*135L ;
				//文字化
				String out = "" + num;
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(out.getBytes("iso-8859-1"), 0, out.length());
				// Example txt 2, time 3: 6 + 1158 - 405 = 759; the MD5 of "759" in hex is cut to
				// its first five characters.
				tmp = convertToHex(md.digest()).substring(0, 5);
			}catch(Exception ex){
				ex.getMessage();
			}
		    
			return tmp;
		}
		
	    private static String convertToHex(byte[] data) {   
	        StringBuffer buf = new StringBuffer();   
	        //byte 转化为十六进制   
	        for (int i = 0; i < data.length; i++) {
	            // The do-while runs twice per byte, high nibble then low, which gives two
	            // lowercase hex digits for each byte.
	            int halfbyte = (data[i] >>> 4) & 0x0F;   
	            int two_halfs = 0;
	            do {   
	                if ((0 <= halfbyte) && (halfbyte <= 9))   
	                    buf.append((char) ('0' + halfbyte));   
	                else   
	                    buf.append((char) ('a' + (halfbyte - 10)));   
	                halfbyte = data[i] & 0x0F;   
	            } while(two_halfs++ < 1);   
	        }   
	        return buf.toString();   
	    }

}
