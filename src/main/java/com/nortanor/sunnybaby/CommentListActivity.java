/*
 * Shows the comments for one item, which the intent's type and relativeid extras identify, lets a
 * logged-in user post a comment, and offers an emoji panel for the input box. initComment loads
 * comments using the id of the last comment received as a cursor. Pull-to-refresh resets the
 * cursor and the list, while load-more continues from the cursor; firstload decides whether a new
 * adapter is installed or the current one is notified. addComment posts a comment and, on success,
 * clears the list and calls initComment again. Emoji go into the EditText as four-character codes
 * such as e007 carrying an ImageSpan, so the string sent to the server holds the codes; the
 * imageIds table filled while the panel is built serves both insertion and the delete key.
 */
package com.nortanor.sunnybaby;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.adapter.CommentAdapter;
import com.nortanor.adapter.KnowledgeAdapter;
import com.nortanor.app.BaseActivity;
import com.nortanor.app.CommentInterface;
import com.nortanor.bean.CommentAddResult;
import com.nortanor.bean.CommentBean;
import com.nortanor.bean.CommentInfo;
import com.nortanor.bean.CommentListResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.net.HttpClientUtils.JsonRequestCallBack;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.DateUtils;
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

import me.maxwin.view.XListView;

public class CommentListActivity extends BaseActivity implements CommentInterface{
	
	@ViewInject(R.id.title_left)  private ImageButton back;
	@ViewInject(R.id.commentlist_expression) private Button faceBt;
	@ViewInject(R.id.commentlist_saywhat) private EditText saywhat;
	@ViewInject(R.id.commentlist_express)
	private LinearLayout express;
	@ViewInject(R.id.commentlist_transport)
	private View transportView;
	@ViewInject(R.id.commentlist_say)
	private Button sendBt;
	private TextView pageNum;
	@ViewInject(R.id.title_title) private TextView title;
	@ViewInject(R.id.title_right) private ImageButton nullButton;
	
	private ViewPager viewPager;
	/**
	 * totalItem sizes imageIds, so emoji indexes run 0..124; slot 0 is never filled because the
	 * pages start at 1.
	 */
	private int totalItem = 125;
	private int pageSize = 23;
	/**
	 * Ceiling division: 125 items at 23 per page gives 5 full pages and 10 left over, so 6 pages.
	 * This relies on totalItem and pageSize being declared above it.
	 */
	private int totalPage = totalItem%pageSize==0 ? totalItem/pageSize : totalItem/pageSize+1;
	private int[] imageIds = new int[totalItem];
	
	private XListView xlistview;
	private BaseAdapter adapter;
	private List<CommentBean> lists;
	private boolean hasMore = true;
	/**
	 * Number of comments asked for in each list request.
	 */
	private int psize = 20;
	/**
	 * Cursor sent as lastCommentId. It holds this large value for the first load and after a
	 * refresh, then takes the id of the last comment in each batch.
	 */
	private long lastCommentId = 999999999999999999l;
	private String relativeid;
	private String type;
	/**
	 * True when a load starts a new list (initial load or refresh). On success a fresh adapter is
	 * then installed instead of notifying the current one, and the footer text for the end of the
	 * list differs.
	 */
	private boolean firstload = true;
	HttpClientUtils http;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.commentlist);
		// Fills the @ViewInject fields. It must follow setContentView and come before init and
		// createExpressionDialog, which use those views.
		ViewUtils.inject(this);
		
		http=new HttpClientUtils();
		
		init();
		
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				CommentListActivity.this.overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
		
		
		// Builds the emoji pages and fills imageIds; the delete key's rebuild later uses that
		// table to tell real codes from plain text.
		createExpressionDialog();
		// transportView works as a tap-away overlay: it is shown while the panel or input is
		// active, and a tap on it closes both the panel and the keyboard.
		transportView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				express.setVisibility(View.GONE);
				transportView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
				imm.hideSoftInputFromWindow(saywhat.getWindowToken(),0); 
			}
		});
		faceBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
				imm.hideSoftInputFromWindow(saywhat.getWindowToken(), 0);
			    // Pauses the main thread for 200 ms after asking the keyboard to hide, then
			    // toggles the panel.
			    try {Thread.sleep(200);} catch (InterruptedException e) {}
				if(express.getVisibility()==View.GONE) {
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
				// Only non-empty text is posted; the panel and overlay close whether or not a post
				// was made.
				if(saywhat.getText().toString().length()>0){
					addComment(saywhat.getText().toString());	
				}else{
					Toast.makeText(CommentListActivity.this,"评价为空",Toast.LENGTH_SHORT).show();
				}
				express.setVisibility(View.GONE);
				transportView.setVisibility(View.GONE);
			}
		});
		
		saywhat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transportView.setVisibility(View.VISIBLE);
				express.setVisibility(View.GONE);
			}
		});
		
		saywhat.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = saywhat.getText().toString();
				// Only the background follows the content; the text colour is white in both
				// branches, and clicks are not blocked here.
				if(str.length()>0) {
					sendBt.setBackgroundResource(R.drawable.syllabus_say_enable);
					sendBt.setTextColor(Color.WHITE);
				}else{
					sendBt.setBackgroundResource(R.drawable.syllabus_say_disable);
					sendBt.setTextColor(Color.WHITE);
				}
			}
		});
	}
	
	
	private void init(){
		Intent intent = getIntent(); 
		// Both extras are passed unchanged into the list URL and the comment body.
		type = intent.getStringExtra("type");
		relativeid = intent.getStringExtra("relativeid");
		
		initcommentlistview();
		
		title.setText("全部评论");
		nullButton.setVisibility(View.INVISIBLE);
		
		sendBt.setTextColor(Color.WHITE);
	}
	private void initcommentlistview() {
		
		lists = new ArrayList<CommentBean>();
		xlistview = (XListView)findViewById(R.id.commentlist_listview);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		// Refresh starts over: the cursor returns to its initial value, and the list is cleared
		// and the adapter notified at once, so old rows vanish before the request returns. Load
		// more keeps the list and the cursor, so the next batch is appended.
		xlistview.setXListViewListener(new XListView.IXListViewListener() {			
			@Override
			public void onRefresh() {
				firstload = true;
				lastCommentId = 999999999999999999l;
				lists.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				initComment();
				
			}
			
			@Override
			public void onLoadMore() {
				firstload = false;
				initComment();
			}
		});
		firstload = true;
		initComment();
	}
	private void loadFinished(){
		xlistview.stopRefresh();
		xlistview.stopLoadMore();			
		xlistview.setRefreshTime(DateUtils.getCurrentTime());
		// With no more comments, the footer text depends on firstload: one message when the first
		// page was already complete, another when the end was reached by loading more.
		if(hasMore==true){
			xlistview.setPullLoadEnable(true);
			xlistview.resetFooterViewText("加载更多");		
		}else{
			if(firstload){
				xlistview.resetFooterViewText("没有更多");
			}else {
				xlistview.resetFooterViewText("已加载全部");
			}		
		}
	}
	@Override
	public void initComment()
	{
			// getDeviceId needs the phone-state permission; the value is sent as imei with both
			// listing and posting.
			final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
			String imei = tm.getDeviceId();
			Log.d("TAG", "imei:"+imei);
			String userid= "";
			// loginResult is a static field on EntryPageActivity; without a login the adapter gets
			// an empty user id.
			if(EntryPageActivity.loginResult==null){
				userid= "";
			}else{
				userid= EntryPageActivity.loginResult.getParent().getId();
			}
			String url="http://203.0.113.5/bms/api/commentList.do";
			url+="?v="+getString(R.string.version);
			url+="&type="+type;
			url+="&relativeId="+relativeid;
			url+="&psize="+psize;
			url+="&lastCommentId="+lastCommentId;
			url+="&imei="+imei;
			Log.d("TAG", "url:"+url);

			// Final copy so the anonymous callback can capture the value.
			final String userid2 = userid;
			http.getJsonData(HttpMethod.GET,
					url,
					null, 
					new BaseParser<CommentListResult>() {
						@Override
						public CommentListResult parseObject(String stringData) {				
							return JSON.parseObject(stringData, CommentListResult.class);
						}			
					},
					new JsonRequestCallBack<CommentListResult>(){
						@Override
						public void success(CommentListResult object) {
							Log.d("TAG", object.toString());
							if(object.getHead().getCode()==200){							
								hasMore = object.getData().isHasMore();
								// Comments are appended in server order, and the cursor ends as
								// the id of the last one. For example, a batch with ids 50, 49, 48
								// leaves lastCommentId at 48 for the next load-more. create_time
								// is read as epoch milliseconds.
								for(CommentInfo info:object.getData().getComment()){
									lastCommentId = Long.parseLong(info.getId());
									String time = DateUtils.datetimeFormatter(new Date(Long.parseLong(info.getCreate_time())));
									lists.add(new CommentBean(info.getUser_id(), info.getId(), relativeid, 
											 info.getUser_name(), time, info.getContent(), info.getHead_img_url()));
								}
								// Runs before the adapter work so the header and footer stop
								// animating in both branches.
								loadFinished();	
								if(firstload){				 			
				 					adapter = new CommentAdapter(CommentListActivity.this, lists,type,userid2);
				 					xlistview.setAdapter(adapter);
								}else{	
									adapter.notifyDataSetChanged();
								}
							}else{
								// On a non-200 first load, an empty KnowledgeAdapter replaces the
								// list, and the empty-state footer is set after loadFinished so it
								// overrides the text loadFinished chose. A non-200 load-more only
								// stops the animations and keeps the rows already shown.
								if(firstload){
				 					adapter = new KnowledgeAdapter(CommentListActivity.this, null);
				 					xlistview.setAdapter(adapter);	
				 					loadFinished();
				 					xlistview.resetFooterViewText("空空哒");	
								}else{
									loadFinished();
								}
							}
						}		
						@Override
						public void fail(String errorinfo) {
							Log.d("TAG", "errorinfo:"+errorinfo);
							// Same handling as a non-200 reply.
							if(firstload){
			 					adapter = new KnowledgeAdapter(CommentListActivity.this, null);
			 					xlistview.setAdapter(adapter);	
			 					loadFinished();
			 					xlistview.resetFooterViewText("空空哒");	
							}else{
								loadFinished();
							}		
						}});	
	}
	
	public void addComment(String content){		
		final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:"+imei);
		// Posting requires the static loginResult; the user id, name and head image all come from
		// its parent object.
		if(EntryPageActivity.loginResult==null){
			Log.d("TAGx", "errorinfo:loginResult"+"  is null");
			Toast.makeText(CommentListActivity.this, "请您先登录后再评论", Toast.LENGTH_SHORT).show();
		}else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("v",getString(R.string.version));
			params.addBodyParameter("userId",EntryPageActivity.loginResult.getParent().getId());
			params.addBodyParameter("userName",EntryPageActivity.loginResult.getParent().getName());
			params.addBodyParameter("headImgUrl",EntryPageActivity.loginResult.getParent().getHeadImg());
			params.addBodyParameter("content",content);
			params.addBodyParameter("relativeId", relativeid);
			params.addBodyParameter("type",type);
			params.addBodyParameter("imei",imei);
			
			http.getJsonData(HttpMethod.POST,
					"http://203.0.113.5/bms/api/commentAdd.do",
					params, 
					new BaseParser<CommentAddResult>() {
						@Override
						public CommentAddResult parseObject(String stringData) {				
							return JSON.parseObject(stringData, CommentAddResult.class);
						}			
					},
					new JsonRequestCallBack<CommentAddResult>(){
			
						@Override
						public void success(CommentAddResult object) {
							Log.d("TAG", object.toString());
							// On success the input is cleared and the list reloads from a cursor
							// one above the new comment's id; for example, comment_id 120 gives
							// lastCommentId 121. firstload is left as it was, so whether the
							// reload builds a new adapter depends on the previous load.
							if(object.getHead().getCode()==200){
								saywhat.setText("");
								lastCommentId = object.getData().getComment_id()+1;
								lists.clear();
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
								initComment();
								Toast.makeText(CommentListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(CommentListActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}
			
						@Override
						public void fail(String errorinfo) {
							Log.d("TAG", "errorinfo:"+errorinfo);
							Toast.makeText(CommentListActivity.this, "网路异常，请重试", Toast.LENGTH_SHORT).show();			
						}});	
		}	
	}
	
	
	
	private void createExpressionDialog() { 
		 // The panel is a ViewPager inflated on its own and added to the express layout; pageNum
		 // shows the current page out of totalPage, starting at 1/6.
		 View rootView = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.viewpager, null);
		 pageNum = (TextView)rootView.findViewById(R.id.page);
		 pageNum.setText("1/"+totalPage);
		 viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
		 
		 viewPager.setAdapter(new MyPagerAdapter(getView()));
		
		 viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			public void onPageSelected(int index) { 
				pageNum.setText((index+1)+"/"+totalPage);
			}
			
		
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		 express.addView(rootView);
		}
		
		private List<View> getView(){
			List<View> list = new ArrayList<View>();
			for(int i=0;i<totalPage;i++) {
				// Pages start at 1, 24, 47, 70, 93 and 116. The start is captured per page, so a
				// tap on cell n maps to emoji start+n.
				final int start = pageSize*i+1;
				GridView gv = createGridView(start,pageSize);
			
				gv.setOnItemClickListener(new OnItemClickListener() {
				
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						Log.d("TAGx", arg2+"");
						// the last cell of each page is the delete key
						if(arg2==arg0.getCount()-1) {
							String str = saywhat.getText().toString();
							if(str.length()>0) {
								// Text shorter than four characters cannot hold a code, so one
								// character is removed.
								if(str.length()<4) {
									str = str.substring(0, str.length()-1);
									saywhat.setText(str);
								}else{
									// If the last four characters form a code, the whole code is
									// removed, so one tap erases one emoji; otherwise only the
									// last character goes.
									String temp = str.substring(str.length()-4, str.length());
									Pattern p = Pattern.compile("e[0-9][0-9][0-9]");   
									Matcher m = p.matcher(temp);     
									if(m.matches()) {
										str = str.substring(0, str.length()-4);
									}else{
										str = str.substring(0, str.length()-1);
									}
									// rebuild the text so the remaining emoji codes show as images again
									saywhat.setText("");
									// Setting a plain String drops every ImageSpan, so the loop
									// scans the text: each 'e' with at least four characters left
									// is checked as a code, and any other character is appended as
									// is.
									for(int j=0;j<str.length();j++) {
										if(str.charAt(j)=='e'&&(j+4)<=str.length()) {
											temp = str.substring(j, j+4);
											p = Pattern.compile("e[0-9][0-9][0-9]");   
											m = p.matcher(temp);     
											// a typed code with no emoji (e000, e125...) stays text
											if(m.matches() && imageIds[Integer.parseInt(temp.substring(1))%imageIds.length]!=0) {
												// Skips the other three characters of the matched
												// code.
												j=j+4-1;
												
												// Lookups take the number modulo 125, so a code such
												// as e200 would read slot 75.
												int imageNum = Integer.parseInt(temp.substring(1, temp.length()));
												Bitmap bitmap = BitmapFactory.decodeResource(getResources(),imageIds[imageNum%imageIds.length]);
												Matrix matrix = new Matrix();   
												matrix.postScale(0.45f,0.45f);
												Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
												ImageSpan imageSpan = new ImageSpan(CommentListActivity.this, resizeBmp);
												String name = "";
												// Zero-padding rebuilds the four-character code: 7
												// becomes e007, 42 becomes e042, 116 stays e116.
												if(imageNum<10) {
													name = "e00"+imageNum;
												}else if(imageNum<100) {
													name = "e0"+imageNum;
												}else{
													name = "e"+imageNum;
												}
												SpannableString spannableString = new SpannableString(name);
												// The span covers all four characters, so the code
												// shows as one image but stays in the text.
												spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												saywhat.append(spannableString);
											}else{
												saywhat.append(str.charAt(j)+"");
											}
										}else{
											saywhat.append(str.charAt(j)+"");
										}
									}
								}
							}
						}else{
							// On the first page, cell 0 gives 1+0 = 1, inserted as e001; on the
							// last page, cell 8 gives 116+8 = 124.
							int imageNum = start+arg2;
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(),imageIds[imageNum%imageIds.length]);
							Matrix matrix = new Matrix();   
							// Shrinks the drawable to 45% of its size before it is placed inline.
							matrix.postScale(0.45f,0.45f);
							Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
							ImageSpan imageSpan = new ImageSpan(CommentListActivity.this, resizeBmp);
							String name = "";
							if(imageNum<10) {
								name = "e00"+imageNum;
							}else if(imageNum<100) {
								name = "e0"+imageNum;
							}else{
								name = "e"+imageNum;
							}
							SpannableString spannableString = new SpannableString(name);
							spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							saywhat.append(spannableString);
						}	
					}
				});
				list.add(gv);
			}
			return list;
		}
		private GridView createGridView(int start, int num) {
			GridView gv = new GridView(this);
			List<Map<String,Object>> listItems = new ArrayList<Map<String,Object>>();	
			// Stops at start+num or at totalItem, whichever comes first, so the last page holds
			// 124-116+1 = 9 emoji.
			for(int i = start;i<start+num&&i<totalItem;i++) {
				// look up the drawable id of emoji eNNN by field name
				try {
					if(i<10) {
						imageIds[i] = R.drawable.class.getDeclaredField("e00"+i).getInt(null);
					}else{
						if(i<100) {
							imageIds[i] = R.drawable.class.getDeclaredField("e0"+i).getInt(null);
						}else{
							imageIds[i] = R.drawable.class.getDeclaredField("e"+i).getInt(null);
						}
					}
				} catch (SecurityException e) {
					// A missing field leaves the slot at 0; its cell then gets image 0, and the
					// delete key's rebuild treats that code as plain text.
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				Map<String, Object> listItem = new HashMap<String,Object>();
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			}
			
			// Every page ends with the delete cell, so a full page has 24 cells in three rows of
			// 8, and the click handler finds the delete cell as the last position.
			Map<String, Object> listItem = new HashMap<String,Object>();
			listItem.put("image", R.drawable.expression);
			listItems.add(listItem);
			
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.team_layout_single_expression_cell, 
					new String[] {"image"},
					new int[] { R.id.image });
			gv.setAdapter(simpleAdapter);
			gv.setNumColumns(8);
			gv.setBackgroundColor(Color.WHITE);
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);
			return gv;
		}
	

/**
 * Serves the prebuilt grid pages, adding each one to the container when it is needed and removing
 * it when it is released. Because instantiateItem returns the view itself, isViewFromObject
 * compares by identity.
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
		View view = list.get(position);
		container.removeView(view);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return list!=null?list.size():0;
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
}

}
