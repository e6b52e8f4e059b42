/*
 * Turns text into a scrambled, percent-escaped string and derives a five-digit hex code from two
 * numbers. encode maps each character on its own by rearranging bits in a 7-bit value and appends
 * the result to the encoded buffer, which lives as long as the object. md5 mixes two numeric
 * strings with arithmetic, hashes the decimal result, and formats the digest with convertToHex
 * before cutting it to five characters.
 */
package hsd.hsd;

import java.security.MessageDigest;

public class ilearning_test_Myencode {
    /*====================================
     *== 自訂編碼演算法
     *====================================*/
    // 保類庫編碼後得字串
    StringBuffer encoded = new StringBuffer();

    /**
     * Example with A: 65 - 32 = 33 = 100001, padded to 0100001. The top two bits 01 are kept and
     * the low five bits 00001 are reversed to 10000, giving 0110000 = 48, and 48 + 32 = 80, so A
     * becomes P. Results always fall between 32 and 159.
     */
    public String encode(String input) {
        String data = input;

        int dataLen = data.length();

        for (int j = 0; j < dataLen; j++) {

            // 測試，印出data的第j字符，轉換成int值
            System.out.print((int) data.charAt(j));

            // 測試，印出data的第j字符 - 32 ,在轉換成int值
            System.out.print("-" + (data.charAt(j) - 32));

            // 依二進位長度補足成7位
            String ansj = "";
            // The three branches need the shifted value to have 5, 6 or 7 binary digits, meaning
            // characters 48 through 159. Shorter values have no charAt(6) and throw
            // StringIndexOutOfBoundsException. Longer ones, including negatives, keep only their
            // first seven digits.
            if (Integer.toBinaryString(data.charAt(j) - 32).toString().length() == 6) {

                System.out.print("-0" + Integer.toBinaryString(data.charAt(j) - 32));

                // 開始重新排列二進位並還原成10進位
                String tmp = "0" + Integer.toBinaryString(data.charAt(j) - 32);

                // 1,需要保留前兩位
                String tmp1 = "" + tmp.charAt(0) + tmp.charAt(1);

                // 2,後5碼翻轉
                String tmp2 = "" + tmp.charAt(6) + tmp.charAt(5) + tmp.charAt(4) + tmp.charAt(3) + tmp.charAt(2);

                // Adding 32 back undoes the shift made before the bits were rearranged.
                int num = Integer.parseInt(tmp1 + tmp2, 2) + 32;

                System.out.println("-" + tmp1 + tmp2 + "-" + num + "/" + ((char) num));
                ansj = "" + ((char) num);
            }
            else if (Integer.toBinaryString(data.charAt(j) - 32).toString().length() == 5){

                System.out.print("-00" + Integer.toBinaryString(data.charAt(j) - 32));
                // 開始重新排列，讓他們是2子符，且5為反轉

                String tmp = "00" + Integer.toBinaryString(data.charAt(j) - 32);

                String tmp1 = "" + tmp.charAt(0) + tmp.charAt(1);
                String tmp2 = "" + tmp.charAt(6) + tmp.charAt(5) + tmp.charAt(4) + tmp.charAt(3) + tmp.charAt(2);

                int num = Integer.parseInt(tmp1 + tmp2, 2) + 32;

                System.out.println("-" + tmp1 + tmp2 + "-" + num + "/" + ((char) num));

                ansj = "" + ((char) num);
            }
            else {

                System.out.print("-" + Integer.toBinaryString(data.charAt(j) - 32));
                // 開始重新排列，讓他們是2子符，且5為反轉
                String tmp = "" + Integer.toBinaryString(data.charAt(j) - 32);
                // 取前兩位，為最高二進位值
                String tmp1 = "" + tmp.charAt(0) + tmp.charAt(1);
                // 取其餘值，首尾倒轉後為最低二進位值
                String tmp2 = "" + tmp.charAt(6) + tmp.charAt(5) + tmp.charAt(4) + tmp.charAt(3) + tmp.charAt(2);
                int num = Integer.parseInt(tmp1 + tmp2, 2) + 32;

                System.out.println("-" + tmp1 + tmp2 + "-" + num + "/" + ((char) num));
                ansj = "" + ((char) num);

            }

            // 特殊字元轉成URL編碼
            if(ansj.equals("!")){
                ansj="%21";
            }else if(ansj.equals("#")){
                ansj="%23";
            }else if(ansj.equals("%")){
                ansj="%25";
            }else if(ansj.equals(")")){
                ansj="%29";
            }else if(ansj.equals("-")){
                ansj="%2D";
            }else if(ansj.equals("=")){
                ansj="%3D";
            }else if(ansj.equals("{")){
                ansj="%7B";
            }else if(ansj.equals("|")){
                ansj="%7C";
            }else if(ansj.equals("}")){
                ansj="%7D";
            }else if(ansj.equals("~")){
                ansj="%7E";
            }else if(ansj.equals("[")){
                ansj="%5B";
            }else if(ansj.equals("\\")){
                ansj="%5C";
            }else if(ansj.equals("]")){
                ansj="%5D";
            }else if(ansj.equals("^")){
                ansj="%5E";
            }else if(ansj.equals("\"")){
                ansj="%22";
            }else if(ansj.equals("$")){
                ansj="%24";
            }else if(ansj.equals("&")){
                ansj="%26";
            }else if(ansj.equals("'")){
                ansj="%27";
            }else if(ansj.equals("(")){
                ansj="%28";
            }else if(ansj.equals("*")){
                ansj="%2A";
            }else if(ansj.equals("+")){
                ansj="%2B";
            }else if(ansj.equals(",")){
                ansj="%2C";
            }else if(ansj.equals(".")){
                ansj="%2E";
            }else if(ansj.equals("/")){
                ansj="%2F";
            }else if(ansj.equals(":")){
                ansj="%3A";
            }else if(ansj.equals(";")){
                ansj="%3B";
            }else if(ansj.equals("<")){
                ansj="%3C";
            }else if(ansj.equals(">")){
                ansj="%3E";
            }else if(ansj.equals("?")){
                ansj="%3F";
            }else if(ansj.equals("@")){
                ansj="%40";
            }else if(ansj.equals("_")){
                ansj="%5F";
            }else if(ansj.equals("`")){
                ansj="%60";
            }else if(ansj.equals(" ")){
                ansj="%20";
            }

            encoded.append(ansj);
        }

        return encoded.toString();
    }

    /**
     * Example: txt 3 and time 2 give (3 + 2) * 2 = 10, so the MD5 of the bytes of 10 is taken and
     * its first five lowercase hex digits are returned. Non-numeric input is caught and yields an
     * empty string. The product wraps silently on long overflow.
     */
    public String md5(String txt,String time){
        String str="";
        try{
            Long numloc = (Long.parseLong(txt)+Long.parseLong(time))*Long.parseLong(time);
            txt = numloc+"";
            MessageDigest md = MessageDigest.getInstance("MD5");

            // Passing txt.length() as the byte count is exact because the decimal text is ASCII,
            // one byte per character in ISO-8859-1.
            md.update(txt.getBytes("iso-8859-1"), 0, txt.length());
            // A 16-byte digest gives 32 hex digits, and only the first five are kept.
            str=convertToHex(md.digest()).toString().substring(0,5);
        }catch(Exception e){
            e.getMessage();
        }
        return str;
    }

    /**
     * Builds lowercase hex, two digits per byte, with the high nibble first.
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The byte is sign-extended to int before the shift, so the mask is needed. Byte -1
            // shifts to 0x0FFFFFFF and masks to 15, which is printed as f.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // Runs exactly twice, first with the high nibble and then with the low nibble set at
            // the end of the first pass. two_halfs++ < 1 is true only while it is 0.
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
