/*
 * Hosts the main three-tab screen: a ViewPager of fragments kept in step with a RadioGroup. Which
 * fragments appear depends on whether EntryPageActivity.loginResult holds a non-empty user token.
 * Page swipes check the matching radio button and radio checks move the pager, so either control
 * drives the other. Back needs a double press within two seconds, and the second press saves the
 * login result, stops HeartService and ends the process. On start, a notification item passed in
 * the intent is read once, and type 1 opens a dialog that can lead to SafetransportActivity.
 */
package com.nortanor.sunnybaby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.JPushNotifyItem;
import com.nortanor.service.HeartService;

import java.util.ArrayList;
import java.util.List;

public class SunnyBabyActivity extends FragmentActivity
{
	/**
	 * The order of its children must match the fragment order in list, because both listeners map
	 * between the two by index.
	 */
	private RadioGroup rg;
    private ViewPager vp;
    private List<Fragment> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sunnybaby);
		
		rg=(RadioGroup)findViewById(R.id.tab_rg);
		vp=(ViewPager)findViewById(R.id.viewpager);
		
		init();
	}
	
	private void init() 
	{
		list=getData();
		
		MainTabFragmentPagerAdapter adapter=new MainTabFragmentPagerAdapter(getSupportFragmentManager(), list);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			// The page index is used directly as a child index of the group, which holds only if
			// the group's children are the tab buttons in page order.
			@Override
			public void onPageSelected(int position) 
			{
				((RadioButton)rg.getChildAt(position)).setChecked(true);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{   
				// Scans the children for the checked id and moves the pager to that index; for
				// example, checking the third button shows the third fragment.
				for(int i=0;i<group.getChildCount();i++)
				{
					if(group.getChildAt(i).getId()==checkedId)
					{
						vp.setCurrentItem(i);
					}
				}
			}
		});
		((RadioButton)rg.getChildAt(0)).setChecked(true);
	}
	
	private List<Fragment> getData() 
	{
		List<Fragment> fragments=new ArrayList<Fragment>();
		// A missing login result, a null token or an empty token all select the not-logged-in home
		// and mine fragments; the middle tab is the same fragment class in both cases.
		if(EntryPageActivity.loginResult==null||EntryPageActivity.loginResult.getUserToken()==null||EntryPageActivity.loginResult.getUserToken().equals(""))
		{
			fragments.add(new HomeWithoutLoginFragment());
			fragments.add(new ParentingFragment());
			fragments.add(new MineWithoutLoginFragment());
		}
		else
		{
			fragments.add(new HomeFragment());
			fragments.add(new ParentingFragment());
			fragments.add(new MineFragment());
		}
		return fragments;
	}
	
	//viewpager adapter
	class MainTabFragmentPagerAdapter extends FragmentPagerAdapter
	{
		private List<Fragment> list;
		public MainTabFragmentPagerAdapter(FragmentManager fm,List<Fragment> list) 
		{
			super(fm);
			this.list = list;
		}
		@Override
		public Fragment getItem(int arg0) 
		{
			return list.get(arg0);
		}
		@Override
		public int getCount() 
		{
			// A null list gives a count of 0, so the pager shows no pages instead of failing.
			return list != null ? list.size() : 0;
		}
	}
	
	//monitor the back key
	private boolean isExit = false;
	/**
	 * Clears isExit when the delayed message from exitApp arrives, which closes the two-second
	 * window for a second back press.
	 */
	Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			isExit = false;
		}
	};
	/**
	 * Only the first key-down of back calls exitApp, and back never reaches the default handling,
	 * so a single press does not close the activity.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN&& event.getRepeatCount() == 0) 
			{
				exitApp();
			}
			return false;
		} 
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}
	
	private void exitApp() 
	{
		// Example: a press at 0 s sets isExit and schedules its reset for 2 s. A second press at
		// 1.5 s exits, while a press at 2.5 s only shows the toast again.
		if (isExit) 
		{
			exitSys();
		}
		else 
		{
			isExit = true;
			Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	private void exitSys() 
	{
		// The login result is stored as JSON under logindatajson before the process ends. commit
		// writes synchronously, which matters because System.exit follows right after.
		if(EntryPageActivity.loginResult!=null)
		{
			SharedPreferences preferences=getSharedPreferences("logindata", MODE_PRIVATE);
			SharedPreferences.Editor editor=preferences.edit();
			String jsonString=JSON.toJSONString(EntryPageActivity.loginResult);
			editor.putString("logindatajson", jsonString);
			editor.commit();
		}

		stopService(new Intent(SunnyBabyActivity.this, HeartService.class));
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
		System.exit(0);
	}

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d("TAGx-notify","notify-start");
        // The extra is removed from the activity's own intent after reading, so a later onStart,
        // such as after returning from another screen, does not handle the same notification
        // again.
        JPushNotifyItem item=(JPushNotifyItem) getIntent().getSerializableExtra("notify");
        getIntent().removeExtra("notify");
        Log.d("TAGx-notify","JPushNotifyItem");
        if(item==null)
        {
            Log.d("TAGx-notify","JPushNotifyItem-null");
        }
        else
        {
            Log.d("TAGx-notify","JPushNotifyItem-not null");
            int notifytype=item.getType();
            // Type 1 shows the dialog with the message content; type 201 and all other types are
            // only logged.
            switch (notifytype)
            {
                case 1:
                	Log.d("TAGx-notify","notify type-1");
                	safetransport(item.getMsgContent());
                	break;
                case 201:
                	Log.d("TAGx-notify","notify type-201");
                	break;
                default:
                	Log.d("TAGx-notify","notify type-other");
                	break;
            }
            Log.d("TAGx-notify","notify-finish");
        }
    }



    protected void safetransport(String content)
	{
		Log.d("TAGx-notify","function safetransport-start");

		// The negative button only closes the dialog, while the positive one opens
		// SafetransportActivity on top of this screen.
		new AlertDialog.Builder(this)
				.setTitle("阳光宝贝提醒您")
				.setMessage(content)
				.setNegativeButton("我知道了", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				})
				.setPositiveButton("去看看", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(SunnyBabyActivity.this,SafetransportActivity.class);
						startActivity(intent);
					}
				}).show();

		Log.d("TAGx-notify","function safetransport-finish");
	}

}
