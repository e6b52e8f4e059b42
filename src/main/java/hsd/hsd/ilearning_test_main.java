/*
 * Hosts four tabs whose real contents are fragments swapped into one container, while the TabHost
 * itself gets only empty placeholder views. Each tab change goes to showTab, which picks a
 * fragment by tab name. The last tab opens the quiz screen instead and jumps back to the first
 * tab.
 */
package hsd.hsd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

public class ilearning_test_main extends FragmentActivity {
	
	/**
	 * Static so other screens can reach the tabs; it holds the TabHost of the most recently
	 * created instance.
	 */
	public static TabHost tabHost;							//分頁(地圖上傳成績後切回第一頁)
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ilearning_test_main);
		tabHost = (TabHost)findViewById(R.id.tabhost);
		tabHost.setup();
		addTab("我的資料");
		addTab("校園地圖");
		addTab("設定");
		addTab("開始測驗");
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				showTab(tabId);
			}
		});
		// The first tab became current during addTab, before the listener existed, so its fragment
		// is loaded here explicitly.
		showTab("我的資料");
	}
	
	//加入分頁,標籤用ilearning_test_custom_tab,內容由showTab放進mTabContent
	private void addTab(String name){
		View tab = LayoutInflater.from(this).inflate(R.layout.ilearning_test_custom_tab, tabHost.getTabWidget(), false);
		((TextView)tab.findViewById(R.id.text)).setText(name);
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(tab).setContent(new TabHost.TabContentFactory() {
			
			@Override
			public View createTabContent(String tag) {
				return new View(ilearning_test_main.this);
			}
		}));
	}
	
	//切換分頁:開始測驗開啟答題畫面並回到第一頁,其餘換上對應的Fragment
	private void showTab(String tabId){
		Fragment fragment;
		if(tabId.equals("開始測驗")){
			startActivity(new Intent(this, ilearning_test_PlayActivity.class));
			// Switching to tab 0 fires onTabChanged again, which loads the first fragment.
			tabHost.setCurrentTab(0);
			return;
		}else if(tabId.equals("校園地圖")){
			fragment = new ilearning_test_MapFragment();
		}else if(tabId.equals("設定")){
			fragment = new ilearning_test_SettingsFragment();
		}else{
			fragment = new ilearning_test_MyInfoFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.mTabContent, fragment).commit();
	}
}
