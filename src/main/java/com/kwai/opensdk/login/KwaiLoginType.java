package com.kwai.opensdk.login;

/**
 * Ordinals travel as an int extra, so reordering entries changes what senders and
 * KwaiLoginActivity mean by each value.
 */
public enum KwaiLoginType {
    APP, //客户端
    H5, //H5
    VISITOR, //仅游客登陆
}
