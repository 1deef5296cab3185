/*
 * Shows the selected child's weekly class timetable and a comment thread for that class, with an
 * emoji picker for writing comments. onCreate injects the views. It then runs init, which reads
 * the logged-in parent and children from EntryPageActivity.loginResult, binds the 5×8 timetable
 * grid, requests the timetable and the comment count and list over HTTP, and builds the child
 * switcher. The shared field position selects the child that every request uses, and picking a
 * child in the switcher changes it and re-runs the timetable and comment requests. Posting and
 * deleting go through the same HttpClientUtils, and each success ends in initComment, which
 * redraws the list through initlistview. Emoji are typed as four-character codes like e027 that
 * carry an ImageSpan, with drawables found by reflection and cached in imageIds.
 */
package com.nortanor.sunnybaby;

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
import android.view.View.OnLongClickListener;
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
import com.nortanor.bean.CoursetableCourseInfo;
import com.nortanor.bean.CoursetableDayCourse;
import com.nortanor.bean.CoursetableResult;
import com.nortanor.bean.CoursetableWeekCourse;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.Result;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.ClipboardUtils;
import com.nortanor.utils.DateUtils;
import com.nortanor.utils.ExpressionUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * initComment is overridden from CommentInterface and is the one reload routine for the comment
 * area, run at startup, after posting, after deleting and after switching child.
 */
public class SyllabusActivity extends BaseActivity implements CommentInterface{
    
    @ViewInject(R.id.title_title)
    private TextView title;
    @ViewInject(R.id.title_left)
    private ImageButton back;
    @ViewInject(R.id.title_right)
    private ImageButton figure;
    
    /**
     * Container that initSwitchChildrenDialog fills with one row per child; it is shown and hidden
     * together with switchChildrenDialog.
     */
    @ViewInject(R.id.switchChildren)
    private LinearLayout switchChildren;
    
    /**
     * Backdrop behind the switcher; a tap on it closes both views.
     */
    @ViewInject(R.id.switchChildrenDialog)
    private View switchChildrenDialog;
    
    @ViewInject(R.id.syllabus_comment_saywhat)
    private EditText saywhat;
    @ViewInject(R.id.syllabus_comment_say)
    private Button sendBt;
    @ViewInject(R.id.syllabus_comment_expression)
    private Button faceBt;
    
    /**
     * Holds the emoji pager built by createExpressionDialog; faceBt toggles it.
     */
    @ViewInject(R.id.syllabus_comment_express)
    private LinearLayout express;
    /**
     * Overlay behind the input area; while it is visible, a tap on it closes the emoji panel and
     * the soft keyboard.
     */
    @ViewInject(R.id.syllabus_transport)
    private View transportView;

    private TextView pageNum;
    private ViewPager viewPager;
    /**
     * Number of emoji slots. imageIds is sized from it, and because page starts begin at 1 the
     * codes in use run from e001 to e124.
     */
    private int totalItem = 125;
    /**
     * Emoji per picker page, not counting the delete cell that createGridView appends to each
     * page.
     */
    private int pageSize = 23;
    /**
     * Ceiling of totalItem/pageSize: 125 % 23 is 10, not 0, so this gives 125/23 + 1 = 6 pages,
     * starting at codes 1, 24, 47, 70, 93 and 116.
     */
    private int totalPage = totalItem%pageSize==0?
            totalItem/pageSize : totalItem/pageSize+1;
    /**
     * Drawable ids indexed by emoji number, filled by createGridView. Index 0 is never written and
     * stays 0, which the delete handler relies on to keep codes with no picture as plain text.
     */
    private int[] imageIds = new int[totalItem];
    
    //评论列表
    @ViewInject(R.id.syllabus_comment_listview)
    private LinearLayout comment_listview;
    @ViewInject(R.id.syllabus_comment_title)
    private TextView comment_title;
    private boolean hasMore = false;
    /**
     * Page size sent to commentList.do as psize.
     */
    private int psize = 5;
    /**
     * Cursor sent as lastCommentId; a value above any real id asks for the newest page. Only
     * addComment writes it, and it writes back the same value.
     */
    private long lastCommentId = 999999999999999999L;
    /**
     * Comments of the current page. Each successful list response replaces it whole, and
     * initlistview draws it.
     */
    private List<CommentBean> lists = new ArrayList<CommentBean>();
    private BaseAdapter adapter;
    
    /**
     * Timetable cells indexed [weekday][column]: row 0 is Monday through row 4 Friday. Column 0 is
     * the day header, columns 1–4 are the morning slots and columns 5–7 the afternoon slots.
     */
    private TextView[][] weektv = new TextView[5][8];
    /**
     * Layout ids in the same [row][column] order as weektv; createSyllabus looks each one up.
     */
    private int[][] weektvid = new int[][] {
            {R.id.Monday0,R.id.Monday1,R.id.Monday2,R.id.Monday3,R.id.Monday4,
                R.id.Monday5,R.id.Monday6,R.id.Monday7},
            {R.id.Tuesday0,R.id.Tuesday1,R.id.Tuesday2,R.id.Tuesday3,R.id.Tuesday4,
                R.id.Tuesday5,R.id.Tuesday6,R.id.Tuesday7},
            {R.id.Wednesday0,R.id.Wednesday1,R.id.Wednesday2,R.id.Wednesday3,R.id.Wednesday4,
                R.id.Wednesday5,R.id.Wednesday6,R.id.Wednesday7},
            {R.id.Thursday0,R.id.Thursday1,R.id.Thursday2,R.id.Thursday3,R.id.Thursday4,
                R.id.Thursday5,R.id.Thursday6,R.id.Thursday7},
            {R.id.Friday0,R.id.Friday1,R.id.Friday2,R.id.Friday3,R.id.Friday4,
                R.id.Friday5,R.id.Friday6,R.id.Friday7}
    };
    
    /**
     * Children from the login result; stays null when there is no login or no list.
     * updateSyllabus, initComment, addComment and initSwitchChildrenDialog return early on null.
     */
    private List<EntryResultChildren> children;
    
    /**
     * Index into children of the selected child; the switcher sets it, and every timetable and
     * comment request reads it.
     */
    private int position = 0;
    /**
     * Key of the comment thread: the school id followed by the class id, recomputed before each
     * comment request.
     */
    private String relativeid = "";
    /**
     * Id of the logged-in parent. It is compared with each comment's user id to show the delete
     * action, and sent with deletions.
     */
    private String userid = null;
    
    HttpClientUtils http;
    BitmapUtils bitmapUtils;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syllabus);
        // Fills the @ViewInject fields; everything below uses them, so this must run before init
        // and the listener setup.
        ViewUtils.inject(this);
        http = new HttpClientUtils();
        // Loads comment avatars by URL into the row image views.
        bitmapUtils = new BitmapUtils(this);
        
        // Needs the injected views and the http helper created just above, because it starts
        // network requests right away.
        init();
        
        back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SyllabusActivity.this.finish();
                // Closes the screen with the exit animation pair instead of the default
                // transition.
                SyllabusActivity.this.overridePendingTransition(
                        R.anim.tr0,
                        R.anim.tr_exit);
            }
        });
        
        figure.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The title's right button opens the child switcher together with its backdrop.
                switchChildrenDialog.setVisibility(View.VISIBLE);
                switchChildren.setVisibility(View.VISIBLE);
            }
        });
        
        switchChildrenDialog.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switchChildrenDialog.setVisibility(View.GONE);
                switchChildren.setVisibility(View.GONE);
            }
        });
        
        // Builds the emoji pager inside express before the listeners below start toggling express.
        createExpressionDialog();
        
        transportView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                express.setVisibility(View.GONE);
                transportView.setVisibility(View.GONE);
                //隐藏软键盘
                InputMethodManager inputMethodManager = 
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(saywhat.getWindowToken(), 0);
            }
        });
        faceBt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager inputMethodManager = 
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(saywhat.getWindowToken(), 0);
                // The 200 ms pause runs on the UI thread, between the request to hide the keyboard
                // and the panel toggle.
                try {
                    Thread.sleep(200);
                } catch(InterruptedException ex) {
                    
                }
                // Toggles the emoji panel, and the overlay that dismisses it, as a pair.
                if (express.getVisibility() == View.GONE) {
                    express.setVisibility(View.VISIBLE);
                    transportView.setVisibility(View.VISIBLE);
                } else {
                    express.setVisibility(View.GONE);
                    transportView.setVisibility(View.GONE);
                }
            }
        });
        // Only non-empty text is sent. toString gives the raw characters, so emoji go out as their
        // four-character codes such as e027, not as images.
        sendBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存评论内容
                if(saywhat.getText().toString().length()>0){
                    addComment(saywhat.getText().toString());
                } else{
                    Toast.makeText(SyllabusActivity.this, "评价为空", Toast.LENGTH_SHORT).show();
                }
                // 收起表情选择器
                express.setVisibility(View.GONE);
                // The emoji panel and the overlay close whether or not anything was sent.
                transportView.setVisibility(View.GONE);
            }
        });
        saywhat.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
             // A tap on the input shows the overlay without the emoji panel, so a later tap
             // outside the input can dismiss the keyboard.
             transportView.setVisibility(View.VISIBLE);
                
                express.setVisibility(View.GONE);
            }
        });
        
        saywhat.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            // Switches the send button between its enabled and disabled backgrounds by whether
            // there is text. The button stays clickable either way; its handler checks for empty
            // text itself.
            public void afterTextChanged(Editable s) {
                String str = saywhat.getText().toString();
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
    
    /**
     * Order matters: initData must fill children and userid first, since the timetable request,
     * the comment requests and the switcher all read them. Each of these is skipped when children
     * is null.
     */
    private void init() {

        initData();
        createSyllabus();
        initComment();
        initSwitchChildrenDialog();
        title.setText("教育计划");
        figure.setImageResource(R.drawable.safetransport_figure);
        sendBt.setTextColor(Color.WHITE);
    }

    /**
     * Reads the static login result of EntryPageActivity. Without a login, children and userid
     * both stay null. children keeps its previous value when the login holds no children list.
     */
    private void initData() {
        if(EntryPageActivity.loginResult!=null){
            if(EntryPageActivity.loginResult.getChildren()!=null){
                children = EntryPageActivity.loginResult.getChildren();
            }
            userid = EntryPageActivity.loginResult.getParent().getId();
        }
    }
    
    /**
     * Binds every cell before selectWeek and updateSyllabus touch them.
     */
    private void createSyllabus() {
        
        for (int i = 0; i < weektv.length; i++) {
            for (int j = 0; j < weektv[i].length; j++) {
                weektv[i][j] = (TextView) findViewById(weektvid[i][j]);
            }
        }
        selectWeek(DateUtils.getWeek(new Date()));
        updateSyllabus();
    }
    
    /**
     * Highlights today's row: row dayOfWeek-2 gets the highlighted header background in column 0
     * and the accent text colour in columns 1–7. So 2 marks Monday and 6 marks Friday, and any
     * value outside 2..6 matches no row, leaving nothing highlighted. Earlier highlights are not
     * cleared here.
     */
    private void selectWeek(int dayOfWeek) {
        //根据星期判断显示
        for (int i = 0; i < weektv.length; i++) {
            for (int j = 0; j < weektv[i].length; j++) {
                if(i==dayOfWeek-2 && j!=0)
                    weektv[i][j].setTextColor(Color.parseColor("#ff7796"));
                
                if(i==dayOfWeek-2 && j==0)
                    weektv[i][j].setBackgroundResource(R.drawable.syllabus_click);
            }
        }
    }
    
    /**
     * Requests the timetable for the selected child's class and school, and fills columns 1–7 of
     * every row; column 0 keeps its header. Returns at once when there are no children.
     */
    private void updateSyllabus() {
        if(children==null)
            return ;
        
        //获取手机标识号
        String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        Log.d("TAG", "imei:"+imei);
        
        String url = "http://203.0.113.5/bms/api/courseTable.do";
        url +="?v="+getString(R.string.version);
        url +="&classId="+children.get(position).getClassId();
        url +="&schoolId="+children.get(position).getSchool().getId();
        url +="&imei="+imei;
        
        Log.d("TAG", "url:"+url);
        // The parser turns the JSON body into CoursetableResult, and the callback receives the
        // parsed object.
        http.getJsonData(HttpMethod.GET, url, null
            , new BaseParser<CoursetableResult>() {
                public CoursetableResult parseObject(String data) {
                    return JSON.parseObject(data, CoursetableResult.class);
                }
            }, new HttpClientUtils.JsonRequestCallBack<CoursetableResult>() {
                public void success(CoursetableResult object) {
                    Log.d("TAG", object.toString());

                    // Only code 200 fills the grid; any other code blanks every course cell, just
                    // as a network failure does.
                    if(object.getHead().getCode()==200){
                        CoursetableWeekCourse coursetableWeekCourse = object.getData().getWeekCourse();
                        // Row i takes its weekday's courses from the switch; a day absent from the
                        // response blanks that whole row.
                        for (int i = 0; i < weektv.length; i++) {
                            CoursetableDayCourse coursetableDayCourse = null;
                            switch (i) {
                            case 0:
                                coursetableDayCourse = coursetableWeekCourse.getMonday();
                                break;
                            case 1:
                                coursetableDayCourse = coursetableWeekCourse.getTuesday();
                                break;
                            case 2:
                                coursetableDayCourse = coursetableWeekCourse.getWednesday();
                                break;
                            case 3:
                                coursetableDayCourse = coursetableWeekCourse.getThursday();
                                break;
                            case 4:
                                coursetableDayCourse = coursetableWeekCourse.getFriday();
                                break;

                            default:
                                break;
                            }
                            if(coursetableDayCourse==null){
                                for (int j = 1; j < weektv[i].length; j++) {
                                    weektv[i][j].setText("");
                                }
                            } else{
                                // Sorting uses the natural order of the course entries, so slot
                                // order comes from their compareTo rather than from the order of
                                // the response.
                                Collections.sort(coursetableDayCourse.getAm());
                                Collections.sort(coursetableDayCourse.getPm());
                                for (int j = 1; j < weektv[i].length; j++) {
                                    CoursetableCourseInfo coursetableCourseInfo = null;
                                    try {
                                        // Column j maps to morning index j-1 for columns 1–4 and
                                        // afternoon index j-5 for columns 5–7. For example, column
                                        // 6 shows getPm().get(1), the second afternoon course.
                                        if(j>=1 && j<=4){
                                            coursetableCourseInfo = coursetableDayCourse.getAm().get(j-1);
                                        } else if(j>=5 && j<=7){
                                            coursetableCourseInfo = coursetableDayCourse.getPm().get(j-5);
                                        }
                                        Log.d("TAGx", i+":"+j+coursetableCourseInfo.getName());
                                        weektv[i][j].setText(coursetableCourseInfo.getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        weektv[i][j].setText("");
                                    }
                                }
                            }
                        }
                    } else{
                        for (int i = 0; i < weektv.length; i++) {
                            for (int j = 1; j < weektv[i].length; j++) {
                                weektv[i][j].setText("");
                            }
                        }
                    }
                }
                public void fail(String errorinfo) {
                    Log.d("TAG", "errorinfo:"+errorinfo);
                    for (int i = 0; i < weektv.length; i++) {
                        for (int j = 1; j < weektv[i].length; j++) {
                            weektv[i][j].setText("");
                        }
                    }
                }
            });
    }
    
    /**
     * Rebuilds the comment area from lists: one inflated row per comment, then a load-more row
     * when hasMore is set. All old rows are removed first, so each call resets every row's edit
     * bar to hidden.
     */
    private void initlistview(){
        comment_listview.removeAllViews();
        for (final CommentBean item:lists) {
            View convertView = LayoutInflater.from(this).inflate(
                    R.layout.syllabus_comment_item, null);
            ImageView image = (ImageView) convertView.findViewById(R.id.syllabus_comment_item_img);
            TextView who  = (TextView) convertView.findViewById(R.id.syllabus_comment_item_who);
            TextView time = (TextView) convertView.findViewById(R.id.syllabus_comment_item_time);
            final TextView content = (TextView) convertView.findViewById(R.id.syllabus_comment_item_content);
            final View editview = convertView.findViewById(R.id.syllabus_comment_item_editview);
            TextView copy = (TextView) convertView.findViewById(R.id.syllabus_comment_item_copy);
            TextView del = (TextView) convertView.findViewById(R.id.syllabus_comment_item_del);
            
            who.setText(item.getWho());
            time.setText(item.getTime());
            try {
                //将表情转换
                String zhengze = "e[0-9][0-9]{2}";  
                SpannableString spannableString = ExpressionUtil.  
                    getExpressionString(SyllabusActivity.this, item.getContent(), zhengze);  
                content.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
                content.setText(item.getContent());
            }
            
            // The avatar is loaded only when a URL is present; otherwise the layout's own image
            // stays.
            if(item.getImg_url()!=null && !"".equals(item.getImg_url())){
                bitmapUtils.display(image, item.getImg_url());
            }
            editview.setVisibility(View.GONE);
            // Delete is offered only on the logged-in parent's own comments; copy is always in the
            // edit bar.
            if(item.getUserid().equals(userid)){
                del.setVisibility(View.VISIBLE);
            }
            
            // A tap on a row redraws the whole list, which is how an open edit bar gets closed.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    initlistview();
                }
            });
            
            // Returning true consumes the long press, so the row's click handler does not also run
            // and hide the bar again.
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
                    // Copies the text behind the spans, so any emoji in it are copied as their
                    // codes.
                    ClipboardUtils.copy(content.getText().toString(), SyllabusActivity.this);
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
        // The full thread opens in CommentListActivity with the same type 5 and thread key.
        if(hasMore){
            View v = LayoutInflater.from(this).inflate(
                    R.layout.syllabus_comment_loadmore, null);
            Button loadmore = (Button) v.findViewById(R.id.syllabus_comment_loadmore);
            loadmore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SyllabusActivity.this, CommentListActivity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("relativeid", relativeid);
                    startActivity(intent);
                    overridePendingTransition(
                            R.anim.tr_entry,
                            R.anim.tr0);
                }
            });
            comment_listview.addView(v);
        }
    }
    
    /**
     * Adds one row per child to switchChildren and stores the row's index as its tag. Rows are
     * appended and never removed, so this runs only once, from init.
     */
    private void initSwitchChildrenDialog() {
        if(children==null)
            return ;
        for(int i=0;i<children.size();i++){
            final View childrenItemView = LayoutInflater.from(this).inflate(
                    R.layout.item_switchchildren, null);
            childrenItemView.setTag(i);
            
            TextView childName = (TextView) childrenItemView.findViewById(R.id.switchchildren_name);
            ImageView childSex = (ImageView) childrenItemView.findViewById(R.id.switchchildren_img);
            childName.setText(children.get(i).getName());
            // Sex 1 shows the boy icon and sex 2 the girl icon; other values leave the layout's
            // default image.
            if(children.get(i).getSex()==1)
                childSex.setImageResource(R.drawable.switch_boy);
            else if(children.get(i).getSex()==2)
                childSex.setImageResource(R.drawable.switch_girl);
            
            childrenItemView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Selecting a child changes position, then reloads both the timetable and the
                    // comment area for that child before the dialog closes.
                    position = (Integer) childrenItemView.getTag();
                    updateSyllabus();
                    initComment();
                    switchChildrenDialog.setVisibility(View.GONE);
                    switchChildren.setVisibility(View.GONE);
                }
            });
            switchChildren.addView(childrenItemView);
        }
    }

    @Override
    public void initComment() {
        if(children==null)
            return ;
        
        //获取手机标识号
        String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        Log.d("TAG", "imei:"+imei);
        
        // For example, school id 12 and class id 3 give "123".
        relativeid = String.valueOf(children.get(position).getSchool().getId())+children.get(position).getClassId();
        
        String url1 = "http://203.0.113.5/bms/api/commentNum.do";
        url1 +="?v="+getString(R.string.version);
        url1 +="&type=5";
        url1 +="&relativeTd="+relativeid;
        url1 +="&imei="+imei;
        
        Log.d("TAG", "url:"+url1);
        http.getJsonData(HttpMethod.GET, url1, null
            , new BaseParser<CommentNumResult>() {
                public CommentNumResult parseObject(String data) {
                    return JSON.parseObject(data, CommentNumResult.class);
                }
            }, new HttpClientUtils.JsonRequestCallBack<CommentNumResult>() {
                public void success(CommentNumResult object) {
                    Log.d("TAG", object.toString());
                    // On code 200 the title shows the comment label followed by the count in
                    // parentheses, such as "(7)"; other codes leave the title unchanged.
                    if(object.getHead().getCode()==200){
                        comment_title.setText(getString(R.string.comment)
                                +"("+object.getData().getNum()+")");
                    }
                }
                public void fail(String errorinfo) {
                    Log.d("TAG", "errorinfo:"+errorinfo);
                }
            });
        
        String url2 = "http://203.0.113.5/bms/api/commentList.do";
        url2 +="?v="+getString(R.string.version);
        url2 +="&type=5";
        url2 +="&relativeId="+relativeid;
        url2 +="&psize="+psize;
        url2 +="&lastCommentId="+lastCommentId;
        url2 +="&imei="+imei;
        
        Log.d("TAG", "url:"+url2);
        http.getJsonData(HttpMethod.GET, url2, null
            , new BaseParser<CommentListResult>() {
                public CommentListResult parseObject(String data) {
                    return JSON.parseObject(data, CommentListResult.class);
                }
            }, new HttpClientUtils.JsonRequestCallBack<CommentListResult>() {
                public void success(CommentListResult object) {
                    Log.d("TAG", object.toString());
                    if(object.getHead().getCode()==200){
                        // hasMore decides whether initlistview adds the load-more row.
                        hasMore = object.getData().isHasMore();
                        // The new page replaces the old list rather than extending it.
                        lists.clear();
                        for (CommentInfo item:object.getData().getComment()) {
                            // create_time is parsed as epoch milliseconds, so a non-numeric value
                            // throws NumberFormatException inside this callback.
                            String time = DateUtils.datetimeFormatter(new Date(Long.parseLong(item.getCreate_time())));
                            // Each bean keeps the comment id that delComment sends, and the owner
                            // id that initlistview compares with userid.
                            lists.add(new CommentBean(item.getUser_id(), item.getId(), relativeid, item.getUser_name(), 
                                    time, item.getContent(), item.getHead_img_url()));
                        }
                        initlistview();
                    }
                }
                public void fail(String errorinfo) {
                    Log.d("TAG", "errorinfo:"+errorinfo);
                }
            });
    }
    
    /**
     * Posts a comment to the selected child's thread, putting the parent's id, name and avatar URL
     * in the body. It stops with a toast when nobody is logged in, and silently when there are no
     * children. On code 200 it clears the input and reloads the comment area through initComment.
     */
    public void addComment(String content) {
        //获取手机标识号
        String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        Log.d("TAG", "imei:"+imei);
        
        //未登录
        if(EntryPageActivity.loginResult==null) {
            Log.d("TAGx", "errorinfo:loginResult  is null");
            Toast.makeText(this, "请您先登录后再评论", Toast.LENGTH_SHORT).show();
            return ;
        }
        if(children==null)
            return ;
        
        relativeid = String.valueOf(children.get(position).getSchool().getId())+children.get(position).getClassId();
        
        RequestParams params = new RequestParams();
        params.addBodyParameter("v", getString(R.string.version));
        params.addBodyParameter("userId", EntryPageActivity.loginResult.getParent().getId());
        params.addBodyParameter("userName", EntryPageActivity.loginResult.getParent().getName());
        params.addBodyParameter("headImgUrl", EntryPageActivity.loginResult.getParent().getHeadImg());
        params.addBodyParameter("content", content);
        params.addBodyParameter("relativeId", relativeid);
        params.addBodyParameter("type", "5");
        params.addBodyParameter("imei", imei);

        // A POST with form body parameters, unlike the other requests, which carry their values in
        // the query string.
        http.getJsonData(HttpMethod.POST, "http://203.0.113.5/bms/api/commentAdd.do", params
            , new BaseParser<CommentAddResult>() {
                public CommentAddResult parseObject(String data) {
                    return JSON.parseObject(data, CommentAddResult.class);
                }
            }, new HttpClientUtils.JsonRequestCallBack<CommentAddResult>() {
                public void success(CommentAddResult object) {
                    Log.d("TAG", object.toString());
                    
                    if(object.getHead().getCode()==200){
                        saywhat.setText("");
                        lastCommentId = 999999999999999999L; // the newest page again, the new comment first
                        initComment();
                        Toast.makeText(SyllabusActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(SyllabusActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                public void fail(String errorinfo) {
                    Log.d("TAG", "errorinfo:"+errorinfo);
                    Toast.makeText(SyllabusActivity.this, "网路异常，请重试", Toast.LENGTH_SHORT).show();
                }
            });
    }
    
    /**
     * Asks the server to delete one comment by its id, sending the current userid with the
     * request; on code 200 it reloads the comment area.
     */
    private void delComment(CommentBean item){
        //获取手机标识号
        String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        Log.d("TAG", "imei:"+imei);
        
        // This runs only from rows that initlistview built, and those exist only after a
        // successful initComment, which needs non-null children.
        relativeid = String.valueOf(children.get(position).getSchool().getId())+children.get(position).getClassId();
        
        String url = "http://203.0.113.5/bms/api/commentDele.do";
        url +="?v="+getString(R.string.version);
        url +="&userId="+userid;
        url +="&type=5";
        url +="&relativeId="+relativeid;
        url +="&commentId="+item.getCommentid();
        url +="&imei="+imei;
        
        Log.d("TAG", "url:"+url);
        http.getJsonData(HttpMethod.GET, url, null
            , new BaseParser<Result>() {
                public Result parseObject(String data) {
                    return JSON.parseObject(data, Result.class);
                }
            }, new HttpClientUtils.JsonRequestCallBack<Result>() {
                public void success(Result object) {
                    Log.d("TAG", object.toString());
                    if(object.getHead().getCode()==200){
                        Toast.makeText(SyllabusActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        initComment();
                    } else{
                        Toast.makeText(SyllabusActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
                public void fail(String errorinfo) {
                    Log.d("TAG", "errorinfo:"+errorinfo);
                    Toast.makeText(SyllabusActivity.this, "网路异常，请重试", Toast.LENGTH_SHORT).show();
                }
            });
    }
    
    /**
     * Inflates the pager layout, fills it with one GridView per page from getView and adds it to
     * express. The indicator starts at 1/totalPage and follows page changes: page index 2, for
     * example, shows 3/6.
     */
    private void createExpressionDialog() {
        View rootView = LayoutInflater.from(this)
                .inflate(R.layout.viewpager, null);
        pageNum = (TextView) rootView.findViewById(R.id.page);
        pageNum.setText("1/"+totalPage);
        
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyPagerAdapter(getView()));
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
                
                @Override
                public void onPageSelected(int page) {
                    pageNum.setText(""+(page+1)+"/"+totalPage);
                }
                
                @Override
                public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                    
                }
                
                @Override
                public void onPageScrollStateChanged(int state) {
                    
                }
        });
        express.addView(rootView);
    }
    
    /**
     * Builds totalPage grids. Page i starts at code pageSize*i+1, so page 0 covers e001–e023 and
     * page 5 covers e116–e124. Each grid ends with a delete cell, handled in the click listener.
     */
    private List<View> getView(){
            List<View> list=new ArrayList<View>();
            for (int i = 0; i < (totalPage); i++) {
                // The listener captures this to turn a cell index back into an emoji number.
                final int start = pageSize*i+1;
                GridView gridView= createGridView(start, pageSize);
                gridView.setOnItemClickListener(new OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // Inside this listener, position is the tapped cell's index, which hides
                        // the selected-child field of the same name.
                        Log.d("TAGx", position+"");
                        // 最后一格为删除键
                        if(position==parent.getCount()-1){
                            // Delete key: removes one emoji code or one character from the end,
                            // then rebuilds the field. A text of 1–3 characters simply loses its
                            // last character.
                            String text = saywhat.getText().toString();
                            if(text.length()>0){
                                if(text.length()<4){
                                    text = text.substring(0, text.length()-1);
                                    saywhat.setText(text);
                                } else{
                                    // If the last four characters form a code, the whole code is
                                    // removed; otherwise only one character is. For example,
                                    // "hie027" becomes "hi" and "hello" becomes "hell".
                                    String textMatch = text.substring(text.length()-4, text.length());
                                    Pattern pattern = Pattern.compile("e[0-9][0-9][0-9]");
                                    Matcher matcher = pattern.matcher(textMatch);
                                    if(matcher.matches()){
                                        text = text.substring(0, text.length()-4);
                                    } else{
                                        text = text.substring(0, text.length()-1);
                                    }
                                    // setText with a String drops all image spans, so the
                                    // remaining text is appended again below, with each valid code
                                    // turned back into an image.
                                    saywhat.setText("");
                                    for (int i = 0; i < text.length(); i++) {
                                        // A code is tried only where four characters remain from
                                        // i, so an "e02" at the very end is appended as plain
                                        // characters.
                                        if(text.charAt(i)=='e' && (i+4)<=text.length()){
                                            String textMatch2 = text.substring(i, i+4);
                                            Pattern pattern2 = Pattern.compile("e[0-9][0-9][0-9]");
                                            Matcher matcher2 = pattern2.matcher(textMatch2);
                                            // 没有对应表情的代码（e000、e125…）仍作文字
                                            if(matcher2.matches() && imageIds[Integer.parseInt(textMatch2.substring(1))%imageIds.length]!=0){
                                                // Skips the other three characters of the code; the
                                                // loop's own i++ then steps past the last one.
                                                i = i+4-1;
                                                // item ranges over 0..999. The modulo keeps the
                                                // array index in range, and the check above has
                                                // already made sure a drawable exists for it.
                                                int item = Integer.parseInt(textMatch2.substring(1, textMatch2.length()));
                                                Bitmap bitmap = BitmapFactory.decodeResource(  
                                                getResources(), imageIds[item  
                                                        % imageIds.length]);
                                                
                                                Matrix matrix = new Matrix();
                                                matrix.postScale(0.45f, 0.45f); // 长和宽放大缩小的比例  
                                                // Scales the drawable to 45% in each dimension, so
                                                // 100×100 becomes 45×45, before wrapping it in an
                                                // ImageSpan.
                                                Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,  
                                                        bitmap.getWidth(), bitmap.getHeight(), matrix,  
                                                        true);  
                                                ImageSpan imageSpan = new ImageSpan( 
                                                        SyllabusActivity.this,  
                                                        resizeBitmap);
                                                String str;
                                                // Rebuilds the zero-padded code, for example 7 →
                                                // e007 and 42 → e042, so that the span covers
                                                // exactly characters 0–3.
                                                if (item < 10)  
                                                    str = "e00" + item;  
                                                else if (item < 100)  
                                                    str = "e0" + item;  
                                                else  
                                                    str = "e" + item;  
                                                SpannableString spannableString = new SpannableString( 
                                                        str); 
                                                spannableString.setSpan(imageSpan, 0, 4,  
                                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                saywhat.append(spannableString);
                                            } else{
                                                // Characters that do not start a valid code are
                                                // appended one at a time, as plain text.
                                                saywhat.append(text.charAt(i)+"");
                                            }
                                        } else{
                                            saywhat.append(text.charAt(i)+"");
                                        }
                                    }
                                }
                            }
                        } else{
                            // Turns the cell index into the emoji number: on page 1, where start
                            // is 24, cell 3 becomes emoji 27 and is inserted as e027 with its
                            // picture. createGridView has already stored the drawable id of every
                            // number shown on a page.
                            position = start + position;
                            Bitmap bitmap = BitmapFactory.decodeResource(  
                            getResources(), imageIds[position  
                                    % imageIds.length]);
                            
                            Matrix matrix = new Matrix();
                            matrix.postScale(0.45f, 0.45f); // 长和宽放大缩小的比例  
                            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,  
                                    bitmap.getWidth(), bitmap.getHeight(), matrix,  
                                    true);  
                            ImageSpan imageSpan = new ImageSpan( 
                                    SyllabusActivity.this,  
                                    resizeBitmap);
                            String str;
                            if (position < 10)  
                                str = "e00" + position;  
                            else if (position < 100)  
                                str = "e0" + position;  
                            else  
                                str = "e" + position;  
                            SpannableString spannableString = new SpannableString( 
                                    str); 
                            // The span covers the four code characters, so the field shows a
                            // single picture while its text keeps the code.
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
     * Builds one picker page for the numbers from start up to start+pageSize-1, stopping below
     * totalItem. For each number it stores in imageIds the drawable id of the R.drawable field
     * named e00N, e0NN or eNNN. A field that cannot be found is logged and leaves 0 in both
     * imageIds and the cell. A final cell showing the expression drawable is always appended as
     * the delete key, so getCount()-1 in the click handler addresses it.
     */
    private GridView createGridView(int start, int pageSize) {
        GridView view = new GridView(this);
        
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();  
        // For example, start 116 stops at 124 because of totalItem, giving 9 emoji plus the delete
        // cell.
        for(int i=start;(i<(start+pageSize)) && (i<totalItem);i++) {
            try {
                if (i < 10) {  
                    Field field = R.drawable.class.getDeclaredField("e00" + i);
                    imageIds[i] = field.getInt(null);
                } else {  
                    if (i < 100) {  
                        Field field = R.drawable.class.getDeclaredField("e0" + i);  
                        imageIds[i] = field.getInt(null);
                    } else {  
                        Field field = R.drawable.class.getDeclaredField("e" + i);  
                        imageIds[i] = field.getInt(null);
                    }  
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
            Map<String, Object> listItem = new HashMap<String, Object>();  
            listItem.put("image", R.drawable.expression);  
            listItems.add(listItem);
        
            // Maps each item's "image" value into the ImageView of its cell.
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,  
                R.layout.team_layout_single_expression_cell,  
                new String[] {"image" },  
                new int[] { R.id.image});
        
            view.setAdapter(simpleAdapter);
            // Eight columns: a full page of 23 emoji plus the delete cell fills three rows.
            view.setNumColumns(8);
            view.setBackgroundColor(Color.WHITE);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setLayoutParams(new LayoutParams(
             LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
        
            return view;
    }
    
    /**
     * Pager over prebuilt page views. instantiateItem adds the stored view for a position and
     * returns that same view as the page key, and destroyItem removes it again, so
     * isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter{
        private List<View> list;
            public MyPagerAdapter(List<View> list){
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
                // A null list yields zero pages.
                return list!=null?list.size():0;
            }
            @Override
            public boolean isViewFromObject(View pageView, Object obj) {
                return pageView==obj;
            }
    }
   
}
