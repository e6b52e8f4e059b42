/*
 * Plain holder for five string values about a room: its number, used and total PC counts, opening
 * info and opening time, each with a getter and setter. Counts stay as text with no parsing or
 * checks. Both constructors are package-private, so only code in hsd.hsd can create one.
 */
package hsd.hsd;

public class my_newinfo {
	public String room_num;
	public String usedpc_num;
	public String totalpc_num;
	public String open_info;
	public String open_time;
	my_newinfo()
	{
		// Each assignment copies a field onto itself, so all five fields are still null after this
		// constructor.
		room_num=room_num;
		usedpc_num=usedpc_num;
		totalpc_num=totalpc_num;
		open_info=open_info;
		open_time=open_time;
	}
	my_newinfo(String room_num,String usedpc_num,String totalpc_num,String open_info,String open_time){
		this.room_num=room_num;
		this.usedpc_num=usedpc_num;
		this.totalpc_num=totalpc_num;
		this.open_info=open_info;
		this.open_time=open_time;
	}
	public String get_room_num() {
		return room_num;
    }
 
	public void set_room_num(String value) {
		room_num = value;
    }
 

	public String get_usedpc_num() {
		return usedpc_num;
	}
 
	public void set_usedpc_num(String value) {
		usedpc_num = value;
	}
 

	public String get_totalpc_num() {
		return totalpc_num;
	}
 
	public void set_totalpc_num(String value) {
		totalpc_num = value;
	}
 

	public String get_open_info() {
		return open_info;
	}
 
	public void set_open_info(String value) {
		open_info = value;
	}

	public String get_open_time() {
		return open_time;
	}
 
	public void set_open_time(String value) {
		open_time = value;
	}		
}
