package com.galtalor.dronesurveyor.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galtalor.dronesurveyor.R;

/**
 * The screen Go fly opens, with the way to the log-in and sign-up screens.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_main_login).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        findViewById(R.id.btn_main_signup).setOnClickListener(v -> startActivity(new Intent(this, SignupActivity.class)));
    }
}
