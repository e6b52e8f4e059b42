/*
 * Parses XML streams with the JDK DOM parser into lists of objects. Course parsing builds one
 * myclass per ch_cos_name element, then walks two other tag lists and joins their i-th entry to
 * the i-th course, so all three lists must come in matching order. Exam messages are read per data
 * element from six fixed child tags. Parser errors and failed lookups are thrown to the caller.
 */
package hsd.hsd;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DomParseXML {

	public static List<myclass> ReadClassXML(InputStream inStream)
	 throws Exception {
		// Only the ch_cos_name loop adds entries, so it fixes the course count; the later loops
		// update existing entries by index.
		List<myclass> books = new ArrayList<myclass>();
			 
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder=factory.newDocumentBuilder();
		Document document = builder.parse(inStream);
		Element root = document.getDocumentElement();
			
		NodeList bookList = root.getElementsByTagName("ch_cos_name");
		for (int i = 0; i<bookList.getLength(); i++) {
			myclass mycos = new myclass();
			Element book = (Element)bookList.item(i);		
				
			// This takes the value of the element's first child node, which is its text only when
			// a text node comes first; an empty element has no child and throws
			// NullPointerException.
			mycos.setname( book.getFirstChild().getNodeValue());
			books.add(mycos);
		}

		NodeList bookList2 = root.getElementsByTagName("time_plase");//以標籤項取得標籤物件
		for (int i = 0; i<bookList2.getLength(); i++) {
			Element book = (Element)bookList2.item(i);
			// Elements are joined by position: more time_plase elements than courses makes
			// books.get(i) throw IndexOutOfBoundsException, and fewer means settime_place is never
			// called on the remaining courses.
			books.get(i).settime_place( book.getFirstChild().getNodeValue());//將資料加入結合開裡陣列物件中
		}
		
		NodeList bookList3 = root.getElementsByTagName("teach_name");//以標籤項取得標籤物件
		for (int i = 0; i<bookList3.getLength(); i++) {
			Element book = (Element)bookList3.item(i);
			// Teachers are joined by position in the same way, with the same failure when there
			// are more teacher elements than courses.
			books.get(i).setteacher( book.getFirstChild().getNodeValue());//將資料加入結合開裡陣列物件中
		}
		
		root.getElementsByTagName("note");//以標籤項取得標籤物件
		
		return books;
		
	 }
	
	
	
	public static List<ExamMsg> ReadExamMsgXML(InputStream inStream)
    throws Exception {
            List<ExamMsg> books = new ArrayList<ExamMsg>();
                    
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder=factory.newDocumentBuilder();
            Document document = builder.parse(inStream);
                    
            NodeList mainNodeList = document.getDocumentElement().getElementsByTagName("data");
            for(int x = 0; x < mainNodeList.getLength(); x++){
                   
                    Element element = (Element) mainNodeList.item(x);
                    
                    ExamMsg mms = new ExamMsg();
                    
                    // Each tag is looked up among all descendants of this data element and only
                    // the first match is used; if a tag is missing, item(0) is null and the
                    // NullPointerException reaches the caller.
                    mms.conflict_title = element.getElementsByTagName("conflict_title").item(0).getFirstChild().getNodeValue().trim();
                    mms.conflict_msg = element.getElementsByTagName("conflict_msg").item(0).getFirstChild().getNodeValue().trim();
                    mms.notexam_title = element.getElementsByTagName("notexam_title").item(0).getFirstChild().getNodeValue().trim();
                    mms.notexam_msg = element.getElementsByTagName("notexam_msg").item(0).getFirstChild().getNodeValue().trim();
                    mms.right_title = element.getElementsByTagName("right_title").item(0).getFirstChild().getNodeValue().trim();
                    mms.right_msg = element.getElementsByTagName("right_msg").item(0).getFirstChild().getNodeValue().trim();
                    
                    books.add(mms);
            }
            
       return books;
            
    }
	
	
}
