/*
 * Mutable record of three strings (room number, PC number, used-PC number); the public fields are
 * also reachable through getters and setters that read and write them directly, with no
 * validation.
 */
package hsd.hsd;

public class my_pc {

	public String room_num;
	public String pc_num;
	public String usedpc_num;

	public my_pc()
	{
	}

	public my_pc(String room_num, String pc_num, String usedpc_num) {
		this.room_num=room_num;
		this.pc_num=pc_num;
		this.usedpc_num=usedpc_num;
	}

	public String get_room_num() {
		return room_num;
	}

	public void set_room_num(String id) {
		room_num=id;
	}

	public String get_pc_num() {
		return pc_num;
	}

	public void set_pc_num(String pc_num) {
		this.pc_num=pc_num;
	}

	public String get_usedpc_num() {
		return usedpc_num;
	}

	public void set_usedpc_num(String usedpc_num) {
		this.usedpc_num=usedpc_num;
	}

}
