package com.baidu.idl.face.example;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.ui.BaseActivity;

/**
 * Shows the name and ID number read from the card photo for the user to confirm.
 */
public class IdCardConfirmActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_confirm);
        ExampleApplication.addDestroyActivity(this);
        ((TextView) findViewById(R.id.text_username)).setText(getIntent().getStringExtra("username"));
        ((TextView) findViewById(R.id.text_id_number)).setText(getIntent().getStringExtra("idNumber"));
    }
}
