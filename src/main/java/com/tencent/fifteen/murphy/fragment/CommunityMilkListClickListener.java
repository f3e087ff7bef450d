/*
 * Click handler that asks the fragment's controller to jump to the topic URL. It then reports a
 * bo_fs_milklist statistics event whose scene property is bottom.
 */
package com.tencent.fifteen.murphy.fragment;

import android.view.View;

import com.tencent.fifteen.stat.MtaReporter;

import java.util.Properties;

class CommunityMilkListClickListener implements View.OnClickListener
{
    final CommunityFragment fragment;

    CommunityMilkListClickListener(CommunityFragment communityFragment)
    {
        super();
        fragment = communityFragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.controller.jumpToTopicUrl();
        Properties properties = new Properties();
        properties.put("scene", "bottom");
        MtaReporter.reportEventWithProps("bo_fs_milklist", properties);
    }
}
