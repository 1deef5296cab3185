/*
 * Shows and edits the logged-in parent's profile. init copies the fields of
 * EntryPageActivity.loginResult into the views. Tapping a row either shows an overlay (the
 * photo-source chooser or the date picker) or opens MineSettingEditActivity for one text field.
 * onActivityResult handles two kinds of result: resultCode 8021 with a "value" extra updates a
 * field, and RESULT_OK on the image request codes runs camera or gallery, then crop, save and
 * upload. The upload is a chain of callbacks (loginQiniu, then uploadImage, then notifyUpload),
 * and every branch that ends the chain dismisses the progress dialog shown before loginQiniu.
 */
package com.nortanor.sunnybaby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.EntryResultData;
import com.nortanor.bean.EzvizResult;
import com.nortanor.bean.Result;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.net.HttpClientUtils.JsonRequestCallBack;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONObject;

public class MineSettingActivity extends BaseActivity{

	/**
	 * Overlay for choosing the photo source. Tapping the face row shows it; tapping the overlay
	 * itself or either option hides it.
	 */
	@ViewInject(R.id.mine_setting_faceDialog)
	private View faceDialog;
	
	@ViewInject(R.id.mine_setting_face_select)
	private TextView face_select;
	@ViewInject(R.id.mine_setting_face_tickpic)
	private TextView face_tickpic;
	@ViewInject(R.id.safetransport_ok)
	private Button safetransport_ok;
	
	/**
	 * Overlay that holds the date picker. Tapping it hides it, and so does the confirm button,
	 * which also writes the chosen date.
	 */
	@ViewInject(R.id.datetimeDialog)
	private View datetimeDialog;
	
	@ViewInject(R.id.new_act_date_picker)
	private DatePicker datePicker;
	
	/**
	 * These are static, so every instance shares them. The month is zero-based, as Calendar and
	 * DatePicker give it. initDatePicker replaces these initial values on each create.
	 */
	private static int thisyear=2000;
	private static int thismonth=1;
	private static int thisday=1;
	
	@ViewInject(R.id.mine_setting_face)
	private View faceview;
	

	
	@ViewInject(R.id.mine_setting_name)
	private View nameview;
	@ViewInject(R.id.mine_setting_id)
	private View idview;
	@ViewInject(R.id.mine_setting_tel)
	private View telview;
	
	@ViewInject(R.id.mine_setting_sex)
	private View sexview;
	@ViewInject(R.id.mine_setting_birth)
	private View birthview;
	@ViewInject(R.id.mine_setting_address)
	private View addrview;
	@ViewInject(R.id.mine_setting_email)
	private View emailview;
	@ViewInject(R.id.mine_setting_sos)
	private View sosview;
	@ViewInject(R.id.mine_setting_motto)
	private View mottoview;

	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;
	
	@ViewInject(R.id.mine_setting_face_image)
	private ImageView faceimage;
	@ViewInject(R.id.mine_setting_name_value)
	private TextView name;
	@ViewInject(R.id.mine_setting_id_value)
	private TextView id;
	@ViewInject(R.id.mine_setting_tel_value)
	private TextView tel;
	@ViewInject(R.id.mine_setting_sex_image)
	private ImageView seximage;
	@ViewInject(R.id.mine_setting_sex_value)
	private TextView sex;
	@ViewInject(R.id.mine_setting_birth_value)
	private TextView birth;
	@ViewInject(R.id.mine_setting_address_value)
	private TextView addr;
	@ViewInject(R.id.mine_setting_email_value)
	private TextView email;
	@ViewInject(R.id.mine_setting_sos_value)
	private TextView sos;
	@ViewInject(R.id.mine_setting_motto_value)
	private TextView motto;
	
	BitmapUtils bitmapUtils;
	HttpClientUtils http;
	/**
	 * Holds the same object as EntryPageActivity.loginResult, so every setter call here changes
	 * the shared login data directly. While it is null, the two photo options do nothing.
	 */
	EntryResultData loginData = null;
	
	/**
	 * Formatted as year-month-day, with the month made one-based and no zero padding. For example,
	 * picker month 2 and day 5 give "-3-5" at the end.
	 */
	private String selectdate="2000-01-01";
	
    /**
     * Shown just before loginQiniu and dismissed by whichever callback ends the upload chain,
     * whether it succeeds or fails.
     */
    private ProgressDialog dialog;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.mine_setting);
	     // Must come after setContentView, because injection looks up the annotated ids in the
	     // inflated layout. The view fields stay null until then.
	     ViewUtils.inject(this);
	     
	     http = new HttpClientUtils();
	     bitmapUtils = new BitmapUtils(this);
	     dialog = new ProgressDialog(this);
	     
	     // Runs after injection and after bitmapUtils is created, since init uses both.
	     init();
	     
	     back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MineSettingActivity.this.finish();
	    		overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
	     
	     faceview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceDialog.setVisibility(View.VISIBLE);
			}
		});
	     
	     birthview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					datetimeDialog.setVisibility(View.VISIBLE);
				}
			});
	     
	     idview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	     
	     telview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	     
	    emailview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each edit row passes its type, label and current text. The type is also used as
				// the request code, so onActivityResult's switch on requestCode knows which field
				// came back.
				Intent i = new Intent(MineSettingActivity.this, MineSettingEditActivity.class);
				i.putExtra("type", MineSettingEditActivity.EditType.EDIT_EMAIL);
				i.putExtra("key", getString(R.string.mine_setting_email));
				i.putExtra("value", email.getText().toString());
				startActivityForResult(i, MineSettingEditActivity.EditType.EDIT_EMAIL);
				overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
	     
	    addrview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MineSettingActivity.this, MineSettingEditActivity.class);
				i.putExtra("type", MineSettingEditActivity.EditType.EDIT_ADDR);
				i.putExtra("key", getString(R.string.mine_setting_address));
				i.putExtra("value", addr.getText().toString());
				startActivityForResult(i, MineSettingEditActivity.EditType.EDIT_ADDR);
				overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
	     
	    sosview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MineSettingActivity.this, MineSettingEditActivity.class);
				i.putExtra("type", MineSettingEditActivity.EditType.EDIT_SOS);
				i.putExtra("key", getString(R.string.mine_setting_sos));
				i.putExtra("value", sos.getText().toString());
				startActivityForResult(i, MineSettingEditActivity.EditType.EDIT_SOS);
				overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
	    
	    mottoview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MineSettingActivity.this, MineSettingEditActivity.class);
				i.putExtra("type", MineSettingEditActivity.EditType.EDIT_MOTTO);
				i.putExtra("key", getString(R.string.mine_setting_motto));
				i.putExtra("value", motto.getText().toString());
				startActivityForResult(i, MineSettingEditActivity.EditType.EDIT_MOTTO);
				overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
	    
	    faceDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceDialog.setVisibility(View.GONE);
			}
		});
	    
	    face_tickpic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceDialog.setVisibility(View.GONE);
				// The camera is told, through EXTRA_OUTPUT, to write the full image into
				// photoFullName. The IMAGE_CAPTURE branch reads that same file back, because the
				// result intent carries no image.
				if (loginData != null) {
					// 创建File对象，用于存储拍照后的图片
					File folder = new File(photoPath);
					// The camera cannot write into a folder that does not exist, so the folder is
					// created here first.
					if (!folder.exists()) {
						folder.mkdirs();
					}
					File photo = new File(photoFullName);
					imageUri = Uri.fromFile(photo);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, IMAGE_CAPTURE);
				}
			}
		});
	    
	    face_select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceDialog.setVisibility(View.GONE);
				if (loginData != null) {
					//相册图片
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, IMAGE_CROP);
				}
			}
		});
	    
	    datetimeDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				datetimeDialog.setVisibility(View.GONE);
			}
		});
	    
	    safetransport_ok.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									datetimeDialog.setVisibility(View.GONE);
									// The picker is read only when confirm is pressed, because
									// initDatePicker registered no change listener.
									thisyear = datePicker.getYear();
									thismonth =datePicker.getMonth();
									thisday = datePicker.getDayOfMonth();
									selectdate = thisyear+"-"+(thismonth+1)+"-"+thisday;
									birth.setText(selectdate);
								}
							});
	 }
	 
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		    
		 // 8021 is the result code the edit screen returns. The value goes both into the view and
		 // into the shared parent object, so other screens reading the login result see the edit.
		 if(resultCode == 8021 && data != null){
			 
			 String valueString = data.getStringExtra("value");
			 
			 if(valueString != null){
			 
			 switch (requestCode) {
			case MineSettingEditActivity.EditType.EDIT_EMAIL:
				email.setText(valueString);
				loginData.getParent().setEmai(valueString);
				break;
			case MineSettingEditActivity.EditType.EDIT_ADDR:
				addr.setText(valueString);
				loginData.getParent().setAddress(valueString);
				break;
			case MineSettingEditActivity.EditType.EDIT_SOS:
				sos.setText(valueString);
				loginData.getParent().setEmerNo(valueString);
				break;
			case MineSettingEditActivity.EditType.EDIT_MOTTO:
				motto.setText(valueString);
				loginData.getParent().setSignature(valueString);
				break;

			default:
				break;
			}
			 }
		 }else{
			 
			 // A cancelled camera, gallery or crop screen returns here and leaves the avatar
			 // unchanged.
			 if (resultCode != RESULT_OK) {
				 return;
			 }
			 
			 if (requestCode == IMAGE_CAPTURE) {
					// 从相机返回的数据
					File photo = new File(photoFullName);
					// Crops the file the camera wrote, not the intent data.
					startImageCrop(Uri.fromFile(photo));
				}
				if (requestCode == IMAGE_CROP) {
					if (data == null) {
						return;
					}
					startImageCrop(data.getData());
				}
				// The crop screen was asked for return-data, so the cropped bitmap arrives inline
				// under the "data" extra.
				if (requestCode == IMAGE_RESULT) {
					if (data == null) {
						return;
					}
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap bitmap = extras.getParcelable("data");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
						
						faceimage.setImageBitmap(bitmap);
						File folder = new File(photoPath);
						if (!folder.exists()) {
							folder.mkdirs();
						}
						// Overwrites photoFullName, which on the camera path is the original
						// photo, with the cropped image. uploadImage then sends that file.
						if (saveBitmap(bitmap, photoFullName)) {
							dialog.setCancelable(false);
							dialog.setMessage("头像正在上传中，请稍后...");
							dialog.show();
							loginQiniu();
						}else{
							Toast.makeText(this, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(this, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}
			
				// Called only for results that did not come from the edit screen.
				super.onActivityResult(requestCode, resultCode, data);
		 }
	 }
	 
	 private void init() {
		 title.setText("个人资料");
		 nullButton.setVisibility(View.INVISIBLE);
		 initDatePicker(datePicker);
		 loginData = EntryPageActivity.loginResult;
		 if(loginData != null){
			 // The image is loaded only when the URL is non-null and non-empty; otherwise the face
			 // view keeps its layout default.
			 if(loginData.getParent().getHeadImg() != null && !"".equals(loginData.getParent().getHeadImg())){
				 	bitmapUtils.display(faceimage, loginData.getParent().getHeadImg());
			 }
			 
			 name.setText(loginData.getParent().getName());
			 // Sex code 2 selects the girl text and image, and every other value, including 0,
			 // selects the boy ones.
			 if(loginData.getParent().getSex() == 2){
				 sex.setText("女");
				 seximage.setImageResource(R.drawable.switch_girl);
			 }else{
				 sex.setText("男");
				 seximage.setImageResource(R.drawable.switch_boy);
			 }
			 
			 id.setText(loginData.getParent().getCardNo());
			 tel.setText(loginData.getParent().getPhoneNo());
			 email.setText(loginData.getParent().getEmai());
			 addr.setText(loginData.getParent().getAddress());
			 sos.setText(loginData.getParent().getEmerNo());
			 motto.setText(loginData.getParent().getSignature());
		 }
	}
	 
	    /**
	     * Sets the picker and the static fields to today, so selectdate starts as today's date
	     * rather than its field default. The null listener means changes are only read on confirm.
	     */
	    private void initDatePicker(DatePicker datePicker){
	        Calendar c= Calendar.getInstance();
	        thisyear = c.get(Calendar.YEAR);
	        thismonth = c.get(Calendar.MONTH);
	        thisday = c.get(Calendar.DAY_OF_MONTH);
	        selectdate = thisyear+"-"+(thismonth+1)+"-"+thisday;
	        datePicker.init(thisyear, thismonth, thisday, null);
				
	    }
	    
	 /**
	  * Asks the system crop activity for a 1:1 square scaled to 180 by 180 pixels and returned
	  * inline in the result, which the IMAGE_RESULT branch reads.
	  */
	 private void startImageCrop(Uri uri) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, IMAGE_RESULT);
		}
		/**
	     * 保存图片到 SD卡
	     */
	    public static boolean saveBitmap(android.graphics.Bitmap bitmap, String filefullname) {
	    	
	    	// Becomes true only when compress reports success. Exceptions are logged and make the
	    	// method return false, and so does a compress that returns false.
	    	boolean saveflag = false;
	    	
	    	File tempfile = new File(filefullname);
	    	// The old file is deleted first so the JPEG replaces it completely.
	    	if(tempfile.exists()){
	    		tempfile.delete();
	    	}
	            
	            try {
	                    // A failure here is only logged. FileOutputStream then tries to create the
	                    // file itself, and if it cannot, the FileNotFoundException branch returns
	                    // false.
	                    tempfile.createNewFile();
	            } catch (IOException e) {
	                    e.printStackTrace();
	            }
	            try {
	                    FileOutputStream out = new FileOutputStream(tempfile);
	                    // Quality 100 is used here, while the extra compress in onActivityResult
	                    // uses 80.
	                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
	                    	saveflag = true;
	                            out.flush();
	                    }
	                    out.close();
	            } catch (FileNotFoundException e) {
	                    e.printStackTrace();
	            } catch (IOException e) {
	                    e.printStackTrace();
	            }
	            
	            return saveflag;
	    }
	    
	    /**
	     * The three request codes of the photo chain: capture goes to crop, pick goes to crop, and
	     * the crop result goes to save and upload.
	     */
	    private static final int IMAGE_CAPTURE = 2001;
		private static final int IMAGE_CROP = 2002;
		private static final int IMAGE_RESULT = 2003;
		
		private String photoPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/SunnyBaby/";
		
		/**
		 * Chosen once per activity instance from a random number between 0 and 9999. For example,
		 * Math.random() returning 0.12345 gives IMG1234.jpg. Capture, save and upload all use this
		 * one name.
		 */
		private String photoFullName = photoPath + "IMG"+(int)(Math.random()*10000)+".jpg";
		
		/**
		 * Only a starting value: the camera option reassigns it before launching the camera.
		 */
		private Uri imageUri = Uri.fromFile(new File(photoPath, "image.jpg"));
		
		/**
		 * Asks the server for an upload token, sending the app version and the device id. A head
		 * code of 200 passes the token to uploadImage; any other code, or a request failure, ends
		 * the chain with the dialog dismissed and a toast.
		 */
		private void loginQiniu() {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the READ_PHONE_STATE permission.
			String imei = tm.getDeviceId();
			Log.d("TAG", "imei:" + imei);
			String url = "http://203.0.113.5/bms/api/getQiniuToken.do";
			url += "?v=" + getString(R.string.version);
			url = url + "&imei=" + imei;
			Log.d("TAG", "url:" + url);

			http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
					new BaseParser<EzvizResult>() {

						@Override
						public EzvizResult parseObject(String param) {
							return JSON.parseObject(param, EzvizResult.class);
						}
					}, new JsonRequestCallBack<EzvizResult>() {
						
						@Override
						public void success(EzvizResult object) {
							Log.d("TAG", object.toString());
							if (object.getHead().getCode() == 200) {
								String accessToken = object.getData().getAccesssToken();
								uploadImage(accessToken);
							} else {
								Log.d("TAGx", "login failed!");
								dialog.dismiss();
								Toast.makeText(MineSettingActivity.this, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void fail(String errorinfo) {
							Log.d("TAG", "errorinfo:" + errorinfo);
							Log.d("TAGx", "login failed!");
							dialog.dismiss();
							Toast.makeText(MineSettingActivity.this, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
		}
		
		/**
		 * Sends the saved avatar file to Qiniu storage with the given token, then passes the
		 * storage key on to notifyUpload.
		 */
		private void uploadImage(String token){
			if(loginData == null){
				dialog.dismiss();
				Toast.makeText(MineSettingActivity.this, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
			}else{
			
			UploadManager uploadManager = new UploadManager();
			File data = new File(photoFullName);
			// The key joins the phone number and the current time divided by 8000 ms. For example,
			// 1,600,000 ms becomes 200, so uploads in the same 8-second window get the same key.
			String key = "SunnyBaby-face-"+loginData.getParent().getPhoneNo()+"-"+(System.currentTimeMillis()/8000)+".jpg"; 
			uploadManager.put(data, key, token,  
				    new UpCompletionHandler() {  
				        @Override  
				        public void complete(String key, ResponseInfo info, JSONObject res) {  
					           Log.d("tagx-qiniu", key + ",\r\n " + info + ",\r\n " + res);  
					           
					           Log.d("TAGx", "http://cdn.example/" + key);
					           // Only a successful upload moves on to the server update. Any other
					           // result ends the chain here.
					           if (info.isOK()) {
					        	   notifyUpload(key);
					           } else {
					        	   dialog.dismiss();
					        	   Toast.makeText(MineSettingActivity.this, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
					           }
				        }  
			        } , null
			);
			}
		} 
		
		/**
		 * Tells the server the new avatar key for this phone number (type=1) and finishes the
		 * upload chain.
		 */
		private void notifyUpload(String imageurl) {
			
			if(loginData == null){
				dialog.dismiss();
				Toast.makeText(MineSettingActivity.this, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
			}else{
			
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			Log.d("TAG", "imei:" + imei);
			String url = "http://203.0.113.5/bms/api/updateHeadImg.do";
			url += "?v=" + getString(R.string.version);
			url = url + "&phoneNo=" + loginData.getParent().getPhoneNo();
			url = url + "&type=1";
			url = url + "&headImg=" + imageurl;
			url = url + "&imei=" + imei;
			Log.d("TAG", "url:" + url);

			http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
					new BaseParser<Result>() {

						@Override
						public Result parseObject(String param) {
							return JSON.parseObject(param, Result.class);
						}
					}, new JsonRequestCallBack<Result>() {
						
						@Override
						public void success(Result object) {
							Log.d("TAG", object.toString());
							// The dialog is dismissed before the head code is checked, so success
							// and failure both close it.
							dialog.dismiss();
							if (object.getHead().getCode() == 200) {
								Toast.makeText(MineSettingActivity.this, "头像更新成功", Toast.LENGTH_SHORT).show();
								// Stores the full CDN URL, prefix plus key, in the shared login
								// data so later screens show the new avatar. This screen's face
								// view already shows the bitmap.
								loginData.getParent().setHeadImg("http://cdn.example/" + imageurl);
							} else {
								Toast.makeText(MineSettingActivity.this, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void fail(String errorinfo) {
							Log.d("TAG", "errorinfo:" + errorinfo);
							// A network failure dismisses the dialog and shows the same failure
							// toast as every other step of the chain.
							dialog.dismiss();
							Toast.makeText(MineSettingActivity.this, "头像更新失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
			}
		
		}
	    
	    
}
