/*
 * Shows one of two fixed legal texts, a user usage agreement or a privacy policy, on a screen with
 * a title bar, a heading and a body. The choice comes from the "TITLE" string extra of the
 * launching intent. That extra is shown as the title, and when it equals TITLE_USE the
 * usage-agreement heading and body are loaded; otherwise the privacy-policy ones are. The status
 * bar is tinted before the layout is inflated, and the back icon closes the screen.
 */
package com.ue.project.zydx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ue.box.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * Privacy-policy label; no comparison uses it, since every title other than TITLE_USE already
     * selects the policy text.
     */
    public static final String TITLE_POLICY = "隐私协议";

    /**
     * The only title checked in onCreate; an exact string match with the TITLE extra switches both
     * the heading and the body to the usage agreement.
     */
    public static final String TITLE_USE = "用户使用协议";

    /**
     * The three text views are looked up from the inflated layout in onCreate and hold valid
     * references only after setContentView has run.
     */
    private TextView mTitleTv;

    private TextView mTopTv;

    private TextView mContentTv;

    /**
     * Paints the status bar with the fixed opaque color #D4260D. On API levels below 21, where
     * Window.setStatusBarColor does not exist, it leaves the bar unchanged.
     */
    public static void setStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(Color.parseColor("#D4260D"));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTransparent(this);

        setContentView(R.layout.activity_privacy_policy);
        // This is null when the intent carries no "TITLE" extra. Calling equals on the constant
        // rather than on title keeps that case from throwing, and it falls through to the privacy
        // policy.
        String title = getIntent().getStringExtra("TITLE");

        mTopTv = findViewById(R.id.top_tv);
        mContentTv = findViewById(R.id.content_tv);
        mTitleTv = findViewById(R.id.title_tv);
        mTitleTv.setText(title);
        // The heading and the body use the same test, so they always come from the same document.
        mTopTv.setText(TITLE_USE.equals(title)? getUsageAgreementTitle() : getPrivacyPolicyTitle());
        mContentTv.setText(TITLE_USE.equals(title)? getUsageAgreementBody() : getPrivacyPolicyBody());

        // The back icon closes only this activity and returns to whatever started it.
        findViewById(R.id.back_iv).setOnClickListener(view -> finish());
    }

    /**
     * Two-line heading: the institution name, then the agreement name.
     */
    private String getUsageAgreementTitle() {
        return "示例大学\n" +
                "用户使用协议";
    }

    /**
     * The full agreement text as one string. "\n" separates sections and clauses, and the TextView
     * renders each one as a line break.
     */
    private String getUsageAgreementBody() {
        return "一、特别提示\n" +
                "为使用示例大学智慧校园服务（以下简称“本服务”），您应当阅读并遵守《示例大学用户使用协议》，请务必审慎阅读、充分理解各条款内容并选择接受或不接受本协议。除非您接受本协议所有条款，否则您无权使用本协议所涉服务。您对本服务的查看、发布信息等行为即视为已阅读并同意本条款的约束。本协议可由示例大学随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知，用户可在本服务中查阅最新版协议条款。在修改协议条款后，如果用户不接受修改后的条款，请立即停止使用本服务，用户继续使用本服务将被视为接受修改后的协议。\n" +
                "\n" +
                "二、服务及规范\n" +
                "   （一）服务内容\n" +
                "1、本服务内容包含【设备绑定、账号登录、安全认证、访问智慧校园公共服务】等技术功能，这些功能服务可能根据用户需求的变化，随着因服务版本不同、或服务提供方的单方判断而被优化或修改，或因定期、不定期的维护而暂缓提供。\n" +
                "2.示例大学有权自行决定对服务或服务任何部分及其相关功能、应用软件进行变更、升级、修改、转移，并有权决定以适当的方式进行公示或通知。\n" +
                "（二）服务使用规则\n" +
                "1.为确保您能正常使用本服务，首次使用时需要将您的智慧校园账号与当前使用设备绑定，绑定时需提供账号、密码及手机验证码。如您忘记密码或未绑定手机号，请联系系统管理员，电话000-00000000、00000000。\n" +
                "2.进行设备绑定时，需要确保您的手机号已与智慧校园账号绑定。如您未绑定手机号，请联系系统管理员，提供有效的手机号码。如拒绝提供，您将无法继续使用本服务。\n" +
                "3.您有责任妥善保管已绑定账户信息的安全，在任何情况下不向他人透露账户及密码信息，否则有可能导致的不利后果由您自己承担。当您怀疑他人在使用您的账号时，应立即联系系统管理员。\n" +
                "4.如您在设备绑定和登录时使用的是初始密码，请于登录后及时修改密码，以保证您账户的安全性。\n" +
                "5.如有其他用户需要通过您已绑定的设备使用本服务，需要先将您的账户与设备解绑，否则其他用户无法使用。解绑后本服务将恢复初始状态。\n" +
                "6. 您在本服务中或通过本服务所传送、发布的任何内容并不反映或代表，也不得被视为反映或代表示例大学的观点、立场或政策，示例大学对此不承担任何责任。\n" +
                "7.您不得利用本服务进行如下行为：\n" +
                "（1）提交、发布虚假信息，或冒充、利用他人名义提交、发布信息；\n" +
                "（2）虚构事实、隐瞒真相以误导、欺骗他人；\n" +
                "（3）利用技术手段盗用他人头像或资料，或批量建立虚假账号；  \n" +
                "（4）利用平台账号或本服务从事任何违法犯罪活动，或任何违反校规校纪的活动；\n" +
                "（5）其他违反法律法规规定、侵犯他人合法权益、干扰示例大学正常运营或示例大学未明示授权的行为。\n" +
                "8.示例大学有权查阅您提交的数据，如发现可能存在违反法律法规、本协议或相关规则的情形或其他任何问题，示例大学有权直接做出其认为合理的处理，包括但不限于通知修改、删除相关信息，停止被协议项下的服务内容等。前述约定不代表示例大学应对您的行为承担任何连带责任，您应对此产生的法律责任独立负责。";
    }

    private String getPrivacyPolicyTitle() {
        return "示例大学\n" +
                "隐私政策";
    }

    /**
     * Privacy-policy body, built the same way as the agreement body and shown for any title that
     * does not match TITLE_USE.
     */
    private String getPrivacyPolicyBody() {
        return "提示条款\n" +
                "\n" +
                "本应用非常重视用户隐私政策并严格遵守相关的法律规定，尊重并保护所有使用服务用户的个人隐私权。鉴于此，示例大学（以下称“示例大学”或“我们”），制定本《示例大学隐私政策》（以下称“本政策/本隐私政策”），并提醒您：\n" +
                "请您仔细阅读本隐私政策后再继续使用。如果您继续使用我们的服务，表示您已经充分阅读和理解我们协议的全部内容。为了给您提供更准确、更优质的服务，本应用会按照本隐私政策的规定使用和披露您的个人信息。除本政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。本应用会不时更新本隐私政策。您在同意本应用服务使用协议之时，即视为您已经同意本隐私政策全部内容。\n" +
                "本隐私政策的制定和执行，将采用以下原则：权责一致原则、目的明确原则、选择同意原则、最少必要原则、确保安全原则、主体参与原则、公开透明原则。\n" +
                "\n" +
                "1、适用范围\n" +
                "(a)当您进行设备绑定和账号登录时，我们依据实名制相关法律规定及对合法设备的定义规则，收集您提供的有效手机号码，以及您正在使用的设备名称、品牌型号、操作系统及版本号、MAC地址、IP地址、当前时间。这是我们向您提供基本业务功能所必需的个人信息，用于判断您是否有权使用该账号及设备。\n" +
                "(b)为保障服务的稳定性与安全性，在您使用本应用的过程中，我们将收集您的设备名称、品牌型号、操作系统及版本号、移动设备识别码、唯一设备标识符、MAC地址、IP地址、WLAN接入点、网络类型、接入方式、网络质量数据、日志等信息。我们会将上述信息与您的智慧校园账号相关联，用于身份验证、安全监测、防范风险、存档和备份。\n" +
                "(c)当发生网络攻击或其他影响网络安全的风险行为时，我们将收集您的设备型号、IP地址、运营商名称、网络类型、软件版本号、日志信息、攻击描述以及您的账号信息，用于分析和追究相关法律责任。\n" +
                "(d)本应用严禁用户发布不良信息或虚假信息，发布内容我们会进行审核，一经发现不良信息或虚假信息，会禁用该用户的所有权限及操作，并保留依法追究的权利。\n" +
                "\n" +
                "2、信息使用\n" +
                "本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息。如果我们应用维修或升级，我们会事先通知您。\n" +
                "本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。\n" +
                "\n" +
                "3、信息披露\n" +
                "在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：\n" +
                "(a)未经您事先同意，我们不会向第三方披露；\n" +
                "(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；\n" +
                "(c)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n" +
                "(d)如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露。\n" +
                "\n" +
                "4、本隐私政策的更改\n" +
                "如果决定更改隐私政策，我们会在本政策中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。\n" +
                "示例大学保留随时修改本政策的权利，因此请经常查看。\n" +
                "请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，尤其是本应用用户信息发生泄露，请您立即联络系统管理员，以便本应用采取相应措施。\n" +
                "联系电话：000-00000000、00000000。";
    }
}
