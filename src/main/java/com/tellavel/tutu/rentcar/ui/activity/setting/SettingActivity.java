/*
 * The settings screen turns six rows into actions through a single click handler that switches on
 * the clicked view's id. Five rows open a sub-screen on top of this one. Logout clears the stored
 * user first and then starts login in a fresh task, so no screen behind it can be reached with
 * Back.
 */
package com.tellavel.tutu.rentcar.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.model.user.TYUser;
import com.tellavel.tutu.rentcar.ui.activity.BankCardActivity;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.activity.InvoiceActivity;
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity;
import com.tellavel.tutu.rentcar.ui.activity.MoreActivity;

/**
 * 设置: opens the password, address, invoice, bank card and more screens, and logs out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before enableBack and setTitleMid, because the title views they use are
        // looked up inside BaseActivity's setContentView.
        setContentView(R.layout.activity_setting);
        enableBack();
        setTitleMid("设置");
        // Each row sends its clicks to this activity's onClick; a row missing from the layout
        // would make findViewById return null and this line throw.
        findViewById(R.id.setting_modify_psw).setOnClickListener(this);
        findViewById(R.id.setting_address).setOnClickListener(this);
        findViewById(R.id.setting_invoice).setOnClickListener(this);
        findViewById(R.id.setting_bank_card).setOnClickListener(this);
        findViewById(R.id.setting_more).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id not listed below falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.setting_modify_psw:
                startActivity(new Intent(this, SetttingModifyPsw.class));
                break;
            case R.id.setting_address:
                startActivity(new Intent(this, SettingAddressActivity.class));
                break;
            case R.id.setting_invoice:
                startActivity(new Intent(this, InvoiceActivity.class));
                break;
            case R.id.setting_bank_card:
                startActivity(new Intent(this, BankCardActivity.class));
                break;
            case R.id.setting_more:
                startActivity(new Intent(this, MoreActivity.class));
                break;
            case R.id.setting_logout:
                // The cached user and token are cleared, and login replaces every open screen.
                TYUser.Companion.deleteLocalUserInfo();
                // The user info is deleted before login starts, so the login screen never sees the
                // old session.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }
}
