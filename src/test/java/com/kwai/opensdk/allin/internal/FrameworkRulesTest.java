/*
 * Checks two framework rules. PluginsManager registers a plugin entry only when its class loads
 * and its type attribute is an integer. Constant builds server URLs from GlobalData's properties,
 * with built-in hosts for anything not set. The XML is walked by hand, and each start tag named by
 * handlerTag goes to handler.
 */
package com.kwai.opensdk.allin.internal;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    @Test
    public void pluginEntriesNeedALoadableClassAndAnIntegerType() throws Exception {
        PluginsManager plugins = PluginsManager.getInstance();
        // The singleton's list may already hold plugins, so only its growth is checked.
        int before = plugins.getPluginList(Object.class).size();
        XmlPullParser parser = Xml.newPullParser();
        // Only LinkedList qualifies: ArrayList's type 'x' is not a number, and no.such.Plugin
        // cannot be loaded.
        parser.setInput(new StringReader("<p>"
                + "<plugin name='java.util.ArrayList' type='x'/>"
                + "<plugin name='no.such.Plugin' type='1'/>"
                + "<plugin name='java.util.LinkedList' type='7'/></p>"));
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && plugins.handlerTag().equals(parser.getName())) {
                plugins.handler(parser);
            }
        }
        assertEquals(before + 1, plugins.getPluginList(Object.class).size());
        assertEquals(1, plugins.getPluginList(java.util.LinkedList.class).size());
    }

    @Test
    public void serverHostsAreSettingsWithTheCodesHostsAsDefaults() {
        Properties settings = new Properties();
        // Only the api host is set, so the push URL uses it while the order URL keeps the built-in
        // billing host.
        settings.setProperty("allin_api_host", "http://127.0.0.1:1");
        GlobalData.setProperties(settings);
        Constant.isPayTest = false;
        assertEquals("http://127.0.0.1:1/game/push/register", Constant.getPushUrl(Constant.PUSH_REGISTER));
        assertEquals("https://billing.example/api/order", Constant.getOrderUrl());
    }
}
