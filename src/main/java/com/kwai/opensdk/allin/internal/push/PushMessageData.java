/*
 * Plain data holder for one parsed push; PushImpl reads only mPushId, to spot repeated arrivals
 * and to acknowledge them.
 */
package com.kwai.opensdk.allin.internal.push;

/**
 * A push payload as PushProcess parses it.
 */
public class PushMessageData {
    public boolean mPayloadToPushChannel;
    public String mId;
    public String mPushId;
    public String mUri;
    public String mTitle;
    public String mBody;
    public String mSound;
    public String mServerKey;
    public String mPushInfo;
    public String mPayloadJson;
    public int mBadgeCount;
    /**
     * Title and body exist both at the top level and in this nested Content. The setters fill each
     * one separately, and nothing here keeps them in step.
     */
    public Content mPushContent;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setPushContent(Content content) {
        mPushContent = content;
    }

    /**
     * The notification part of a payload.
     */
    public static class Content {
        public String mTitle;
        public String mBody;
    }
}
