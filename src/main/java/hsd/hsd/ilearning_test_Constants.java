/*
 * Holds static constants for the test feature: a type string, a preferences file name and its
 * keys, a server base URL, building names with matching short codes, and a request code.
 */
package hsd.hsd;

public class ilearning_test_Constants {

	  public static final String TAG_TYPE = "application/tku.wmnl.tku_exam";
	  public static final String PREFERENCE = "TKU_EXAMMM";
	  public static final String PREFERENCE_GET_STU_ID = "mID";
	  public static final String PREFERENCE_GET_NAME = "mName";
	  public static final String PREFERENCE_GET_PASSWORD = "mPassword";
	  public static final String PREFERENCE_GET_SCORE = "mScore";
	  public static final String PREFERENCE_GET_COUNT = "mPlayCount";
	  
	  public static final String mServerIP = "http://203.0.113.59:1810/CampusExam/";
	  
	  public static final String[] BUILDINGS = new String[] { "工學大樓",
		      "工學館", "教育館", "商管大樓", "文學館", "會文館", "書卷廣場", "驚聲紀念大樓", "松濤館",
		      "外語大樓", "海事博物館", "傳播館", "宮燈教室", "行政大樓", "鍾靈化學館", "學生活動中心",
		      "覺生紀念圖書館", "騮先紀念科學館", "紹謨紀念體育館", "紹謨紀念游泳館", "守謙國際會議中心" 
		      };

	    /**
	     * Holds the same number of entries as BUILDINGS, 21 each, so an index valid in one is
	     * valid in the other. For example, index 0 pairs 工學大樓 with "E".
	     */
	    public final static String[] BUILDINGS_ID = new String[] { "E",
		      "G", "ED", "B", "L", "F", "X", "T", "Z", "FL", "M", "O",
		      "H", "A", "C", "R", "U", "S", "SG","N", "HC" };
	    public final static int INTENT_GO_NFC = 8012;

}
