/*
 * Checks Share.share with a ShareModel, a callback and a platform constant. The test reads back
 * the intents the device hands to outside apps and the codes passed to the callback. A direct
 * platform builds one intent, while SharePlatform.DEFAULT opens a chooser whose tabs forward the
 * same model. A successful share reports no code; a model missing its content gives 6003, and a
 * platform that takes no model of that kind, or an unknown one, gives 6004.
 */
package com.kwai.opensdk.allin.internal.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.kuaishou.Ark.CrashCar.AppTestBase;
import com.kwai.opensdk.allin.client.Share;
import com.kwai.opensdk.allin.client.model.ShareModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game shares through Share.share to the three apps, which the device stands in for. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {
    private final List<Intent> started = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void watchOtherPrograms() {
        device.outsideApps.add((d, caller, intent, requestCode) -> started.add(intent));
    }

    private void share(int type, int kind, String title, String text, String url) {
        ShareModel model = new ShareModel();
        model.shareType = kind;
        model.title = title;
        model.text = text;
        model.url = url;
        // Only image models carry a uri, which the image share puts in EXTRA_STREAM.
        model.imageUri = kind == ShareModel.IMAGE ? "content://game/record.png" : null;
        Share.share(model, (code, msg) -> codes.add(code), type);
        // Settling lets the share run, or the chooser open, before the caller asserts.
        device.settle();
    }

    @Test
    public void eachAppGetsItsShareIntentWithTheContent() {
        share(SharePlatform.WEI_XIN_SESSION, ShareModel.WEB, "CrashCar", "12 cars", "https://example.com/c");
        share(SharePlatform.QQ_ZONE, ShareModel.WEB, "CrashCar", null, "https://example.com/c");
        share(SharePlatform.WEI_BO, ShareModel.IMAGE, null, "record", null);
        assertEquals(3, started.size());
        assertEquals("com.tencent.mm/.ui.tools.ShareImgUI", started.get(0).getComponent().flattenToShortString());
        // Title, text and url are joined with single spaces into EXTRA_TEXT.
        assertEquals("CrashCar 12 cars https://example.com/c", started.get(0).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.qzone", started.get(1).getPackage());
        // The null text is left out, not written as "null" or as a double space.
        assertEquals("CrashCar https://example.com/c", started.get(1).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.sina.weibo", started.get(2).getPackage());
        assertEquals("image/*", started.get(2).getType());
        assertEquals("content://game/record.png", started.get(2).getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void theChooserHasATabPerPlatformThatTakesTheModelAndATabShares() {
        share(SharePlatform.DEFAULT, ShareModel.TEXT, null, "come play", null);
        List<String> tabs = new ArrayList<>();
        for (TextView tab : device.dialogTexts()) {
            tabs.add(tab.getText().toString());
        }
        // The tabs are the platforms that take a text model, in this order.
        assertEquals(Arrays.asList("微博", "微信", "朋友圈"), tabs);
        device.tap("朋友圈");
        assertEquals("com.tencent.mm/.ui.tools.ShareToTimeLineUI", started.get(0).getComponent().flattenToShortString());
        assertEquals("come play", started.get(0).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aModelMissingItsContentGives6003AndATypeNoPlatformTakes6004() {
        // A WEB model without a url gives 6003. QQ with a TEXT model and the unknown platform 9
        // each give 6004, and none of them starts an app.
        share(SharePlatform.WEI_BO, ShareModel.WEB, "CrashCar", null, null);
        share(SharePlatform.QQ, ShareModel.TEXT, null, "text alone", null);
        share(9, ShareModel.TEXT, null, "text alone", null);
        assertEquals(Arrays.asList(6003, 6004, 6004), codes);
        assertTrue(started.isEmpty());
    }
}
