/*
 * Opens the license agreement web page when clicked: it builds a params map holding a fixed page
 * title and passes it, with the agreement URL, to JumpManager.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import com.tencent.fifteen.jump.JumpManager;

import java.util.HashMap;

class AboutAgreementClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutAgreementClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        HashMap params = new HashMap();
        params.put("h5_title", "许可协议");
        // The server base comes from the system property fifteen.server, or the built-in default
        // when unset, and the fixed agreement path is appended to it.
        JumpManager.getInstance().openPageWithParams(this.activity.context, System.getProperty("fifteen.server", "http://app.example") + "/client/sys/permition", params);
    }
}
