/*
 * Shows the home screen for a user who is not logged in: it fills the shared title bar with a
 * fixed title and both side buttons hidden, and opens SynopsisActivity with a custom animation
 * when the examine button is tapped.
 */
package com.nortanor.sunnybaby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class HomeWithoutLoginFragment extends Fragment {
	private TextView title;
	private ImageButton leftButton,rightButton;
	private Button examine;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.home_nologin, null);
		title = (TextView) convertView.findViewById(R.id.title_title);
		leftButton = (ImageButton) convertView.findViewById(R.id.title_left);
		rightButton = (ImageButton) convertView.findViewById(R.id.title_right);
		examine = (Button) convertView.findViewById(R.id.home_nologin_examine);
		// Must run after the lookups above, since it writes to the fields they fill.
		init();
		
		examine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SynopsisActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.tr_entry,R.anim.tr0);
			}
		});
		return convertView;
	}

	private void init(){
		title.setText("幼儿园");
		// INVISIBLE rather than GONE keeps the buttons' space, so the title does not shift.
		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
	}
}
