package com.garravio.brinotra.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinotra.map.bean.Building;
import com.brinotra.map.bean.Floor;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.AppContext;
import com.brinotra.map.helper.JsonHelper;
import com.brinotra.map.util.WebAPI;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.header.Header;

/**
 * Searches the mall map's points (shops and facilities of every floor) by name; the one tapped
 * is returned with MAP_SEARCH: name, x, y, fid and the caller's isStart / isEnd.
 */
public class MapSearchActivity extends BaseActivity implements View.OnClickListener {
	/** Result code of a point chosen here. */
	public static int MAP_SEARCH = 2002;

	/**
	 * mAll holds the points of every floor; mShown holds the filtered ones.
	 */
	private final List<Poi> mAll = new ArrayList<Poi>();
	/**
	 * mShown must stay in the same order as the adapter's rows, because the row position indexes
	 * it.
	 */
	private final List<Poi> mShown = new ArrayList<Poi>();
	private final Map<String, String> mFloorNames = new HashMap<String, String>();
	private EditText mInput;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search_activity);
		Header header = (Header) findViewById(R.id.map_search_header);
		header.setHeaderText(R.string.map_search_title);
		header.setLeftClickListener(this);
		mInput = (EditText) findViewById(R.id.map_search_input);
		ListView list = (ListView) findViewById(R.id.map_search_list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(mShown.get(position));
			}
		});
		mInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// This filters on every edit. Until the points arrive the list stays empty.
				filter();
			}
		});
		loadPoints();
	}

	private void loadPoints() {
		Map<String, String> form = new HashMap<String, String>();
		form.put("mallid", Common.getMid(this));
		WebAPI.getInstance(this).requestPost(AppContext.getBuildingJsonUrl(), form, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					Building b = JsonHelper.parseBuilding(new JSONObject(response).getJSONObject("data"));
					for (Floor f : b.getFloors()) {
						mFloorNames.put(f.getId(), f.getName());
						// Floor names are kept by id only to label the rows.
						mAll.addAll(f.getPois());
					}
					// Filtering again applies any text typed while the points were loading.
					filter();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MapSearchActivity.this, R.string.map_load_error, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MapSearchActivity.this, R.string.map_load_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The points whose name contains the input (all when it is empty). */
	private void filter() {
		// Matching ignores case. An empty key matches every named point, because contains("") is
		// true. Points without a name are never listed.
		String key = mInput.getText().toString().trim().toLowerCase();
		mShown.clear();
		mAdapter.clear();
		for (Poi p : mAll)
			if (p.getName() != null && p.getName().toLowerCase().contains(key)) {
				mShown.add(p);
				mAdapter.add(p.getName() + "  " + mFloorNames.get(p.getFloorId()));
			}
		mAdapter.notifyDataSetChanged();
	}

	private void choose(Poi p) {
		Intent data = new Intent();
		// isStart and isEnd are echoed back so the caller knows which end of a route this point
		// fills.
		data.putExtra("isStart", getIntent().getBooleanExtra("isStart", false));
		data.putExtra("isEnd", getIntent().getBooleanExtra("isEnd", false));
		data.putExtra("name", p.getName());
		// x and y go back as strings, not as floats.
		data.putExtra("x", "" + p.getX());
		data.putExtra("y", "" + p.getY());
		data.putExtra("fid", p.getFloorId());
		setResult(MAP_SEARCH, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back)
			finish();
	}
}
