/*
 * Mutable record for a course entry: name, time and place, note and teacher, all public strings.
 * Accessor names don't all match their fields: getname and setname use ch_cos_name, and
 * gettime_place and settime_place use time_plase.
 */
package hsd.hsd;

public class myclass {
 
	public String ch_cos_name;
	public String time_plase;
	public String note;	
	public String teacher;
 
	public myclass(){
	}
 
	public myclass(String ch_cos_name, String time_plase, String note,String teacher) {
		this.ch_cos_name=ch_cos_name;
		this.time_plase=time_plase;
		this.note=note;
		this.teacher=teacher;
	}
 
	public String getteacher() {
		return teacher;
	}
	
	public void setteacher(String t) {
		teacher=t;
	}
	
	public String getname() {
		return ch_cos_name;
	}
	
	public void setname(String name) {
		ch_cos_name=name;
	}
 
	public String gettime_place() {
		return time_plase;
	}
 
	public void settime_place(String time_place) {
		time_plase=time_place;
	}
 
	public String getnote() {
		return note;
	}
 
	public void setnote(String note) {
		this.note=note;
	}
 
}
