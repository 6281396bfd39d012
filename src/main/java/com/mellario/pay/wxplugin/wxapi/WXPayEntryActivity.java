/*
 * Runs one WeChat payment from a plugin launch and reports the outcome as a broadcast. onCreate
 * sizes the panel, starts a spinner and queues a handler message. startPay reads the launch
 * bundle, registers the app with the SDK and sends a PayReq. The SDK callback arrives through
 * onNewIntent, which passes the intent to api so that onResp can map the error code to a RESULT_
 * value. The exit paths end in finishPay, which drops the receiver, the PayHelper reference and
 * the request fields before finishing.
 */
package com.mellario.pay.wxplugin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.pay.wxplugin.PayHelper;
import com.mellario.pay.wxplugin.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * These codes are sent as the int extra "result" in the broadcast named by resultAction.
	 */
	public static int RESULT_OK = 10000;
	public static int RESULT_CANCEL = 10001;
	public static int RESULT_DENIED = 10002;
	public static int RESULT_FAIL = 10003;

	/**
	 * This field is static, so every instance of the activity shares it; finishPay sets it back to
	 * null.
	 */
	static String appId = null;
	IWXAPI api;
	String resultAction = null;
	HashMap extras;
	PayHelper payHelper = null;
	/**
	 * onPause sets this flag, and onResume treats any resume after a pause as a failed payment.
	 */
	private boolean isPaused = false;

	private TextView hintView;
	private ImageView loadingView;

	/**
	 * startPay calls this at its start and finishPay calls it again, so the helper is cleared both
	 * before and after a payment.
	 */
	final void initPayHelper()
	{
		payHelper = PayHelper.getInstance(this);
		payHelper.clear();
	}

	Handler handler = new StartHandler(this);

	/**
	 * When resultAction is still null, as on the failure path in onCreate, the broadcast intent
	 * has no action.
	 */
	private void sendResult(int result) {
		Log.d("WXPayEntryActivity", "onPayFinish, 支付结果 发广播" + " result = " + result
				+ " ResultAction=" + resultAction);
		Intent intent = new Intent();
		intent.setAction(resultAction);
		intent.putExtra("result", result);
		sendBroadcast(intent);
	}

	// 读取启动参数并向微信发起支付请求
	void startPay()
	{
		initPayHelper();
		try {
			Log.i("tag", "startPay start");
			extras = new HashMap<>();
			// If the "data" bundle is missing, data is null and the loop throws; the catch then
			// reports RESULT_FAIL.
			Bundle data = getIntent().getBundleExtra("data");
			// The launch intent is cleared so that its data is read only once.
			setIntent(null);
			for (String key : data.keySet()) {
				// getString returns null for a value that is not a String, so every parameter must
				// be passed as a String.
				extras.put(key, data.getString(key));
			}

			boolean started;
			// An empty bundle skips the request and ends the activity without broadcasting a
			// result.
			if (extras.size() > 0) {
				Log.i("tag", extras.toString());

				// This replaces the receiver registered in onCreate, so only one receiver is
				// active.
				if (receiver != null) {
					unregisterFinishReceiver();
					receiver = null;
				}

				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction("wxplugin_finish");
				receiver = new FinishReceiver(this);
				registerReceiver(receiver, mFilter);

				Log.i("tag", "init_data ok");

				appId = (String) extras.get("appId");
				resultAction = (String) extras.get("resultAction");
				// Both values are saved in PayHelper so that onNewIntent can restore them when the
				// fields are null.
				payHelper.setAppId(appId);
				payHelper.setResultAction(resultAction);

				api = WXAPIFactory.createWXAPI(this, (String) extras.get("appId"));
				started = api.registerApp((String) extras.get("appId"));
				if (started) {
					PayReq req = new PayReq();
					req.appId = (String) extras.get("appId");
					req.partnerId = (String) extras.get("partnerId");
					req.prepayId = (String) extras.get("prepayId");
					req.nonceStr = (String) extras.get("nonceStr");
					req.timeStamp = (String) extras.get("timeStamp");
					req.packageValue = (String) extras.get("packageValue");
					req.sign = (String) extras.get("sign");
					req.extData = (String) extras.get("extData");
					started = api.sendReq(req);
					if (!started) {
						Log.i("WXPayEntryActivity", "sendPayReq 微信支付请求失败");
						sendResult(RESULT_FAIL);
					}
				} else {
					Log.i("WXPayEntryActivity", "regWxApp 微信支付注册失败");
					sendResult(RESULT_FAIL);
				}
			} else {
				started = false;
			}

			// The activity stays open to wait for onResp only when the SDK accepted the request.
			if (!started) {
				finishPay();
			}
		} catch (Exception e) {
			Log.i("WXPayEntryActivity", "传入参数错误 或者 非插件启动！！！");
			sendResult(RESULT_FAIL);
			e.printStackTrace();
			finishPay();
		}
	}
	
	final void finishPay()
	{
		// The receiver is unregistered before finish() so that the finishing activity does not
		// leak it.
		unregisterFinishReceiver();
		
		Log.d("WXPayEntryActivity", "Myfinish");

		initPayHelper();
		
		if (extras != null) {
			extras.clear();
		}
		payHelper = null;
		extras = null;
		api = null;
		appId = null;
		resultAction = null;
		finish();
		overridePendingTransition(0, 0);
	}

	String title = "";

	@Override
	public void onBackPressed() {
		// 此界面是过渡界面，不允许用户输入返回键退出应用
	}
	
	FinishReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Log.i("tag", "initWindow");

		hintView = (TextView) findViewById(R.id.wx_start_hint);
		loadingView = (ImageView) findViewById(R.id.wx_loading);
		
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();  
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		
		int width = Math.min(screenWidth, screenHeight);
		// In landscape, screenHeight is the short side, so height equals width. For example,
		// 1920x1080 gives height 1080.
		int height = Math.max(width, screenHeight);
		
		int widthReal, heightReal;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Example: height 1080 gives widthReal = 1080*5/8 = 675 and heightReal = 675*6/7 =
			// 578.
			widthReal = height * 5 / 8;
			heightReal = widthReal * 6 / 7;
		}
		else
		{
			// Example: a 1080x1920 portrait screen gives widthReal = 1080*19/20 = 1026 and
			// heightReal = 1026*5/8 = 641.
			widthReal = width * 19 / 20;
			heightReal = widthReal * 5 / 8;
		}
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.wx_start_bg);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout.getLayoutParams();
		lp.width  = widthReal;
		lp.height = heightReal;
		layout.setLayoutParams(lp);

		RotateAnimation anim = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(800);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		loadingView.setAnimation(anim);

		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("wxplugin_finish");
		receiver = new FinishReceiver(this);
		registerReceiver(receiver, mFilter);

		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title2");
			if (title != null) {
				hintView.setText(title);
				// With a title2 extra, the title is shown and the message is delayed 1500 ms.
				// Without it, the default hint is shown and the message is posted at once.
				handler.sendEmptyMessageDelayed(0, 1500);
			} else {
				hintView.setText("正在启动微信支付");
				handler.sendEmptyMessage(0);
			}
			Log.i("tag", "WonCreate Intent = " + getIntent());
			isPaused = false;
		} else {
			sendResult(RESULT_FAIL);
			finishPay();
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public final void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, 微信回调 errCode = " + resp.errCode);

		// Only responses of type 5 are mapped to a result; any other type finishes without a
		// broadcast.
		if (resp.getType() == 5) {
			// Example: errCode -4 gives RESULT_DENIED (10002). An unlisted code such as -3 falls
			// to the default and gives RESULT_FAIL.
			switch (resp.errCode) {
			case 0:
				sendResult(RESULT_OK);
				break;
			case -4:
				sendResult(RESULT_DENIED);
				break;
			case -2:
				sendResult(RESULT_CANCEL);
				break;
			case -1:
			default:
				sendResult(RESULT_FAIL);
				break;
			}
		}

		finishPay();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("tag", "onNewIntent intent = " + intent);
		Log.i("tag", "onNewIntent api = " + api);

		// When either field is null, both are reloaded from PayHelper, which is then cleared.
		if (appId == null || resultAction == null) {
			payHelper = PayHelper.getInstance(WXPayEntryActivity.this);
			appId = payHelper.getAppId();
			resultAction = payHelper.getResultAction();
			payHelper.clear();
		}

		// api is set only in startPay, so only the instance that sent the request passes the
		// intent to the SDK, which then calls onResp.
		if (appId != null && resultAction != null && api != null) {
			setIntent(intent);
			api.handleIntent(intent, WXPayEntryActivity.this);
		}
	}

	@Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        Log.i("WXPayEntryActivity", "onPause, isPause = " + isPaused);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("WXPayEntryActivity", "onResume, isPause = " + isPaused);
		// Any resume after a pause reports RESULT_FAIL and closes the activity, so leaving the
		// screen and coming back ends the payment as failed.
		if (isPaused) {
			sendResult(RESULT_FAIL);
			finishPay();
		}
	}

	void unregisterFinishReceiver()
	{
		// 注销掉结束页面广播
		if(receiver != null){
			// unregisterReceiver throws for a receiver that is not registered; the catch ignores
			// this, and the field is still reset.
			try {
				Log.i("WXPayEntryActivity", "unRegisterWxReceiver");
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			receiver = null;
		}
	}
}
