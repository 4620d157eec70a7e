/*
 * Central static settings: the API base address and the endpoint URLs built from it, session
 * values, fallback messages and hex color strings. Endpoint strings are computed once when the
 * class initializes, so changing api_url later leaves every endpoint pointing at the old base.
 */
package com.cyleno.smartguyde.member;

public class config {
	
	/**
	 * Read from the smartguyde.api_url system property when the class loads, with the built-in
	 * address as fallback, so the property has to be set before config is first used.
	 */
	public static final String DOMAIN = System.getProperty("smartguyde.api_url", "https://app-server.example");
	public static String GCM_project_id = "YOUR_GCM_PROJECT_ID";
	public static Boolean sms_verify_on = false;

	/**
	 * Each endpoint appends a route to this p= parameter; for example, check_version becomes
	 * DOMAIN + "/api/api.php?p=version/check".
	 */
	public static String api_url = DOMAIN + "/api/api.php?p=";
	
	public static String Version = "1.0";
	public static String lang = "1";
	
	public static boolean upload_page=false;
	
	/**
	 * Mutable session values shared across the app; both start empty.
	 */
	public static String token_string ="";
	public static String member_id ="";
	
	
	public static String check_version = api_url + "version/check";

	public static String notification_count = api_url + "member/notification_count";
	public static String sms_code = api_url + "member/send_sms_code";
	public static String verify = api_url + "member/verify";
	public static String sign_in = api_url + "member/sign_in";
	public static String facebook_sign_in = api_url + "member/facebook_sign_in";
	public static String register = api_url + "member/register";
	public static String forget = api_url + "member/forget";
	public static String member_edit = api_url + "member/edit";
	public static String push_message = api_url + "member/set_push_message";
	public static String notification_list = api_url + "member/notification_list";
	public static String country_list = api_url + "member/country_code";
	public static String user_option_list = api_url + "member/getUserOptionList";
 
	public static String upload = api_url + "photo/upload";
	public static String explore = api_url + "photo/explore_android";
	public static String myupload = api_url + "photo/myupload_android";
	public static String detail = api_url + "photo/detail";
	public static String delete = api_url + "photo/delete";
	public static String like_message = api_url + "photo/like_message";
	public static String detail_like_message = api_url + "photo/detail_like_message";
	public static String like = api_url + "photo/like";
	public static String photo_comment = api_url + "photo/comment";
	

	/**
	 * Fixed Chinese-language messages for an error and for an empty result.
	 */
	public static String error = "發生錯誤!";
	public static String no_data = "沒有資料!";

 
	// color
	public static String bg_color = "#fbfbfb";
	/**
	 * Colors are #RRGGBB strings; homenews_color and purple_text hold the same value.
	 */
	public static String homenews_color = "#9d70ac";
	public static String event_list_color1 = "#FAEAF4";
	public static String event_list_color2 = "#FAD6E2";
	public static String red_text = "#c56099";
	public static String gray_text = "#8E888C";

	public static String white_text = "#FFFFFF";
	public static String blue_text = "#0000FF";
	public static String purple_text = "#9d70ac";
	public static String button_grey = "#cccccc";
	public static String button_red = "#Df5e7a";
	public static String top_bg = "#82ADDA";
	public static String black_text = "#666666";
	
 

}
