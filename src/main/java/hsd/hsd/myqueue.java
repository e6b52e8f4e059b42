/*
 * Fixed-capacity array filled from the front; insert refuses items once it is full.
 */
package hsd.hsd;

/**
 * A fixed-size queue of strings: the list screens size one per reply, insert a column's
 * values in order and read them back by index with output().
 */
public class myqueue {
	private String[] items;
	private int count = 0;

	public myqueue(int size) {
		items = new String[size];
	}

	//加入一筆，滿了就不收
	public boolean insert(String item) {
		if (count >= items.length)
			return false;
		items[count++] = item;
		return true;
	}

	//依加入順序取出
	public String[] output() {
		// Returns the backing array itself, so unfilled slots are null and later inserts show
		// through.
		return items;
	}
}
