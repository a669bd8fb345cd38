package com.baidu.idl.face.example;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.ui.BaseActivity;

/**
 * The card photo could not be read: shows the service's error code.
 */
public class CollectFailureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_failure);
        ExampleApplication.addDestroyActivity(this);
        ((TextView) findViewById(R.id.text_err_code)).setText(getString(R.string.collect_failure_code, getIntent().getIntExtra("err_code", 0)));
    }
}
