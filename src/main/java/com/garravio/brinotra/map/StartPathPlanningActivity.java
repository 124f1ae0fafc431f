/*
 * Lets the user pick a start and a destination for a route and hands both back to the caller.
 * Points come in as saved strings on the launching intent, can be chosen through MapSearchActivity
 * (started for a result and read back in onActivityResult), can be swapped, and the start can be
 * filled from a one-shot indoor location fix. The two MapPoint fields are the shared state behind
 * two read-only text fields, and setStartBtnState re-derives the start button's look from whether
 * either point is empty. On confirm, both points go back as saved strings with result code
 * PLANNING_CODE.
 */
package com.garravio.brinotra.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.widget.header.Header;

public class StartPathPlanningActivity extends BaseActivity implements View.OnClickListener{
    private EditText startInput, endInput;
    private ImageView startPointImg, endPointImg,exchangeBtn;
    private TextView startBtn;
    private Header mHeader;
    /**
     * Both points are created once in onCreate and afterwards only mutated (setParams, clean,
     * setters), so the text fields have to be updated by hand alongside them.
     */
    private MapPoint mDestPoint = null, mStartPoint = null;
    private StringUtil mStringUtil;
    private LoadingDialog mDialog;
    /**
     * Used both as the request code when launching the search screen and as the result code this
     * screen returns on confirm.
     */
    public static int PLANNING_CODE = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_path_planning_activity);
        mStringUtil = StringUtil.getInstance(this);
        mStartPoint = new MapPoint();
        mDestPoint = new MapPoint();
        getView();
        Intent intent = getIntent();
        // Both extras are saved-point strings in the asSaveString format; a missing or empty extra
        // leaves that point empty.
        String deststr = intent.getStringExtra("map_choosed_point");
        String startstr = intent.getStringExtra("map_start_point");
        if (!TextUtils.isEmpty(deststr)) {
            mDestPoint.setParams(deststr);
        }
        if (!TextUtils.isEmpty(startstr)) {
            mStartPoint.setParams(startstr);
            startInput.setHint(R.string.start_path_planning_activity_my_position);
        }
        endInput.setText(mDestPoint.getName());
        // The start text is only set when a start was passed in, so otherwise the field keeps
        // showing its hint.
        if (!mStartPoint.isNull())
            startInput.setText(mStartPoint.getName());
        setStartBtnState();
        // Runs last, so a successful indoor fix later overwrites any start point passed in the
        // intent.
        requestSingleLocation();
    }

    private void getView() {
        mHeader = (Header) findViewById(R.id.header_start_path_planning_activity);
        exchangeBtn = (ImageView) findViewById(R.id.exchange_start_end_btn_start_path_planning_activity);
        startPointImg = (ImageView) findViewById(R.id.start_point_image_start_path_planning_activity);
        startInput = (EditText) findViewById(R.id.input_start_point_edit_start_path_planning_activity);
        endPointImg = (ImageView) findViewById(R.id.end_point_image_start_path_planning_activity);
        endInput = (EditText) findViewById(R.id.input_end_point_edit_start_path_planning_activity);
        startBtn = (TextView) findViewById(R.id.start_btn_start_path_planning_activity);
        mHeader.setHeaderText(R.string.start_path_planning_activity_path);

        // The fields never take focus or the keyboard; a tap goes to onClick and opens the search
        // screen, and their text is only ever set by code.
        startInput.setFocusable(false);
        endInput.setFocusable(false);

        mHeader.setLeftClickListener(this);
        exchangeBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        startInput.setOnClickListener(this);
        endInput.setOnClickListener(this);
    }

    /**
     * A point counts as missing via isNull; with either missing the button is made unclickable and
     * drawn grey, otherwise clickable and blue.
     */
    private void setStartBtnState() {
        if (mStartPoint.isNull() || mDestPoint.isNull()) {
            startBtn.setClickable(false);
            startBtn.setBackgroundResource(R.drawable.gray_radius_2);
        } else {
            startBtn.setClickable(true);
            startBtn.setBackgroundResource(R.drawable.blue_radius_solid_2);
        }
    }

    @Override
    public void onClick(View v) {
        // The header's left click is matched by the id new_back and closes without setting a
        // result.
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.exchange_start_end_btn_start_path_planning_activity) {
            exchangeMapPoint();
        } else if (v.getId() == R.id.start_btn_start_path_planning_activity) {
            if (mStartPoint.isNull()) {
                Toast.makeText(this,R.string.start_path_planning_activity_input_my_position,Toast.LENGTH_SHORT).show();
            } else if (mDestPoint.isNull()) {
                Toast.makeText(this,R.string.start_path_planning_activity_input_destination_position,Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                // The caller gets both points as saved strings under "start_point" and
                // "stop_point".
                intent.putExtra("start_point",mStartPoint.asSaveString());
                intent.putExtra("stop_point",mDestPoint.asSaveString());
                setResult(PLANNING_CODE,intent);
                finish();
            }
        } else if (v.getId() == R.id.input_start_point_edit_start_path_planning_activity) {
            // Which point to fill is later read from isStart/isEnd in the returned data, not from
            // the request code.
            Intent intent = new Intent(this,MapSearchActivity.class);
            intent.putExtra("choosePoint",true);
            intent.putExtra("isStart",true);
            startActivityForResult(intent, PLANNING_CODE);
        } else if (v.getId() == R.id.input_end_point_edit_start_path_planning_activity) {
            Intent intent = new Intent(this,MapSearchActivity.class);
            intent.putExtra("choosePoint",true);
            intent.putExtra("isEnd",true);
            startActivityForResult(intent, PLANNING_CODE);
        }
    }

    /**
     * With only the start set, it moves to the destination and the start is cleared; with only the
     * destination set, the reverse; with both set they trade places; with neither, nothing
     * happens.
     */
    private void exchangeMapPoint() {
        if (mStartPoint.isNull() && !mDestPoint.isNull()) {
            mStartPoint.setParams(mDestPoint.asSaveString());
            mDestPoint.clean();
            startInput.setText(mStartPoint.getName());
            endInput.setText("");
        } else if (!mStartPoint.isNull() && mDestPoint.isNull()) {
            mDestPoint.setParams(mStartPoint.asSaveString());
            mStartPoint.clean();
            endInput.setText(mDestPoint.getName());
            startInput.setText("");
        } else if (!mStartPoint.isNull() && !mDestPoint.isNull()){
            // The start's saved string is kept first because setParams on the next line overwrites
            // it.
            String startStr = mStartPoint.asSaveString();
            mStartPoint.setParams(mDestPoint.asSaveString());
            mDestPoint.setParams(startStr);
            startInput.setText(mStartPoint.getName());
            endInput.setText(mDestPoint.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either PLANNING_CODE or MapSearchActivity.MAP_SEARCH is accepted as the result code, and
        // requestCode is not checked.
        if ((resultCode == PLANNING_CODE || resultCode == MapSearchActivity.MAP_SEARCH) && data != null) {
            boolean isEnd = data.getBooleanExtra("isEnd", false);
            boolean isStart = data.getBooleanExtra("isStart", false);
            if (isStart) {
                String name = data.getStringExtra("name");
                String x = data.getStringExtra("x");
                String y = data.getStringExtra("y");
                String fid = data.getStringExtra("fid");
                // Joins name, x, y and fid with "@@" and adds three fixed trailing fields, e.g.
                // name "Gate", x "1.5", y "2", fid "3" gives "Gate@@1.5@@2@@3@@" followed by the
                // fixed part; a missing extra is concatenated as the text "null", and setMapPoint
                // then sets the fields directly.
                String pointString = name + "@@" + x + "@@" + y + "@@" + fid + "@@\u672a\u77e5@@\u672a\u77e5@@\u672a\u77e5";
                if (!TextUtils.isEmpty(endInput.getText().toString())) {
                    String endString = endInput.getText().toString();
                    // If the chosen start has the same name as the current destination, this
                    // returns before the start point, field, icon and button state are updated.
                    if (name.equals(endString)) {
                        return;
                    }
                }
                mStartPoint.setParams(pointString);
                mStartPoint.asSaveString();
                startInput.setText(name);
                // Only the start path sets the start icon; the destination path leaves endPointImg
                // untouched.
                startPointImg.setImageResource(R.drawable.ic_start_point_image);
                // Writes name, fid, coordinates and placeholder industry/address straight into the
                // point and refreshes the start button.
                setMapPoint(mStartPoint,data);
            } else if (isEnd) {
                String name = data.getStringExtra("name");
                String x = data.getStringExtra("x");
                String y = data.getStringExtra("y");
                String fid = data.getStringExtra("fid");
                String pointString = name + "@@" + x + "@@" + y + "@@" + fid + "@@\u672a\u77e5@@\u672a\u77e5@@\u672a\u77e5";
                // Unlike the start path there is no early return: if the current start text equals
                // the new name, the start point and its field are cleared instead.
                mDestPoint.setParams(pointString);
                if (!TextUtils.isEmpty(startInput.getText().toString())) {
                    String startString = startInput.getText().toString();
                    if (name.equals(startString)) {
                        startInput.setText("");
                        mStartPoint.clean();
                    }
                }
                endInput.setText(name);
                setMapPoint(mDestPoint,data);
            }
        }
    }

    /**
     * Coordinates are parsed with Float.parseFloat, so "12.5" becomes 12.5f, while a missing or
     * empty value becomes 0; non-numeric text throws NumberFormatException. Industry and address
     * are always set to the same unknown-value string.
     */
    private void setMapPoint(MapPoint point,Intent data) {
        String name = data.getStringExtra("name");
        String fid = data.getStringExtra("fid");
        String x = data.getStringExtra("x");
        String y = data.getStringExtra("y");
        point.setFid(fid);
        point.setName(name);
        if (!TextUtils.isEmpty(x)){
            point.setX(Float.parseFloat(x));
        } else {
            point.setX(0);
        }
        if (!TextUtils.isEmpty(y)) {
            point.setY(Float.parseFloat(y));
        } else {
            point.setY(0);
        }

        point.setIndustry(StringUtil.getInstance(this).getString(R.string.start_path_planning_activity_unknown));
        point.setAddr(StringUtil.getInstance(this).getString(R.string.start_path_planning_activity_unknown));
        setStartBtnState();
    }

    /**
     * The request is only made when Common.checkWifiisOpenShowAlert returns true. The callback
     * changes nothing unless the location is non-null and indoor; then it overwrites every start
     * field, including a start the user may have already chosen, marks it as the user's own
     * location and refreshes the start button.
     */
    private void requestSingleLocation() {
        if (Common.checkWifiisOpenShowAlert(this)) {
            SingleLocation.getInstance(this).requestSingleLocation(new SingleLocation.SingleLocationListener() {
                @Override
                public void onSingleLocationLocation(boolean isIndoor, LocInfo location) {
                    Common.println("isIndoor:" + isIndoor + ":location:" + location);
                    if (location != null && isIndoor) {
                        startInput.setText(getResources().getString(R.string.my_position_str));
                        mStartPoint.setName(getResources().getString(R.string.my_position_str));
                        mStartPoint.setX((float) location.getX());
                        mStartPoint.setY((float) location.getY());
                        // The fid is turned into text by concatenating it with an empty string.
                        mStartPoint.setFid(location.getFid() + "");
                        mStartPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_unknown));//设置初始化数据空白行业
                        mStartPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));//设置初始化数据空白地址
                        mStartPoint.setMyLocation(true);
                        setStartBtnState();
                    }

                }
            });
        }

    }

}
