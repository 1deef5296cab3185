/*
 * Entry screen with two paths: the login button opens EntryPageActivity and the stroll text opens
 * SunnyBabyActivity directly, each with a slide-in animation. The back key is intercepted so that
 * it sends the user to the home screen and ends the process.
 */
package com.nortanor.sunnybaby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class StartPageActivity extends Activity 
{
	@ViewInject(R.id.startpage_login)
	private Button login;
	@ViewInject(R.id.startpage_stroll)
	private TextView stroll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startpage);
		ViewUtils.inject(this);
		
		login.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(StartPageActivity.this,EntryPageActivity.class);
				StartPageActivity.this.startActivity(intent);
				StartPageActivity.this.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		
		stroll.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				StartPageActivity.this.startActivity(new Intent(StartPageActivity.this, SunnyBabyActivity.class));
				StartPageActivity.this.overridePendingTransition(R.anim.tr_entry,R.anim.tr0);
			}
		});
		
	}
	/**
	 * Only the first key-down of back acts, ignoring repeats and the key-up. Returning false
	 * without calling super keeps every back event from the default handling, so this activity is
	 * never simply finished.
	 */
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0)
			{
				exitSys();
			}
			return false;
		}else
		{
			return super.dispatchKeyEvent(event);
		}
	}
	/**
	 * Starts the home launcher before System.exit(0), so the user is left on the home screen when
	 * the process ends.
	 */
	public void exitSys() 
	{
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
		System.exit(0);
	}
}
