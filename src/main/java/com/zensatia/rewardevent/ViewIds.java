/*
 * Gives view resource ids a second name as public static final int fields, each copied from R.id.
 * No field reads another, so their order has no effect on any value. The first four groups map
 * field names to resource names by a fixed rule, while the rest reuse the resource name unchanged.
 * Every right-hand side names an R.id field, so deleting or renaming an id in the resources stops
 * this class compiling until the matching line changes.
 */
package com.zensatia.rewardevent;

/**
 * With no imports, R resolves to this package's own generated R class. A field here is a
 * compile-time constant only when its R.id source is one; Android makes library-module R fields
 * non-final, and then these values are read at class initialization and cannot serve as switch
 * case labels.
 */
public final class ViewIds {

	/**
	 * First series: viewId plus a capital letter reads event_content_ plus that letter in lower
	 * case, e.g. viewIdQ reads R.id.event_content_q; it runs A to Z, 26 fields.
	 */
	public static final int viewIdA = R.id.event_content_a;
	public static final int viewIdB = R.id.event_content_b;
	public static final int viewIdC = R.id.event_content_c;
	public static final int viewIdD = R.id.event_content_d;
	public static final int viewIdE = R.id.event_content_e;
	public static final int viewIdF = R.id.event_content_f;
	public static final int viewIdG = R.id.event_content_g;
	public static final int viewIdH = R.id.event_content_h;
	public static final int viewIdI = R.id.event_content_i;
	public static final int viewIdJ = R.id.event_content_j;
	public static final int viewIdK = R.id.event_content_k;
	public static final int viewIdL = R.id.event_content_l;
	public static final int viewIdM = R.id.event_content_m;
	public static final int viewIdN = R.id.event_content_n;
	public static final int viewIdO = R.id.event_content_o;
	public static final int viewIdP = R.id.event_content_p;
	public static final int viewIdQ = R.id.event_content_q;
	public static final int viewIdR = R.id.event_content_r;
	public static final int viewIdS = R.id.event_content_s;
	public static final int viewIdT = R.id.event_content_t;
	public static final int viewIdU = R.id.event_content_u;
	public static final int viewIdV = R.id.event_content_v;
	public static final int viewIdW = R.id.event_content_w;
	public static final int viewIdX = R.id.event_content_x;
	public static final int viewIdY = R.id.event_content_y;
	public static final int viewIdZ = R.id.event_content_z;

	/**
	 * Second series: the same rule with 0 appended on both sides, so viewIdA0 reads
	 * event_content_a0, a different resource from viewIdA; again 26 fields, A0 to Z0.
	 */
	public static final int viewIdA0 = R.id.event_content_a0;
	public static final int viewIdB0 = R.id.event_content_b0;
	public static final int viewIdC0 = R.id.event_content_c0;
	public static final int viewIdD0 = R.id.event_content_d0;
	public static final int viewIdE0 = R.id.event_content_e0;
	public static final int viewIdF0 = R.id.event_content_f0;
	public static final int viewIdG0 = R.id.event_content_g0;
	public static final int viewIdH0 = R.id.event_content_h0;
	public static final int viewIdI0 = R.id.event_content_i0;
	public static final int viewIdJ0 = R.id.event_content_j0;
	public static final int viewIdK0 = R.id.event_content_k0;
	public static final int viewIdL0 = R.id.event_content_l0;
	public static final int viewIdM0 = R.id.event_content_m0;
	public static final int viewIdN0 = R.id.event_content_n0;
	public static final int viewIdO0 = R.id.event_content_o0;
	public static final int viewIdP0 = R.id.event_content_p0;
	public static final int viewIdQ0 = R.id.event_content_q0;
	public static final int viewIdR0 = R.id.event_content_r0;
	public static final int viewIdS0 = R.id.event_content_s0;
	public static final int viewIdT0 = R.id.event_content_t0;
	public static final int viewIdU0 = R.id.event_content_u0;
	public static final int viewIdV0 = R.id.event_content_v0;
	public static final int viewIdW0 = R.id.event_content_w0;
	public static final int viewIdX0 = R.id.event_content_x0;
	public static final int viewIdY0 = R.id.event_content_y0;
	public static final int viewIdZ0 = R.id.event_content_z0;

	/**
	 * Third series: 1 appended on both sides, 21 fields from A1 to U1, e.g. viewIdK1 reads
	 * event_content_k1.
	 */
	public static final int viewIdA1 = R.id.event_content_a1;
	public static final int viewIdB1 = R.id.event_content_b1;
	public static final int viewIdC1 = R.id.event_content_c1;
	public static final int viewIdD1 = R.id.event_content_d1;
	public static final int viewIdE1 = R.id.event_content_e1;
	public static final int viewIdF1 = R.id.event_content_f1;
	public static final int viewIdG1 = R.id.event_content_g1;
	public static final int viewIdH1 = R.id.event_content_h1;
	public static final int viewIdI1 = R.id.event_content_i1;
	public static final int viewIdJ1 = R.id.event_content_j1;
	public static final int viewIdK1 = R.id.event_content_k1;
	public static final int viewIdL1 = R.id.event_content_l1;
	public static final int viewIdM1 = R.id.event_content_m1;
	public static final int viewIdN1 = R.id.event_content_n1;
	public static final int viewIdO1 = R.id.event_content_o1;
	public static final int viewIdP1 = R.id.event_content_p1;
	public static final int viewIdQ1 = R.id.event_content_q1;
	public static final int viewIdR1 = R.id.event_content_r1;
	public static final int viewIdS1 = R.id.event_content_s1;
	public static final int viewIdT1 = R.id.event_content_t1;
	public static final int viewIdU1 = R.id.event_content_u1;


	/**
	 * Upper series: viewIdUpper plus a letter reads event_content_upper_ plus the lower-case
	 * letter, so Upper becomes upper followed by an underscore; viewIdUpperM reads
	 * event_content_upper_m, and the series runs A to Z, 26 fields.
	 */
	public static final int viewIdUpperA = R.id.event_content_upper_a;
	public static final int viewIdUpperB = R.id.event_content_upper_b;
	public static final int viewIdUpperC = R.id.event_content_upper_c;
	public static final int viewIdUpperD = R.id.event_content_upper_d;
	public static final int viewIdUpperE = R.id.event_content_upper_e;
	public static final int viewIdUpperF = R.id.event_content_upper_f;
	public static final int viewIdUpperG = R.id.event_content_upper_g;
	public static final int viewIdUpperH = R.id.event_content_upper_h;
	public static final int viewIdUpperI = R.id.event_content_upper_i;
	public static final int viewIdUpperJ = R.id.event_content_upper_j;
	public static final int viewIdUpperK = R.id.event_content_upper_k;
	public static final int viewIdUpperL = R.id.event_content_upper_l;
	public static final int viewIdUpperM = R.id.event_content_upper_m;
	public static final int viewIdUpperN = R.id.event_content_upper_n;
	public static final int viewIdUpperO = R.id.event_content_upper_o;
	public static final int viewIdUpperP = R.id.event_content_upper_p;
	public static final int viewIdUpperQ = R.id.event_content_upper_q;
	public static final int viewIdUpperR = R.id.event_content_upper_r;
	public static final int viewIdUpperS = R.id.event_content_upper_s;
	public static final int viewIdUpperT = R.id.event_content_upper_t;
	public static final int viewIdUpperU = R.id.event_content_upper_u;
	public static final int viewIdUpperV = R.id.event_content_upper_v;
	public static final int viewIdUpperW = R.id.event_content_upper_w;
	public static final int viewIdUpperX = R.id.event_content_upper_x;
	public static final int viewIdUpperY = R.id.event_content_upper_y;
	public static final int viewIdUpperZ = R.id.event_content_upper_z;

	/**
	 * Upper series with 0 appended on both sides, 26 fields from UpperA0 to UpperZ0; viewIdUpperA0
	 * and viewIdA0 read different resources.
	 */
	public static final int viewIdUpperA0 = R.id.event_content_upper_a0;
	public static final int viewIdUpperB0 = R.id.event_content_upper_b0;
	public static final int viewIdUpperC0 = R.id.event_content_upper_c0;
	public static final int viewIdUpperD0 = R.id.event_content_upper_d0;
	public static final int viewIdUpperE0 = R.id.event_content_upper_e0;
	public static final int viewIdUpperF0 = R.id.event_content_upper_f0;
	public static final int viewIdUpperG0 = R.id.event_content_upper_g0;
	public static final int viewIdUpperH0 = R.id.event_content_upper_h0;
	public static final int viewIdUpperI0 = R.id.event_content_upper_i0;
	public static final int viewIdUpperJ0 = R.id.event_content_upper_j0;
	public static final int viewIdUpperK0 = R.id.event_content_upper_k0;
	public static final int viewIdUpperL0 = R.id.event_content_upper_l0;
	public static final int viewIdUpperM0 = R.id.event_content_upper_m0;
	public static final int viewIdUpperN0 = R.id.event_content_upper_n0;
	public static final int viewIdUpperO0 = R.id.event_content_upper_o0;
	public static final int viewIdUpperP0 = R.id.event_content_upper_p0;
	public static final int viewIdUpperQ0 = R.id.event_content_upper_q0;
	public static final int viewIdUpperR0 = R.id.event_content_upper_r0;
	public static final int viewIdUpperS0 = R.id.event_content_upper_s0;
	public static final int viewIdUpperT0 = R.id.event_content_upper_t0;
	public static final int viewIdUpperU0 = R.id.event_content_upper_u0;
	public static final int viewIdUpperV0 = R.id.event_content_upper_v0;
	public static final int viewIdUpperW0 = R.id.event_content_upper_w0;
	public static final int viewIdUpperX0 = R.id.event_content_upper_x0;
	public static final int viewIdUpperY0 = R.id.event_content_upper_y0;
	public static final int viewIdUpperZ0 = R.id.event_content_upper_z0;

	/**
	 * Views the reward event screens look up.
	 */
	public static final int adContainer = R.id.adContainer;
	/**
	 * From adContainer on, each field name equals its resource name exactly, camelCase and
	 * snake_case alike. Names run in code-point order, where capitals sort before the underscore
	 * and the underscore before lower case, which is why closeButton precedes close_button and
	 * lockCount precedes lock_container.
	 */
	public static final int allAgreeButton = R.id.allAgreeButton;
	public static final int allAgreeCheck = R.id.allAgreeCheck;
	public static final int allAgreeLabel = R.id.allAgreeLabel;
	public static final int allAgreeRow = R.id.allAgreeRow;
	public static final int badge_view = R.id.badge_view;
	public static final int bannerLayout = R.id.bannerLayout;
	public static final int bonusComponent = R.id.bonusComponent;
	public static final int bonusImage = R.id.bonusImage;
	public static final int bonusLayout = R.id.bonusLayout;
	public static final int bottom_spacer = R.id.bottom_spacer;
	public static final int cancelButton = R.id.cancelButton;
	public static final int card = R.id.card;
	public static final int clearButton = R.id.clearButton;
	/**
	 * closeButton, close_button and close_view each copy their own R.id entry, so the spelling
	 * must match the id declared in the layout being searched.
	 */
	public static final int closeButton = R.id.closeButton;
	public static final int close_button = R.id.close_button;
	public static final int close_view = R.id.close_view;
	public static final int collapse = R.id.collapse;
	public static final int confirmButton = R.id.confirmButton;
	public static final int contentLayout = R.id.contentLayout;
	public static final int count_text = R.id.count_text;
	public static final int countdownText = R.id.countdownText;
	public static final int date_label = R.id.date_label;
	public static final int date_text = R.id.date_text;
	public static final int detail_image = R.id.detail_image;
	public static final int details_container = R.id.details_container;
	public static final int device_draw_count = R.id.device_draw_count;
	public static final int dismissButton = R.id.dismissButton;
	public static final int emptyText = R.id.emptyText;
	public static final int end_date = R.id.end_date;
	public static final int eventTitleText = R.id.eventTitleText;
	public static final int expand = R.id.expand;
	public static final int expandArrow = R.id.expandArrow;
	public static final int focusHintLine = R.id.focusHintLine;
	public static final int formContainer = R.id.formContainer;
	public static final int giftIcon = R.id.giftIcon;
	public static final int goods_image = R.id.goods_image;
	public static final int goods_name = R.id.goods_name;
	public static final int guide_text = R.id.guide_text;
	public static final int guide_view = R.id.guide_view;
	public static final int icon_image = R.id.icon_image;
	public static final int input_bar = R.id.input_bar;
	public static final int input_section = R.id.input_section;
	/**
	 * item_total_draw_count, total_draw_count and device_draw_count are three distinct resources
	 * despite the shared suffix.
	 */
	public static final int item_total_draw_count = R.id.item_total_draw_count;
	public static final int keyboard_panel = R.id.keyboard_panel;
	/**
	 * lockCount and lock_count differ only by case and underscore yet copy different R.id fields.
	 */
	public static final int lockCount = R.id.lockCount;
	public static final int lock_container = R.id.lock_container;
	public static final int lock_count = R.id.lock_count;
	public static final int lock_icon = R.id.lock_icon;
	public static final int lock_label = R.id.lock_label;
	public static final int lock_text = R.id.lock_text;
	public static final int mainLayout = R.id.mainLayout;
	public static final int message_text = R.id.message_text;
	public static final int next_button = R.id.next_button;
	public static final int nickCheckIcon = R.id.nickCheckIcon;
	public static final int nickContainer = R.id.nickContainer;
	public static final int nickInput = R.id.nickInput;
	public static final int nickname = R.id.nickname;
	public static final int noRankAnimationView = R.id.noRankAnimationView;
	public static final int noRankLayout = R.id.noRankLayout;
	public static final int notice = R.id.notice;
	public static final int page_root = R.id.page_root;
	public static final int page_scroll = R.id.page_scroll;
	public static final int pagerContainer = R.id.pagerContainer;
	public static final int phone = R.id.phone;
	public static final int phoneCheckIcon = R.id.phoneCheckIcon;
	public static final int phoneContainer = R.id.phoneContainer;
	/**
	 * phoneInput here and phone_input a few lines below read two different ids.
	 */
	public static final int phoneInput = R.id.phoneInput;
	public static final int phoneText = R.id.phoneText;
	public static final int phone_hint = R.id.phone_hint;
	public static final int phone_input = R.id.phone_input;
	public static final int phone_underline = R.id.phone_underline;
	public static final int prev_button = R.id.prev_button;
	public static final int privacyCheck = R.id.privacyCheck;
	public static final int privacyLabel = R.id.privacyLabel;
	public static final int privacyRow = R.id.privacyRow;
	/**
	 * The four prize_desc_ fields, prize_image and prize_image_container are independent ids; the
	 * shared prefix creates no grouping in code.
	 */
	public static final int prize_desc_button = R.id.prize_desc_button;
	public static final int prize_desc_close = R.id.prize_desc_close;
	public static final int prize_desc_panel = R.id.prize_desc_panel;
	public static final int prize_desc_text = R.id.prize_desc_text;
	public static final int prize_image = R.id.prize_image;
	public static final int prize_image_container = R.id.prize_image_container;
	public static final int prize_limit = R.id.prize_limit;
	public static final int prize_list = R.id.prize_list;
	public static final int prize_name = R.id.prize_name;
	public static final int prize_rank = R.id.prize_rank;
	public static final int prize_rank_badge = R.id.prize_rank_badge;
	public static final int quizList = R.id.quizList;
	public static final int quizPager = R.id.quizPager;
	public static final int quiz_header = R.id.quiz_header;
	public static final int quiz_image = R.id.quiz_image;
	public static final int quiz_item_layout = R.id.quiz_item_layout;
	public static final int quiz_title = R.id.quiz_title;
	/**
	 * rankAnimationView and noRankAnimationView are distinct ids, as are rankLayout and
	 * noRankLayout.
	 */
	public static final int rankAnimationView = R.id.rankAnimationView;
	public static final int rankLayout = R.id.rankLayout;
	public static final int rankText = R.id.rankText;
	public static final int recycler_view = R.id.recycler_view;
	/**
	 * resultList and result_list below are separate ids; the underscore is part of the resource
	 * name.
	 */
	public static final int resultList = R.id.resultList;
	public static final int resultOverlay = R.id.resultOverlay;
	public static final int result_date = R.id.result_date;
	public static final int result_list = R.id.result_list;
	public static final int review = R.id.review;
	public static final int reviewComponent = R.id.reviewComponent;
	public static final int review_container = R.id.review_container;
	public static final int review_list = R.id.review_list;
	public static final int review_message = R.id.review_message;
	public static final int review_title = R.id.review_title;
	public static final int rewardMessage = R.id.rewardMessage;
	public static final int scrollView = R.id.scrollView;
	public static final int searchButton = R.id.searchButton;
	public static final int searchIcon = R.id.searchIcon;
	public static final int searchInput = R.id.searchInput;
	public static final int searchInputLayout = R.id.searchInputLayout;
	public static final int searchLayout = R.id.searchLayout;
	public static final int searchOffLayout = R.id.searchOffLayout;
	public static final int searchOffView = R.id.searchOffView;
	public static final int show_details_button = R.id.show_details_button;
	public static final int status_icon = R.id.status_icon;
	public static final int status_label = R.id.status_label;
	public static final int submitButton = R.id.submitButton;
	public static final int submitLabel = R.id.submitLabel;
	public static final int subtitleText = R.id.subtitleText;
	public static final int summaryView = R.id.summaryView;
	public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
	public static final int termsCheck = R.id.termsCheck;
	public static final int termsLabel = R.id.termsLabel;
	public static final int termsLink = R.id.termsLink;
	public static final int termsRow = R.id.termsRow;
	/**
	 * ticketCount reads R.id.ticketCount, a different resource from ticketCountText on the next
	 * line.
	 */
	public static final int ticketCount = R.id.ticketCount;
	public static final int ticketCountText = R.id.ticketCountText;
	public static final int titleLabel = R.id.titleLabel;
	public static final int title_text = R.id.title_text;
	public static final int total_draw_count = R.id.total_draw_count;
	public static final int unlock_hint = R.id.unlock_hint;
	public static final int versionText = R.id.versionText;
	public static final int winner_container = R.id.winner_container;
	/**
	 * When R.id fields are final constants, javac copies these values into the classes that use
	 * them, so a changed id takes effect there only after those classes are recompiled; otherwise
	 * the values are read once, when ViewIds is first initialized.
	 */
	public static final int winner_list = R.id.winner_list;

}
