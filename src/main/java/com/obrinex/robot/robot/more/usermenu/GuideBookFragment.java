/*
 * Shows a product's instruction PDF and a web detail page inside the user menu, reading both URLs
 * from the host UserMenuActivity. onActivityCreated runs bindViews, readUrls and setupViews in
 * that order, and each step reads fields that the one before it filled. With no instruction URL
 * the download button shows a no-document state. Otherwise its click either only reports an event
 * for an already cached PDF, or checks the network and starts a download. The downloading flag and
 * pdfFile are shared between the button handlers and the download callback, which clears the flag
 * and records the saved file. When the button reaches its complete state, the PDF is handed to an
 * external viewer.
 */
package com.obrinex.robot.robot.more.usermenu;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.obrinex.common_utils.utils.common.FileOpenUtils;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.usermenu.download.DownloadCallback;
import com.obrinex.robot.robot.more.usermenu.download.FileDownloader;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.DownLoadProgress;
import com.obrinex.robot.view.ProgressWebView;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.file.FileUtils;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class GuideBookFragment extends BaseFragment {
    private final static String TAG = "GuideFragment";

    private ProgressWebView webView;
    private TextView tvNoGuide;
    /**
     * Host activity, cast in onActivityCreated. It supplies the help data, the device code sent
     * with analytics, and the context for dialogs and intents.
     */
    private UserMenuActivity activity;
    private View emptyView;

    private DownLoadProgress progressButton;
    /**
     * Full download URL of the instruction PDF. When it is empty or null there is no manual, and
     * readUrls hides the button.
     */
    private String instructionUrl;
    private String detailUrl;
    /**
     * readUrls derives pdfDir and pdfName from instructionUrl: pdfDir is everything up to and
     * including the last separator, and pdfName is the rest.
     */
    private String pdfDir;
    private String pdfName;

    /**
     * The PDF's expected cache location. setupViews treats an existing file here as already
     * downloaded, and onFileSaved replaces it with the file it is given.
     */
    private File pdfFile;
    /**
     * Set when a download starts and cleared by both the failure callback and the saved callback,
     * so repeated clicks or state changes do not start a second download.
     */
    private boolean downloading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.more_v1_fragment_guide_book;
    }

    /**
     * Starts one download of pdfName from pdfDir. The callback gets the same "pdf" cache directory
     * and the same name that readUrls uses to build pdfFile.
     */
    private void downloadPdf() {
        // Returns at once while a download is running. The flag is cleared only in onFailure or
        // onFileSaved.
        if (downloading) return;
        downloading = true;
        FileDownloader.cancelCurrent();

        DownloadCallback downloadCallback = new DownloadCallback(FileUtils.getCachePath(getContext(), "pdf"), pdfName) {
            @Override
            public void onProgress(long progress, long total) {
                if (progressButton != null) {
                    // Both values are longs, so the multiplication happens before the division and
                    // the result is a whole percent. For example, 512 of 2048 bytes gives 51200 /
                    // 2048 = 25.
                    int percent = (int) (progress * 100 / total);
                    progressButton.setProgress(percent);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call != null) {
                    Logger.log(TAG, "prepareDownload " + "call :" + call.toString());
                } else {
                    Logger.log(TAG, "prepareDownload " + "call is null");
                }

                if (t != null) {
                    Logger.log(TAG, "prepareDownload " + "t :" + t.toString());
                } else {
                    Logger.log(TAG, "prepareDownload " + "t is null");
                }
                // Clearing the flag lets the next click retry, and the button label goes back to
                // the download text.
                downloading = false;
                progressButton.setStartText(MultiLangBuilder.getInstance().getString("download_instruction"));
            }

            @Override
            public void onFileSaved(File file) {
                downloading = false;
                // Later COMPLETE states open this file.
                pdfFile = file;
            }
        };
        FileDownloader.getInstance(pdfDir).downloadByName(pdfName, downloadCallback);
    }

    /**
     * Wires the download button and the web view. bindViews and readUrls must run first,
     * because this reads progressButton, instructionUrl, pdfFile and detailUrl.
     */
    public void setupViews() {
        // Taken when a URL exists and the PDF is already in the cache. The button is filled to
        // 100, its max, and its click handler only reports the analytics event.
        if (!TextUtils.isEmpty(instructionUrl) && pdfFile != null && pdfFile.exists()) {
            progressButton.setProgress(100);
            progressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RobotEventReporter.getInstance().sendEventNamed("ROBOT_HELP_INSTRUCTION_DETAIL");
                }
            });
        } else {
            if (!TextUtils.isEmpty(instructionUrl)) {
                // Created on the main thread during onActivityCreated, so the posted network check
                // runs later on that same thread, after the click handler returns.
                final Handler handler = new Handler();
                progressButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RobotEventReporter.getInstance().sendEventNamed("ROBOT_HELP_INSTRUCTION_DETAIL");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ConnectivityManager cm = (ConnectivityManager) getContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                                // A null active network means there is no connection. Only a toast
                                // is shown, and nothing downloads.
                                NetworkInfo info = cm.getActiveNetworkInfo();
                                if (info == null) {
                                    ToastUtil.show(getContext(), MultiLangBuilder.getInstance().getString("hint_network_error"));
                                } else if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                                    // On a non-Wi-Fi network the download waits until the user
                                    // confirms in this dialog. The cancel button has no listener,
                                    // so cancelling does nothing.
                                    final MessageDialog dialog = new MessageDialog(activity);
                                    dialog.setContentText(MultiLangBuilder.getInstance().getString("dialog_nonwifi_download_hint"));
                                    dialog.setCancelButton(MultiLangBuilder.getInstance().getString("common_cancel"), null);
                                    dialog.setPositiveButton(MultiLangBuilder.getInstance().getString("common_download"), new MessageDialog.OnDialogButtonListener() {
                                        @Override
                                        public void onClick() {
                                            downloadPdf();
                                        }
                                    });
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                } else {
                                    // On Wi-Fi the download starts at once, after the event is
                                    // reported with the activity's classId as robot_code.
                                    ArrayMap<String, String> params = new ArrayMap<>();
                                    params.put("robot_code", activity.classId);
                                    RobotEventReporter.getInstance().sendRobotEvent("ROBOT_HELP_DOWNLOAD_BUTTON", params);
                                    downloadPdf();
                                }
                            }
                        });
                    }
                });
            } else {
                // Taken when there is no instruction URL. The empty view is shown and the button
                // becomes a disabled no-document label, but the detail-page block below may hide
                // the empty view again.
                emptyView.setVisibility(View.VISIBLE);
                progressButton.setStartText(MultiLangBuilder.getInstance().getString("usermanual_no_doc"));
                progressButton.setClickable(false);
            }
        }
        //监听progressBar状态的改变

        progressButton.setOnLoadingListener(new DownLoadProgress.OnStateChangeListener() {
            @Override
            public void onStateChanged(DownLoadProgress.ButtonState state) {
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_HELP_INSTRUCTION_DETAIL");
                switch (state) {
                    case LOADING:
                        // Resets the label and starts a download. downloadPdf ignores the call if
                        // a download is already running.
                        progressButton.setStartText(MultiLangBuilder.getInstance().getString("download_instruction"));
                        downloadPdf();
                        break;
                    case COMPLETE:
                        // pdfFile is the cached path set in readUrls, or the file passed to
                        // onFileSaved.
                        openPdf(pdfFile);
                        break;
                    default:
                        break;
                }
            }
        });

        // The detail page sets the final visibility, overriding whatever the button branch above
        // set. With no detailUrl the empty view is shown; otherwise the page loads and the empty
        // view is hidden.
        if (TextUtils.isEmpty(detailUrl)) {
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            webView.loadUrl(detailUrl);
            // Returning true for every request stops link taps from loading inside the WebView.
            // Only detailUrl itself is loaded.
            webView.setWebViewClient(new android.webkit.WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a UserMenuActivity. The three calls below must keep
        // this order.
        activity = (UserMenuActivity) getActivity();
        bindViews();
        readUrls();
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void readUrls() {
        instructionUrl = activity.getInstructionsHelp().instructionUrl;

        // detailUrl comes only from the first product entry. With no manual help or an empty list
        // it stays null, and setupViews hides the web view.
        if (activity.getManualHelp() != null && activity.getManualHelp().productDatas != null &&
                activity.getManualHelp().productDatas.size() > 0) {
            detailUrl = activity.getManualHelp().productDatas.get(0).detailUrl;
        }

        if (!TextUtils.isEmpty(instructionUrl)) {
            // Splits the URL at its last separator: for a/b/guide.pdf, pdfDir is a/b/ and pdfName
            // is guide.pdf. With no separator, lastIndexOf returns -1, so pdfDir is empty and
            // pdfName is the whole URL.
            pdfDir = instructionUrl.substring(0, instructionUrl.lastIndexOf(File.separator) + 1);
            pdfName = instructionUrl.substring(instructionUrl.lastIndexOf(File.separator) + 1);
            pdfFile = new File(FileUtils.getCachePath(activity, "pdf"), pdfName);
            // The button is visible only when there is an instruction URL.
            progressButton.setVisibility(View.VISIBLE);
        } else {
            progressButton.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the fragment's view to exist, which holds in onActivityCreated. It fills the view
     * fields and sets the button's labels before readUrls and setupViews use them.
     */
    public void bindViews() {
        emptyView = getView().findViewById(R.id.empty);
        webView = (ProgressWebView) getView().findViewById(R.id.web_view);
        progressButton = (DownLoadProgress) getView().findViewById(R.id.progress_button);
        tvNoGuide = (TextView) getView().findViewById(R.id.tv_no_guide);
        tvNoGuide.setText(MultiLangBuilder.getInstance().getString("usermanual_no_doc"));
        //设置最大值
        progressButton.setMax(100);
        progressButton.setStartText(MultiLangBuilder.getInstance().getString("download_instruction"));
        progressButton.setCompleteText(MultiLangBuilder.getInstance().getString("check_instruction"));
        // Enables JavaScript and pinch zoom with the on-screen zoom buttons hidden. The detail
        // page is laid out at its wide viewport and zoomed out to fit the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Passes the intent to FileOpenUtils.openFile with the PDF MIME type. If no installed activity
     * can handle the intent, it shows a toast and returns; otherwise a chooser lets the user pick
     * a viewer.
     */
    public void openPdf(File pdfFile) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        FileOpenUtils.openFile(getActivity(), intent, "application/pdf", pdfFile, false);
        if(!KeyboardUtils.isIntentAvailable(activity, intent)) {
            ToastUtil.showToast(activity, MultiLangBuilder.getInstance().getString("usermenu_no_app_to_open_file"), Toast.LENGTH_SHORT);
            return;
        }
        activity.startActivity(Intent.createChooser(intent, MultiLangBuilder.getInstance().getString("usermenu_open_file")));
    }
}
