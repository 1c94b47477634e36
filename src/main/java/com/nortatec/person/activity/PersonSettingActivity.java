/*
 * Native settings screen that inflates its layout, titles the bar, fills a version label and sends
 * taps on its rows to one click handler. The logout row hands off to a LoginService fetched from
 * ServiceManager.
 */
package com.nortatec.person.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortatec.person.R;
import com.lib.base.base.BaseActivity;
import com.lib.base.service.LoginService;
import com.xiaojinzi.component.impl.service.ServiceManager;

public class PersonSettingActivity extends BaseActivity implements View.OnClickListener {

    public TextView mTvVersion;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init(), which looks up its views by id.
        setContentView(R.layout.activity_person_setting);

        init();
    }

    private void init() {
        setTitleBarText("设置");

        mTvVersion = findViewById(R.id.tv_person_setting_version);

        findViewById(R.id.stv_person_setting_cache).setOnClickListener(this);
        findViewById(R.id.stv_person_setting_privacy).setOnClickListener(this);
        findViewById(R.id.stv_person_setting_disclaimer).setOnClickListener(this);
        findViewById(R.id.stv_person_setting_phone).setOnClickListener(this);
        findViewById(R.id.sb_person_setting_logout).setOnClickListener(this);

        // The person_version format string is filled with a fixed version text.
        mTvVersion.setText(getString(R.string.person_version, "1.0.0"));
    }

    private void logout() {
        LoginService loginService = ServiceManager.get(LoginService.class);
        // If no LoginService is returned, logout does nothing.
        if (loginService != null) {
            loginService.logout(this);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v.getId() == R.id.sb_person_setting_logout) {
            logout();
        } else if (id == R.id.stv_person_setting_cache) {

        } else if (id == R.id.stv_person_setting_privacy) {

        } else if (id == R.id.stv_person_setting_disclaimer) {

        }
    }
}
