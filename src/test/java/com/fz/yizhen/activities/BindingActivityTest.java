/*
 * A single Robolectric test of the account-binding screen. It signs a member in, links WeChat
 * through a Login.ThirdLogin call, and builds the screen, which shows WeChat and the phone as
 * bound. It then unbinds WeChat through the confirm dialog and checks both the label and the
 * stored is_bindwx flag. It ends by pressing the WeChat and QQ bind buttons to show that neither
 * binds nor leaves the progress dialog open.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.server.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** I4: unbinding WeChat after the confirm dialog; binding through the stand-in SDKs does not go through. */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

    @Test
    public void unbindWeChatThenBindingIsNotPossible() throws Exception {
        StandIn.reset();
        SignedIn.member();
        SignedIn.call("Login.ThirdLogin", "ThirdType", "2", "ThirdToken", "wx-token");
        // SignedIn.member is called again after ThirdLogin and before the screen is built, so the
        // screen opens with WeChat already shown as bound.
        SignedIn.member();
        BindingActivity a = Robolectric.buildActivity(BindingActivity.class).setup().get();
        TextView weixin = a.findViewById(R.id.binding_weixin);
        assertEquals("已绑定", weixin.getText().toString());
        assertEquals("已绑定13800138000", ((TextView) a.findViewById(R.id.binding_phone)).getText().toString());

        a.findViewById(R.id.binding_click_weixin).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unbinding completes asynchronously; the success toast marks the point where the label
        // and the stored flag can be checked.
        Idle.until(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未绑定", weixin.getText().toString());
        assertEquals(0, StandIn.state().getAsJsonArray("members").get(0).getAsJsonObject().get("is_bindwx").getAsInt());

        a.findViewById(R.id.binding_click_weixin).performClick();
        // With WeChat now unbound, the same button tries to bind and is refused because no WeChat
        // client is installed.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.binding_click_qq).performClick();
        assertFalse(a.getProgressDialg().isShowing());
        assertEquals("未绑定", weixin.getText().toString());
        assertEquals("未绑定", ((TextView) a.findViewById(R.id.binding_qq)).getText().toString());
    }
}
