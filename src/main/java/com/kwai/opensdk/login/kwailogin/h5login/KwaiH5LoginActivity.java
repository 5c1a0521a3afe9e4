package com.kwai.opensdk.login.kwailogin.h5login;

import com.kwai.opensdk.common.KwaiWebViewActivity;

/**
 * The web sign-in screen: the web page screen with the login request code (1000).
 */
public class KwaiH5LoginActivity extends KwaiWebViewActivity {
}
