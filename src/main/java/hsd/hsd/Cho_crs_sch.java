/*
 * Serializable holder of five strings, all set once by the constructor and read directly as
 * package-visible fields, with no checks or copying.
 */
package hsd.hsd;

import java.io.Serializable;

class Cho_crs_sch implements Serializable  {
	private static final long serialVersionUID = 1L;
	String opid; //系統編號
	String item; //類別
	String notes; //說明
	String link; //連結
	String ordby; //排序
	
	public Cho_crs_sch(String sopid,String sitem,String snotes,String slink,String sordby)
	{
		this.opid = sopid;
		this.item = sitem;
		this.notes = snotes;
		this.link = slink;
		this.ordby = sordby;
	}
	
}
