/*
 * Shows a "contact us" screen whose single button opens HxLoginActivity.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;

public class ConnectionActivity extends YzActivity implements View.OnClickListener{
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.connection_submit,click = "onClick")
    private Button mConnectionSubmit;
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_connection);
    }

    @Override
    protected void initView() {
        mTitleName.setText("联系我们");
        // The button is also declared with click = "onClick" in its ViewInject annotation. Here
        // the listener is set directly to this activity.
        mConnectionSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connection_submit:
                // Each tap starts a new HxLoginActivity on top of this one. This screen stays in
                // the back stack.
                Intent intent = new Intent(this, HxLoginActivity.class);
                startActivity(intent);
                break;
        }
    }
}
