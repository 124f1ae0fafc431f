/*
 * Shows a member screen with a header and four tabs, each backed by its own FrameLayout that holds
 * a child fragment created on first use. onCreateView inflates the layout, and onActivityCreated
 * then looks up the views, wires the header click and attaches the first tab's fragment. A tab
 * click hides all four containers, shows the chosen one and creates its fragment if needed. Every
 * transaction goes through the support FragmentManager of the activity given to the constructor.
 */
package com.zalnetec.shdyc.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garravio.brinotra.shdyc.user.member.MemberCardFragment;
import com.garravio.brinotra.shdyc.user.member.MemberEventFragment;
import com.garravio.brinotra.shdyc.user.member.MemberGiftFragment;
import com.garravio.brinotra.shdyc.user.member.MemberRightFragment;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.Header;
import com.zalnetec.shdyc.R;

/**
 * The ValidFragment lint check flags fragments with constructors other than the no-argument one;
 * this annotation silences it.
 */
@SuppressLint("ValidFragment")
public class MemberFragment extends Fragment implements View.OnClickListener{

    private View view;
    private Activity mActivity;
    private Header mHeader;
    private TabWidget tab;

    private FrameLayout eventLayout;
    private FrameLayout giftLayout;
    private FrameLayout rightLayout;
    private FrameLayout cardLayout;

    private MemberEventFragment mEventFragment;
    private MemberGiftFragment mGiftFragment;
    private MemberRightFragment mRightFragment;
    private MemberCardFragment mCardFragment;

    private FragmentTransaction ft;

    /**
     * Supplies the FragmentManager for all four set*Fragment methods; only the one-argument
     * constructor assigns it.
     */
    private FragmentActivity fragmentActivity;

    public MemberFragment(){}

    public MemberFragment(FragmentActivity fragmentActivity){
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * Runs after onCreateView, so the inflated view is ready for getViews; the event fragment is
     * attached up front because clicking tab 0 never creates it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getViews();
        setOnClickListener();
        setEventFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        view = inflater.inflate(R.layout.member_list_v2, container, false);
        return view;
    }

    private void getViews(){
        eventLayout = (FrameLayout)view.findViewById(R.id.member_event);
        giftLayout = (FrameLayout)view.findViewById(R.id.member_gift);
        rightLayout = (FrameLayout)view.findViewById(R.id.member_right);
        cardLayout = (FrameLayout)view.findViewById(R.id.member_card);
        mHeader = (Header) view.findViewById(R.id.header);

        mHeader = (Header)view.findViewById(R.id.header);
        mHeader.setLeftVisibility(View.INVISIBLE);
        mHeader.setHeaderText("星城会员");
        tab = (TabWidget) view.findViewById(R.id.tab);
        tab.setVisibility(View.VISIBLE);
        initTab();
    }

    private void setOnClickListener(){
        mHeader.setLeftClickListener(this);
    }

    private void initTab(){
        // Positions 0 to 3 map in order to the event, gift, right and card containers.
        tab.init(new String[]{"活动","礼品","权益","会员卡"}, new TabWidget.IOnItemClickListener() {
            @Override
            public void itemCilck(int position) {
                // Hiding all four first leaves exactly one visible; a position outside 0 to 3
                // leaves none visible.
                eventLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                if(position == 0){
                    eventLayout.setVisibility(View.VISIBLE);
                }
                if(position == 1){
                    giftLayout.setVisibility(View.VISIBLE);
                    // A first click on position 1 creates the gift fragment; later clicks only
                    // reshow its container.
                    setGiftFragment();
                }
                if(position == 2){
                    rightLayout.setVisibility(View.VISIBLE);
                    setRightFragment();
                }
                if(position == 3){
                    cardLayout.setVisibility(View.VISIBLE);
                    setCardFragment();
                }
            }
        });
    }

    /**
     * The fragment is created only while its field is null, so repeat calls commit an empty
     * transaction.
     */
    public void setEventFragment(){
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (mEventFragment == null) {
            mEventFragment = new MemberEventFragment();
            ft.replace(R.id.member_event, mEventFragment,"event");
        }
        // Unlike commit, this does not throw after the activity's state is saved, though the
        // change may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * The gift, right and card methods repeat this pattern with their own container and tag.
     */
    public void setGiftFragment(){
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (mGiftFragment == null) {
            mGiftFragment = new MemberGiftFragment();
            ft.replace(R.id.member_gift, mGiftFragment,"gift");
        }
        ft.commitAllowingStateLoss();
    }

    public void setRightFragment(){
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (mRightFragment == null) {
            mRightFragment = new MemberRightFragment();
            ft.replace(R.id.member_right, mRightFragment,"right");
        }
        ft.commitAllowingStateLoss();
    }

    public void setCardFragment(){
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (mCardFragment == null) {
            mCardFragment = new MemberCardFragment();
            ft.replace(R.id.member_card, mCardFragment,"card");
        }
        ft.commitAllowingStateLoss();
    }

    public void sendMsg(){
        Common.println("31222222222222222222222");
    }

    @Override
    public void onClick(View v) {
        // Finishes the host activity only for clicks on the view with id new_back.
        if(v.getId()==R.id.new_back){
            mActivity.finish();
        }
    }
}
