/*
 * Switches the amount screen between two sections: while the checkbox is checked, the sheet list
 * with its count and per-sheet amount inputs is shown and the single amount container is hidden,
 * and unchecking reverses this. Views are bound in onCreate before initListener attaches the
 * handler.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;

public class InvoiceOnMoneyActivity extends BaseActivity {

    @Bind(R.id.cb_invoice_is_more_btn)
    CheckBox isMoreBtn;
    @Bind(R.id.ll_invoice_sheet_list)
    View llSheetList;
    @Bind(R.id.ed_invoice_sheet_count)
    EditText etSheetCount;
    @Bind(R.id.ed_invoice_sheet_money)
    TextView etSheetPerMoney;
    @Bind(R.id.ll_invoice_money)
    View llMoneyParent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_on_money);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {

    }

    private void initListener(){
        // The listener fires only on a change, so both containers keep their layout-defined
        // visibility until the first toggle.
        isMoreBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // GONE rather than INVISIBLE, so the hidden container takes no space in the
                // layout.
                if(isChecked){
                    llSheetList.setVisibility(View.VISIBLE);
                    llMoneyParent.setVisibility(View.GONE);
                }else{
                    llSheetList.setVisibility(View.GONE);
                    llMoneyParent.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
