package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * One coupon row of an activity or promotion: the shop's logo and name, the coupon's name, type
 * and end date, a claim button showing its state, and how many have claimed it. A tap on the row
 * goes to the screen's click listener.
 */
public class TicketList extends LinearLayout {

    /** Band colours by coupon type (tt); grey when the coupon cannot be claimed. */
    private static final int[] TYPE_COLORS = {0xFFE4393C, 0xFFFF9800, 0xFF3A7BD5, 0xFF4CAF50};
    private static final int OFF_COLOR = 0xFFBDBDBD;

    private View typeBand;
    private ImageView shopLogo;
    private TextView shopName;
    private TextView ticketName;
    private TextView typeName;
    private TextView time;
    private TextView state;
    private TextView number;

    public TicketList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // With attachToRoot true, the layout's views are added under this row, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_ticket_list, this, true);
        typeBand = findViewById(R.id.ticket_type_band);
        shopLogo = (ImageView) findViewById(R.id.ticket_shop_logo);
        shopName = (TextView) findViewById(R.id.ticket_shop_name);
        ticketName = (TextView) findViewById(R.id.ticket_name);
        typeName = (TextView) findViewById(R.id.ticket_type_name);
        time = (TextView) findViewById(R.id.ticket_time);
        state = (TextView) findViewById(R.id.ticket_state);
        number = (TextView) findViewById(R.id.ticket_number);
    }

    public void setShopName(String name) {
        shopName.setText(name);
    }

    /** tt: the coupon type; bts: 1 when it can be claimed now. */
    public void setTicketType(int tt, int bts) {
        // A bts of 0 always gives grey, whatever the type. Any other bts counts as claimable.
        // Math.abs and the modulo wrap tt onto the four colours, so tt 5 and tt -5 both take index
        // 1.
        int color = bts == 0 ? OFF_COLOR : TYPE_COLORS[Math.abs(tt) % TYPE_COLORS.length];
        typeBand.setBackgroundColor(color);
    }

    public void setTicketName(String name) {
        ticketName.setText(name);
    }

    public void setTicketTypeName(String name) {
        typeName.setText(name);
    }

    public void setTicketTime(String t) {
        time.setText(t);
    }

    /** The claim button's text (e.g. 领取, 已领完). */
    public void setTicketSate(String s) {
        state.setText(s);
    }

    public void setTicketNumber(String n) {
        number.setText(n);
    }

    public void setTicketNumberVisibility(boolean visible) {
        // GONE, not INVISIBLE, so the row closes up the space the count took.
        number.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTicketTypeVisibility(boolean visible) {
        typeName.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTicketClickOFF() {
        // Only the claim text is disabled. A tap on the row still reaches the listener set by
        // setTicketClick.
        state.setEnabled(false);
    }

    public void setTicketClickON() {
        state.setEnabled(true);
    }

    /**
     * The view itself is returned, so a caller can load the logo into it directly instead of
     * passing a Bitmap.
     */
    public ImageView getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(Bitmap bitmap) {
        shopLogo.setImageBitmap(bitmap);
    }

    public void setTicketClick(View.OnClickListener l) {
        // The listener goes on the whole row, so it replaces any listener set on the row before.
        setOnClickListener(l);
    }
}
