package com.garravio.brinotra.qr;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts on the text of a scanned QR code:
 * <ul>
 * <li>an app item, a JSON object with a "type" (HomeWidgetUtil): opened through the click
 * listener, or through StartActivityUtil when there is none;</li>
 * <li>an activity link, a web address whose query names the activity "eid" and its shop "sid"
 * (optional "n" name, "msg" message): given to the MultiQRCallBack, which offers the activity's
 * page or the shop; without a callback the page opens;</li>
 * <li>a shop link, a web address with only "sid": the shop's details;</li>
 * <li>any other web address: opened in the app's browser;</li>
 * <li>other text: shown.</li>
 * </ul>
 */
public class MultiQRUtil {

    public interface MultiQRCallBack {
        void MultiCallBack(String url, String content, String name, int eventId, int id);
    }

    private Context mContext;

    public MultiQRUtil(Context context) {
        mContext = context;
    }

    /**
     * Empty or null text does nothing. Text that starts with "{" but fails to parse, or has no
     * "type", is handled as a link or plain text below.
     */
    public void checkQR(String str, MultiQRCallBack callBack, HomeWidgetUtil.IClickListener clickListener) {
        Common.println("checkQR: " + str);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        String text = str.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject item = new JSONObject(text);
                if (item.has("type")) {
                    open(item, clickListener);
                    return;
                }
            } catch (JSONException e) {
                Common.println("checkQR not an item: " + e.getMessage());
            }
        }
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        // Text with no scheme, such as "abc", or with any scheme other than http or https, is only
        // shown in a toast.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            return;
        }
        // intParam gives 0 for a missing or non-numeric value, so 0 means absent. For example,
        // "?eid=12&sid=5" goes to the callback, "?sid=5" opens the shop, and "?eid=12" opens the
        // page.
        int eid = intParam(uri, "eid");
        int sid = intParam(uri, "sid");
        String name = uri.getQueryParameter("n");
        try {
            // With eid and sid both set but no callback, the link falls to the last branch and its
            // page opens.
            if (eid > 0 && sid > 0 && callBack != null) {
                String msg = uri.getQueryParameter("msg");
                // A missing msg or name reaches the callback as "", never null.
                callBack.MultiCallBack(text, msg == null ? "" : msg, name == null ? "" : name, eid, sid);
            } else if (sid > 0 && eid <= 0) {
                open(new JSONObject().put("type", HomeWidgetUtil.SHOP_DETAILS).put("id", sid), clickListener);
            } else {
                JSONObject item = new JSONObject().put("type", HomeWidgetUtil.OPEN_URL).put("url", text);
                if (name != null) {
                    item.put("n", name);
                }
                open(item, clickListener);
            }
        } catch (JSONException e) {
            Common.println("checkQR: " + e.getMessage());
        }
    }

    private void open(JSONObject item, HomeWidgetUtil.IClickListener clickListener) {
        if (clickListener != null) {
            clickListener.clickListener(item);
        } else {
            new StartActivityUtil(mContext).startActivity(item, null);
        }
    }

    /**
     * A missing key, non-numeric text or an int overflow all return 0.
     */
    private static int intParam(Uri uri, String key) {
        try {
            return Integer.parseInt(uri.getQueryParameter(key));
        } catch (Exception e) {
            return 0;
        }
    }
}
