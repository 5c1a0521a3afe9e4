/*
 * Walks an asset's XML with a pull parser and passes each matching start tag to a callback,
 * logging instead of throwing on any failure.
 */
package com.kwai.opensdk.allin.internal.dataloader;

import android.content.Context;
import android.util.Xml;

import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.utils.IOUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Parses an XML asset and hands each start tag that the callback names to it.
 */
public class XmlDataLoader {

    /**
     * The callback may move the parser itself, and the loop goes on from wherever it leaves it. A
     * missing or malformed asset ends the walk early, and tags already handled stay handled.
     */
    public static void load(Context context, String assetName, IDataHandlerCallBack callBack) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && callBack.handlerTag().equals(parser.getName())) {
                    callBack.handler(parser);
                }
            }
        } catch (Exception e) {
            Flog.e("XmlDataLoader", "load " + assetName + " error:" + e);
        } finally {
            IOUtil.closeQuietly(is);
        }
    }
}
