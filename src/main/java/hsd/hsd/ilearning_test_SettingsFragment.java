/*
 * Builds the settings page, which shows the user ID stored in the app's private shared preferences
 * and wires three buttons. The rank button opens the ranking activity with fixed ID and title
 * extras. The mail button hands a prefilled mailto intent to a chooser so the user picks a mail
 * app. The logout button resets the stored score, name and play count, then finishes the host
 * activity.
 */
package hsd.hsd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ilearning_test_SettingsFragment extends Fragment{

	Context ctx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ilearning_test_fragment_settings, container, false);

		TextView myID = (TextView) v.findViewById(R.id.textViewSettingsMyID);
		// A missing ID shows as an empty string.
		myID.setText(getActivity().getSharedPreferences("TKU_EXAMMM", Context.MODE_PRIVATE).getString("mID", ""));
		Button btnRank = (Button) v.findViewById(R.id.buttonRank);
		Button btnMail = (Button) v.findViewById(R.id.buttonMail);
		Button btnLogout = (Button) v.findViewById(R.id.buttonLogout);

		btnRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The ranking activity receives these two fixed extras on every click.
				intent.putExtra("ID", "E");
				intent.putExtra("buildings", "排行榜");
				intent.setClass(getActivity().getApplicationContext(), ilearning_test_RankActivity.class);
				startActivity(intent);
			}
		});

		btnMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto","feedback@mail.example",null));
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "message");
				startActivity(Intent.createChooser(intent, "請選擇郵件寄送方式:"));
			}
		});

		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the reset values are saved before finish closes
				// the activity. mID is not cleared, so this page still reads the same ID
				// afterwards.
				getActivity().getSharedPreferences("TKU_EXAMMM", Context.MODE_PRIVATE).edit()
						.putString("mScore", "0")
						.putString("mName", "")
						.putInt("mPlayCount", 0)
						.commit();
				getActivity().finish();
			}
		});

		return v;
	}
}
