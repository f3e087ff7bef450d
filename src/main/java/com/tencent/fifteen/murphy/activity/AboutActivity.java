/*
 * Shows the app's about screen: a title bar, a logo, a license link and the installed version name
 * read through DeviceInfo. onCreate sets the layout before initViews, because the findViewById
 * calls need it, and initViews runs before bindListeners, which attaches handlers to the views
 * initViews stored. Each handler is a separate listener class built with this activity.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.publicLib.view.TitleBar;

public class AboutActivity extends CommonActivity {

    Context context;
    private TitleBar titleBar;
    private TextView versionText;
    private TextView licenseText;
    private ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.about_layout);
        initViews();
        bindListeners();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.about_title);
        titleBar.setTitleText(R.string.about);
        logoImage = (ImageView) findViewById(R.id.about_logo);
        licenseText = (TextView) findViewById(R.id.btn_license);
        licenseText.setText("《软件许可及服务协议》");
        versionText = (TextView) findViewById(R.id.version);
        // The version name is looked up with the application context rather than this activity,
        // then shown after the "版本: " prefix.
        versionText.setText("版本: " + DeviceInfo.getVersionName(DeviceInfo.getAppContext()));
    }

    /**
     * The back arrow, the license text and the logo each get their own listener object, and each
     * is handed this activity.
     */
    private void bindListeners() {
        titleBar.setBackClickListener(new AboutFinishListener(this));
        licenseText.setOnClickListener(new AboutAgreementClickListener(this));
        logoImage.setOnClickListener(new AboutClickCounter(this));
    }

    int counter = 0;

}
