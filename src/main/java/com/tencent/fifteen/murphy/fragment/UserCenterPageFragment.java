package com.tencent.fifteen.murphy.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.activity.MyMessageActivity;
import com.tencent.fifteen.murphy.activity.SettingActivity;
import com.tencent.fifteen.murphy.adapter.list.UserCenterListAdapter;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.UserInfo;
import com.tencent.fifteen.publicLib.view.CommonTipsView;

/**
 * Home tab 3: the user's profile (avatar and nickname of the login), the profile rows the server
 * sends, and the entries to my messages, settings and logout.
 */
public class UserCenterPageFragment extends BaseFragment implements UserCenterListAdapter.UserCenterActionListener, View.OnClickListener {

    Context context;
    CommonTipsView tipsView;
    UserCenterListAdapter userLoader;
    LoginListener loginListener = new UserCenterLoginListener(this);
    private View fragmentView;
    private ImageView avatarView;
    private TextView nameView;
    private View logoutView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        fragmentView = inflater.inflate(R.layout.user_center_fragment, container, false);
        tipsView = (CommonTipsView) fragmentView.findViewById(R.id.tip_view);
        tipsView.setLoading(true);
        tipsView.setOnClickListener(new UserCenterClickListener(this));
        avatarView = (ImageView) fragmentView.findViewById(R.id.user_center_avatar);
        nameView = (TextView) fragmentView.findViewById(R.id.user_center_name);
        logoutView = fragmentView.findViewById(R.id.user_center_logout);
        fragmentView.findViewById(R.id.user_center_header).setOnClickListener(this);
        fragmentView.findViewById(R.id.user_center_message).setOnClickListener(this);
        fragmentView.findViewById(R.id.user_center_setting).setOnClickListener(this);
        logoutView.setOnClickListener(this);
        userLoader = new UserCenterListAdapter(context);
        userLoader.setActionListener(this);
        ((ListView) fragmentView.findViewById(R.id.user_center_list)).setAdapter(userLoader);
        refreshUserInfo();
        return fragmentView;
    }

    @Override
    public void onFragmentShow() {
        if (userLoader != null) {
            userLoader.refresh();
        }
    }

    @Override
    public void refreshUserState() {
        refreshUserInfo();
    }

    /**
     * Shows the login's avatar and nickname, or the login prompt, and loads the profile again.
     */
    void refreshUserInfo() {
        if (fragmentView == null) {
            return;
        }
        UserInfo user = LoginManager.getInstance().isLoggedInNonGuest() ? LoginManager.getInstance().getUserInfo() : null;
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            nameView.setText(user.getNickname());
        } else {
            nameView.setText(R.string.please_login);
        }
        if (user != null && !TextUtils.isEmpty(user.getHeadUrl())) {
            ImageLoader.getInstance().displayImage(user.getHeadUrl(), avatarView);
        } else {
            avatarView.setImageResource(R.drawable.about_logo);
        }
        logoutView.setVisibility(user != null ? View.VISIBLE : View.GONE);
        userLoader.refresh();
    }

    @Override
    public void onActionResult(int action, boolean success, boolean atEnd) {
        userLoader.notifyDataSetChanged();
        if (success || userLoader.getCount() > 0) {
            tipsView.showContent();
        } else {
            tipsView.showError(R.string.network_error_tips);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_header:
                if (!LoginManager.getInstance().isLoggedInNonGuest()) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.user_center_message:
                startActivity(new Intent(context, MyMessageActivity.class));
                break;
            case R.id.user_center_setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.user_center_logout:
                new AlertDialog.Builder(context)
                        .setMessage(R.string.user_center_logout_confirm)
                        .setPositiveButton(R.string.dialog_ok, new UserCenterLogoutListener(this))
                        .setNegativeButton(R.string.cancel, new UserCenterCancelListener(this))
                        .show();
                break;
            default:
                break;
        }
    }
}
