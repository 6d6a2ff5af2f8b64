/*
 * Fetches the current profile from the server and caches each ad's images locally before saving
 * the ad into the active store. Each ad gets a countdown latch sized to its resource count and a
 * waiter thread that blocks on that latch. Each resource counts down once, either by reusing an
 * unchanged cached file or in a download callback. At zero, the waiter saves the ad through
 * AdManager unless any resource failed.
 */
package com.elnolor.recommend.profile;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.bigdatapoint.config.UrlConfig;
import com.obrinex.utils.log.Logger;
import com.obrinex.utils.file.FileUtils;
import com.elnolor.recommend.RecommendManager;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Profile;
import com.elnolor.recommend.bean.RecommendResponse;
import com.elnolor.recommend.bean.Resource;
import com.elnolor.recommend.net.ProfileApiClient;
import com.elnolor.recommend.net.RequestBuilder;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;

public class RemoteProfileUpdater extends AdResourceResolver {

	public static final String LOG_TAG = "UpdateProfile";

	@Override
	public void load() {

		if (!RecommendManager.getInstance().isInitialized()) {
			return;
		}

		RequestBuilder requestBuilder = new RequestBuilder(RecommendManager.getInstance().getContext());
		JSONObject requestObj = requestBuilder.buildRequest();
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestObj.toString());
		// The iot id is sent as a bearer token, and results are delivered on the main thread.
		ProfileApiClient.getInstance().createService().fetchProfile(String.format("Bearer %s", RecommendManager.getInstance().getIotId()), body).compose(RxSchedulers.ioToMainThread())
				.subscribe(new Subscriber<RecommendResponse<Profile>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				Logger.log(LOG_TAG, e.getMessage());
			}

			@Override
			public void onNext(RecommendResponse<Profile> response) {
				Profile profile = response.getBody();
				if (profile.getUser_data() != null) {
					for (AdData data : profile.getUser_data()) {
						saveAd(data);
					}
				}
				// Expired display records are cleared right after every ad is handed to saveAd,
				// while downloads may still be running.
				ProfileStore.clearExpiredRecords();
			}
		});
	}

	/**
	 * Waits on its own thread so saveAd can return while downloads are still running.
	 */
	class ResourceLoadWaiter extends Thread {
		private AdData ad;
		private CountDownLatch latch;
		private boolean failed = false;

		public ResourceLoadWaiter(AdData data, CountDownLatch latch) {
			this.ad = data;
			this.latch = latch;
		}

		public void markFailed(boolean failed) {
			this.failed = failed;
		}

		@Override
		public void run() {
			super.run();
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// One failed resource blocks the whole ad, so an ad with partly downloaded images is
			// never saved.
			if (failed) {
				Logger.log(LOG_TAG, "广告位资源未全部加载完成");
				return;
			}
			AdManager.getInstance().saveAd(ad);
			Logger.log(LOG_TAG, "广告位资源全部加载完成");
		}
	}

	@Override
	protected String getBaseUrl() {
		return UrlConfig.getDownloadFileUrl();
	}

	@Override
	public void saveAd(AdData data) {
		List<Resource> resources = data.getResource();
		if (resources == null || resources.isEmpty()) {
			return;
		}
		// Every branch below must count down once per resource, or the waiter blocks forever.
		final CountDownLatch loadLatch = new CountDownLatch(resources.size());
		final ResourceLoadWaiter waiter = new ResourceLoadWaiter(data, loadLatch);
		waiter.start();
		for (final Resource item : resources) {
			Resource existed = AdManager.getInstance().findResource(data.getLoc_id(), item.getResource_id());
			if (existed != null) {
				// 原来有这个资源，并且下载链接没有变化
				if (existed.getImage_dl_url().equals(item.getImage_dl_url())) {
					// 文件存在
					if (FileUtils.isFileExistsByPath(existed.getReal_url())) {
						item.setReal_url(existed.getReal_url());
						loadLatch.countDown();
						continue;
					}
				}
			}
			resolveRealUrl(item);
			final String url = item.getReal_url();
			Glide.with(RecommendManager.getInstance().getContext()).load(url).downloadOnly(new SimpleTarget<File>() {

				@Override
				public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
					// A missing file or one shorter than 200 bytes counts as a failure, matching
					// the active store's size check.
					if (!resource.exists() || resource.length() < 200) {
						Logger.log(LOG_TAG, "资源下载失败 ："+ url);
						waiter.markFailed(true);
					} else {
						Logger.log(LOG_TAG, "资源下载完成 ："+ url);
						item.setReal_url(resource.getAbsolutePath());
					}
					if (loadLatch != null) {
						loadLatch.countDown();
					}
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					waiter.markFailed(true);
					if (loadLatch != null) {
						loadLatch.countDown();
					}
				}
			});
		}
	}

	@Override
	public AdData getAd(String locId) {
		// Always returns null, since this class only fetches and saves ads.
		return null;
	}
}
