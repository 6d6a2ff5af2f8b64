/*
 * Joins the phone to a device access point whose SSID has a given prefix and exact length, and
 * reports the outcome through an IOTCommonListener. startConnWifi() stores the target, clears any
 * earlier run with stopConnWifi(), registers a fresh receiver and starts a Wi-Fi scan. Each scan
 * or Wi-Fi state broadcast checks the deadline, sorts results strongest first and hands the first
 * match to open(). open() starts connThread, which requests the connection and polls until the
 * phone reports that SSID, then calls onSuccess and stopConnWifi(). Without a match, another scan
 * is scheduled a second later while the receiver is registered and no attempt runs.
 */
package com.elnolor.lib_iot_client.smartconfigv2.wificonnecter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.SLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// 1. init with context
// 2. startConnWifi
// 3. stopConnWifi
public class ConnectWifiManager {

    /**
     * Static, so every instance and getInstance() share one application context; each construction
     * or getInstance() call overwrites it.
     */
    private static Context _context;
    private static ConnectWifiManager connectWifiManager;
    private static String TAG = "ConnectWifiManager";
    String ssid;
    String password;
    IOTCommonListener<Object> commonListener;
    /**
     * Exact SSID length a candidate must have; it stays -1 until startConnWifi() sets it.
     */
    int ssidlength = -1;
    ConnectivityManager connectivityManager;
    IntentFilter filter = new IntentFilter();
    int scanTimes = 0;
    private WifiManager mWifiManager;
    private BroadcastReceiver mReceiver = null;
    /**
     * Overall deadline in ms, measured from startTime. A value of -1 disables both the receiver's
     * and the thread's timeout checks.
     */
    private long timeout = 60000;
    private long startTime = 0;
    /**
     * True from open() until stopConnWifi(). It keeps the receiver from starting a second attempt
     * or rescanning, and connThread returns when it turns false.
     */
    boolean isConnApRun = false;
    /**
     * Last SSID the thread saw while connected, in the quoted form getSSID() returns. Empty means
     * none seen yet or disconnected, so the next connected check counts as a change.
     */
    String currentSSID = "";
    Thread connThread = null;
    /**
     * Counts one-second waits while no Wi-Fi network is connected. It is a field that neither
     * startConnWifi() nor open() resets, so the count carries over between attempts.
     */
    int sleepCount = 0;

    public ConnectWifiManager(Context context) {
        _context = context.getApplicationContext();
        initRev();
    }

    /**
     * Runs on the second empty scan result. With no enabled GPS or network provider, it resets
     * scanTimes, so the check repeats after two more empty scans, and does not fail. With a
     * provider enabled but no last known location, it reports a scan failure and stops the run.
     */
    private void checkLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            scanTimes = 0;
            return;
        }
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location == null) {
            if (commonListener != null) {
                commonListener.onFail(ErrCode.SmartConfigNet_Scan_Wifi_FAIL, "scan wifi failed,please check your location permision before start ap");
            }
            stopConnWifi();
        }
    }

    /**
     * A network with an existing configuration from Wifi.getWifiConfiguration is reused; otherwise
     * a new network is added, with a null password when the scan shows it as open. count comes
     * from the WIFI_NUM_OPEN_NETWORKS_KEPT setting, 10 when absent.
     */
    private void connectToAp(ScanResult scanResult, String password) {
        String security = Wifi.ConfigSec.getScanResultSecurity(scanResult);
        int count = Settings.Secure.getInt(_context.getContentResolver(), Settings.Secure.WIFI_NUM_OPEN_NETWORKS_KEPT, 10);
        boolean isopenap = Wifi.ConfigSec.isOpenNetwork(security);
        SLog.i(TAG, "===========执行连接" + scanResult.SSID + "::" + isopenap + "::" + count);
        WifiConfiguration wifiConfig = Wifi.getWifiConfiguration(mWifiManager, scanResult, security);
        if (wifiConfig != null) {
            Wifi.connectToConfiguredNetwork(_context, mWifiManager, wifiConfig, false);
        } else {
            if (isopenap) {
                Wifi.connectToNewNetwork(_context, mWifiManager, scanResult, null, count);
            } else {
                Wifi.connectToNewNetwork(_context, mWifiManager, scanResult, password, count);
            }
        }
    }

    /**
     * Creates the shared instance on first use; later calls still replace the static context with
     * the new argument's application context.
     */
    public static ConnectWifiManager getInstance(Context context) {
        _context = context.getApplicationContext();
        if (connectWifiManager == null) {
            connectWifiManager = new ConnectWifiManager(_context);
        }
        return connectWifiManager;
    }

    private void initRev() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                SLog.i(TAG, "=============广播收到");
                String action = intent.getAction();
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) ||
                        action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    SLog.i(TAG, "=============" + action);
                    // The deadline is checked on every broadcast. With timeout 60000, the first
                    // broadcast more than 60 s after startConnWifi() fails the run. The field
                    // listener is cleared so later code reading it cannot report a second failure.
                    if (-1 != timeout && (System.currentTimeMillis() - startTime) > timeout) {
                        if (commonListener != null) {
                            commonListener.onFail(ErrCode.comErr, "connect ap timeout");
                        }
                        commonListener = null;
                        stopConnWifi();
                        return;
                    }
                    if (mWifiManager == null) {
                        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    }
                    List<ScanResult> scanResults = mWifiManager.getScanResults();
                    // Empty results are counted and the location check runs on the second one. A
                    // null list becomes an empty one so the sort and loop below need no null
                    // check.
                    if (scanResults == null || scanResults.size() == 0) {
                        scanTimes++;
                        if (scanTimes == 2) {
                            checkLocation(context);
                        }
                        if (scanResults == null) {
                            scanResults = new ArrayList<>();
                        }
                    }
                    // Sorts by strongest signal first: level is in dBm, so -40 comes before -70
                    // and the strongest matching device is tried first.
                    Collections.sort(scanResults, new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult o1, ScanResult o2) {
                            return o2.level - o1.level;
                        }
                    });

                    for (ScanResult scanResult : scanResults) {
                        String ssidtmp = scanResult.SSID;
                        // Both prefix and exact length must match. With prefix "DEV_" and length
                        // 10, "DEV_A1B2C3" qualifies but "DEV_A1B2C3D" does not. Once isConnApRun
                        // is true, further matches are ignored.
                        if (!isConnApRun && scanResult.SSID.startsWith(ssid) && ssidtmp.length() == ssidlength) {
                            open(scanResult, ssidtmp, password, commonListener);
                            break;
                        }
                    }
                    // stopConnWifi() nulls mReceiver, so a stopped run schedules no new scans; the
                    // delayed scan's own broadcast drives the next pass.
                    if (!isConnApRun && mReceiver != null) {
                        IOTClient.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWifiManager.startScan();
                            }
                        }, 1000);
                    }
                }
            }
        };
    }

    private boolean isOpenWifi(ScanResult result) {
        String security = Wifi.ConfigSec.getScanResultSecurity(result);
        return Wifi.ConfigSec.isOpenNetwork(security);
    }

    private boolean isWifiOpened() {
        Context appContext = _context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Here ssid is the full matched SSID, not the prefix field. currentSSID is cleared so the new
     * thread treats its first connected check as a change.
     */
    private void open(final ScanResult scanResult, final String ssid, final String password, final IOTCommonListener<Object> commonListener) {
        SLog.i(TAG, "=============scan result" + scanResult.SSID);
        isConnApRun = true;
        currentSSID = "";
        if (connThread != null) {
            connThread = null;
        }
        connThread = new Thread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A request is issued up front only when Wi-Fi is disconnected; if the phone is on
                // another network, the loop below sees that SSID and issues the request there.
                if (!mWifi.isConnected()) {
                    SLog.i(TAG, "=============当前断网");
                    connectToAp(scanResult, password);
                }
                while (true) {
                    // stopped from outside: leave without reporting
                    if (!isConnApRun) {
                        return;
                    }
                    if (-1 != timeout && (System.currentTimeMillis() - startTime) > timeout) {
                        if (commonListener != null) {
                            commonListener.onFail(ErrCode.comErr, "connect wifi timeout");
                        }
                        stopConnWifi();
                        return;
                    }

                    boolean netState = false;
                    // On API 23 and above, every network is checked for a connected Wi-Fi one;
                    // older releases query the single Wi-Fi network info.
                    if (Build.VERSION.SDK_INT >= 23) {
                        Network[] networks = connectivityManager.getAllNetworks();
                        if (null != networks) {
                            for (Network net : networks) {
                                if (null != net) {
                                    NetworkInfo netInfo = connectivityManager.getNetworkInfo(net);
                                    if (null != netInfo && netInfo.getType() == ConnectivityManager.TYPE_WIFI
                                            && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                                        netState = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        netState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
                    }
                    if (netState) {
                        String currSsid = mWifiManager.getConnectionInfo().getSSID();
                        // Still on the SSID already handled, which cannot be the target since a
                        // target match breaks out, so the loop waits 200 ms and checks again
                        // instead of repeating the request.
                        if (currentSSID.equals(currSsid)) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        currentSSID = currSsid;
                        // getSSID() returns the name in double quotes, so the target is wrapped
                        // before comparing: DEV_A1B2C3 must equal "DEV_A1B2C3" with its quotes.
                        if (("\"" + ssid + "\"").equals(currSsid)) {
                            break;
                        }
                        SLog.i(TAG, "===========" + currSsid);
                        // Connected to some other network, so the request is issued once for each
                        // newly seen SSID.
                        connectToAp(scanResult, password);
                    } else {
                        SLog.i(TAG, "===========sleep");
                        currentSSID = "";
                        sleepCount++;
                        // While disconnected, the request is reissued on every fifth one-second
                        // wait, so about every 5 s.
                        if (sleepCount % 5 == 0) {
                            connectToAp(scanResult, password);
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only through the break above, so the phone reports the target SSID; the
                // listener is the one passed to open().
                if (commonListener != null) {
                    commonListener.onSuccess("");
                }
                stopConnWifi();
            }
        });
        connThread.start();
    }

    /**
     * commonListener must not be null: it receives the wifi-not-open failure before anything else
     * runs. The deadline starts only after the Wi-Fi check passes.
     */
    public void startConnWifi(long timeout, String ssid, int ssidlength, String password, IOTCommonListener<Object> commonListener) {
        this.timeout = timeout;
        this.ssid = ssid;//设备ap前缀
        this.ssidlength = ssidlength;
        this.password = password;
        this.commonListener = commonListener;
        scanTimes = 0;
        if (!isWifiOpened()) {
            commonListener.onFail(ErrCode.comErr, "wifi not open");
            return;
        }
        startTime = System.currentTimeMillis();
        filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Ends any earlier run, unregistering its receiver and stopping its thread, before
        // initRev() builds the new receiver. Called after initRev(), it would discard the new
        // receiver.
        stopConnWifi();
        initRev();
        _context.registerReceiver(mReceiver, filter);
        mWifiManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        SLog.i(TAG, "============开始扫描");
        mWifiManager.startScan();
    }

    /**
     * Can be called more than once and from connThread itself: an unregister error is only logged,
     * and mReceiver is cleared either way. Setting isConnApRun false is what ends connThread; the
     * interrupt only cuts short its current sleep, after which the loop sees the flag and returns.
     */
    public void stopConnWifi() {
        if (mReceiver != null) {
            try {
                _context.unregisterReceiver(mReceiver);
                SLog.i(TAG, "=============unregisterReceiver ok");
            } catch (Exception e) {
                SLog.i(TAG, "============ unregisterReceiver fail " + e.getMessage());
                e.printStackTrace();
            } finally {
                mReceiver = null;
            }
        }
        isConnApRun = false;
        if(null !=connThread){
            connThread.interrupt();
        }
        connThread = null;
    }

}
