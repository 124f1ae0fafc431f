package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.groupon.DetailsActivity_v2;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.movie.CinemaActivity;
import com.garravio.brinotra.mall.MallListActivityV2;
import com.garravio.brinotra.mall.MallQAActivity;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.more.MoreActivity;
import com.garravio.brinotra.park.ParkingLotDetailsActivity;
import com.garravio.brinotra.park.ParkingLotDetailsActivityV3;
import com.garravio.brinotra.park.ParkingLotListActivity;
import com.garravio.brinotra.park.ParkingLotListActivityV2;
import com.garravio.brinotra.park.ParkingPaymentActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.QrPointsActivity;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.user.AccountActivity;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.user.food.MyFoodMenuActivity;
import com.garravio.brinotra.user.food.MyFoodQueueListActivityV3;
import com.garravio.brinotra.user.food.MyFoodScheduledListActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivity;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivityV2;
import com.garravio.brinotra.user.park.MyParkBindActivity;
import com.garravio.brinotra.user.park.MyParkPaymentListActivity;
import com.garravio.brinotra.user.park.MyParkPaymentListActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.garravio.brinotra.user.sale.MySaleMainActivity;
import com.garravio.brinotra.user.sale.MySaleMainActivityV2;
import com.garravio.brinotra.user.tickets.MallVipCarPointQueryActivity;
import com.garravio.brinotra.user.tickets.MallVipConsumePointQueryActivity;
import com.garravio.brinotra.user.tickets.MyCashTicketsListActivity;
import com.garravio.brinotra.user.tickets.MyRaffleTicketsListActivity;
import com.garravio.brinotra.user.vipcard.MyVipCardsActivityV3;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.MallVipPointPasswordActivity;
import com.garravio.brinotra.vipcard.MallVipPointsExchangeListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivityV2;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.wxc.AmusementActivity;
import com.garravio.brinotra.wxc.FruitExchangeActivity;
import com.zalnetec.shdyc.MainActivity;

import org.json.JSONObject;

/**
 * The app's router: opens the screen that an item's type (HomeWidgetUtil) names, with the
 * item's "id" (or "url") as the extra that screen reads. An item is {type:int, id:int, url:String,
 * n:String}. Items about the user's own things sign in first (UserUtil.isLogin opens the login
 * screen and the item is dropped); types whose screen the app does not have open
 * LookingForwardActivity. The main screen's own tabs (shops and food, activities, member, "my")
 * open in MainActivity: at once when it is the host, otherwise the main screen is brought back
 * with the item's type, which it opens on its resume (MainUtil).
 */
public class StartActivityUtil {

    public interface SignSuccessLinstener {
        void onSignSuccess();
    }

    /** Request codes whose results the host screens read. */
    private static final int REQUEST_QR = 1234;
    private static final int REQUEST_MALL_LIST = 500;
    private static final int REQUEST_REGISTER_CARD = 1811;
    private static final int REQUEST_BIND_CARD = 1911;

    private Context mContext;

    public StartActivityUtil(Context context) {
        mContext = context;
    }

    /**
     * The order of the checks matters: LOGIN, then the login gate, then check-in, finishing, the
     * main tabs, and finally a screen. A null item does nothing.
     */
    public void startActivity(JSONObject item, SignSuccessLinstener listener) {
        if (item == null) {
            return;
        }
        int type = item.optInt("type");
        int id = item.optInt("id");
        Common.println("StartActivityUtil item: " + item);
        // LOGIN only asks for a sign-in. When someone is already signed in, nothing opens.
        if (type == HomeWidgetUtil.LOGIN) {
            UserUtil.isLogin(mContext);
            return;
        }
        // The item is dropped, not kept for after the login.
        if (needLogin(type) && !UserUtil.isLogin(mContext)) {
            return;
        }
        // Both check-in types are in needLogin, so by the time clickSign runs, the user is signed
        // in.
        if (type == HomeWidgetUtil.SING_IN || type == HomeWidgetUtil.SIGN) {
            SignUtil.clickSign(mContext, listener);
            return;
        }
        // finish is called only when the host is an Activity; otherwise the item does nothing.
        if (type == HomeWidgetUtil.FINSH_ACTIVITY) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            return;
        }
        String tab = tabOf(type);
        // Inside MainActivity, the tab is switched directly. The food lists open the brand tab's
        // food view instead of plain setFragment.
        if (tab != null && mContext instanceof MainActivity) {
            if (type == HomeWidgetUtil.FOOD_LIST || type == HomeWidgetUtil.QUEUE_FOOD_LIST) {
                ((MainActivity) mContext).startBrandFragmentByFood();
            } else {
                ((MainActivity) mContext).setFragment(tab, type == HomeWidgetUtil.MY_PAGE);
            }
            return;
        }
        // From any other screen, MY_PAGE goes as the gotoUser flag and other types go as "type".
        // MainUtil reads "type" on resume, with id 0 because no "id" is passed.
        if (tab != null) {
            Bundle bundle = new Bundle();
            if (type == HomeWidgetUtil.MY_PAGE) {
                bundle.putBoolean("gotoUser", true);
            } else {
                bundle.putInt("type", type);
            }
            Common.startMainActivity(mContext, bundle);
            return;
        }
        Intent intent;
        // -1 means a plain start with no result expected.
        int requestCode = -1;
        if (type == HomeWidgetUtil.QR_CODE) {
            intent = new Intent(mContext, CaptureActivity.class);
            requestCode = REQUEST_QR;
        } else if (type == HomeWidgetUtil.MALL_CHOOSE) {
            intent = new Intent(mContext, MallListActivityV2.class);
            // The city comes from MallData, which MallUtil sets from the mall info's "c".
            intent.putExtra("city", MallData.getCity(mContext));
            requestCode = REQUEST_MALL_LIST;
        } else if (type == HomeWidgetUtil.MAP || type == HomeWidgetUtil.MALL_ADDRESS_MAP) {
            intent = new Intent(mContext, MapActivity.class);
            // An id of 0 opens the map without a shop.
            if (id > 0) {
                intent.putExtra("sid", id);
            }
        } else if (type == HomeWidgetUtil.GROUPON_DETAILS) {
            intent = new Intent(mContext, ReleaseConfig.isOldGroupon(mContext) ? DetailsActivity_v2.class
                    : GrouponDetailsActivity.class);
            intent.putExtra("gid", id);
        } else if (type == HomeWidgetUtil.PARK_LIST) {
            intent = new Intent(mContext, ReleaseConfig.isOldPark(mContext) ? ParkingLotListActivity.class
                    : ParkingLotListActivityV2.class);
        } else if (type == HomeWidgetUtil.PARK_DETAILS) {
            intent = new Intent(mContext, ReleaseConfig.isOldPark(mContext) ? ParkingLotDetailsActivity.class
                    : ParkingLotDetailsActivityV3.class);
            intent.putExtra("pid", id);
            // carPark defaults to 1 when the item does not give it.
            intent.putExtra("carPark", item.optInt("carPark", 1));
        } else if (type == HomeWidgetUtil.USER_PROMOTION_TICKETS) {
            // Promotion tickets use ct 2 and activity tickets use ct 1. The old list screen takes
            // no ct.
            intent = myTickets(ReleaseConfig.isOldPreferential(mContext), 2);
        } else if (type == HomeWidgetUtil.USER_ACTIVITY_TICKETS || type == HomeWidgetUtil.MY_ACTIVITY_TICKET_LIST) {
            intent = myTickets(ReleaseConfig.isOldActivity(mContext), 1);
        } else if (type == HomeWidgetUtil.MY_ACTIVITY_TICKET_DETAILS) {
            intent = new Intent(mContext, MyPreferentialDetailsActivityV3.class);
            intent.putExtra("cid", id);
            // Activity ticket details take the item's id as "cid", with ct 1.
            intent.putExtra("ct", 1);
        } else if (type == HomeWidgetUtil.OPEN_VIP_CARD || type == HomeWidgetUtil.BIND_VIP_CARD) {
            boolean register = type == HomeWidgetUtil.OPEN_VIP_CARD;
            intent = new Intent(mContext, ReleaseConfig.isOldLogin(mContext) ? MallVipRegisterOrBindActivity.class
                    : MallVipRegisterOrBindActivityV2.class);
            intent.putExtra(register ? "isRegister" : "isBind", true);
            // The two different codes let the host tell a registration result from a binding
            // result.
            requestCode = register ? REQUEST_REGISTER_CARD : REQUEST_BIND_CARD;
        } else if (type == HomeWidgetUtil.MODIFY_INFO) {
            intent = new Intent(mContext, AccountActivity.class);
            // The result comes back under UserUtil's LOGIN_REQUEST code.
            requestCode = UserUtil.LOGIN_REQUEST;
        } else if (type == HomeWidgetUtil.SHOP_DETAILS || type == HomeWidgetUtil.FOOD_DETAILS) {
            intent = new Intent(mContext, ShopDetailsActivity.class);
            intent.putExtra("sid", id);
        } else if (type == HomeWidgetUtil.ACTIVITIES_DETAILS || type == HomeWidgetUtil.PREFERENTIAL_DETAILS) {
            intent = new Intent(mContext, type == HomeWidgetUtil.ACTIVITIES_DETAILS ? ActivitiesDetailsActivityV4.class
                    : PreferentialDetailsActivityV3.class);
            // Both detail screens read the id as "pid".
            intent.putExtra("pid", id);
        } else if (type == HomeWidgetUtil.OPEN_NEW_WEBVIEW || type == HomeWidgetUtil.HOME_OPEN_WEB
                || type == HomeWidgetUtil.OPEN_URL) {
            intent = new Intent(mContext, NewWebViewActivity.class);
            intent.putExtra("url", item.optString("url"));
            intent.putExtra("title", item.optString("n"));
            // The new web screen is told which screen opened it, by simple class name.
            intent.putExtra("preActivity", mContext.getClass().getSimpleName());
        } else if (type == HomeWidgetUtil.POINT_EXCHANGE && Common.checkMall(mContext) == ShdycUtil.APP_TYPE) {
            // This mall's points are exchanged for its fruit, as on the user tab.
            intent = new Intent(mContext, FruitExchangeActivity.class);
        } else {
            // Every type not handled above goes through screenOf, and an unknown type opens
            // LookingForwardActivity. "id" is added only when it is positive.
            intent = new Intent(mContext, screenOf(type));
            if (id > 0) {
                intent.putExtra("id", id);
            }
        }
        start(intent, requestCode);
    }

    /** The list of the user's activity (ct 1) or promotion (ct 2) tickets. */
    private Intent myTickets(boolean old, int ct) {
        if (old) {
            return new Intent(mContext, MyPreferentialActivityV2.class);
        }
        Intent intent = new Intent(mContext, MyPreferentialActivityV3.class);
        intent.putExtra("ct", ct);
        return intent;
    }

    /** MainActivity's tab that shows the item's list, or null. */
    private static String tabOf(int type) {
        // A non-null tab makes startActivity route the item to MainActivity instead of opening a
        // screen.
        if (type == HomeWidgetUtil.SHOP_LIST || type == HomeWidgetUtil.FOOD_LIST || type == HomeWidgetUtil.QUEUE_FOOD_LIST)
            return MainActivity.brand;
        if (type == HomeWidgetUtil.ACTIVITIES_LIST) return MainActivity.activities;
        if (type == HomeWidgetUtil.VIP_CARD) return MainActivity.member;
        if (type == HomeWidgetUtil.MY_PAGE) return MainActivity.user;
        return null;
    }

    /** Screens opened with no extra of their own. */
    private Class<?> screenOf(int type) {
        // This is reached only after the specific branches. POINT_EXCHANGE arrives here only for
        // malls other than ShdycUtil.APP_TYPE.
        if (type == HomeWidgetUtil.MORE) return MoreActivity.class;
        if (type == HomeWidgetUtil.MOVIE_LIST) return CinemaActivity.class;
        if (type == HomeWidgetUtil.AMUSEMENT) return AmusementActivity.class;
        if (type == HomeWidgetUtil.MALL_QA) return MallQAActivity.class;
        if (type == HomeWidgetUtil.MESSAGE_CENTER) return MessageActivity.class;
        if (type == HomeWidgetUtil.USER_FOLLOW_SHOP) return MyFollowActivity.class;
        if (type == HomeWidgetUtil.USER_PARK_BIND) return MyParkBindActivity.class;
        if (type == HomeWidgetUtil.PARK_PAYMENT) return ParkingPaymentActivityV2.class; // no plate: the member's own car
        if (type == HomeWidgetUtil.USER_PARK_PAY_LIST)
            return ReleaseConfig.isOldPark(mContext) ? MyParkPaymentListActivity.class : MyParkPaymentListActivityV2.class;
        if (type == HomeWidgetUtil.USER_FOOD_QUEUE_LIST) return MyFoodQueueListActivityV3.class;
        if (type == HomeWidgetUtil.USER_FOOD_BOOK_LIST) return MyFoodScheduledListActivityV2.class;
        if (type == HomeWidgetUtil.USER_FOOD_MENU_LIST) return MyFoodMenuActivity.class;
        if (type == HomeWidgetUtil.USER_CASH_TICKETS) return MyCashTicketsListActivity.class;
        if (type == HomeWidgetUtil.USER_RAFFLE_TICKETS) return MyRaffleTicketsListActivity.class;
        if (type == HomeWidgetUtil.USER_SALE_ORDERS)
            return ReleaseConfig.isOldSale(mContext) ? MySaleMainActivity.class : MySaleMainActivityV2.class;
        if (type == HomeWidgetUtil.GROUPON_ORDER_LIST)
            return ReleaseConfig.isOldGroupon(mContext) ? MyGrouponMainActivity.class : MyGrouponMainActivityV2.class;
        if (type == HomeWidgetUtil.USER_VIP_CARD) return MyVipCardsActivityV3.class;
        if (type == HomeWidgetUtil.PAY_PASSWORD) return MallVipPointPasswordActivity.class;
        if (type == HomeWidgetUtil.POINT_EXCHANGE || type == HomeWidgetUtil.SCORE_EXCHANGE_LIST)
            return MallVipPointsExchangeListActivityV2.class;
        if (type == HomeWidgetUtil.POINTS) return MallVipPointsQureyListActivityV2.class;
        if (type == HomeWidgetUtil.CONSUMPTION_SCORE_LIST) return MallVipConsumePointQueryActivity.class;
        if (type == HomeWidgetUtil.PARK_SCORE_LIST) return MallVipCarPointQueryActivity.class;
        if (type == HomeWidgetUtil.CONSUME_SCORE) return QrPointsActivity.class;
        return LookingForwardActivity.class;
    }

    /** Item types about the signed-in user's own data. */
    private static boolean needLogin(int type) {
        // Adding a type here makes startActivity require a sign-in before handling it. LOGIN is
        // handled earlier and does not need to be listed.
        int[] types = {HomeWidgetUtil.SING_IN, HomeWidgetUtil.SIGN, HomeWidgetUtil.MESSAGE_CENTER,
                HomeWidgetUtil.USER_VIP_CARD, HomeWidgetUtil.POINT_EXCHANGE, HomeWidgetUtil.PAY_PASSWORD,
                HomeWidgetUtil.MODIFY_INFO, HomeWidgetUtil.USER_PROMOTION_TICKETS,
                HomeWidgetUtil.USER_ACTIVITY_TICKETS, HomeWidgetUtil.USER_CASH_TICKETS,
                HomeWidgetUtil.USER_RAFFLE_TICKETS, HomeWidgetUtil.USER_SALE_ORDERS,
                HomeWidgetUtil.USER_PASSWORD_MODIFY, HomeWidgetUtil.USER_FOLLOW_SHOP,
                HomeWidgetUtil.USER_PARK_BIND, HomeWidgetUtil.USER_PARK_PAY_LIST, HomeWidgetUtil.PARK_PAYMENT,
                HomeWidgetUtil.USER_FOOD_QUEUE_LIST, HomeWidgetUtil.USER_FOOD_BOOK_LIST,
                HomeWidgetUtil.USER_FOOD_MENU_LIST, HomeWidgetUtil.MY_ACTIVITY_TICKET_LIST,
                HomeWidgetUtil.MY_ACTIVITY_TICKET_DETAILS, HomeWidgetUtil.CONSUME_SCORE,
                HomeWidgetUtil.CONSUMPTION_SCORE_LIST, HomeWidgetUtil.PARK_SCORE_LIST, HomeWidgetUtil.POINTS,
                HomeWidgetUtil.OPEN_VIP_CARD, HomeWidgetUtil.BIND_VIP_CARD, HomeWidgetUtil.GROUPON_ORDER_LIST,
                HomeWidgetUtil.GROUPON_ORDER_DETAIL};
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only an Activity can start a screen for a result. Any other context needs
     * FLAG_ACTIVITY_NEW_TASK, and its request code is ignored.
     */
    private void start(Intent intent, int requestCode) {
        if (mContext instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            } else {
                mContext.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
