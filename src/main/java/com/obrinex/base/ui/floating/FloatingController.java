/*
 * A single FloatingController binds to FloatingService when it is first created, and then forwards
 * its calls to that service once the binding is live. The show method records the image and
 * listener it is given. If the service is not connected yet, a handler message retries show every
 * 1000 ms until onServiceConnected has stored the service. All the other public methods call the
 * service directly, so they need the connection to exist first.
 */
package com.obrinex.base.ui.floating;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

public class FloatingController {

	private static final String TAG = "b";

	/**
	 * Created lazily by getInstance, and only the Context from the first call is used to bind the
	 * service. Later calls ignore their context.
	 */
	private static FloatingController instance = null;

	private FloatingService service;
	private View.OnClickListener clickListener;

	private int imageId;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			FloatingService.LocalBinder binder = (FloatingService.LocalBinder) service;
			// From here on a pending retry message finds service non-null and shows the icon.
			FloatingController.this.service = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Drops any queued retry so that show is not replayed while the service is gone.
			handler.removeMessages(1);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (service != null) {
				show(imageId, clickListener);
			} else {
				// Re-posts itself, so the retry repeats once per second for as long as the service
				// stays unbound.
				sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	private FloatingController(Context context) {
		Intent intent = new Intent(context, FloatingService.class);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Needs the service to be connected. Before onServiceConnected has run, service is still null
	 * here.
	 */
	public void remove(){
		service.removeFloatView();
	}

	public static FloatingController getInstance(Context context) {
		if (instance == null) {
			instance = new FloatingController(context);
		}
		return instance;
	}

	/**
	 * 显示悬浮窗
	 */
	public void show(int imageId, View.OnClickListener clickListener) {
		// Kept in fields so that a delayed retry replays the latest arguments.
		this.imageId = imageId;
		this.clickListener = clickListener;

		if (service != null) {
			service.createFloatView(imageId);
			// The listener is set after createFloatView because it attaches to the icon instance
			// that was just created.
			service.setClickListener(clickListener);
			service.refresh();
			return;
		}
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * 隐藏悬浮窗
	 */
	public void hide() {
		service.hideFloatView();
	}



	/**
	 * 设置是否只在应用处于前台时显示悬浮窗
	 *
	 * @param monitoring
	 */
	public void setMonitoring(boolean monitoring) {
		service.setMonitoring(monitoring);
	}

	public void setClickListener(View.OnClickListener listener) {
		service.setClickListener(listener);
	}


}
