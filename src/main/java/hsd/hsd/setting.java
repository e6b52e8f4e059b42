/*
 * Activity that only shows the setting layout and defines no buttons or key handling of its own.
 */
package hsd.hsd;

import android.app.Activity;
import android.os.Bundle;

/**
 * 設定畫面：由 info_bus 的設定鈕開啟，返回鍵回到 info_bus。
 */
public class setting extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
	}
}
