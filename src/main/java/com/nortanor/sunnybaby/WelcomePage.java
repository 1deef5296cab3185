/*
 * Shows a full-screen start image fading in, and when the fade starts either asks for phone-state,
 * call and storage permissions or asks a server whether a newer app version exists. Three flags
 * gate automatic login: the fade must have ended, the version check must have answered (success or
 * failure), and islogin must still be true. Whichever of the first two arrives last calls
 * loginWhenReady. A reply announcing an update shows a dialog instead, whose buttons download,
 * verify and install a new APK or, for an optional update, log in. Login uses a stored token if
 * one exists, otherwise it opens the start page, and the activity finishes after a short delay.
 */
package com.nortanor.sunnybaby;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.VersionResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.service.LoginService;
import com.nortanor.utils.SharedPresUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * 欢迎界面 
 */
public class WelcomePage extends Activity {
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST = 0;
	
	/**
	 * Cleared when a permission request is made or an update dialog is shown, so loginWhenReady
	 * then never logs in and those paths handle navigation themselves.
	 */
	private boolean islogin = true;
	//动画结束、版本检测答复：两者都到了才登录
	private boolean animEnd = false;
	/**
	 * Set on both success and failure of the version request, so a network error does not block
	 * login.
	 */
	private boolean versionChecked = false;
	
	HttpClientUtils http;
	LoginService loginService;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.logo_start);
		setContentView(imageView);

		http = new HttpClientUtils();
		loginService = new LoginService(WelcomePage.this, false);
				
		initAnim(imageView);
	}
	
	private void initAnim(ImageView imageView) {
		// Fades from 25% to full opacity over 2400 ms; setFillAfter keeps the opaque final frame
		// after the fade ends instead of snapping back.
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.25F, 1.0F);
		alphaAnimation.setDuration(2400);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Permissions and the version check start together with the fade, so the network
				// request runs while the image is still fading in.
				requestPermissions();
			}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				animEnd = true;
				loginWhenReady();
			}
		});
		imageView.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}
	
	
	/**
	 *自动登陆
	 */
	private void autoLogin(){
		SharedPresUtils spu = SharedPresUtils.getsSharedPresUtils(this);
		String userToken = spu.getString("userToken", "");
		
		// The empty default from getString means no token was saved, which sends the user to the
		// start page instead of logging in.
		if(userToken!=null && userToken.length()>0){
			//登录
			Map<String, Object> userinfo = spu.loadUserInfo();
			// The cast unboxes the stored flag, so loadUserInfo must hold a Boolean under this key
			// whenever a token exists.
			boolean rememberflag = (Boolean) userinfo.get("rememberflag");
			String username = (String) userinfo.get("username");
			String userpwd = (String) userinfo.get("userpwd");
			
			loginService.login(username, userpwd, rememberflag, userToken);
		}else{
			startActivity(new Intent(this, StartPageActivity.class));
			finish();
		}
	}
	
	
	/**
	 * 检测版本更新
	 */	
	private void checkVersion() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs READ_PHONE_STATE; checkVersion is only reached from requestPermissions
		// once that permission is already granted.
		String imei= tm.getDeviceId();
		Log.d("TAG", "imei:"+imei);
		
		String url = "http://203.0.113.5/bms/api/checkVersion.do";
		// The query becomes ?v=<app_version string>&platform=android&imei=<device id>, with each
		// value appended without URL encoding.
		url += "?v="+getString(R.string.app_version);
		url += "&platform="+"android";
		url += "&imei="+imei;
		Log.d("TAG", "url:"+url);
		
		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<VersionResult>() {
					@Override
					public VersionResult parseObject(String data) {
						return  JSON.parseObject(data, VersionResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<VersionResult>() {
					@Override
					public void success(final VersionResult object) {
						Log.d("TAG", object.toString());
						// A head code other than 200, or a state other than 1 or 2, falls through
						// as "no update", so login can proceed.
						if(object.getHead().getCode()==200 ) {
							if( object.getData().getState()==2 ) {//状态(1.非强制更新;2.强制更新)
								//强制更新
								islogin = false;
								// Not cancelable and offers only the update button, so this dialog
								// gives no path to login.
								new AlertDialog.Builder(WelcomePage.this)
								.setCancelable(false)
								.setTitle("版本更新")
								.setMessage(object.getData().getChanges())
								.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										updateVersion(object.getData().getUrl(), true);
									}
								})
								.show();
							}else if(object.getData().getState()==1) {
								//非强制更新
								islogin = false;
								new AlertDialog.Builder(WelcomePage.this)
								.setCancelable(false)
								.setTitle("版本更新")
								.setMessage(object.getData().getChanges())
								.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Calls login directly because islogin is now false and
										// loginWhenReady would do nothing.
										loginAndFinish();
									}
								})
								.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										updateVersion(object.getData().getUrl(), false);
									}
								}).show();
							}
						}
						// Also runs after either dialog is shown, but loginWhenReady then returns
						// at once because islogin was cleared.
						versionChecked = true;
						loginWhenReady();
					}
					
					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:"+errorinfo);
						versionChecked = true;
						loginWhenReady();
					}
		});
	}
	
	/**
	 * 动画已结束、版本检测已答复且无需更新时登录
	 */
	private void loginWhenReady() {
		// If the reply comes at 1 s and the fade ends at 2.4 s, the first call returns and the
		// second logs in; the reverse order works the same way.
		if(islogin && animEnd && versionChecked) {
			loginAndFinish();
		}
	}
	
	/**
	 * 登录，延时1.2S退出
	 */
	private void loginAndFinish() {
		autoLogin();
		// The page closes 1200 ms after autoLogin starts, from a background thread, so it stays
		// visible while login begins.
		new Thread(new Runnable() {
			public void run() {
				try {  
					Thread.sleep(1200);
				} catch (InterruptedException e) { }
				finish();
			 }
		}).start();
	}
	
	
	/**
	 * 更新版本
	 */
	private void updateVersion(String apkurl, final boolean isForce) {
		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			HttpUtils http = new HttpUtils();
			final ProgressDialog dialog = new ProgressDialog(this);
			// The timestamp keeps each download's name distinct, e.g. SunnyBaby<current
			// millis>.apk at the root of external storage.
			http.download(apkurl, sdcardPath + "/SunnyBaby"
					+ System.currentTimeMillis() + ".apk",  new RequestCallBack<File>() {
						
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							dialog.dismiss();
							File f = responseInfo.result;
							// Only an APK with this app's package name and identical signatures is
							// installed; anything else is deleted and handled like a failed
							// download.
							if (f != null && matchesInstalledPackage(f)) {
								installApk(f);
							} else {
								if (f != null) {
									f.delete();
								}
								Toast.makeText(WelcomePage.this, "下载失败",	Toast.LENGTH_SHORT).show();
								// A forced update does not fall back to login.
								if(!isForce){
									loginAndFinish();
								}
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							dialog.setTitle("下载进度");
							dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							// The progress dialog is configured and shown on every progress
							// callback, and dismissed when the download ends either way.
							dialog.setMax((int) total);
							dialog.setProgress((int) current);
							dialog.show();
						}

						private void installApk(File t) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							// Hands the downloaded file to the system package installer through a
							// file Uri.
							intent.setDataAndType(Uri.fromFile(t),"application/vnd.android.package-archive");
							startActivity(intent);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							arg0.printStackTrace();
							Toast.makeText(WelcomePage.this, "下载失败",	Toast.LENGTH_SHORT).show();
							if(!isForce){
								loginAndFinish();
							}
						}
					});
		} else {
			Toast.makeText(getApplicationContext(), "没有发现sd卡，请安装后重试！",
					Toast.LENGTH_SHORT).show();
			// Same steps as loginAndFinish: an optional update still logs in and closes after 1200
			// ms when storage is absent.
			if (!isForce) {
				autoLogin();
				// 延时1.2S退出
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1200);
						} catch (InterruptedException e) {
						}
						finish();
					}
				}).start();
			}
		}
	}
	
	

	/**
	 * 校验安装包的包名与签名是否与当前应用一致
	 */
	private boolean matchesInstalledPackage(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An archive that can't be parsed, is unsigned or names another package is rejected before
		// any signature comparison.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures element by element in order, so both sets must
			// match exactly.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 应用权限申请
	 */
	protected void requestPermissions() {
		// Only READ_PHONE_STATE is checked, but all three permissions are requested together; both
		// branches send the same request.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_PHONE_STATE)) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.CALL_PHONE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
			} else {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.CALL_PHONE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
			}
			// While a request is pending the version check is skipped, and the result callback
			// decides what happens next.
			islogin = false;
		}else {
			//检测版本更新
			checkVersion();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST:
			// Only the first result, READ_PHONE_STATE, decides: granted opens the entry page,
			// otherwise the activity closes; neither path runs the version check or auto-login.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(this, EntryPageActivity.class));
				finish();
			} else {
				finish();
			}
			return;
		}
	}
}
