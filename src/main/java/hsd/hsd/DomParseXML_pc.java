/*
 * Parses a DOM stream into my_pc objects: one object for each descendant element named NewDataSet,
 * then two more tag lists fill each object's other fields by matching index. Exceptions reach the
 * caller.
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

public class DomParseXML_pc {

	public static List<my_pc> ReadpcXML(InputStream inStream)
	 throws Exception {
		List<my_pc> books = new ArrayList<my_pc>();
			 
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder=factory.newDocumentBuilder();
		Document document = builder.parse(inStream);
		Element root = document.getDocumentElement();
			
		// Called on the root, getElementsByTagName searches descendants only, so a root element
		// that is itself named NewDataSet is not counted.
		NodeList bookList = root.getElementsByTagName("NewDataSet");//以標籤項取得標籤物件
		for (int i = 0; i<bookList.getLength(); i++) {
			my_pc mycos = new my_pc();
			Element book = (Element)bookList.item(i);
            
			// The first child node's value is stored, which is the element text only when a text
			// node comes first.
			mycos.set_room_num( book.getFirstChild().getNodeValue());
			books.add(mycos);
		}

		NodeList bookList2 = root.getElementsByTagName("\ufffd\u03e5\u03be\ufffd\ufffd\ufffd\ufffd");//以標籤項取得標籤物件
		for (int i = 0; i<bookList2.getLength(); i++) {
			Element book = (Element)bookList2.item(i);
			// Entries are joined by position, so a list longer than the NewDataSet list throws
			// IndexOutOfBoundsException.
			books.get(i).set_usedpc_num( book.getFirstChild().getNodeValue());//將資料加入結合開裡陣列物件中
		}
		
		NodeList bookList3 = root.getElementsByTagName("\ufffdC\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");//以標籤項取得標籤物件
		for (int i = 0; i<bookList3.getLength(); i++) {
			Element book = (Element)bookList3.item(i);
			books.get(i).set_pc_num( book.getFirstChild().getNodeValue());//將資料加入結合開裡陣列物件中
		}
	
		
		return books;
		
	 }
	
	
	
	
}
