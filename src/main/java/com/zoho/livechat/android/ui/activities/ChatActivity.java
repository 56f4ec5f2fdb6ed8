package com.zoho.livechat.android.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The SDK's screen.
 */
public class ChatActivity extends AppCompatActivity {
}
