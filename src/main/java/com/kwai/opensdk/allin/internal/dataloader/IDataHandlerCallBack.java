/*
 * Callback contract for XmlDataLoader: it names one tag and gets the parser sitting on each such
 * tag.
 */
package com.kwai.opensdk.allin.internal.dataloader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Handles the start tags named handlerTag() of an XML config, with the parser on that tag.
 */
public interface IDataHandlerCallBack {
    String handlerTag();

    void handler(XmlPullParser xmlPullParser);
}
