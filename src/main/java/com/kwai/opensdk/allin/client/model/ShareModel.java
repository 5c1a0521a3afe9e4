package com.kwai.opensdk.allin.client.model;

public class ShareModel {
    public int shareType;

    public boolean check() {
        return true;
    }
}
