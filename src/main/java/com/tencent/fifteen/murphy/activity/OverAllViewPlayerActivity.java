/*
 * Declares an activity with no members of its own, so all its behaviour comes from CommonActivity.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.base.CommonActivity;

public class OverAllViewPlayerActivity extends CommonActivity {
}
