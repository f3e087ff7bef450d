/*
 * Shows the DLNA devices found by the shared DlnaDeviceSearchModel so the user can pick one for
 * casting, with a WebView page loaded below the list. onCreate wires the views, registers
 * deviceChangeCallback and starts a search. handleBackPress rebuilds the list from PolicyModel's
 * filtered view of the search results and switches between the device list and the "searching / no
 * device" panel. Choosing a device stores a TVK_DlnaDevice in DlnaManager. For any fromType other
 * than 2 it then returns result code 1002 and finishes. The callback stays registered until
 * onDestroy.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.publicLib.dlna.DeviceAdapter;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.UnRollListView;
import com.tencent.fifteen.util.Logger;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.dlna.ControlModel;
import com.tencent.qqlive.mediaplayer.dlna.DeviceName;
import com.tencent.qqlive.mediaplayer.dlna.DeviceWrapper;
import com.tencent.qqlive.mediaplayer.dlna.DlnaDeviceSearchModel;
import com.tencent.qqlive.mediaplayer.dlna.PolicyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief DLNA设备列表Activity
 */
public class DlnaDeviceListActivity extends CommonActivity implements View.OnClickListener, UnRollListView.UnRollOnItemClickListener {

	/**
	 * 跳转来源类型，未传入时默认为2
	 */
	private int fromType = 0;

	/**
	 * 搜索进度条
	 */
	private ProgressBar progressBar;

	/**
	 * 设备列表控件
	 */
	private UnRollListView deviceListView;

	/**
	 * 数据 adapter
	 */
	private DeviceAdapter deviceAdapter;

	/**
	 * 刷新按钮
	 */
	private Button refreshButton;

	/**
	 * 设备列表数据
	 */
	private List devices;

	/**
	 * 设备列表显示
	 */
	private RelativeLayout layoutDeviceList;

	/**
	 * 设备不存在提示
	 */
	private RelativeLayout layoutNoDevice;

	/**
	 * 分割线
	 */
	private View splitView;

	/**
	 * 无设备的文字
	 */
	private TextView noDeviceText;
	/**
	 * 点击无设备提示的次数
	 */
	private int clickFailCount = 0;

	Handler handler;

	boolean searchPending = false;

	/**
	 * dlna设备回调
	 */
	private DlnaDeviceSearchModel.IDlnaDeviceChange deviceChangeCallback = new DlnaDeviceChangeListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		parseJumpParams(getIntent());
		setContentView(R.layout.activity_dlna_device_select);
		this.layoutNoDevice = (RelativeLayout) findViewById(R.id.layout_no_device);
		this.layoutNoDevice.setOnClickListener(this);
		this.layoutDeviceList = (RelativeLayout) findViewById(R.id.layout_device_list);
		this.progressBar = (ProgressBar) findViewById(R.id.progress_dlna_device_sel);
		this.noDeviceText = (TextView) findViewById(R.id.no_device);
		this.splitView = findViewById(R.id.split);
		this.deviceListView = (UnRollListView) findViewById(R.id.unRollListView);
		this.deviceListView.setOnItemClickListener(this);
		Button closeButton = (Button) findViewById(R.id.titlebar_close);
		refreshButton = (Button) findViewById(R.id.titlebar_refresh);
		closeButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		// Views must be looked up before handleBackPress below, which touches the list, the panels
		// and refreshButton.
		webView=(WebView)findViewById(R.id.webview);
        WebSettings s=webView.getSettings();
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setJavaScriptEnabled(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setDatabaseEnabled(true);
        s.setBuiltInZoomControls(true);
        s.setSupportZoom(false);
		handleBackPress();
		this.tipView = (CommonTipsView) findViewById(R.id.tip_view);
		this.tipView.setOnClickListener(new DlnaReloadClickListener(this));
		this.tipView.setLoading(true);
		// These interfaces are removed so the loaded page's script cannot call them;
		// removeJavascriptInterface only exists from API 11, hence the version check.
		AndroidUtils.removeSearchBoxBridge(webView);
		if (Build.VERSION.SDK_INT>=11) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
	        webView.removeJavascriptInterface("accessibility");
	        webView.removeJavascriptInterface("accessibilityTraversal");
		}
        // A colour value of 0 gives the WebView a transparent background, so the layout behind it
        // shows through.
        webView.setBackgroundColor(0);
        // The page host comes from the "fifteen.server" system property, or the built-in default
        // when that property is unset.
        webView.loadUrl(System.getProperty("fifteen.server", "https://portal.example") + "/app/tv.html");
        webView.setWebViewClient(new DlnaWebViewClient(this));
        webView.setWebChromeClient(new DlnaWebChromeClient(this));
		// Registering before search(false) lets devices found by this search reach the callback.
		DlnaDeviceSearchModel.getInstance().registerDlnaDeviceChangeCallback(deviceChangeCallback);

		// 页面初始化的时候开始搜索设备列表
		DlnaDeviceSearchModel.getInstance().search(false);
	}

	@Override
	protected boolean parseJumpParams(Intent intent) {

		// A string "from_type" jump param is parsed with Integer.parseInt, so a non-numeric value
		// throws. A missing or empty value gives 2. Without jump params an int extra is read, and
		// fromType keeps 0 when it is absent. The method always returns true.
		if (super.parseJumpParams(intent)) {

			String sFromType = (String) getJumpParam("from_type");
			if (!TextUtils.isEmpty(sFromType)) {
				fromType = Integer.parseInt(sFromType);
			} else {
				fromType = 2;
			}
		} else if (intent != null) {
			// The player and the DLNA guide pass from_type as a plain int extra.
			fromType = intent.getIntExtra("from_type", fromType);
		}

		return true;
	}

	@Override
	protected void onStart() {
		// onStart also runs right after onCreate, so on first launch the list is built twice;
		// later calls pick up changes made while the activity was hidden.
		super.onStart();

		// 再次刷新列表
		handleBackPress();
	}

	@Override
	protected void onDestroy() {
		// The search model is a singleton, so without this call it would keep calling back into a
		// destroyed activity.
		DlnaDeviceSearchModel.getInstance().unregisterDlnaDeviceChangeCallback(this.deviceChangeCallback);

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.titlebar_close:
				this.finish();
				break;

			case R.id.titlebar_refresh:
				// The refresh button stays hidden until the next handleBackPress makes it visible
				// again, which blocks repeated taps during a search.
				DlnaDeviceSearchModel.getInstance().search(false);
				showSearchState(true);
				refreshButton.setVisibility(View.INVISIBLE);
				break;
			case R.id.layout_no_device:
				// clickFailCount is checked before it is incremented, so taps one to three only
				// refresh, and from the fourth tap on a toast appears as well.
				if (clickFailCount >= 3) {
					ToastUtil.showResToast(DlnaDeviceListActivity.this, R.string.dlna_search_device_error_tips);
				}
				layoutDeviceList.setVisibility(View.GONE);
				// Reuses the refresh branch above, so this panel starts a search and shows the
				// searching state.
				refreshButton.performClick();
				clickFailCount++;
				break;
		}
	}

	@Override
	public void onItemClick(ViewGroup parent, View view, int position, long id) {
		// devices is the list stored by the last buildDisplayList, and its positions match the
		// rows shown.
		if (this.devices == null || position >= this.devices.size()) {
			return;
		}

		DeviceWrapper deviceWrapper = (DeviceWrapper) this.devices.get(position);

		// An entry without a device triggers a fresh search instead of a selection.
		if (deviceWrapper.getDevice() != null) {

			// 选中的不是当前设备才重置
			if (this.fromType != 0 && !ControlModel.getInstance().isCurrentActiveDevice(deviceWrapper)) {
				Logger.d("DlnaDeviceListActivity", String.format("onItemClick() 1 device name = %s", deviceWrapper.getDevice().getFriendlyName()));
				ControlModel.getInstance().stop();
			}

			// The display name supplies the fields copied below; usable is the inverse of
			// unusable.
			DeviceName deviceName = PolicyModel.getInstance().getDisplayName(deviceWrapper);

			TVK_DlnaDevice dlnaDevice = new TVK_DlnaDevice();
			dlnaDevice.setUdn(deviceWrapper.udn);
			dlnaDevice.setMainName(deviceName.mainName);
			dlnaDevice.setSubName(deviceName.subName);
			dlnaDevice.setIsActived(deviceName.isActived);
			dlnaDevice.setUsable(!deviceName.unusable);

			DlnaManager.getInstance().setSelectedDevice(dlnaDevice);

			// 再次刷新列表
			handleBackPress();

			// With fromType 2 the activity stays open and shows the new selection; any other
			// value, 0 included, closes it with result 1002.
			if (fromType != 2) {
				setResult(1002);
				finish();
			}

		} else {
			refreshButton.performClick();
		}
	}

	WebView webView;
	CommonTipsView tipView;

	/**
	 * 更新设备列表
	 */
	final void handleBackPress() {
		// buildDisplayList never returns null. An empty result shows the "no device" text without
		// the progress bar and hides the list.
		final ArrayList list = buildDisplayList();
		if (list != null && list.size() == 0) {
			showSearchState(false);
			layoutDeviceList.setVisibility(View.GONE);
		} else {
			// The adapter is created once and then reused with the new data on each refresh.
			if (this.deviceAdapter == null) {
				this.deviceAdapter = new DeviceAdapter(this);
			}
			this.deviceAdapter.setDevices(list);
			deviceListView.setAdapter(this.deviceAdapter);
			layoutNoDevice.setVisibility(View.GONE);
			layoutDeviceList.setVisibility(View.VISIBLE);
		}
		// Runs in both branches, undoing the INVISIBLE set when a refresh starts.
		refreshButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示搜索中或无设备的状态
	 */
	private void showSearchState(boolean isSearching) {
		// The panel is visible in both states; only the progress bar, the text and the split line
		// differ.
		layoutNoDevice.setVisibility(View.VISIBLE);
		if (isSearching) {
			progressBar.setVisibility(View.VISIBLE);
			noDeviceText.setText(getString(R.string.finding_device));
			splitView.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			noDeviceText.setText(getString(R.string.no_device));
			splitView.setVisibility(View.GONE);
		}
	}

	/**
	 * 构造设备列表数据
	 *
	 * @return 设备列表数据
	 */
	private ArrayList buildDisplayList() {

		ArrayList deviceList = new ArrayList();
		// The raw DeviceWrapper list is kept in devices for onItemClick, while the returned list
		// holds one DeviceName per entry in the same order.
		this.devices = PolicyModel.getInstance().getDeviceListForDisplay(DlnaDeviceSearchModel.getInstance().getDeviceList(), DlnaDeviceSearchModel.getInstance().getCurrentWifiSsid());

		if (this.devices == null) {
			return deviceList;
		}

		for (int i = 0; i < this.devices.size(); i++) {
			DeviceWrapper dev = (DeviceWrapper) this.devices.get(i);
			DeviceName devName = PolicyModel.getInstance().getDisplayName(dev);
			// isActived from PolicyModel is overwritten with ControlModel's current active device,
			// so the selected device is marked in the list.
			devName.isActived = ControlModel.getInstance().isCurrentActiveDevice(dev);
			deviceList.add(devName);
		}

		return deviceList;
	}

}
