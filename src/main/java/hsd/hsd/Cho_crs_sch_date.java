/*
 * Serializable record of five package-visible strings filled by the constructor in argument order;
 * nothing checks or converts them, so nulls pass through.
 */
package hsd.hsd;

import java.io.Serializable;

class Cho_crs_sch_date implements Serializable  {
	private static final long serialVersionUID = 1L;
	String opid;
	String chid;
	String member;
	String period;
	String ordby;
	
	public Cho_crs_sch_date(String sopid,String schid,String smember,String speriod,String sordby)
	{
		this.opid = sopid;
		this.chid = schid;
		this.member = smember;
		this.period = speriod;
		this.ordby = sordby;
	}
	
}
