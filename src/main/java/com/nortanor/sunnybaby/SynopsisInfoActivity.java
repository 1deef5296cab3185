/*
 * Shows the detail page of one school, picked by the "schoolId" intent extra, with its comments
 * and a comment box that has an emoticon picker. onCreate injects the views, then init runs
 * loaddata, which sets schoolId and userid and requests the school detail, before initComment,
 * which uses both to request the comment count and the newest page of comments. The list response
 * refills lists, and initlistview turns it into rows. Posting or deleting a comment ends by
 * calling initComment again, so the rows always come from a fresh server list.
 * createExpressionDialog builds the picker grids once at startup and fills imageIds, the table
 * that every grid click and the backspace rebuild read to turn e### codes into image spans.
 */
package com.nortanor.sunnybaby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.app.BaseActivity;
import com.nortanor.app.CommentInterface;
import com.nortanor.bean.CommentAddResult;
import com.nortanor.bean.CommentBean;
import com.nortanor.bean.CommentInfo;
import com.nortanor.bean.CommentListResult;
import com.nortanor.bean.CommentNumResult;
import com.nortanor.bean.Result;
import com.nortanor.bean.SchoolDetailResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.net.HttpClientUtils.JsonRequestCallBack;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.ClipboardUtils;
import com.nortanor.utils.DateUtils;
import com.nortanor.utils.ExpressionUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SynopsisInfoActivity extends BaseActivity implements
		CommentInterface {

	@ViewInject(R.id.synopsisinfo_title)
	private TextView subtitle;
	@ViewInject(R.id.synopsisinfo_motto)
	private TextView motto;
	@ViewInject(R.id.synopsisinfo_establish)
	private TextView establish;
	@ViewInject(R.id.synopsisinfo_page)
	private TextView page;
	@ViewInject(R.id.synopsisinfo_loc)
	private TextView loc;
	@ViewInject(R.id.synopsisinfo_tel)
	private TextView tel;
	@ViewInject(R.id.synopsisinfo_baby)
	private TextView baby;
	@ViewInject(R.id.synopsisinfo_image)
	private ImageView image;
	@ViewInject(R.id.synopsis_introduce)
	private TextView introduce;
	@ViewInject(R.id.synopsis_comment_title)
	private TextView comment_title;

	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;

	/**
	 * One client sends every request on this screen: the school detail, comment count, comment
	 * list, add and delete.
	 */
	HttpClientUtils http;
	BitmapUtils bitmapUtils;

	/*************************** 表情 ***************************/
	private ViewPager viewPager;
	private TextView pageNum;
	/**
	 * Codes run from 1 to totalItem - 1, because createGridView starts at 1 and stops below
	 * totalItem.
	 */
	private int totalItem = 125;
	private int pageSize = 23;
	/**
	 * With 125 codes and 23 per page, 125 % 23 is 10, so totalPage is 125 / 23 + 1 = 6; the sixth
	 * page holds codes 116 to 124.
	 */
	private int totalPage = totalItem % pageSize == 0 ? totalItem / pageSize
			: totalItem / pageSize + 1;
	/**
	 * Indexed by code number and filled by createGridView; slot 0 is never written and stays 0,
	 * which the backspace rebuild reads as "no image".
	 */
	private int imageIds[] = new int[totalItem];
	// 表情
	@ViewInject(R.id.synopsis_comment_expression)
	private Button faceBt;
	// 表情的layout
	@ViewInject(R.id.synopsis_comment_express)
	private LinearLayout express;
	// 表情外的空白
	@ViewInject(R.id.synopsis_transport)
	private View transportView;
	// 发送
	@ViewInject(R.id.synopsis_comment_say)
	private Button sendBt;
	@ViewInject(R.id.synopsis_comment_saywhat)
	private EditText saywhat;

	/*************************** 评论 ***************************/
	@ViewInject(R.id.synopsis_comment_listview)
	private LinearLayout comment_listview;
	/**
	 * Taken from each successful list response; when true, initlistview adds a load-more button
	 * under the rows.
	 */
	private boolean hasMore = false;
	/**
	 * Sent as psize, the number of comments asked for in one list request.
	 */
	private int psize = 5;
	/**
	 * Sent as lastCommentId in the list request; the code only ever sets it to this same value.
	 */
	private long lastCommentId = 999999999999999999L;
	/**
	 * Holds only the latest page from the server: it is cleared and refilled on each successful
	 * list response and read by initlistview.
	 */
	private List<CommentBean> lists = new ArrayList<CommentBean>();

	private BaseAdapter adapter;

	/**
	 * Stays -1 when the intent has no "schoolId" extra; it goes into every request and into each
	 * CommentBean built here.
	 */
	private int schoolId = -1;

	private String imageUrl;
	/**
	 * Stays null when no one is logged in, so the owner check in initlistview fails and no delete
	 * action shows.
	 */
	private String userid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synopsisinfo);
		// Must come before init and the listener setup, since both use the injected views.
		ViewUtils.inject(this);

		http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(this);

		// init only starts network requests; their results reach the views later through the
		// callbacks.
		init();

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
		// 打电话
		tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The number comes from the label that loaddata fills, so taps before the detail
				// arrives find it empty and do nothing.
				final String telNum = tel.getText().toString();
				if (telNum.length() > 0) {
					new AlertDialog.Builder(SynopsisInfoActivity.this)
							.setTitle("电话").setMessage("是否要拨打电话？")
							.setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL places the call without the dialer asking first,
									// so the dialog above is the only confirmation; Android
									// requires the CALL_PHONE permission for it.
									Intent intent = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + telNum));
									startActivity(intent);
								}
							}).setCancelable(true).show();
				}
			}
		});
		// The poster stays unclickable until loaddata's success handler finds a non-empty poster
		// URL, so ImageViewActivity is only opened once imageUrl is set.
		image.setEnabled(false);
		image.setClickable(false);

		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SynopsisInfoActivity.this,
						ImageViewActivity.class);
				intent.putExtra("imageUrl", imageUrl);
				startActivity(intent);
				overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});

		// 表情
		createExpressionDialog();

		// 表情后面的空白
		transportView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the blank area closes both the picker and the soft keyboard.
				express.setVisibility(View.GONE);
				transportView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(saywhat.getWindowToken(), 0);
			}
		});

		// 表情按钮
		faceBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(saywhat.getWindowToken(), 0);
				// Hides the keyboard, then waits 200 ms on the UI thread before switching the
				// panel.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
				}
				// The picker and the blank area are always shown and hidden together, so tapping
				// outside the picker can always close it.
				if (express.getVisibility() == View.GONE) {
					express.setVisibility(View.VISIBLE);
					transportView.setVisibility(View.VISIBLE);
				} else {
					express.setVisibility(View.GONE);
					transportView.setVisibility(View.GONE);
				}
			}
		});
		sendBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input only shows a toast; the picker closes in both cases.
				if (saywhat.getText().toString().length() > 0) {
					addComment(saywhat.getText().toString());
				} else
					Toast.makeText(SynopsisInfoActivity.this, "评价为空", Toast.LENGTH_SHORT).show();
				express.setVisibility(View.GONE);
				transportView.setVisibility(View.GONE);
			}
		});

		saywhat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text field shows the blank area for tap-to-dismiss but hides the
				// picker.
				transportView.setVisibility(View.VISIBLE);
				express.setVisibility(View.GONE);
			}
		});
		saywhat.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = saywhat.getText().toString();
				if (str.length() > 0) {
					// Only the background follows the input; the text colour is white in both
					// branches.
					sendBt.setBackgroundResource(R.drawable.syllabus_say_enable);
					sendBt.setTextColor(Color.WHITE);
				} else {
					sendBt.setBackgroundResource(R.drawable.syllabus_say_disable);
					sendBt.setTextColor(Color.WHITE);
				}
			}
		});

	}

	private void init() {
		title.setText("幼儿园详情");
		nullButton.setVisibility(View.INVISIBLE);
		// Must run before initComment: loaddata sets schoolId and userid, which initComment puts
		// into its URLs and initlistview compares against.
		loaddata();
		initComment();
		sendBt.setTextColor(Color.WHITE);
	}

	private void loaddata() {
		if (EntryPageActivity.loginResult != null) {
			userid = EntryPageActivity.loginResult.getParent().getId();
		}
		// 此处应该从intent中获取schoolId
		Intent intent = getIntent();
		schoolId = intent.getIntExtra("schoolId", -1);
		String babyNames = intent.getStringExtra("babyNames");
		// The names label is shown only for a non-null, non-empty extra and is removed from layout
		// otherwise.
		if (babyNames != null && !"".equals(babyNames)) {
			baby.setVisibility(View.VISIBLE);
			baby.setText(babyNames);
		}else {
			baby.setVisibility(View.GONE);
		}

		// 获取手机imei号
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		final String imei = telephonyManager.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		String url = "http://203.0.113.5/bms/api/schoolDetail.do";
		url += "?v=" + getString(R.string.version);
		url += "&schoolId=" + schoolId;
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpMethod.GET, url, null,
				new BaseParser<SchoolDetailResult>() {

					@Override
					public SchoolDetailResult parseObject(String data) {
						return JSON.parseObject(data, SchoolDetailResult.class);
					}
				}, new JsonRequestCallBack<SchoolDetailResult>() {

					@Override
					public void success(SchoolDetailResult object) {
						Log.d("TAG", object.toString());
						// Only code 200 fills the screen; any other code, or a failed request,
						// leaves the labels as the layout defines them.
						if (object.getHead().getCode() == 200) {
							imageUrl = object.getData().getPosterUrl().getUrl();
							int w = object.getData().getPosterUrl().getWidth();
							int h = object.getData().getPosterUrl().getHeight();
							Log.d("TAGx", "w/h=" + (double) w / h);
							// Example: w 800 and h 450 give 1.78, inside 1.58 to 2.18, so the
							// poster is stretched with FIT_XY; outside that range the layout's
							// scale type stays. With h 0 the ratio is infinite or NaN, and both
							// tests fail.
							if (imageUrl != null && !"".equals(imageUrl)) {
								if ((double) w / h >= 1.58
										&& (double) w / h <= 2.18)
									image.setScaleType(ScaleType.FIT_XY);
								bitmapUtils.display(image, imageUrl);
								image.setEnabled(true);
								image.setClickable(true);
							}

							subtitle.setText(object.getData().getName());
							motto.setText(object.getData().getIdea());
							// estaTime is read as at least eight characters split 4-2-2, so
							// "12345678" is shown as "1234-56-78".
							establish.setText("成立时间："
									+ object.getData().getEstaTime()
											.substring(0, 4)
									+ "-"
									+ object.getData().getEstaTime()
											.substring(4, 6)
									+ "-"
									+ object.getData().getEstaTime()
											.substring(6, 8));
							// The page label is always "1/1".
							page.setText("1/1");
							loc.setText(object.getData().getAddress());
							tel.setText(object.getData().getTelephone());
							introduce.setText(object.getData().getDescription());
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
					}
				});
	}

	private void initlistview() {
		// Rebuilds every row from lists, discarding the old rows and their listeners.
		comment_listview.removeAllViews();
		for (final CommentBean item : lists) {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.syllabus_comment_item, null);
			ImageView image = (ImageView) convertView
					.findViewById(R.id.syllabus_comment_item_img);
			TextView who = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_who);
			TextView time = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_time);
			final TextView content = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_content);
			final View editview = convertView
					.findViewById(R.id.syllabus_comment_item_editview);
			TextView copy = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_copy);
			TextView del = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_del);

			who.setText(item.getWho());
			time.setText(item.getTime());

			try {
				// Matches "e" plus three digits, the same code form the picker inserts;
				// ExpressionUtil turns each match into an image, and on any exception the raw text
				// is shown instead.
				String zhengze = "e[0-9][0-9]{2}";
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(this, item.getContent(),
								zhengze);
				content.setText(spannableString);
			} catch (Exception e) {
				e.printStackTrace();
				content.setText(item.getContent());
			}

			// The avatar is loaded only for a non-empty URL; if loading fails, the movie_start
			// drawable is shown.
			if (item.getImg_url() != null && !"".equals(item.getImg_url())) {
				bitmapUtils.display(image, item.getImg_url(),
						new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(ImageView imageView,
									String url, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								imageView.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(ImageView imageView,
									String url, Drawable drawable) {
								imageView
										.setImageResource(R.drawable.movie_start);
							}
						});
			}

			// Each row starts with its copy and delete bar hidden.
			editview.setVisibility(View.GONE);
			// Delete is shown only on the current user's own comments; with userid null the equals
			// test is false.
			if (item.getUserid().equals(userid))
				del.setVisibility(View.VISIBLE);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row rebuilds the whole list, which closes any open action bar
					// because rebuilt rows start hidden.
					initlistview();
				}
			});
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning true marks the long press as handled, so the row's click listener
					// does not also run and close the bar again.
					editview.setVisibility(View.VISIBLE);
					return true;
				}
			});
			copy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editview.setVisibility(View.GONE);
					// Copies the displayed text; an emoticon span's toString gives its underlying
					// e### code, so codes are copied, not images.
					ClipboardUtils.copy(content.getText().toString(),
							SynopsisInfoActivity.this);
				}
			});
			del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editview.setVisibility(View.GONE);
					delComment(item);
				}
			});
			comment_listview.addView(convertView);
		}
		// The load-more button opens CommentListActivity with type "1" and this schoolId, the same
		// type every request here uses.
		if (hasMore) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.syllabus_comment_loadmore, null);
			Button loadmore = (Button) v
					.findViewById(R.id.syllabus_comment_loadmore);
			loadmore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SynopsisInfoActivity.this,
							CommentListActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("relativeid", schoolId + "");
					startActivity(intent);
					overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
				}
			});
			comment_listview.addView(v);
		}
	}

	@Override
	public void initComment() {
		// 获取手机imei号
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		final String imei = telephonyManager.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		String url1 = "http://203.0.113.5/bms/api/commentNum.do";
		url1 += "?v=" + getString(R.string.version);
		url1 += "&type=" + 1;
		url1 += "&relativeTd=" + schoolId;
		url1 += "&imei=" + imei;
		Log.d("TAG", "url:" + url1);

		http.getJsonData(HttpMethod.GET, url1, null,
				new BaseParser<CommentNumResult>() {

					@Override
					public CommentNumResult parseObject(String data) {
						return JSON.parseObject(data, CommentNumResult.class);
					}
				}, new JsonRequestCallBack<CommentNumResult>() {

					@Override
					public void success(CommentNumResult object) {
						Log.d("TAG", object.toString());
						// The title becomes the comment string followed by the count in
						// parentheses, for example "(12)" for twelve comments.
						if (object.getHead().getCode() == 200) {
							comment_title.setText(getString(R.string.comment)
									+ "(" + object.getData().getNum() + ")");
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
					}
				});

		String url2 = "http://203.0.113.5/bms/api/commentList.do";
		url2 += "?v=" + getString(R.string.version);
		url2 += "&type=" + 1;
		url2 += "&relativeId=" + schoolId;
		url2 += "&psize=" + psize;
		url2 += "&lastCommentId=" + lastCommentId;
		url2 += "&imei=" + imei;
		Log.d("TAG", "url:" + url2);

		http.getJsonData(HttpMethod.GET, url2, null,
				new BaseParser<CommentListResult>() {

					@Override
					public CommentListResult parseObject(String data) {
						return JSON.parseObject(data, CommentListResult.class);
					}
				}, new JsonRequestCallBack<CommentListResult>() {

					@Override
					public void success(CommentListResult object) {
						Log.d("TAG", object.toString());
						// Any code other than 200 keeps the old rows and the old hasMore.
						if (object.getHead().getCode() != 200)
							return;
						hasMore = object.getData().isHasMore();
						lists.clear();
						for (CommentInfo info : object.getData().getComment()) {
							// create_time is read as epoch milliseconds in a string and is
							// formatted through Date for display.
							String time = DateUtils.datetimeFormatter(new Date(
									Long.parseLong(info.getCreate_time())));
							// schoolId is stored as the relative id so that delComment can send it
							// back with the comment id.
							lists.add(new CommentBean(info.getUser_id(), info
									.getId(), schoolId + "", info
									.getUser_name(), time, info.getContent(),
									info.getHead_img_url()));
						}
						initlistview();
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
					}
				});
	}

	public void addComment(String content) {
		// 获取手机imei号
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		final String imei = telephonyManager.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		// The login check comes before any request; the typed text stays in the field.
		if (EntryPageActivity.loginResult == null) {
			Log.d("TAGx", "errorinfo:" + "loginResult  is null");
			Toast.makeText(this, "请您先登录后再评论", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "http://203.0.113.5/bms/api/commentAdd.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("v", getString(R.string.version));
		// User id, name and avatar come from the login result and go in a form body by POST, while
		// the other calls here use GET query strings.
		params.addBodyParameter("userId", EntryPageActivity.loginResult
				.getParent().getId());
		params.addBodyParameter("userName", EntryPageActivity.loginResult
				.getParent().getName());
		params.addBodyParameter("headImgUrl", EntryPageActivity.loginResult
				.getParent().getHeadImg());
		params.addBodyParameter("content", content);
		params.addBodyParameter("relativeId", schoolId + "");
		params.addBodyParameter("type", "1");
		params.addBodyParameter("imei", imei);

		http.getJsonData(HttpMethod.POST, url, params,
				new BaseParser<CommentAddResult>() {

					@Override
					public CommentAddResult parseObject(String data) {
						return JSON.parseObject(data, CommentAddResult.class);
					}
				}, new JsonRequestCallBack<CommentAddResult>() {

					@Override
					public void success(CommentAddResult object) {
						Log.d("TAG", object.toString());
						if (object.getHead().getCode() == 200) {
							// The input is cleared only on success, so after a failure the text
							// stays for a retry.
							saywhat.setText("");
							lastCommentId = 999999999999999999L; // the newest page again, the new comment first
							initComment();
							Toast.makeText(SynopsisInfoActivity.this, "评论成功",
									Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(SynopsisInfoActivity.this,
									"评论失败，请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
						Toast.makeText(SynopsisInfoActivity.this, "网路异常，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void delComment(CommentBean item) {
		// 获取手机imei号
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		final String imei = telephonyManager.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		String url = "http://203.0.113.5/bms/api/commentDele.do";
		url += "?v=" + getString(R.string.version);
		// Sends the userid captured in loaddata, not one read again from the login result.
		url += "&userId=" + userid;
		url += "&type=" + 1;
		url += "&relativeId=" + item.getRelativeid();
		url += "&commentId=" + item.getCommentid();
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpMethod.GET, url, null, new BaseParser<Result>() {

			@Override
			public Result parseObject(String data) {
				return JSON.parseObject(data, Result.class);
			}
		}, new JsonRequestCallBack<Result>() {

			@Override
			public void success(Result object) {
				Log.d("TAG", object.toString());
				// On success, the count and the list are reloaded; on failure, the rows stay as
				// they are.
				if (object.getHead().getCode() == 200) {
					Toast.makeText(SynopsisInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					initComment();
				} else {
					Toast.makeText(SynopsisInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
				Toast.makeText(SynopsisInfoActivity.this, "网路异常，请重试", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	// 表情部分
	// 创建表情对话框
	private void createExpressionDialog() {
		// 整个表情的布局
		View rootView = LayoutInflater.from(this).inflate(R.layout.viewpager,
				null);
		pageNum = (TextView) rootView.findViewById(R.id.page);
		// With the values above, this starts as "1/6".
		pageNum.setText("1/" + totalPage);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// All grids are built here, which fills imageIds before the user can click any code.
		viewPager.setAdapter(new MyPagerAdapter(getView()));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// ViewPager indexes are zero-based, so page index 0 is shown as "1/6".
				pageNum.setText(index + 1 + "/" + totalPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The picker content is added once; the listeners above only change the visibility of
		// express.
		express.addView(rootView);
	}

	/**
	 * 创建每一页表情的GridView
	 */
	private List<View> getView() {
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < totalPage; i++) {
			// Page i covers codes from pageSize * i + 1: page 0 has 1 to 23 and page 1 has 24 to
			// 46.
			int start = pageSize * i + 1;
			// Each grid gets its own listener, which keeps that page's start value.
			final GridView gridView = createGridView(start, pageSize);

			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.d("TAGx", "" + position);
					// 最后一项是回删按钮
					if (position == parent.getCount() - 1) {
						// 判断要回删的是否是表情
						String str = saywhat.getText().toString();
						if (str.length() > 0) {
							// Text under four characters cannot hold a full code, so it holds no
							// spans to lose; one character is dropped.
							if (str.length() < 4) {
								str = str.substring(0, str.length() - 1);
								saywhat.setText(str);
							} else {
								// If the text ends with a full code, all four characters go,
								// otherwise one: "hie012" becomes "hi" and "hie012x" becomes
								// "hie012".
								String chStr = str.substring(
										str.length() - 4, str.length());
								Pattern pattern = Pattern
										.compile("e[0-9][0-9][0-9]");
								Matcher matcher = pattern.matcher(chStr);
								if (matcher.matches())
									str = str.substring(0, str.length() - 4);
								else
									str = str.substring(0, str.length() - 1);

								// setText with a plain String drops all spans, so the field is
								// cleared and rebuilt character by character, wrapping each
								// remaining code as an image again.
								saywhat.setText("");
								for (int i = 0; i < str.length(); i++) {
									if (str.charAt(i) == 'e'
											&& i + 4 <= str.length()) {
										chStr = str.substring(i, i + 4);
										Pattern pattern1 = Pattern
												.compile("e[0-9][0-9][0-9]");
										Matcher matcher1 = pattern1
												.matcher(chStr);

										// 没有对应表情的代码（e000、e125…）仍作文字
										if (matcher1.matches() && imageIds[Integer.parseInt(chStr
												.substring(1)) % imageIds.length] != 0) {
											// Skips the code's other three characters; the loop's
											// i++ then moves past the code.
											i = i + 4 - 1;
											int num = Integer.parseInt(chStr
													.substring(1,
															chStr.length()));
											Bitmap bitmap = BitmapFactory
													.decodeResource(
															getResources(),
															imageIds[num
																	% imageIds.length]);
											Matrix matrix = new Matrix();
											// Shrinks the decoded drawable to 45% of its width and
											// height before it goes into the span.
											matrix.postScale(0.45f, 0.45f);
											Bitmap newb = Bitmap.createBitmap(
													bitmap, 0, 0,
													bitmap.getWidth(),
													bitmap.getHeight(), matrix,
													true);
											ImageSpan imageSpan = new ImageSpan(
													SynopsisInfoActivity.this,
													newb);

											// Pads num back to three digits so the span covers
											// exactly four characters; since num was parsed from
											// chStr, the result is the same text, for example 7
											// becomes "e007".
											if (num < 10)
												chStr = "e00" + num;
											else if (num < 100)
												chStr = "e0" + num;
											else
												chStr = "e" + num;

											SpannableString spannableString = new SpannableString(
													chStr);
											spannableString.setSpan(imageSpan,
													0, 4,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											saywhat.append(spannableString);
										} else
											saywhat.append(str.charAt(i) + "");
									} else
										saywhat.append(str.charAt(i) + "");
								}
							}

						}
					} else {
						// Example: on page 1 start is 24, so position 3 gives num 27 and inserts
						// "e027".
						int num = start + position;
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(),
								imageIds[num % imageIds.length]);
						Matrix matrix = new Matrix();
						matrix.postScale(0.45f, 0.45f);
						Bitmap newb = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);

						ImageSpan imageSpan = new ImageSpan(
								SynopsisInfoActivity.this, newb);

						String str;
						if (num < 10)
							str = "e00" + num;
						else if (num < 100)
							str = "e0" + num;
						else
							str = "e" + num;

						SpannableString spannableString = new SpannableString(
								str);
						// The span covers all four characters, so the field shows the image while
						// its text keeps the code, and addComment sends that code.
						spannableString.setSpan(imageSpan, 0, 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						saywhat.append(spannableString);
					}
				}
			});
			list.add(gridView);
		}
		return list;
	}

	/**
	 * 创建GridView
	 * 
	 * @param start
	 *            起始位置
	 * @param pageSize
	 *            每页表情显示的个数
	 */
	private GridView createGridView(int start, int pageSize) {
		// Builds one page: up to pageSize code cells and then one backspace cell.
		GridView view = new GridView(this);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Stops at totalItem as well, so the last page is shorter than pageSize.
		for (int i = start; (i < start + pageSize) && (i < totalItem); i++) {
			// 通过反射获取表情的资源ID
			try {
				// The drawable name is padded to three digits (7 gives e007, 42 gives e042, 110
				// gives e110) and its static int field is read with getInt(null).
				if (i < 10) {
					Field field = R.drawable.class.getDeclaredField("e00" + i);
					imageIds[i] = field.getInt(null);
				} else if (i < 100) {
					Field field = R.drawable.class.getDeclaredField("e0" + i);
					imageIds[i] = field.getInt(null);
				} else {
					Field field = R.drawable.class.getDeclaredField("e" + i);
					imageIds[i] = field.getInt(null);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		// The backspace cell is always the last item; the click handler in getView depends on
		// this.
		Map<String, Object> listItem = new HashMap<String, Object>();
		listItem.put("image", R.drawable.expression);
		listItems.add(listItem);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });
		view.setAdapter(simpleAdapter);
		// Eight columns fit a full page of 23 codes plus backspace into three rows of 8.
		view.setNumColumns(8);
		view.setBackgroundColor(Color.WHITE);
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);

		return view;
	}

	/**
	 * 内部类，ViewPager适配器
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds the page views built in advance; the same instances are added and removed each
		 * time.
		 */
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view is both added and returned as the page key, which is why
			// isViewFromObject only compares identity.
			View view = list.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {
			// Removes the same instance so that it has no parent when instantiateItem adds it
			// again, since Android does not allow a view with a parent to be added elsewhere.
			View view = list.get(position);
			container.removeView(view);
		}

		@Override
		public int getCount() {
			// A null list is counted as zero pages.
			return list != null ? list.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}
	}
}
