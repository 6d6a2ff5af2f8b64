package com.elnolor.rxgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elnolor.rxgallery.imageloader.ImageLoaderType;
import com.elnolor.rxgallery.rxbus.ResultSubscriber;
import com.elnolor.rxgallery.rxbus.event.ImageRadioResultEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Picking a picture hands its file to the subscriber; cancelling hands nothing. */
@RunWith(RobolectricTestRunner.class)
public class RxGalleryTest {

    private String open(int resultCode, Intent data) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] picked = {null};
        RxGallery.with(host).image().radio().imageLoader(ImageLoaderType.GLIDE).subscribe(new ResultSubscriber<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent event) {
                picked[0] = event.getResult().getOriginalPath();
            }
        }).openGallery();
        Intent pickScreen = shadowOf(host).getNextStartedActivity();
        ActivityController<RxGallery.GalleryPickActivity> picker = Robolectric.buildActivity(RxGallery.GalleryPickActivity.class, pickScreen).setup();
        Intent systemPicker = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        shadowOf(picker.get()).receiveResult(systemPicker, resultCode, data);
        return picked[0];
    }

    @Test
    public void pickedFileReachesTheSubscriber() {
        assertEquals("/sdcard/DCIM/p.jpg", open(Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/p.jpg"))));
    }

    @Test
    public void cancelledPickDeliversNothing() {
        assertNull(open(Activity.RESULT_CANCELED, null));
    }
}
