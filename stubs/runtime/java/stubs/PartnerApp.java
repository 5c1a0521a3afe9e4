package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

/**
 * Stand-in for the partner app (package PACKAGE), installed in Robolectric's package manager with
 * the signing certificate and the authorizationSdkVersionNumber meta-data (2) that PackageUtil
 * checks, and signed in as USER. It answers kwai://authorization requests as the real app would:
 * the user agrees (or, once a test sets declines, declines), and it starts the calling app's
 * <package>.kwai.KwaiHandlerActivity with the command, kwai_response_error_code (1 = agreed,
 * -1 = declined) and an authorization code that OpenPlatformServer mints for USER. Its coin pay
 * (kwai://kscoinpay, an activity the package manager lists) opens for USER with the pay gateway's
 * trade; the payment is the user's business there, and the start records the launch.
 */
public class PartnerApp implements Device.OutsideApp {
    public static final String PACKAGE = "com.smile.gifmaker";
    public static final String USER = "partner:10086";
    private static final String CERTIFICATE = "3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b30090603550406130243"
            + "4e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a"
            + "686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530"
            + "20170d3131303732303038343833345a180f32303636303432323038343833345a306b310b300906035504061302434e"
            + "3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a68"
            + "6563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f68653081"
            + "9f300d06092a864886f70d010101050003818d003081890281810093bce2a30779500e3a3160ce5b557f3fa34df50df2"
            + "5ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b8230020035e33eb39de2d482ad4c043f2"
            + "51fb08007cb3eac4a348e140a817784195f0fbafc7480c90f76ef966d220abd9c4ab3d246276c98ce6d77a7fcc4f451a"
            + "e89eb387d9bff521898d970203010001300d06092a864886f70d0101050500038181001ce4eb9f42d76dfc4e0f5da07b"
            + "c3efae2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e801093e3a4f29"
            + "bc560762d33839ceb29385583ded64548f245977d61925543dda7ac3d34e8153a88f9846f446ff96d4877ad808280bbd"
            + "7c43b9bf5feea3dd8d6bd179bc8cf29f949163";

    /** Set by a test: the user declines every request from now on. */
    public boolean declines;

    static PartnerApp install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "9.0.0";
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("authorizationSdkVersionNumber", 2);
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName coinPay = new ComponentName(PACKAGE, PACKAGE + ".pay.CoinPayActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(coinPay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("kwai");
        filter.addDataAuthority("kscoinpay", null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(coinPay, filter);
        return new PartnerApp();
    }

    @Override
    public boolean handle(Device device, Activity caller, Intent intent, int requestCode) {
        if ("kwai://kscoinpay".equals(intent.getDataString())) {
            System.out.println("partner app: coin pay " + intent.getStringExtra("provider_config") + " opened for " + USER);
            return true;
        }
        if (!"kwai://authorization".equals(intent.getDataString())) {
            return false;
        }
        String command = intent.getStringExtra("kwai_command");
        String callingPackage = intent.getStringExtra("kwai_request_calling_package");
        Intent reply = new Intent();
        reply.setClassName(callingPackage, callingPackage + ".kwai.KwaiHandlerActivity");
        reply.putExtra("kwai_command", command);
        reply.putExtra("kwai_state", intent.getStringExtra("kwai_state"));
        if (declines) {
            reply.putExtra("kwai_response_error_code", -1);
            reply.putExtra("kwai_response_error_msg", "user declined");
        } else {
            reply.putExtra("kwai_response_error_code", 1);
            reply.putExtra("kwai_response_code",
                    OpenPlatformServer.authorize(intent.getStringExtra("kwai_request_app_id"), "code", USER));
        }
        System.out.println("partner app: " + command + (declines ? " declined" : " agreed") + " by " + USER);
        device.startFromOutside(reply);
        return true;
    }
}
