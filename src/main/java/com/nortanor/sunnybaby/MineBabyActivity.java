/*
 * Shows and edits one child's profile, which arrives as the "babyinfo" intent extra. init reads
 * that extra, fills name, sex and class from it at once, requests the remaining fields from
 * getStudentInfo.do, and sets the date picker to today. The birthday and join-date rows share one
 * date overlay: editingDate records which row opened it, which text view the OK button writes and
 * which query parameter saveChange sends. A new face photo goes through capture or album pick,
 * then crop, then onActivityResult, which saves it to photoFullName. After that, loginQiniu,
 * uploadImage and notifyUpload run as a chain of network callbacks, and the shared progress dialog
 * is dismissed wherever the chain ends.
 */
package com.nortanor.sunnybaby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.EzvizResult;
import com.nortanor.bean.Result;
import com.nortanor.bean.StuInfoData;
import com.nortanor.bean.StuInfoResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.net.HttpClientUtils.JsonRequestCallBack;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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

public class MineBabyActivity extends BaseActivity {
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;
	@ViewInject(R.id.title_title)
	private TextView title;

	/**
	 * Set once in init from the intent. Every save and upload path checks it for null and either
	 * does nothing or shows a failure toast when it is missing.
	 */
	EntryResultChildren babyinfo = null;
	/**
	 * Filled only after a getStudentInfo.do reply with code 200, and read only inside that
	 * callback.
	 */
	StuInfoData babydetail = null;

	@ViewInject(R.id.mine_setting_face)
	private View faceview;
	@ViewInject(R.id.mine_setting_name)
	private View nameview;
	@ViewInject(R.id.mine_setting_sex)
	private View sexview;
	@ViewInject(R.id.mine_setting_birth)
	private View birthview;
	@ViewInject(R.id.mine_setting_toe)
	private View toeview;
	@ViewInject(R.id.mine_setting_className)
	private View classNameView;
	@ViewInject(R.id.mine_setting_teacherName)
	private View teacherNameView;
	@ViewInject(R.id.mine_setting_teacherTel)
	private View teacherTelView;
	@ViewInject(R.id.mine_setting_stuNo)
	private View stuNoView;

	@ViewInject(R.id.mine_setting_name_value)
	private TextView name;
	@ViewInject(R.id.mine_setting_sex_value)
	private TextView sex;
	@ViewInject(R.id.mine_setting_birth_value)
	private TextView birth;
	@ViewInject(R.id.mine_setting_toe_value)
	private TextView toe;
	@ViewInject(R.id.mine_setting_className_value)
	private TextView className;
	@ViewInject(R.id.mine_setting_teacherName_value)
	private TextView teacherName;
	@ViewInject(R.id.mine_setting_teacherTel_value)
	private TextView teacherTel;
	@ViewInject(R.id.mine_setting_stuNo_value)
	private TextView stuNo;

	@ViewInject(R.id.mine_setting_face_image)
	private ImageView faceimage;
	@ViewInject(R.id.mine_setting_sex_image)
	private ImageView seximage;

	/**
	 * These are static, so all instances of this activity share them. initDatePicker sets them to
	 * today and the OK button sets them to the picked date; thismonth is zero-based, as in
	 * Calendar and DatePicker.
	 */
	private static int thisyear = 2000;
	private static int thismonth = 1;
	private static int thisday = 1;
	/**
	 * Display form without zero padding; for example, 5 March 2015 is shown as 2015-3-5.
	 */
	private String selectdate = "2000-01-01";

	@ViewInject(R.id.new_act_date_picker)
	private DatePicker datePicker;
	@ViewInject(R.id.datetimeDialog)
	private View datetimeDialog;
	@ViewInject(R.id.safetransport_ok)
	private Button safetransport_ok;

	@ViewInject(R.id.mine_setting_faceDialog)
	private View faceDialog;
	@ViewInject(R.id.mine_setting_face_tickpic)
	private TextView face_tickpic;
	@ViewInject(R.id.mine_setting_face_select)
	private TextView face_select;
	/**
	 * A camera capture and an album pick both lead to a crop request, and the crop result carries
	 * the bitmap.
	 */
	private static final int IMAGE_CAPTURE = 2001;
	private static final int IMAGE_CROP = 2002;
	private static final int IMAGE_RESULT = 2003;
	/**
	 * Folder on external storage; it is created on demand before a capture and before the cropped
	 * image is saved.
	 */
	private String photoPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/SunnyBaby/babys/";
	/**
	 * Chosen once per activity instance from a random integer below 10000. The camera writes to
	 * this file, saveBitmap overwrites it with the cropped image, and uploadImage sends this same
	 * file.
	 */
	private String photoFullName = photoPath + "IMG"
			+ (int) (10000.0 * Math.random()) + ".jpg";
	/**
	 * Replaced in the capture handler; startImageCrop works from its own parameter, not from this
	 * field.
	 */
	private Uri imageUri = Uri.fromFile(new File(photoPath, "image.jpg"));
	HttpClientUtils http;
	/**
	 * Shown when the upload chain starts; every branch that ends the chain dismisses it.
	 */
	private ProgressDialog dialog;
	BitmapUtils bitmapUtils;

	/**
	 * 0 means no date is being edited, 1 means the birthday and 2 means the join date; the row
	 * click handlers set it.
	 */
	private int editingDate = NONE;
	private static final int NONE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_children);
		// Must follow setContentView so the @ViewInject fields resolve to views in mine_children;
		// init and all the listeners below use them.
		ViewUtils.inject(this);
		http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(this);

		dialog = new ProgressDialog(this);

		init();

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});

		faceview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay offers two sources; tapping the overlay itself, outside the options,
				// hides it again.
				faceDialog.setVisibility(View.VISIBLE);
			}
		});

		birthview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editingDate = 1;
				datetimeDialog.setVisibility(View.VISIBLE);
			}
		});
		toeview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editingDate = 2;
				datetimeDialog.setVisibility(View.VISIBLE);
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
				// Without a child there is nothing to attach a photo to, so the overlay just
				// closes.
				if (babyinfo != null) {
					File folder = new File(photoPath);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					File photo = new File(photoFullName);

					// The camera writes the full image to this file instead of returning it;
					// onActivityResult rebuilds the same path from photoFullName.
					imageUri = Uri.fromFile(photo);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, IMAGE_CAPTURE);
				}
			}
		});
		face_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				faceDialog.setVisibility(View.GONE);
				if (babyinfo != null) {
					Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
					getAlbum.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// An album pick uses the IMAGE_CROP request code, so its result goes straight
					// to cropping.
					startActivityForResult(getAlbum, IMAGE_CROP);
				}
			}
		});
		datetimeDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the overlay background cancels the edit without saving.
				editingDate = NONE;
				datetimeDialog.setVisibility(View.GONE);
			}
		});

		safetransport_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				datetimeDialog.setVisibility(View.GONE);
				thisyear = datePicker.getYear();
				// getMonth is zero-based, hence the +1 both in the display text and in the server
				// value.
				thismonth = datePicker.getMonth();
				thisday = datePicker.getDayOfMonth();
				selectdate = thisyear + "-" + (thismonth + 1) + "-"
						+ thisday;
				if (editingDate == 1) {
					birth.setText(selectdate);
				} else if (editingDate == 2) {
					toe.setText(selectdate);
				}
				// server format: yyyyMMddHHmmss
				String value = String.valueOf(thisyear) + (thismonth + 1 < 10 ? "0"
						+ (thismonth + 1) : (thismonth + 1))
						+ (thisday < 10 ? "0" + thisday : thisday)
						+ "000000";

				// The server value has a zero-padded month and day and a zero time: 5 March 2015
				// (month index 2) gives 20150305000000, while the text view shows 2015-3-5.
				saveChange(value);
			}

			// Sends only the field that matches editingDate to updateStuedntInfo.do as a GET
			// query. The text view is already updated before the server answers, so after a
			// failure toast the new date stays on screen.
			private void saveChange(String value) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The device identifier is appended as imei to every request this activity makes.
				String imei = tm.getDeviceId();
				Log.d("TAG", "imei:" + imei);
				if (babyinfo == null) {
					Toast.makeText(MineBabyActivity.this, "\u4fee\u6539\u5931\u8d25", Toast.LENGTH_SHORT).show();
				} else {
					String url = "http://203.0.113.5/bms/api/updateStuedntInfo.do";
					url += "?v=" + getString(R.string.version);
					url += "&studentId=" + babyinfo.getId();
					if (editingDate == 1) {
						url += "&birthday=" + value;
					} else if (editingDate == 2) {
						url += "&joinTime=" + value;
					}
					url += "&imei=" + imei;
					Log.d("TAG", "url:" + url);
					http.getJsonData(HttpMethod.GET, url, null,
							new BaseParser<Result>() {
								@Override
								public Result parseObject(String jsonString) {
									return JSON.parseObject(jsonString,
											Result.class);
								}
							}, new JsonRequestCallBack<Result>() {

								@Override
								public void success(Result object) {
									Log.d("TAG", object.toString());
									// Only head code 200 counts as success; any other code shows
									// the same toast as a network failure.
									if (object.getHead().getCode() == 200) {
										Toast.makeText(MineBabyActivity.this,
												"\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(MineBabyActivity.this,
												"\u4fee\u6539\u5931\u8d25", Toast.LENGTH_SHORT).show();
									}

								}

								@Override
								public void fail(String errorinfo) {
									Log.d("TAG", "errorinfo:" + errorinfo);
									Toast.makeText(MineBabyActivity.this,
											"\u4fee\u6539\u5931\u8d25", Toast.LENGTH_SHORT).show();
								}
							});
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results stop here, so none of the branches below sees a partial
		// result.
		if (resultCode != RESULT_OK)
			return;
		// Camera result: the image is already in photoFullName, so the intent data is not used.
		if (requestCode == IMAGE_CAPTURE) {
			File photo = new File(photoFullName);
			startImageCrop(Uri.fromFile(photo));
		}
		if (requestCode == IMAGE_CROP) {
			if (data == null)
				return;
			// Album result: the picked content Uri is passed directly to the crop step.
			startImageCrop(data.getData());
		}
		// Crop result: startImageCrop asked for return-data, so the bitmap arrives in the extras
		// under "data".
		if (requestCode == IMAGE_RESULT) {
			if (data == null)
				return;
			Bundle extras = data.getExtras();
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap bitmap = extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(CompressFormat.JPEG, 80, baos);

				faceimage.setImageBitmap(bitmap);
				File folder = new File(photoPath);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				// The cropped bitmap replaces the camera file at photoFullName. The upload chain
				// reads that file, so it starts only when the save succeeded.
				if (saveBitmap(bitmap, photoFullName)) {
					dialog.setCancelable(false);
					dialog.setMessage("\u5934\u50cf\u6b63\u5728\u4e0a\u4f20\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
					dialog.show();
					loginQiniu();
				} else {
					Toast.makeText(this, "\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		title.setText("\u6211\u7684\u5b69\u5b50");
		nullButton.setVisibility(View.INVISIBLE);

		// If the extra is missing, babyinfo stays null, nothing is loaded and the picker keeps its
		// layout default.
		babyinfo = (EntryResultChildren) getIntent().getSerializableExtra(
				"babyinfo");
		if (babyinfo != null) {
			loaddata();
			initDatePicker(datePicker);
		}
	}

	/**
	 * Name, sex and class are filled synchronously from babyinfo at the end of this method. The
	 * other fields arrive in the callback, which may run after those lines.
	 */
	private void loaddata() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/getStudentInfo.do";
		url += "?v=" + getString(R.string.version);
		url += "&studentId=" + babyinfo.getId();
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);
		http.getJsonData(HttpMethod.GET, url, null,
				new BaseParser<StuInfoResult>() {
					@Override
					public StuInfoResult parseObject(String jsonString) {
						return JSON.parseObject(jsonString,
								StuInfoResult.class);
					}
				}, new JsonRequestCallBack<StuInfoResult>() {

					@Override
					public void success(StuInfoResult object) {
						Log.d("TAG", object.toString());
						if (object.getHead().getCode() == 200) {
							babydetail = object.getData();
							// The head image is loaded only when the URL is non-null and
							// non-empty; otherwise faceimage keeps its layout image.
							if (babydetail.getHeadImgUrl() != null
									&& !"".equals(babydetail.getHeadImgUrl())) {
								bitmapUtils.display(faceimage,
										babydetail.getHeadImgUrl());
							}
							stuNo.setText(babydetail.getStudent_no());
							teacherName.setText(babydetail.getTeacherName());
							teacherTel.setText(babydetail.getTecherPhone());
							// Expects the server dates to begin with yyyyMMdd; for example,
							// 20150305000000 becomes 2015-03-05, which is zero-padded, unlike
							// locally picked dates.
							birth.setText(babydetail.getBirthday().substring(0,
									4)
									+ "-"
									+ babydetail.getBirthday()
											.substring(4, 6)
									+ "-"
									+ babydetail.getBirthday()
											.substring(6, 8));
							toe.setText(babydetail.getJoin_time().substring(0,
									4)
									+ "-"
									+ babydetail.getJoin_time()
											.substring(4, 6)
									+ "-"
									+ babydetail.getJoin_time().substring(6,
											8));

						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
					}
				});

		name.setText(babyinfo.getName());
		// Sex code 2 selects the second label and the girl image; any other value, including 0,
		// takes the boy branch.
		if (babyinfo.getSex() == 2) {
			sex.setText("\u5973");
			seximage.setImageResource(R.drawable.switch_girl);
		} else {
			sex.setText("\u7537");
			seximage.setImageResource(R.drawable.switch_boy);
		}
		className.setText(babyinfo.getClazz().getName());
	}

	/**
	 * Starts the picker at today's date, not at the child's stored dates. The listener is null, so
	 * the chosen value is read only when OK is pressed.
	 */
	private void initDatePicker(DatePicker datePicker) {
		Calendar c = Calendar.getInstance();
		thisyear = c.get(Calendar.YEAR);
		thismonth = c.get(Calendar.MONTH);
		thisday = c.get(Calendar.DAY_OF_MONTH);
		selectdate = thisyear + "-" + (thismonth + 1) + "-" + thisday;
		datePicker.init(thisyear, thismonth, thisday, null);
	}

	private void startImageCrop(Uri imageUri) {
		// Asks for a square (1:1) crop scaled to 180 by 180, with the bitmap returned inline in
		// the result extras instead of being written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_RESULT);
	}

	/**
	 * Deletes any existing file, then writes the bitmap as a JPEG at quality 100. The flag becomes
	 * true only when compress reports success; an exception while opening the stream leaves it
	 * false.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filefullname) {
		boolean saveflag = false;
		File file = new File(filefullname);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap
					.compress(android.graphics.Bitmap.CompressFormat.JPEG,
							100, out)) {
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
	 * First link of the upload chain: fetches an upload token from getQiniuToken.do and hands it
	 * to uploadImage. A non-200 reply or a network failure dismisses the dialog and ends the
	 * chain.
	 */
	private void loginQiniu() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/getQiniuToken.do";
		url += "?v=" + getString(R.string.version);
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);
		http.getJsonData(HttpMethod.GET, url, null,
				new BaseParser<EzvizResult>() {
					@Override
					public EzvizResult parseObject(String jsonString) {
						return JSON.parseObject(jsonString, EzvizResult.class);
					}
				}, new JsonRequestCallBack<EzvizResult>() {

					@Override
					public void success(EzvizResult object) {
						Log.d("TAG", object.toString());
						if (object.getHead().getCode() == 200) {
							String token = object.getData().getAccesssToken();
							uploadImage(token);
						} else {
							Log.d("TAGx", "login failed!");
							dialog.dismiss();
							Toast.makeText(MineBabyActivity.this,
									"\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
						Log.d("TAGx", "login failed!");
						dialog.dismiss();
						Toast.makeText(MineBabyActivity.this, "\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Uploads the saved photo file with the Qiniu UploadManager. On success it passes the storage
	 * key on; on failure it dismisses the dialog.
	 */
	private void uploadImage(String token) {
		if (babyinfo == null) {
			dialog.dismiss();
			Toast.makeText(this, "\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
		} else {
			UploadManager uploadManager = new UploadManager();
			File data = new File(photoFullName);
			// Integer division of the millisecond clock by 8000 means uploads for the same child
			// within one 8-second span share a key; for example, times 16000 and 23999 both give
			// 2.
			String key = "SunnyBaby-babyface-" + babyinfo.getId() + "-"
					+ (System.currentTimeMillis() / 8000) + ".jpg";
			uploadManager.put(data, key, token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject res) {
							Log.d("tagx-qiniu", key + ",\r\n " + info + ",\r\n "
									+ res);
							Log.d("TAGx",
									"http://images.example/"
											+ key);
							// The storage key, not a full address, is what notifyUpload sends as
							// the head image value.
							if (info.isOK()) {
								notifyUpload(key);
							} else {
								dialog.dismiss();
								Toast.makeText(MineBabyActivity.this,
										"\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
							}
						}
					}, null);
		}
	}

	/**
	 * Last link of the chain: registers the uploaded key as the child's head image through
	 * updateHeadImg.do. Both callbacks dismiss the dialog before showing their toast.
	 */
	private void notifyUpload(String imageurl) {
		if (babyinfo == null) {
			dialog.dismiss();
			Toast.makeText(this, "\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
		} else {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			Log.d("TAG", "imei:" + imei);
			String url = "http://203.0.113.5/bms/api/updateHeadImg.do";
			url += "?v=" + getString(R.string.version);
			url += "&type=2";
			url += "&studentId=" + babyinfo.getId();
			url += "&headImg=" + imageurl;
			url += "&imei=" + imei;
			Log.d("TAG", "url:" + url);

			http.getJsonData(HttpMethod.GET, url, null,
					new BaseParser<Result>() {
						@Override
						public Result parseObject(String jsonString) {
							return JSON.parseObject(jsonString, Result.class);
						}
					}, new JsonRequestCallBack<Result>() {

						@Override
						public void success(Result object) {
							Log.d("TAG", object.toString());
							dialog.dismiss();
							if (object.getHead().getCode() == 200) {
								Toast.makeText(MineBabyActivity.this, "\u5934\u50cf\u66f4\u65b0\u6210\u529f",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(MineBabyActivity.this,
										"\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void fail(String errorinfo) {
							Log.d("TAG", "errorinfo:" + errorinfo);
							dialog.dismiss();
							Toast.makeText(MineBabyActivity.this, "\u5934\u50cf\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
}
