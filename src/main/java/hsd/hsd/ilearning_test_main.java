package hsd.hsd;

// PLACEHOLDER: to be written
public class ilearning_test_main extends android.support.v4.app.FragmentActivity {
	public static android.widget.TabHost tabHost;
}
