/*
 * Reads the integer result code "m" from a server JSON reply and acts on it: it shows a toast,
 * returns a normalised code, or reports the outcome to a listener. The public checkHttpResult
 * overloads pass the reply to one of two private checkResult variants. One variant returns the
 * code and picks a toast style by message length. The other reports through IHttpResultListener
 * and, on success with a server message in "d", first asks the user to confirm in a dialog.
 * getMessage maps codes to string resources, lets a non-empty "_e" field replace the mapped text,
 * and signs the user out for certain codes as a side effect.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV2;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.widget.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCallback {

	/**
	 * The null literal cannot bind to an int, so this call resolves to the listener variant of
	 * checkResult, not the toastTime one. With no listener, codes -1, -2 and -3 return -1, 1
	 * returns 1 with no dialog, and any other code returns unchanged. Every non-success code is
	 * shown as a short standard toast.
	 */
	public static int checkHttpResult(Context context, JSONObject rs){
		return checkResult(context, rs, null);
	}
	
	/**
	 * Resolves to the int variant, so messages longer than 20 characters are shown for toastTime
	 * through CustomToast.
	 */
	public static int checkHttpResult(Context context, JSONObject rs, int toastTime) {
		return checkResult(context, rs, toastTime);
	}
	
	/**
	 * The code returned by the listener variant is dropped, so callers learn the outcome only
	 * through listener.onHttpResultListener.
	 */
	public static void checkHttpResult(Context context, JSONObject rs, IHttpResultListener listener) {
		checkResult(context, rs, listener);
	}
	
	/**
	 * Returns -1 for the three connectivity codes, 1 for success, and the raw code otherwise. For
	 * example, m = -3 toasts the connection time-out text and returns -1, while m = 1104 toasts
	 * the nickname text and returns 1104.
	 */
	private static int checkResult(Context context, JSONObject rs, int toastTime){
		// optInt yields 0 when "m" is absent or not numeric. No case matches 0, so the default
		// branch toasts only if "_e" carries text, and 0 is returned.
		int m = rs.optInt("m");
		switch (m) {
		case -1:
			customToast(context, rs, toastTime);
			m = -1;
			break;
		case -2:
			customToast(context, rs, toastTime);
			m = -1;
			break;
		case -3:
			customToast(context, rs, toastTime);
			m = -1;
			break;
		// Success produces no toast and no message lookup, so any "_e" text is not shown for code
		// 1.
		case 1:

			break;
		default:
			customToast(context, rs, toastTime);
			break;
		}
		return m;
	}
	
	/**
	 * The code is returned right away in every case. In the success-with-message case, the
	 * listener is called later, only when the user confirms the dialog, not before this method
	 * returns.
	 */
	private static int checkResult(final Context context, JSONObject rs, final IHttpResultListener listener) {
		int m = rs.optInt("m");
		switch (m) {
		// Codes -1, -2 and -3 each show their own text, but the listener always receives the same
		// -1, so it cannot tell them apart.
		case -1:
			Toast(context, rs);
			m = -1;
			if(null!=listener){
				listener.onHttpResultListener(m);
			}
			break;
		case -2:
			Toast(context, rs);
			m = -1;
			if(null!=listener){
				listener.onHttpResultListener(m);
			}
			break;
		case -3:
			Toast(context, rs);
			m = -1;
			if(null!=listener){
				listener.onHttpResultListener(m);
			}
			break;
		case 1:
			// When no listener is given, success does nothing at all: no dialog, no toast.
			if (null != listener) {
				
				// org.json's optString returns an empty string rather than null for a missing key,
				// so the isEmpty test is what catches a missing "msg". A reply without "d", or
				// with an empty "msg", reports 1 at once.
				if(null==rs.optJSONObject("d") || null==rs.optJSONObject("d").optString("msg") || TextUtils.isEmpty(rs.optJSONObject("d").optString("msg")) ) {
					
					if (null != listener) {
						listener.onHttpResultListener(1);
					}
					// This break leaves the whole switch, so the dialog code below runs only when
					// "d" holds a non-empty "msg".
					break;
				}
				
				if(null!=listener){
					Common.println("msg == " + rs.optJSONObject("d").optString("msg"));
					LoadingDialog dialog = new LoadingDialog();
					// The dialog body is the server's "msg" text, and the title and button come
					// from string resources. Nothing after this call waits for the user.
					dialog.alertDialogCallback(context, context.getResources().getString(R.string.checkcallback_prompt), rs.optJSONObject("d").optString("msg"), context.getResources().getString(R.string.checkcallback_comfirm), new LoadingDialog.CallbackListener() {
						
						@Override
						public void callback(int type) {
							// Only callback type 1 reports success. Any other type the dialog
							// sends leaves the listener uncalled for this reply.
							if(type==1){
								listener.onHttpResultListener(1);
								// The membership-card editor opens only after the listener has
								// run, and only when checkMall matches ShdycUtil.APP_TYPE, the
								// stored mall setting exists and its "iuc" value is 1.
								if (Common.checkMall(context) == ShdycUtil.APP_TYPE) {
									JSONObject mallSettingJO = new MallSettingDB(context).getMallSetting();
									if (null != mallSettingJO) {
										int iuc = mallSettingJO.optInt("iuc");
										if (iuc == 1) {
											//会员卡
											if (ReleaseConfig.isOldLogin(context)) {
												Intent intent = new Intent(context, ModifyVipCardInfoActivityV2.class);
												context.startActivity(intent);
											} else {
												Intent intent = new Intent(context, ModifyVipCardInfoActivityV3.class);
												intent.putExtra("isFromMallVip", true);
												context.startActivity(intent);
											}
	
										}
									}
								}
							}
						}
					});
				}
			}
			break;
		// Unlisted codes reach the listener unchanged. For example, 1115 toasts the
		// disabled-account text, signs the user out inside getMessage, and then passes 1115 to the
		// listener.
		default:
			Toast(context, rs);
			if (null != listener) {
				listener.onHttpResultListener(m);
			}
			break;
		}
		return m;
	}

	/**
	 * An empty or missing message shows nothing. A message longer than 20 characters uses
	 * CustomToast with the caller's toastTime. Anything shorter uses a short standard toast and
	 * ignores toastTime. For example, a 25-character text goes to CustomToast, while a
	 * 12-character text goes to Toast.LENGTH_SHORT.
	 */
	private static void customToast(Context context, JSONObject rs, int toastTime) {
		String str = getMessage(context, rs);
		if (!TextUtils.isEmpty(str)) {
			if(str.length()>20){
				CustomToast.makeText(context, str, toastTime).show();
			}
			else{
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Only null suppresses the toast here.
	 */
	public static void Toast(Context context,JSONObject rs){
		// Unlike customToast, the length is not checked, so even long messages get the short
		// standard duration.
		String str = getMessage(context, rs);
		if (null!=str) {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Wraps the bare code in a reply object and uses the application context, so it works without
	 * an Activity. Looking up a sign-out code here, such as 1202, still calls UserData.exitLogin.
	 */
	public static String getMessage(int m){
		JSONObject rs = new JSONObject();
		try {
			// No value for "_e" is set, so the result is always the mapped resource text, or null
			// for an unmapped code.
			rs.put("m", m);
		} catch (JSONException e) {
			// an int value under a non-null key is always accepted
		}
		return getMessage(BrinotraApplication.getInstance().getApplicationContext(),rs);
	}

	/**
	 * Returns null for any code without a case unless "_e" supplies text. Callers must handle a
	 * null result.
	 */
	public static String getMessage(Context context,JSONObject rs) {
		String str = null;
		int m = rs.optInt("m");
		switch (m) {
		// Codes -2, -4 and -5 share the same network-anomaly text. Only -1 and -3 have their own
		// wording.
		case -2:
			str = context.getResources().getString(R.string.checkcallback_netword_anomaly);
			break;
		case -1:
			str = context.getResources().getString(R.string.checkcallback_not_detected_network);
			break;
		case -3:
			str = context.getResources().getString(R.string.checkcallback_connect_time_out);
			break;
		case -4:
			str = context.getResources().getString(R.string.checkcallback_netword_anomaly);
			break;
		case -5:
			str = context.getResources().getString(R.string.checkcallback_netword_anomaly);
			break;
			
		case 1101:
			str = context.getResources().getString(R.string.checkcallback_phone_not_null);
			break;
		case 1102:
			str = context.getResources().getString(R.string.checkcallback_brinotra_not_null);
			break;
		case 1103:
			str = context.getResources().getString(R.string.checkcallback_same_phone_number);
			break;
		case 1104:
			str = context.getResources().getString(R.string.checkcallback_nickname_not_null);
			break;
		case 1105:
			str = context.getResources().getString(R.string.checkcallback_same_nickname);
			break;
		case 1106:
			str = context.getResources().getString(R.string.checkcallback_system_worry);
			break;
		case 1107:
			str = context.getResources().getString(R.string.checkcallback_input_right_phone);
			break;
		case 1108:
			str = context.getResources().getString(R.string.checkcallback_verification_code_transmission_failure);
			break;
		case 1109:
			str = context.getResources().getString(R.string.checkcallback_verification_code_not_null);
			break;
		case 1110:
			str = context.getResources().getString(R.string.checkcallback_verification_code_overdue);
			break;
		case 1111:
			str = context.getResources().getString(R.string.checkcallback_reinput);
			break;
		case 1112:
			str = context.getResources().getString(R.string.checkcallback_get_data_fail);
			break;
		case 1113:
			str = context.getResources().getString(R.string.checkcallback_bind_other);
			break;
		case 1114:
			str = context.getResources().getString(R.string.checkcallback_name_and_password_worry);
			break;
		case 1115:
			str = context.getResources().getString(R.string.checkcallback_account_disabled);
			// Codes 1115, 1116, 1117, 1129 and 1202 to 1205 sign the user out while the message is
			// being built. Every call that resolves one of these codes repeats the sign-out,
			// whether it comes from a toast or from a plain lookup.
			UserData.exitLogin(context);
			break;
		case 1116:
			UserData.exitLogin(context);
			str = context.getResources().getString(R.string.checkcallback_not_find_name);
			break;
		case 1117:
			str = context.getResources().getString(R.string.checkcallback_invalid_brinotra_number);
			UserData.exitLogin(context);
			break;
		case 1118:
			str = context.getResources().getString(R.string.checkcallback_password_not_null);
			break;
		case 1119:
			str = context.getResources().getString(R.string.checkcallback_fill_in);
			break;
		case 1120:
			str = context.getResources().getString(R.string.checkcallback_input_old_password);
			break;
		case 1121:
			str = context.getResources().getString(R.string.checkcallback_input_new_password);
			break;
		case 1122:
			str = context.getResources().getString(R.string.checkcallback_password_not_same);
			break;
		case 1123:
			str = context.getResources().getString(R.string.checkcallback_phone_not_exist);
			break;
		case 1124:
			str = context.getResources().getString(R.string.checkcallback_password_exceed_length_limit);
			break;
		case 1125:
			str = context.getResources().getString(R.string.checkcallback_nickname);
			break;
		case 1126:
			str = context.getResources().getString(R.string.checkcallback_unbind_weibo);
			break;
		case 1127:
			str = context.getResources().getString(R.string.checkcallback_account_not_exist);
			break;
		case 1129:
			str = context.getResources().getString(R.string.checkcallback_not_find_authorization_information);
			UserData.exitLogin(context);
			// Code 1129 is the only one that also calls UserUtil.isLogin, and it does so after
			// exitLogin has already run.
			UserUtil.isLogin(context);
			break;
			
		case 1201:
			str = context.getResources().getString(R.string.checkcallback_jump_register_pager);
			break;
		case 1202:
			str = context.getResources().getString(R.string.checkcallback_license_expires_or_not_exist);
			UserData.exitLogin(context);
			break;
		case 1203:
			str = context.getResources().getString(R.string.checkcallback_user_authorization_time_has_expired);
			UserData.exitLogin(context);
			break;
		case 1204:
			str = context.getResources().getString(R.string.checkcallback_ccount_has_been_logged_on_to_other_devices);
			UserData.exitLogin(context);
			break;
		case 1205:
			// Code 1205 reuses the authorization-not-found text of 1129, but it signs out without
			// the extra isLogin call.
			str = context.getResources().getString(R.string.checkcallback_not_find_authorization_information);
			UserData.exitLogin(context);
			break;

		case 2101:
			str = context.getResources().getString(R.string.checkcallback_shopping_mall_not_exist);
			break;
		case 2102:
			str = context.getResources().getString(R.string.checkcallback_shopping_mall_frozen);
			break;
		case 2103:
			str = context.getResources().getString(R.string.checkcallback_shopping_malls_not_support_opening_membership_card);
			break;

		case 3101:
			str = context.getResources().getString(R.string.checkcallback_merchants_not_exist);
			break;
		case 3102:
			str = context.getResources().getString(R.string.checkcallback_businesses_have_been_frozen);
			break;
			
		case 4101:
			str = context.getResources().getString(R.string.checkcallback_discount_not_exist);
			break;
		case 4102:
			str = context.getResources().getString(R.string.checkcallback_preferential_non_normal_state);
			break;
		case 4103:
			str = context.getResources().getString(R.string.checkcallback_offer_has_expired);
			break;
		case 4104:
			str = context.getResources().getString(R.string.checkcallback_number_of_concessions_filled);
			break;
		case 4105:
			str = context.getResources().getString(R.string.checkcallback_parameter_error);
			break;
		case 4106:
			str = context.getResources().getString(R.string.checkcallback_has_been_involved_offer);
			break;
		case 4107:
			str = context.getResources().getString(R.string.checkcallback_coupons_not_used_to_repeat_receive);
			break;
		case 4108:
			str = context.getResources().getString(R.string.checkcallback_internal_error);
			break;
			
		case 5101:
			str = context.getResources().getString(R.string.checkcallback_comments_not_less_than_five_words);
			break;
		case 5102:
			str = context.getResources().getString(R.string.checkcallback_comments_fail);
			break;
		case 5103:
			str = context.getResources().getString(R.string.checkcallback_get_comments_list_fail);
			break;
		case 5104:
			str = context.getResources().getString(R.string.checkcallback_kuping_scores);
			break;
			
		case 6101:
			str = context.getResources().getString(R.string.checkcallback_ordering_time_greater_than_current_time);
			break;		
		// Codes 6101 and 6102 map to the same ordering-time text.
		case 6102:
			str = context.getResources().getString(R.string.checkcallback_ordering_time_greater_than_current_time);
			break;
		case 6103:
			str = context.getResources().getString(R.string.checkcallback_order_overdue);
			break;
		case 6104:
			str = context.getResources().getString(R.string.checkcallback_the_order_not_carried_out);
			break;
		case 6105:
			str = context.getResources().getString(R.string.checkcallback_not_find_seats_info);
			break;
		case 6106:
			str = context.getResources().getString(R.string.checkcallback_not_find_corresponding_seat_information);
			break;
		case 6107:
			str = context.getResources().getString(R.string.checkcallback_number_info_worry);
			break;
		case 6108:
			str = context.getResources().getString(R.string.checkcallback_select_box_type);
			break;

		case 8101:
			str = context.getResources().getString(R.string.checkcallback_faile_to_apply_for_membership_card);
			break;

		case 8102:
			str = context.getResources().getString(R.string.checkcallback_get_my_card_package_failed);
			break;

		case 8103:
			str = context.getResources().getString(R.string.checkcallback_merchant_not_open_card);
			break;
			
		case 8104:
			str = context.getResources().getString(R.string.checkcallback_not_exist_membership_card);
			break;
		case 8105:
			str = context.getResources().getString(R.string.checkcallback_membership_card_removed);
			break;
		case 8106:
			str = context.getResources().getString(R.string.checkcallback_membership_card_has_frozen);
			break;
		case 8107:
			str = context.getResources().getString(R.string.checkcallback_no_right_delete_membership_card);
			break;
		case 8108:
			str = context.getResources().getString(R.string.checkcallback_received_membership_card);
			break;
			
		case 10101:
			str = context.getResources().getString(R.string.checkcallback_not_plan);
			break;
		case 10102:
			str = context.getResources().getString(R.string.checkcallback_not_find_this_film);
			break;
		case 10103:
			str = context.getResources().getString(R.string.checkcallback_shop_not_cinema);
			break;
			
		case 13101:
			str = context.getResources().getString(R.string.checkcallback_failure_of_lead);
			break;
		case 13102:
			str = context.getResources().getString(R.string.checkcallback_more_beyond_the_collar);
			break;
		case 13103:
			str = context.getResources().getString(R.string.checkcallback_effective_beyond_the_collar);
			break;
		case 13104:
			str = context.getResources().getString(R.string.checkcallback_not_find_number);
			break;
		case 13105:
			str = context.getResources().getString(R.string.checkcallback_re_get_number);
			break;
		case 13106:
			str = context.getResources().getString(R.string.checkcallback_not_visity);
			break;
		// Codes 13106 and 13107 share one text. The numbers 13112 and 13113 have no case and fall
		// through to null.
		case 13107:
			str = context.getResources().getString(R.string.checkcallback_not_visity);
			break;
		case 13108:
			str = context.getResources().getString(R.string.checkcallback_cancel_ticket_not_exist);
			break;
		case 13109:
			str = context.getResources().getString(R.string.checkcallback_queuing_merchant_bank);
			break;
		case 13110:
			str = context.getResources().getString(R.string.checkcallback_no_queuing_business);
			break;
		case 13111:
			str = context.getResources().getString(R.string.checkcallback_current_non_dining_queue_time);
			break;
		case 13114:
			str = context.getResources().getString(R.string.checkcallback_called_the_number);
			break;
			
			
		case 14101:
			str = context.getResources().getString(R.string.checkcallback_opened_mall_membership_card);
			break;
		case 14102:
			str = context.getResources().getString(R.string.checkcallback_open_mall_membership_card_failed);
			break;
		case 14103:
			str = context.getResources().getString(R.string.checkcallback_not_open_mall_membership_card);
			break;
		case 14104:
			str = context.getResources().getString(R.string.checkcallback_shopping_mall_membership_card_frozen);
			break;
		case 14105:
			str = context.getResources().getString(R.string.checkcallback_store_not_set_membership_level_data);
			break;
		case 14106:
			str = context.getResources().getString(R.string.checkcallback_shopping_malls_not_support_membership_card_binding);
			break;

		case 14107:
			str = context.getResources().getString(R.string.checkcallback_connect_to_mall);
			break;

		case 14108:
			str = context.getResources().getString(R.string.checkcallback_bind_entity_fail);
			break;

		case 14109:
			str = context.getResources().getString(R.string.checkcallback_bind_fail);
			break;
		case 14110:
			str = context.getResources().getString(R.string.checkcallback_not_support_open_card);
			break;

		case 14111:
			str = context.getResources().getString(R.string.checkcallback_update_fail);
			break;

		case 14112:
			str = context.getResources().getString(R.string.checkcallback_open_fail);
			break;

		case 14301:
			str = context.getResources().getString(R.string.checkcallback_name_not_null);
			break;
			
		case 14302:
			str = context.getResources().getString(R.string.checkcallback_phone_number_not_null);
			break;
		case 14303:
			str = context.getResources().getString(R.string.checkcallback_id_number_not_null);
			break;
		case 14304:
			str = context.getResources().getString(R.string.checkcallback_name_and_membership_card_number_not_match);
			break;
		case 14305:
			str = context.getResources().getString(R.string.checkcallback_phone_number_and_membership_card_number_not_match);
			break;
		case 14306:
			str = context.getResources().getString(R.string.checkcallback_id_number_and_membership_card_number_not_match);
			break;
		case 14307:
			str = context.getResources().getString(R.string.checkcallback_has_register_phone_number);
			break;
		case 14308:
			str = context.getResources().getString(R.string.checkcallback_has_register_id_number);
			break;
		case 14309:
			str = context.getResources().getString(R.string.checkcallback_id_number_too_long);
			break;
			
		case 17101:
			str = context.getResources().getString(R.string.checkcallback_data_worry);
			break;
			
		case 17103:
			str = context.getResources().getString(R.string.checkcallback_have_been_too_much);
			break;

		case 17104:
			str = context.getResources().getString(R.string.checkcallback_mall_not_set_integration_rules);
			break;

		case 17105:
			str = context.getResources().getString(R.string.checkcallback_integral_history_add_failure);
			break;
			
			
		case 20102:
			str = context.getResources().getString(R.string.checkcallback_menu_not_exist);
			break;
			
			
		case 21101:
			str = context.getResources().getString(R.string.checkcallback_too_far_from_mall_to_sign_in);
			break;
		case 21102:
			str = context.getResources().getString(R.string.checkcallback_just_signed_in_come_back_later);
			break;
		case 21103:
			str = context.getResources().getString(R.string.checkcallback_sign_in_fail);
			break;
		}

		// The override applies to every code, including the sign-out codes, after the switch has
		// already run its side effects. For example, {"m":1116,"_e":"X"} signs the user out and
		// returns "X".
		if(!TextUtils.isEmpty(rs.optString("_e"))){
			str = rs.optString("_e");
		}
		return str;
	}

	/**
	 * Receives -1 for any connectivity failure, 1 for success, and the server's own code for
	 * everything else. In the success-with-message case, it is called only after the user confirms
	 * the dialog.
	 */
	public interface IHttpResultListener {
		void onHttpResultListener(int httpResultCode);
	}

}
