/*
 * Lets a logged-in user change their password. The three input fields are checked when focus
 * leaves them and again when the confirm button is pressed, and only input that passes every check
 * is sent to the server as a GET request. The focus listeners only recolor the underline views and
 * show or hide the hint labels. swpwd does the real check in a fixed order (empty fields,
 * mismatch, length, login state) and stops at the first failure. The request takes the phone
 * number from the shared EntryPageActivity.loginResult, and both callbacks dismiss the progress
 * dialog that is shown before the request.
 */
package com.nortanor.sunnybaby;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.Result;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SettingSwpwdActivity extends BaseActivity 
{
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton ok;
	
	@ViewInject(R.id.setting_swpwd_old)
	private EditText password_old;
	@ViewInject(R.id.setting_swpwd_old_line)
	private View password_old_line;
	@ViewInject(R.id.setting_swpwd_olderror)
	private TextView password_olderror;

	@ViewInject(R.id.setting_swpwd_new)
	private EditText password_new;
	@ViewInject(R.id.setting_swpwd_new_line)
	private View password_new_line;
	@ViewInject(R.id.setting_swpwd_notice)
	private TextView password_notice;
	
	@ViewInject(R.id.setting_swpwd_confirm)
	private EditText password_confirm;
	@ViewInject(R.id.setting_swpwd_confirm_line)
	private View password_confirm_line;
	@ViewInject(R.id.setting_swpwd_notmatch)
	private TextView password_notmatch;

	/**
	 * Created anew for each submitted request and dismissed by whichever callback runs; it stays
	 * null until the first request.
	 */
	private ProgressDialog dialog;
	
	HttpClientUtils http;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_swpwd);
		// Fills every @ViewInject field from the layout, so it must run after setContentView and
		// before init or any listener setup, because those dereference the injected views.
		ViewUtils.inject(this);
		
		http=new HttpClientUtils();
		
		init();
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SettingSwpwdActivity.this.finish();
				SettingSwpwdActivity.this.overridePendingTransition(R.anim.tr0,R.anim.tr_exit);
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				swpwd(password_old,password_new, password_confirm);
			}
		});
		// Any focus change on this field hides the old-password error label, so a label shown
		// after a 1002 response clears once the user returns to the field.
		password_old.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				password_olderror.setVisibility(View.INVISIBLE);
				if(hasFocus)
				{
					password_old_line.setBackgroundColor(Color.parseColor("#f0b500"));
				}
				else
				{
					password_old_line.setBackgroundColor(Color.parseColor("#959595"));
				}
			}
		});

		password_new.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{   
			@Override  
			public void onFocusChange(View v, boolean hasFocus) 
			{   
				String thenew=password_new.getText().toString();

				if(hasFocus)
				{
					password_notice.setTextColor(Color.BLACK);
				}
				else
				{
					// On leaving the field, the notice turns red only for a length outside 6 to
					// 16, such as a 5-character entry; it goes back to black only when the field
					// regains focus.
					if(thenew.length()<6||thenew.length()>16)
					{
						password_notice.setTextColor(Color.parseColor("#ff0202"));
					}
				}
				if(hasFocus)
				{
					password_new_line.setBackgroundColor(Color.parseColor("#f0b500"));
				}
				else
				{
					password_new_line.setBackgroundColor(Color.parseColor("#959595"));
				}
			}
		});

		
		password_confirm.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{   
			@Override  
			public void onFocusChange(View v, boolean hasFocus) 
			{   
				String thenew=password_new.getText().toString();
				String confirm=password_confirm.getText().toString();

				if(hasFocus)
				{
					password_notmatch.setVisibility(View.INVISIBLE);
				}
				else
				{
					// The mismatch label is shown on leaving the confirm field and hidden on
					// entering it; the comparison is exact and case-sensitive through
					// String.equals.
					if(!thenew.equals(confirm))
					{
						password_notmatch.setVisibility(View.VISIBLE);
					}
				}
				if(hasFocus)
				{
					password_confirm_line.setBackgroundColor(Color.parseColor("#f0b500"));
				}
				else
				{
					password_confirm_line.setBackgroundColor(Color.parseColor("#959595"));
				}
			}
		});
	}
	private void init() 
	{
		title.setText("修改密码");
		ok.setImageResource(R.drawable.electronicfence_accomplish);

	}
	
	/**
	 * The checks run in order and the first failure wins. With new "abc" and confirm "abd", only
	 * the mismatch label appears, and the length rule is not checked until the two fields match.
	 */
	private void swpwd(TextView oldpassword,TextView newpassword,TextView confirmpassword)
	{
		String theold=oldpassword.getText().toString();
		String thenew=newpassword.getText().toString();
		String confirm=confirmpassword.getText().toString();
		
		if(theold.length()==0||thenew.length()==0||confirm.length()==0)
		{
			Toast.makeText(SettingSwpwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(!thenew.equals(confirm))
			{
				password_notmatch.setVisibility(View.VISIBLE);
			}
			else if(thenew.length()<6||thenew.length()>16)
			{
				password_notice.setTextColor(Color.parseColor("#ff0202"));
			}
			else
			{
				// Without a stored login result there is no phone number to send, so no request is
				// made and only a toast appears.
				if(EntryPageActivity.loginResult==null)
				{
					Toast.makeText(SettingSwpwdActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The dialog is shown before the asynchronous call and stays up until success
					// or fail dismisses it.
					dialog=new ProgressDialog(this);
					dialog.setTitle("修改密码");
					dialog.setMessage("请稍后. . .");
					dialog.show();
					
					TelephonyManager tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					String imei=tm.getDeviceId();
					Log.d("TAG", "imei:"+imei);
					
					String url = "http://203.0.113.5/bms/api/updatePasswd.do";
					url += "?v="+getString(R.string.version);
					url+="&phoneNo="+EntryPageActivity.loginResult.getParent().getPhoneNo();
					// Only the two passwords are URI-encoded, so characters such as & or = in them
					// do not split the query string; the version, phone number and IMEI are
					// appended unencoded.
					url+="&oldPasswd="+Uri.encode(theold);
					url+="&newPasswd="+Uri.encode(thenew);
					url += "&imei="+imei;
					
					http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<Result>() {

						@Override
						public Result parseObject(String data) {
							return JSON.parseObject(data, Result.class);
						}

					}, new HttpClientUtils.JsonRequestCallBack<Result>() {

						@Override
						public void success(Result object) {
							
							Log.d("TAG", object.toString());
							
							dialog.dismiss();
							// The head code of the parsed Result alone decides the outcome: 200
							// closes the screen, 1002 shows the old-password error, and any other
							// code gets the generic network toast.
							int res=object.getHead().getCode();
							if(res==200)
							{
								Toast.makeText(SettingSwpwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
								finish();
								SettingSwpwdActivity.this.overridePendingTransition(R.anim.tr0,R.anim.tr_exit);
							}
							else if(res==1002)
							{
								password_olderror.setVisibility(View.VISIBLE);
							}
							else
							{
								Toast.makeText(SettingSwpwdActivity.this, "网络异常，请检查您的网络！！", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void fail(String errorinfo) {
							Log.e("TAG", "errorinfo:"+errorinfo);
							// Dismissing the dialog here as well leaves the inputs in place, so
							// the user can submit them again.
							dialog.dismiss();
							Toast.makeText(SettingSwpwdActivity.this, "网络异常，请检查您的网络！！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}
	
}
