/*
 * Personal-centre tab for a user who is not logged in. The face, username and motto views each
 * open the login entry page through a shared login listener class. The settings label opens
 * SettingActivity, and the title bar's right button is hidden.
 */
package com.nortanor.sunnybaby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 个人中心
 * **/
public class MineWithoutLoginFragment extends Fragment {
	
	private ImageButton nullButton;
	private ImageView face;
	private TextView username;
	private TextView motto;
	private TextView set;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout parameters are not applied to the
		// root view.
		View convertView = inflater.inflate(R.layout.mine, null);
		
		nullButton = (ImageButton)convertView.findViewById(R.id.title_right);
		face = (ImageView)convertView.findViewById(R.id.mine_face);
		username = (TextView)convertView.findViewById(R.id.mine_username);
		motto = (TextView)convertView.findViewById(R.id.mine_motto);
		set = (TextView)convertView.findViewById(R.id.mine_set);
		
		init();
		face.setOnClickListener(new login());
		username.setOnClickListener(new login());
		motto.setOnClickListener(new login());
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingActivity.class));
				getActivity().overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		
		
		
		return convertView;
	}
	
	private void init(){
		nullButton.setVisibility(View.GONE);
	}
	
	/**
	 * Click handler for the three profile views; each view gets its own instance, and an instance
	 * holds no state.
	 */
	class login implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getActivity(), EntryPageActivity.class));
			getActivity().overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
		}
	}
}
