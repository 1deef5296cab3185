/*
 * Shows one knowledge article in a WebView above a comment section with emoji input. onCreate
 * injects the views, then init reads the Intent extras, loads the article URL and calls
 * initComment, which fetches the comment count and the first page of comments; the list reply
 * fills lists and hasMore, and initlistview redraws the rows from them. addComment and delComment
 * each send one request and, on a 200 code, call initComment again to refresh.
 * createExpressionDialog builds a ViewPager of emoji grids; taps insert four-character codes such
 * as e029 as image spans into the input, and the last cell on each page deletes. imageIds is
 * filled while the grids are built and read by their click handlers.
 */
package com.nortanor.sunnybaby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.nortanor.net.HttpClientUtils;
import com.nortanor.net.HttpClientUtils.JsonRequestCallBack;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.ClipboardUtils;
import com.nortanor.utils.DateUtils;
import com.nortanor.utils.ExpressionUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 知识
 */
public class KnowledgeActivity extends BaseActivity implements CommentInterface {
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_title)
	private TextView title;
	/**
	 * Made INVISIBLE in init rather than GONE, so it still takes up space and keeps the title
	 * centred.
	 */
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;// 占位，好居中显示
	@ViewInject(R.id.knowledgeinfo_title)
	private TextView knowledge_title;
	@ViewInject(R.id.knowledgeinfo_time)
	private TextView knowledge_time;
	@ViewInject(R.id.knowledgeinfo_res)
	private TextView knowledge_res;
	@ViewInject(R.id.knowledgeinfo_webview)
	// 知识数据view
	WebView webView;
	@ViewInject(R.id.knowledgeinfo_comment_title)
	private TextView comment_title;// 评论标题
	@ViewInject(R.id.knowledgeinfo_comment_listview)
	private LinearLayout comment_listview;// 评论列表
	@ViewInject(R.id.knowledgeinfo_comment_express)
	private LinearLayout express;
	/**
	 * Full-area overlay shown while typing or choosing emoji; tapping it closes the panel and the
	 * keyboard.
	 */
	@ViewInject(R.id.knowledgeinfo_transport)
	private View transportView;
	@ViewInject(R.id.knowledgeinfo_comment_saywhat)
	private EditText saywhat;
	@ViewInject(R.id.knowledgeinfo_comment_expression)
	private Button faceBt;
	@ViewInject(R.id.knowledgeinfo_comment_say)
	private Button sendBt;
	/**
	 * Created in onCreate before init, because init calls initComment, which sends requests
	 * through it.
	 */
	HttpClientUtils http;
	private ViewPager viewPager;

	// 表情
	private TextView pageNum;
	// 每页显示的表情数目
	private int pageSize = 23;
	/**
	 * Emoji numbers run from 1 to totalItem - 1; 0 has no image.
	 */
	private int totalItem = 125;

	/**
	 * Ceiling division. With 125 items and 23 per page, 125 % 23 = 10 is not zero, so there are
	 * 125 / 23 + 1 = 6 pages.
	 */
	private int totalPage = totalItem % pageSize == 0 ? totalItem / pageSize
			: totalItem / pageSize + 1;

	/**
	 * Indexed by emoji number. createGridView fills slots 1 to 124 by reflection while getView
	 * runs in onCreate, so every slot is set before any grid can be tapped. Slot 0 stays 0, and
	 * the delete logic uses that to leave e000 as text.
	 */
	private int[] imageIds = new int[totalItem];

	private BaseAdapter adapter;
	BitmapUtils bitmapUtils;
	/**
	 * Set from each list reply; when true, initlistview adds a load-more button under the rows.
	 */
	private boolean hasMore = false;
	/**
	 * Number of comments asked for per list request.
	 */
	private int psize = 5;
	/**
	 * Sent as lastCommentId in the list request. This class only ever assigns this one large
	 * value, so every request asks for the first page.
	 */
	private long lastCommentId = 999999999999999999L;
	/**
	 * The comments currently shown. Each successful list reply clears and refills it, and
	 * initlistview rebuilds the rows from it.
	 */
	private List<CommentBean> lists = new ArrayList<CommentBean>();
	/**
	 * Comment category sent with every request; replaced by the "type" extra in init, which
	 * defaults to 2.
	 */
	private int type = 2;// 评论类型
	private int knowledgeId = 0;
	private String url = "";
	/**
	 * Id of the logged-in parent. It stays null when nobody is logged in, and then no row shows
	 * its delete action.
	 */
	private String userid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which looks the annotated ids up in it.
		setContentView(R.layout.knowledgeinfo);
		ViewUtils.inject(this);
		http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(this);

		// init runs after injection and after http is created, since it uses both the views and
		// the HTTP client.
		init();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});

		// Builds the emoji pages, and fills imageIds along the way, before any click handler can
		// need them.
		createExpressionDialog();

		transportView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				express.setVisibility(View.GONE);
				transportView.setVisibility(View.GONE);
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard as well, so tapping outside closes every input surface at
				// once.
				imm.hideSoftInputFromWindow(saywhat.getWindowToken(), 0);
			}
		});

		faceBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(saywhat.getWindowToken(), 0);
				// Blocks the main thread for 200 ms after asking the keyboard to hide, before the
				// panel is toggled.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				// The panel and the overlay always switch together, so tapping the overlay can
				// close the panel.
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
				// Empty input only shows a toast. The panel is hidden in both cases.
				if (saywhat.getText().toString().length() > 0) {
					addComment(saywhat.getText().toString());
				} else {
					Toast.makeText(KnowledgeActivity.this, "评价为空",
							Toast.LENGTH_SHORT).show();
				}
				express.setVisibility(View.GONE);
				transportView.setVisibility(View.GONE);
			}
		});

		saywhat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Focusing the text box shows the overlay and closes the emoji panel, so the
				// keyboard and the panel are not both open.
				transportView.setVisibility(View.VISIBLE);
				express.setVisibility(View.GONE);
			}
		});

		saywhat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String str = saywhat.getText().toString();
				// Only the background drawable changes between enabled and disabled; the text
				// stays white in both states, and sending is still guarded in the click handler.
				if (str.length() > 0) {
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
		// Defaults when extras are missing: type 2 and knowledgeId 0, while url and the titles
		// stay null.
		Intent intent = getIntent();
		String titleStr = intent.getStringExtra("title");
		type = intent.getIntExtra("type", 2);
		knowledgeId = intent.getIntExtra("knowledgeId", 0);
		url = intent.getStringExtra("url");

		// loginResult is static state in EntryPageActivity; a null value means nobody is logged
		// in.
		if (EntryPageActivity.loginResult != null) {
			userid = EntryPageActivity.loginResult.getParent().getId();
		}

		// Both calls read url, type and knowledgeId, so the extras must be read first.
		initWebView();
		initComment();
		title.setText(titleStr);
		nullButton.setVisibility(View.INVISIBLE);

		knowledge_title.setText(intent.getStringExtra("knowledge_title"));
		knowledge_time.setText(intent.getStringExtra("knowledge_time"));
		String res = intent.getStringExtra("knowledge_res");
		// Hides the source line when the extra is missing or empty, instead of showing a blank
		// row.
		if (res == null || "".equals(res)) {
			knowledge_res.setVisibility(View.GONE);
		} else {
			knowledge_res.setText(res);
		}
		sendBt.setTextColor(Color.WHITE);
	}

	/**
	 * Loads the article with JavaScript on, a narrow-column layout and a wide viewport;
	 * SimpleWebViewClient keeps followed links inside this view.
	 */
	private void initWebView() {
		webView.setWebViewClient(new SimpleWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置显示为单列。
		webView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.NARROW_COLUMNS);
		// 支持自适应屏幕
		webView.getSettings().setUseWideViewPort(true);

		webView.loadUrl(url);
	}

	/**
	 * Applies a larger set of WebView settings than initWebView, adding JS-opened windows,
	 * multiple windows, DOM storage, a database and file access. The CookieManager call works on
	 * the process-wide cookie store, not only on this WebView.
	 */
	@SuppressLint("NewApi")
	public void initializeOptions() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 加载JavaScript
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
		settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
		settings.setUseWideViewPort(true);// 使用widview
		settings.setLoadWithOverviewMode(false);// 不按概览模式加载
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置默认缩放方式尺寸是中
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		settings.setSupportZoom(false);// 不支持缩放
		settings.setBuiltInZoomControls(false);// 设置内置的缩放控件。 若为false，
												// 则该WebView不可缩放
		settings.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);

		settings.setDomStorageEnabled(true);// 支持LocalStorage存储
		settings.setDatabaseEnabled(true);

		settings.setAllowFileAccess(true);// 支持file
	}

	@SuppressLint("InflateParams")
	private void initlistview() {
		// Rebuilds every row from lists each time it is called, so any row's edit bar that was
		// open closes again.
		comment_listview.removeAllViews();

		for (int i = 0; i < lists.size(); i++) {
			final CommentBean item = lists.get(i);

			View convertView = LayoutInflater.from(this).inflate(
					R.layout.syllabus_comment_item, null);

			final ImageView image = (ImageView) convertView
					.findViewById(R.id.syllabus_comment_item_img);
			final TextView who = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_who);
			final TextView time = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_time);
			final TextView content = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_content);
			final View editview = convertView
					.findViewById(R.id.syllabus_comment_item_editview);
			final TextView copy = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_copy);
			final TextView del = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_del);

			who.setText(item.getWho());
			time.setText(item.getTime());
			try {
				// The same as e followed by three digits; it is passed to ExpressionUtil so that
				// emoji codes in a comment can be shown as images.
				String zhengze = "e[0-9][0-9]{2}";
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(this, item.getContent(), zhengze);
				content.setText(spannableString);
			} catch (Exception e) {
				e.printStackTrace();
				content.setText(item.getContent());
			}

			String url = item.getImg_url();
			if (url != null && !"".equals(url)) {
				bitmapUtils.display(image, url);
			}

			// The copy/delete bar starts hidden and is shown by a long press on that row.
			editview.setVisibility(View.GONE);

			// String.equals returns false for a null userid, so without a login the delete action
			// is never made visible.
			if (item.getUserid().equals(userid)) {
				del.setVisibility(View.VISIBLE);
			}

			// A short tap redraws the whole list, which is how an open edit bar is dismissed.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					initlistview();
				}
			});

			convertView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					editview.setVisibility(View.VISIBLE);
					return true;
				}
			});

			copy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editview.setVisibility(View.GONE);
					// Copies the displayed text. That is the spannable converted back to a plain
					// string, so emoji come out as their codes.
					ClipboardUtils.copy(content.getText().toString(),
							KnowledgeActivity.this);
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

		// The full list opens in CommentListActivity, which receives type and relativeid as string
		// extras.
		if (hasMore) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.syllabus_comment_loadmore, null);
			Button loadmore = (Button) v
					.findViewById(R.id.syllabus_comment_loadmore);

			loadmore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(KnowledgeActivity.this,
							CommentListActivity.class);
					intent.putExtra("type", type + "");
					intent.putExtra("relativeid", knowledgeId + "");
					startActivity(intent);
					overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
				}
			});

			comment_listview.addView(v);
		}
	}

	/**
	 * Sends two independent GET requests, the comment count and the first psize comments. Their
	 * callbacks can arrive in either order and update different views.
	 */
	@Override
	public void initComment() {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId is read again on every request and appended as the imei parameter.
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		String pUrl = "http://203.0.113.5/bms/api/commentNum.do";
		pUrl += "?v=" + getString(R.string.version);
		pUrl += "&type=" + type;
		pUrl += "&relativeTd=" + knowledgeId;
		pUrl += "&imei=" + imei;

		Log.d("TAG", "url:" + pUrl);
		http.getJsonData(HttpMethod.GET, pUrl, null,
				new BaseParser<CommentNumResult>() {

					@Override
					public CommentNumResult parseObject(String data) {
						return JSON.parseObject(data, CommentNumResult.class);
					}
				}, new JsonRequestCallBack<CommentNumResult>() {

					@Override
					public void success(CommentNumResult object) {
						Log.d("TAG", object.toString());
						// The title only changes on a 200 code in the reply head. Other codes and
						// network failures are only logged, and the old title stays.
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

		pUrl = "http://203.0.113.5/bms/api/commentList.do";
		pUrl += "?v=" + getString(R.string.version);
		pUrl += "&type=" + type;
		pUrl += "&relativeId=" + knowledgeId;
		pUrl += "&psize=" + psize;
		pUrl += "&lastCommentId=" + lastCommentId;
		pUrl += "&imei=" + imei;
		Log.d("TAG", "url:" + pUrl);

		http.getJsonData(HttpMethod.GET, pUrl, null,
				new BaseParser<CommentListResult>() {

					@Override
					public CommentListResult parseObject(String data) {
						return JSON.parseObject(data, CommentListResult.class);
					}
				}, new JsonRequestCallBack<CommentListResult>() {

					@Override
					public void success(CommentListResult object) {
						Log.d("TAG", object.toString());

						if (object.getHead().getCode() == 200) {
							// hasMore must be set before initlistview runs, because initlistview
							// decides from it whether to add the load-more button.
							hasMore = object.getData().isHasMore();
							lists.clear();
							for (CommentInfo info : object.getData()
									.getComment()) {
								// create_time is read as a string of epoch milliseconds, then
								// parsed to a long and formatted for display.
								String time = DateUtils.datetimeFormatter(
										new Date(Long.parseLong(info
												.getCreate_time())));
								// knowledgeId is stored as each comment's relative id; delComment
								// later sends it back.
								lists.add(new CommentBean(info.getUser_id(),
										info.getId(), knowledgeId + "", info
												.getUser_name(), time, info
												.getContent(), info
												.getHead_img_url()));
							}
							// Redrawn only after lists is fully rebuilt. A non-200 reply leaves
							// the old rows on screen.
							initlistview();
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
					}
				});

	}

	/**
	 * 添加评论
	 * 
	 * @param content
	 */
	public void addComment(final String content) {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		// Posting needs a logged-in parent. Without one the user gets a toast and no request is
		// sent.
		if (EntryPageActivity.loginResult == null) {
			Log.d("TAGx", "errorinfo:loginResult  is null");
			Toast.makeText(KnowledgeActivity.this, "请您先登录后再评论",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// userid is refreshed from the current login, so the delete buttons match this user after
		// the list reloads.
		userid = EntryPageActivity.loginResult.getParent().getId();
		String COMMENT_ADD_URL = "http://203.0.113.5/bms/api/commentAdd.do";
		// Unlike the other calls, this one uses POST with the fields sent as body parameters.
		RequestParams params = new RequestParams();
		params.addBodyParameter("v", getString(R.string.version));
		params.addBodyParameter("userId", userid + "");
		params.addBodyParameter("userName", EntryPageActivity.loginResult
				.getParent().getName());
		params.addBodyParameter("headImgUrl", EntryPageActivity.loginResult
				.getParent().getHeadImg());

		params.addBodyParameter("content", content);
		params.addBodyParameter("relativeId", knowledgeId + "");
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("imei", imei);

		http.getJsonData(HttpMethod.POST, COMMENT_ADD_URL, params,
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
							// Clearing the box also fires the text watcher, which switches the
							// send button back to its disabled look.
							saywhat.setText("");
							lastCommentId = 999999999999999999L; // the newest page again, the new comment first
							// Reloads both the count and the list, so the new comment and the new
							// total both appear.
							initComment();
							Toast.makeText(KnowledgeActivity.this, "评论成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(KnowledgeActivity.this,
									"评论失败，请重试", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
						Toast.makeText(KnowledgeActivity.this, "网路异常，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 删除评论
	 * 
	 * @param item
	 */
	private void delComment(final CommentBean item) {
		// Uses the userid field as it stands, so it sends whichever user was last set by init or
		// addComment.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		String pUrl = "http://203.0.113.5/bms/api/commentDele.do";
		pUrl += "?v=" + getString(R.string.version);
		pUrl += "&userId=" + userid;
		pUrl += "&type=" + type;
		// The relative id comes from the comment itself, which initComment set to knowledgeId.
		pUrl += "&relativeId=" + item.getRelativeid();
		pUrl += "&commentId=" + item.getCommentid();
		pUrl += "&imei=" + imei;

		Log.d("TAG", "url:" + pUrl);
		http.getJsonData(HttpMethod.GET, pUrl, null, new BaseParser<Result>() {

			@Override
			public Result parseObject(String data) {
				return JSON.parseObject(data, Result.class);
			}
		}, new JsonRequestCallBack<Result>() {

			@Override
			public void success(Result object) {
				Log.d("TAG", object.toString());

				if (object.getHead().getCode() == 200) {
					Toast.makeText(KnowledgeActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
					// A successful delete reloads the count and the list; a failure leaves the
					// rows unchanged.
					initComment();
				} else {
					Toast.makeText(KnowledgeActivity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
				Toast.makeText(KnowledgeActivity.this, "网路异常，请重试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@SuppressLint("InflateParams")
	private void createExpressionDialog() {
		View rootView = LayoutInflater.from(this).inflate(R.layout.viewpager,
				null);
		pageNum = (TextView) rootView.findViewById(R.id.page);
		// Starts at page 1 of totalPage, for example "1/6" with the current sizes.
		pageNum.setText("1/" + totalPage);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		viewPager.setAdapter(new MyPagerAdapter(getView()));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Pages are zero-based, so the label adds 1: selecting page 2 shows "3/6".
				pageNum.setText((arg0 + 1) + "/" + totalPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		express.addView(rootView);
	}

	/**
	 * Builds all totalPage grids up front. Each grid's click handler captures its own start, so a
	 * cell index becomes an emoji number with no lookup. Page i begins at 23 * i + 1, giving 1,
	 * 24, 47, 70, 93 and 116.
	 */
	private List<View> getView() {
		List<View> list = new ArrayList<View>();

		for (int i = 0; i < totalPage; i++) {
			int start = pageSize * i + 1;
			GridView gridView = createGridView(start, pageSize);
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Log.d("TAGx", arg2 + "");
					// 每页最后一格是删除键
					if (arg2 == arg0.getCount() - 1) {
						String sw = saywhat.getText().toString();
						if (sw.length() > 0) {
							// Text shorter than 4 characters cannot end in a code, so only one
							// character is removed.
							if (sw.length() < 4) {
								sw = sw.substring(0, sw.length() - 1);
								saywhat.setText(sw);
							} else {
								// If the text ends in a full code, the whole code is removed. For
								// example, "hie012" ends in "e012" and becomes "hi", while "hello"
								// becomes "hell".
								String s = sw.substring(sw.length() - 4,
										sw.length());
								String ss = "e[0-9][0-9][0-9]";
								Pattern p = Pattern.compile(ss);
								Matcher matcher = p.matcher(s);
								if (matcher.matches()) {
									sw = sw.substring(0, sw.length() - 4);
								} else {
									sw = sw.substring(0, sw.length() - 1);
								}
								// getText().toString() dropped every image span, so the box is
								// cleared and refilled character by character, and each code turns
								// back into an image.
								saywhat.setText("");
								for (int i = 0; i < sw.length(); i++) {
									// A code needs 4 characters, so an 'e' with fewer than 3
									// characters after it is always appended as plain text.
									if (sw.charAt(i) == 'e'
											&& i + 4 <= sw.length()) {
										String s1 = sw.substring(i, i + 4);
										String ss1 = "e[0-9][0-9][0-9]";
										Pattern p1 = Pattern.compile(ss1);
										Matcher matcher1 = p1.matcher(s1);
										// 没有对应表情的代码（e000、e125…）仍作文字
										if (matcher1.matches() && imageIds[Integer.parseInt(s1
												.substring(1)) % imageIds.length] != 0) {
											// Skips the three digits already covered by this code;
											// the loop's i++ then moves past it.
											i = i + 3;
											int num = Integer.parseInt(s1
													.substring(1, s1.length()));
											Bitmap bitmap = BitmapFactory
													.decodeResource(
															getResources(),
															imageIds[num
																	% imageIds.length]);
											Matrix matrix = new Matrix();
											// Shrinks the drawable to 45% of its width and height,
											// so it fits the line height of the text box.
											matrix.postScale(0.45f, 0.45f);
											Bitmap resizeBitmap = Bitmap
													.createBitmap(bitmap, 0, 0,
															bitmap.getWidth(),
															bitmap.getHeight(),
															matrix, true);
											ImageSpan imageSpan = new ImageSpan(
													KnowledgeActivity.this,
													resizeBitmap);
											String code = "";
											// Zero-pads to three digits so the span covers exactly
											// 4 characters, for example 7 gives e007 and 42 gives
											// e042.
											if (num < 10) {
												code = "e00" + num;
											} else if (num < 100) {
												code = "e0" + num;
											} else {
												code = "e" + num;
											}
											SpannableString spannableString = new SpannableString(
													code);
											spannableString
													.setSpan(
															imageSpan,
															0,
															4,
															Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											saywhat.append(spannableString);
										} else {
											saywhat.append(sw.charAt(i) + "");
										}
									} else {
										saywhat.append(sw.charAt(i) + "");
									}
								}
							}
						}
					} else {
						// The cell index is added to the page start. For example, on page 2 (start
						// 24), cell 5 gives emoji 29, which is inserted as "e029".
						int num = start + arg2;
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), imageIds[num % imageIds.length]);
						Matrix matrix = new Matrix();
						matrix.postScale(0.45f, 0.45f);
						Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
						ImageSpan imageSpan = new ImageSpan(
								KnowledgeActivity.this, resizeBitmap);

						String code = "";
						if (num < 10) {
							code = "e00" + num;
						} else if (num < 100) {
							code = "e0" + num;
						} else {
							code = "e" + num;
						}
						SpannableString spannableString = new SpannableString(code);
						// The image span covers the whole 4-character code. The text still holds
						// the code, so the plain string that addComment sends has it too.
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

	/** 创建一个GridView */
	private GridView createGridView(int start, int pageSize) {
		// The loop stops at totalItem, so the last page holds fewer emoji; the delete cell is
		// still appended at the end.
		GridView view = new GridView(this);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = start; i < start + pageSize && i < totalItem; i++) {
			try {
				// Finds R.drawable fields named e plus the zero-padded number, for example e009,
				// e042 or e118, by reflection. If a lookup fails, the slot keeps 0 and the cell is
				// given resource 0.
				if (i < 10) {
					imageIds[i] = R.drawable.class
							.getDeclaredField("e00" + i).getInt(null);
				} else if (i < 100) {
					imageIds[i] = R.drawable.class
							.getDeclaredField("e0" + i).getInt(null);
				} else {
					imageIds[i] = R.drawable.class
							.getDeclaredField("e" + i).getInt(null);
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
		// The delete cell is added after the emoji, which is why the click handler treats the last
		// index as delete.
		Map<String, Object> listItem = new HashMap<String, Object>();
		listItem.put("image", R.drawable.expression);
		listItems.add(listItem);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.team_layout_single_expression_cell, new String[] {
						"image"
				}, new int[] {
						R.id.image
				});
		view.setAdapter(simpleAdapter);
		// Eight columns: a full page of 24 cells fills three rows.
		view.setNumColumns(8);
		view.setBackgroundColor(Color.WHITE);
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * Serves the grids built in advance by getView. Each page view is used as its own key object,
	 * so isViewFromObject can compare references.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = list.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view but keeps it in the list, so it can be attached again when the
			// user swipes back.
			View view = list.get(position);
			container.removeView(view);
		}

		@Override
		public int getCount() {
			// A null list is treated as zero pages.
			return list != null ? list.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * Opens every followed link inside this WebView. Returning true tells the WebView that the
	 * loading was handled here.
	 */
	class SimpleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	// 设置回退 覆盖Activity类的onKeyDown(int keyCode, KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOnKeyDown = false;
		// Back steps through the WebView history first; the activity only handles Back itself once
		// there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) // 表示按返回键 时的操作
		{
			webView.goBack(); // 后退
			isOnKeyDown = true;
		} else {
			isOnKeyDown = super.onKeyDown(keyCode, event);
		}
		return isOnKeyDown;
	}
}
