/* Stand-in for the sign-in SDK's page base (ali.user BaseActivity). */
package com.ali.user.mobile.base.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
