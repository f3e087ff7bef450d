/*
 * Login screen with QQ, WeChat and guest buttons in a bottom panel, plus a loading indicator. Each
 * button click first asks GuidManager to ensure a guid, passing a callback that later posts the
 * matching login runnable back to this view. The QQ and WeChat runnables read and change this
 * view's package-private fields directly: they hide or restore the panel, toggle loading and
 * disable the button that was used. showLoginButtons undoes that state.
 */
package com.tencent.fifteen.murphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.publicLib.Login.LoginListener;

public class LoginView extends RelativeLayout implements View.OnClickListener {

	private View rootView;
	Context context;

	private View bottomLayout;
	View qqButton;
	View weixinButton;
	private View guestButton;
	View loadingView;

	/**
	 * Handed to LoginManager by the login runnables. Set it through setLoginLogoutListner before a
	 * button is pressed, otherwise null is passed.
	 */
	LoginListener loginListener;
	

	public LoginView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public void setLoginLogoutListner(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	private void initViews() {
		// Inflating with this view as root attaches the layout here, and the returned root is this
		// view itself.
		rootView = LayoutInflater.from(context).inflate(R.layout.splash_login_view_activity, this);
		bottomLayout = rootView.findViewById(R.id.login_bottom);

		qqButton = rootView.findViewById(R.id.qqView);
		weixinButton = rootView.findViewById(R.id.weixinView);
		guestButton = rootView.findViewById(R.id.guestView);
		
		loadingView = rootView.findViewById(R.id.pb_loading);
		
		qqButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		guestButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.qqView: {
			GuidManager.getInstance().ensureGuid(new QqLoginCallback(this));
			break;
		}
		case R.id.weixinView: {
			GuidManager.getInstance().ensureGuid(new WeixinLoginCallback(this));
			break;
		}
		case R.id.guestView: {
			GuidManager.getInstance().ensureGuid(new GuestLoginCallback(this));
			break;
		}
		default:
			break;
		}
	}
	
	 /**
	  * Resets the screen after a login attempt. It shows the panel, hides loading and re-enables
	  * the QQ and WeChat buttons that the runnables disabled. The guest button is not touched.
	  */
	 public void showLoginButtons() {
		 showLoginPanel();
		 loadingView.setVisibility(View.GONE);
         weixinButton.setEnabled(true);
         qqButton.setEnabled(true);
     }
     
     /**
      * Also hides the loading indicator, because the panel and loading are shown in turn.
      */
     public void showLoginPanel() {
    	 bottomLayout.setVisibility(View.VISIBLE);
    	 loadingView.setVisibility(View.GONE);
     }
     
     public void hideLoginPanel() {
    	 // Leaves the loading indicator as it is, so callers show it separately.
    	 bottomLayout.setVisibility(View.GONE);
     }
}
