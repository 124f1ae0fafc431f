package com.garravio.brinotra.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the pay types given in the extra "data" (JSON array of {pt,pn}), the one picked before
 * checked. Tapping one remembers it (PaymentUtil.getSelectPayment reads it back) and returns
 * resultCode 2222.
 */
public class PaymentListActivityV2 extends BaseActivity {

    private JSONArray payList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_payment_list_v2);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText("支付方式");
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Missing or unparsable data gives an empty list.
            payList = new JSONArray(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            payList = new JSONArray();
        }
        String[] names = new String[payList.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = payList.optJSONObject(i).optString("pn");
        }
        // getSelectPayment falls back to the first item, or to an empty object (read here as -1)
        // when the list is empty.
        int picked = PaymentUtil.getSelectPayment(this, payList).optInt("pt", -1);
        ListView list = (ListView) findViewById(R.id.pay_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < names.length; i++) {
            // This checks the remembered type, or the first item when that type is not in this
            // list.
            list.setItemChecked(i, payList.optJSONObject(i).optInt("pt") == picked);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is stored before finishing, so the caller can read it back with
                // getSelectPayment when result 2222 arrives. No data is attached.
                PaymentUtil.setSelectPayment(PaymentListActivityV2.this, payList.optJSONObject(position).optInt("pt"));
                setResult(2222);
                finish();
            }
        });
    }
}
