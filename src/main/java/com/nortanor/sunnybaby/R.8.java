package com.nortanor.sunnybaby;

public final class R {

	public static final class id {
		public static final int viewpager = 2131296601;

		public static final int wondefulMontentListView = 2131296257;
		public static final int wonderfulMontentTitle = 2131296256;

		public static final int tvRichpushTitle = 2131296422;

		public static final int synopsisinfo_title = 2131296668;
		public static final int synopsisinfo_image = 2131296667;
		public static final int synopsisinfo_establish = 2131296670;
		public static final int synopsisinfo_motto = 2131296669;
		public static final int synopsisinfo_page = 2131296671;
		public static final int synopsisinfo_baby = 2131296672;
		public static final int synopsisinfo_tel = 2131296674;
		public static final int synopsisinfo_loc = 2131296673;
		public static final int synopsis_listview = 2131296664;
		public static final int synopsis_title = 2131296665;
		public static final int synopsis_introduce = 2131296675;
		public static final int synopsis_comment_title = 2131296676;
		public static final int synopsis_comment_listview = 2131296677;
		public static final int synopsis_transport = 2131296678;
		public static final int synopsis_comment_saybar = 2131296679;
		public static final int synopsis_comment_say = 2131296680;
		public static final int synopsis_comment_saywhat = 2131296681;
		public static final int synopsis_comment_saywhat_line = 2131296682;
		public static final int synopsis_comment_expression = 2131296683;
		public static final int synopsis_comment_express = 2131296684;

		public static final int xlistview_footer_content = 2131296694;
		public static final int xlistview_footer_progressbar = 2131296695;
		public static final int xlistview_footer_hint_textview = 2131296696;

		public static final int xlistview_header_content = 2131296697;
		public static final int xlistview_header_text = 2131296698;
		public static final int xlistview_header_hint_textview = 2131296699;
		public static final int xlistview_header_time = 2131296700;
		public static final int xlistview_header_arrow = 2131296701;
		public static final int xlistview_header_progressbar = 2131296702;
		public static final int title_text = 2131296526;
		public static final int title_title = 2131296269;
		public static final int title_electronicfence = 2131296267;
		public static final int title_histrack = 2131296268;
		public static final int title_search = 2131296560;
		public static final int title_left = 2131296266;
		public static final int title_right = 2131296445;

		public static final int year = 2131296558;
		public static final int title = 2131296270;
		
		public static final int tab_rg=2131296599;
	}

	public static final class layout {
		public static final int home = 2130903059;
		public static final int home_item = 2130903060;
		public static final int home_nologin = 2130903061;

		public static final int about = 2130903040;
			
		public static final int search= 2130903084;
		public static final int search_item= 2130903086;
		public static final int search_clear= 2130903085;

		public static final int sunnybaby = 2130903092;
		public static final int sunnybaby_tabbar_item = 2130903093;

		public static final int activity_wondeful_montent = 2130903041;
		public static final int wonderful_item = 2130903103;

		public static final int startpage = 2130903090;
		public static final int entrypage = 2130903057;

		public static final int title = 2130903101;
		public static final int subtitle = 2130903091;

		public static final int commentlist = 2130903054;
		public static final int commentlist_loading = 2130903055;

		public static final int customer_notitfication_layout = 2130903056;
		public static final int jpush_webview_layout = 2130903065;

		public static final int viewpager = 2130903102;

		public static final int synopsis = 2130903098;
		public static final int syllabus_comment_item = 2130903095;
		public static final int syllabus_comment_loadmore = 2130903096;

		public static final int syllabus = 2130903094;
		public static final int syllabus_table = 2130903097;
		public static final int safetransport = 2130903083;

		public static final int team_layout_single_expression_cell = 2130903100;
		public static final int notifypage = 2130903076;
		public static final int notifypage_item = 2130903077;
		public static final int synopsisinfo = 2130903099;

		public static final int recipe = 2130903081;
		public static final int recipe_item = 2130903082;
		public static final int knowledgeinfo = 2130903067;
		public static final int knowledge_item = 2130903066;

		public static final int grid_item = 2130903058;
		public static final int image_gridview_item = 2130903062;
		public static final int photolook_activity = 2130903080;
		
		
		public static final int item_switchchildren=2130903064;
		
		public static final int imageview = 2130903063;
		public static final int none = 2130903075;
		public static final int calendar = 2130903053;

		public static final int xlistview_footer = 2130903104;

		public static final int xlistview_header = 2130903105;

		public static final int parenting = 2130903078;
		public static final int parentinginfo = 2130903079;
		
		public static final int babyonline = 2130903050;
		public static final int babyonline_fullscreen = 2130903051;
		public static final int babyonline_item = 2130903052;

		public static final int babyloc_currentposition_allbaby = 2130903042;
		public static final int babyloc_currentposition_allbaby_item = 2130903043;
		public static final int babyloc_currentposition_baby = 2130903044;
		public static final int babyloc_electronicfence = 2130903045;
		public static final int babyloc_electronicfence_notify = 2130903046;
		public static final int babyloc_electronicfence_notify_additem = 2130903047;
		public static final int babyloc_electronicfence_notify_item = 2130903048;
		public static final int babyloc_histrack = 2130903049;
		
		public static final int mine = 2130903068;
		public static final int mine_children = 2130903070;
		public static final int mine_setting = 2130903073;
		public static final int mine_setting_edit = 2130903074;
		public static final int setting = 2130903087;
		public static final int setting_notice = 2130903088;
		public static final int setting_swpwd = 2130903089;
		public static final int mine_child_item = 2130903069;
		public static final int mine_collection = 2130903071;
		public static final int mine_collection_item = 2130903072;

		
	}

	public static final class string {

		public static final int app_name = 2131165184;
		public static final int action_settings = 2131165185;
		public static final int hello_world = 2131165186;
		public static final int version = 2131165187;
		public static final int api_version = 2131165188;
		public static final int app_version = 2131165189;

		public static final int Monday = 2131165206;
		public static final int Thursday = 2131165209;
		public static final int Tuesday = 2131165207;
		public static final int Wednesday = 2131165208;
		public static final int Friday = 2131165210;
		public static final int Saturday = 2131165211;
		public static final int Sunday = 2131165212;

		public static final int Monday0 = 2131165213;
		public static final int Thursday0 = 2131165216;
		public static final int Tuesday0 = 2131165214;
		public static final int Wednesday0 = 2131165215;
		public static final int Friday0 = 2131165217;
				
		public static final int about_updatetime = 2131165315;
		public static final int about_versionupdate = 2131165313;
		public static final int about_latestversion = 2131165314;
		public static final int about_updatetime_value = 2131165316;
		public static final int about_tel = 2131165317;
		public static final int about_tel_value = 2131165318;
		public static final int about_email = 2131165319;
		public static final int about_email_value = 2131165320;
		public static final int about_introduction = 2131165321;
		public static final int company_info = 2131165322;
		public static final int notify_school = 2131165324;
		public static final int notify_class = 2131165323;
		
		public static final int setting_about=2131165298;
		public static final int mine_children=2131165275;
		public static final int mine=2131165271;
		public static final int parenting_newest=2131165270;
		public static final int synopsis_introduce=2131165269;
		public static final int commentlist_loading=2131165268;
		public static final int search=2131165198;
		public static final int login=2131165196;
		public static final int comment=2131165197;
		public static final int copy=2131165199;
		public static final int del=2131165200;
		public static final int search_text=2131165201;
		public static final int search_history=2131165202;
		public static final int search_clear=2131165203;
		public static final int search_empty=2131165204;
		public static final int search_none=2131165205;
		
		public static final int mine_data=2131165273;
		public static final int mine_collection=2131165272;
		public static final int mine_set=2131165274;
		public static final int mine_loginstate=2131165276;
		public static final int mine_plaselogin=2131165277;
		public static final int mine_setting_face=2131165278;
		public static final int mine_setting_name=2131165279;
		public static final int mine_setting_sex=2131165280;
		public static final int mine_setting_birth=2131165281;
		public static final int mine_setting_id=2131165282;
		public static final int mine_setting_tel=2131165283;
		public static final int mine_setting_email=2131165284;
		public static final int mine_setting_address=2131165285;
		public static final int mine_setting_sos=2131165286;
		public static final int mine_setting_motto=2131165287;
		public static final int mine_setting_sno=2131165288;
		public static final int mine_setting_toe=2131165289;
		public static final int mine_setting_cno=2131165290;
		public static final int mine_setting_teachername=2131165291;
		public static final int mine_setting_teachertel=2131165292;
		public static final int mine_setting_face_change=2131165293;
		public static final int mine_setting_face_tickpic=2131165294;
		public static final int mine_setting_face_select=2131165295;
		
		public static final int setting_notice=2131165296;
		public static final int setting_swpwd=2131165297;
		public static final int setting_clearcache=2131165299;
		public static final int setting_logout=2131165300;
		public static final int setting_notice_school=2131165301;
		public static final int setting_notice_class=2131165302;
		public static final int setting_notice_safetransport=2131165303;
		public static final int setting_notice_electronicfence=2131165304;
		public static final int setting_notice_sound=2131165305;
		public static final int setting_notice_shock=2131165306;
		public static final int setting_swpwd_old=2131165307;
		public static final int setting_swpwd_new=2131165308;
		public static final int setting_swpwd_confirm=2131165309;
		public static final int setting_swpwd_notice=2131165310;
		public static final int setting_swpwd_olderror=2131165311;
		public static final int setting_swpwd_notmatch=2131165312;
		
		public static final int startpage_stroll=2131165218;
		public static final int entrypage_account=2131165219;
		public static final int entrypage_password=2131165220;
		public static final int entrypage_account_hint=2131165221;
		public static final int entrypage_password_hint=2131165222;
		public static final int entrypage_memorize_password=2131165223;
		
		public static final int home_video=2131165224;
		public static final int home_location=2131165225;
		public static final int home_pickup=2131165226;
		public static final int home_moment=2131165227;
		public static final int home_project=2131165228;
		public static final int home_recipe=2131165229;
		public static final int home_added=2131165230;
		public static final int home_examine=2131165231;
		public static final int home_item_detail=2131165232;
		public static final int home_nologin_texta=2131165233;
		public static final int home_nologin_textb=2131165234;
		public static final int home_nologin_examine=2131165235;
		
		public static final int babyonline_item_movie_loading=2131165236;
		public static final int babyonline_item_movie_loadfailed=2131165237;
		public static final int historytrack_start=2131165238;
		public static final int historytrack_stop=2131165239;
		public static final int historytrack_startlable=2131165240;
		public static final int historytrack_stoplable=2131165241;
		public static final int babyloc_electronicfence=2131165242;
		public static final int babyloc_electronicfence_notify_item_leave=2131165243;
		public static final int babyloc_electronicfence_notify_item_arrive=2131165244;
		public static final int babyloc_electronicfence_notify_additem=2131165245;
		public static final int babyloc_electronicfence_setting_title=2131165246;
		public static final int babyloc_electronicfence_setting_subtitle=2131165247;
		
		public static final int safetransport_nor=2131165248;
		public static final int safetransport_leave_early=2131165249;
		public static final int safetransport_arrive_late=2131165250;
		public static final int safetransport_truant=2131165251;
		public static final int safetransport_clockingin=2131165252;
		public static final int safetransport_leave=2131165253;
		public static final int safetransport_arrive=2131165254;
		public static final int safetransport_statistics=2131165255;
		public static final int safetransport_truantofweek=2131165256;
		public static final int safetransport_arrivelateofweek=2131165257;
		public static final int safetransport_leaveearlyofweek=2131165258;
		public static final int safetransport_truantofmouth=2131165259;
		public static final int safetransport_arrivelateofmouth=2131165260;
		public static final int safetransport_leaveearlyofmouth=2131165261;
		public static final int safetransport_datetimelable=2131165262;

		public static final int syllabus_forenoon=2131165263;
		public static final int syllabus_afternoon=2131165264;
		
		public static final int syllabus_comment_say=2131165265;
		public static final int syllabus_comment_saywhat=2131165266;
		public static final int syllabus_comment_loadmore=2131165267;

		
		public static final int xlistview_header_hint_normal = 2131165190;
		public static final int xlistview_header_hint_ready = 2131165191;
		public static final int xlistview_header_hint_loading = 2131165192;

		public static final int xlistview_header_last_time = 2131165193;
		public static final int xlistview_footer_hint_normal = 2131165194;
		public static final int xlistview_footer_hint_ready = 2131165195;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230721;
		public static final int tab_item_style=2131230722;
	}
}
