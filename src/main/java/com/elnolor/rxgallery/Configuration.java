/*
 * Holds the settings for the gallery picker: camera, preview, selection count, compression, crop,
 * zoom, GIF and output options, plus the choice of image loader and bitmap config. Setters store
 * values as given without validation, and getters return them; two getters turn integer type codes
 * into an ImageLoader or a Bitmap.Config. The class is Parcelable so it can be passed between
 * components. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and the context is not written, so it is null after unparceling.
 */
package com.elnolor.rxgallery;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;

import com.elnolor.rxgallery.bean.MediaBean;
import com.elnolor.rxgallery.imageloader.DefaultImageLoader;
import com.elnolor.rxgallery.imageloader.FrescoImageLoader;
import com.elnolor.rxgallery.imageloader.ImageLoader;
import com.elnolor.rxgallery.imageloader.PicassoImageLoader;
import com.elnolor.rxgallery.imageloader.UilImageLoader;
import com.yalantis.ucrop.model.AspectRatio;

import java.util.List;

public class Configuration implements Parcelable {
    //**********************************************基本设置**********************************************//
    //当前上下文
    private Context context;
    //是否显示拍照
    private boolean showCamera = true;
    //所有媒体资源
    private List<MediaBean> mediaList;
    //是否可以预览
    private boolean enablePreview;
    /**
     * Whether more than one item may be selected.
     */
    private boolean multiSelect;
    //最大可选数量
    private int maxSelectNum = 1;
    //是否添加过滤功能
    private boolean enableFilter;
    //图片选择的质量
    private int compressQuality = 90;
    //选择返回的图片列表
    private int[] selectedIndices;
    //开始角标
    private int startIndex = 0;
    //图片最大存储大小
    private float compressSize = 10;
    //旋转角度
    private float cropRotation;
    //缩放大小
    private float cropScale;
    //默认比例选中角标
    private int aspectRatioIndex;
    //比例列表
    private AspectRatio[] aspectRatios;
    //图片是否可以放大
    private boolean enableZoom = false;
    //是否可以显示动图
    private boolean showGif;
    //是否可旋转
    private boolean enableRotate;
    //是否可保存
    private boolean enableSave;

    //是否打开新功能指引
    private boolean enableGuide = false;
    //**********************************************图片设置**********************************************//
    //输出宽
    private int outputWidth;
    //输出高
    private int outputHeight;
    //图片加载器类型
    private int imageLoaderType;
    //Bitmap配置类型
    private int bitmapConfigType;

    /**
     * Defaults come from the field initializers, for example maxSelectNum 1, compressQuality 90
     * and showCamera true.
     */
    protected Configuration() {
    }

    /**
     * The context is kept only in memory and is not written to the parcel.
     */
    protected void setContext(Context context) {
        this.context = context;
    }

    /**
     * The protected setters here (context, camera, media list, preview, loader type and max count)
     * can be called only from this package or subclasses; the rest are public.
     */
    protected void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * The list is stored by reference; it is parceled with writeTypedList, so each MediaBean must
     * itself be Parcelable.
     */
    protected void setMediaList(List<MediaBean> mediaList) {
        this.mediaList = mediaList;
    }

    public void setEnableGuide(boolean enableGuide) {
        this.enableGuide = enableGuide;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public void setMultiSelect(boolean multi) {
        this.multiSelect = multi;
    }

    public void setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
    }

    protected void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public void setEnableFilter(boolean enableFilter) {
        this.enableFilter = enableFilter;
    }

    /**
     * The array is stored as passed, so later changes by the caller show up here and in
     * getSelectedIndices.
     */
    public void setSelectedIndices(int[] selectedIndices) {
        this.selectedIndices = selectedIndices;
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
    }

    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
    }

    public void setEnableSave(boolean enableSave) {
        this.enableSave = enableSave;
    }

    public void setBitmapConfigType(int bitmapConfigType) {
        this.bitmapConfigType = bitmapConfigType;
    }

    protected void setImageLoaderType(int imageLoaderType) {
        this.imageLoaderType = imageLoaderType;
    }

    protected void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setCompressSize(float compressSize) {
        this.compressSize = compressSize;
    }

    public void setCompressQuality(int compressQuality) {
        this.compressQuality = compressQuality;
    }

    public void setOutputSize(@IntRange(from = 100) int width, @IntRange(from = 100) int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void setCropRotation(float value) {
        this.cropRotation = value;
    }

    public void setCropScale(float value) {
        this.cropScale = value;
    }

    /**
     * This sets the default ratio index and the ratio list together; the index is not checked
     * against the array length.
     */
    public void setAspectRatioWithIndex(int index, AspectRatio... aspectRatios) {
        aspectRatioIndex = index;
        this.aspectRatios = aspectRatios;
    }

    public void setAspectRatioIndex(int aspectRatioIndex) {
        this.aspectRatioIndex = aspectRatioIndex;
    }

    public void setAspectRatios(AspectRatio[] aspectRatios) {
        this.aspectRatios = aspectRatios;
    }

    /**
     * Maps the code to a Bitmap.Config: 1 gives ALPHA_8, 2 gives ARGB_4444, 4 gives RGB_565, and 3
     * or any other value, including the unset 0, gives ARGB_8888.
     */
    public Config getBitmapConfig() {
        Config config = Config.ARGB_8888;
        switch (bitmapConfigType) {
            case 1:
                config = Config.ALPHA_8;
                break;
            case 2:
                config = Config.ARGB_4444;
                break;
            case 3:
                config = Config.ARGB_8888;
                break;
            case 4:
                config = Config.RGB_565;
                break;
        }
        return config;
    }


    public int getStartIndex() {
        return startIndex;
    }

    public float getCompressSize() {
        return compressSize;
    }

    public int getCompressQuality() {
        return compressQuality;
    }

    /**
     * Returns the stored array itself, or null when none was set.
     */
    public int[] getSelectedIndices() {
        return selectedIndices;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public int getImageLoaderType() {
        return imageLoaderType;
    }

    public float getCropRotation() {
        return cropRotation;
    }

    public float getCropScale() {
        return cropScale;
    }

    public int getAspectRatioIndex() {
        return aspectRatioIndex;
    }

    /**
     * Returns the stored array itself, which may be null when no ratios were set.
     */
    public AspectRatio[] getAspectRatios() {
        return aspectRatios;
    }

    /**
     * This is null for an instance recreated from a parcel, because the context is not parceled.
     */
    public Context getContext() {
        return context;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<MediaBean> getMediaList() {
        return mediaList;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isEnableZoom() {
        return enableZoom;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }

    public boolean isEnableRotate() {
        return enableRotate;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public boolean isEnableGuide() {
        return enableGuide;
    }

    /**
     * A new loader is built on each call: 1 gives DefaultImageLoader, 2 PicassoImageLoader, 3
     * UilImageLoader and 4 FrescoImageLoader. Any other code, including the unset 0, returns null,
     * so callers must handle null.
     */
    public ImageLoader getImageLoader() {
        ImageLoader imageLoader = null;
        if (imageLoaderType == 4) {
            imageLoader = new FrescoImageLoader();
        } else if (imageLoaderType == 3) {
            imageLoader = new UilImageLoader();
        } else if (imageLoaderType == 2) {
            imageLoader = new PicassoImageLoader();
        } else if (imageLoaderType == 1) {
            imageLoader = new DefaultImageLoader();
        }
        return imageLoader;
    }

    public boolean isEnableSave() {
        return enableSave;
    }

    //**********************************************裁剪设置**********************************************//
    //是否可以裁剪
    private boolean enableCrop;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order of these writes defines the parcel layout, and the Parcel constructor must
        // read each value back in the same position. A new field has to be added at the same place
        // in both. Booleans are written as one byte, 1 or 0.
        parcel.writeByte((byte) (this.showCamera ? 1 : 0));
        parcel.writeTypedList(this.mediaList);
        parcel.writeByte((byte) (this.enablePreview ? 1 : 0));
        parcel.writeByte((byte) (this.multiSelect ? 1 : 0));
        parcel.writeInt(this.maxSelectNum);
        parcel.writeByte((byte) (this.enableFilter ? 1 : 0));
        parcel.writeInt(this.compressQuality);
        // A null array is written as length -1 and read back as null by createIntArray.
        parcel.writeIntArray(this.selectedIndices);
        parcel.writeInt(this.startIndex);
        parcel.writeFloat(this.compressSize);
        parcel.writeFloat(this.cropRotation);
        parcel.writeFloat(this.cropScale);
        parcel.writeInt(this.aspectRatioIndex);
        // The flags are passed through so each AspectRatio is written under the same parcel flags.
        parcel.writeTypedArray(this.aspectRatios, flags);
        parcel.writeByte((byte) (this.enableZoom ? 1 : 0));
        parcel.writeByte((byte) (this.enableGuide ? 1 : 0));
        parcel.writeInt(this.outputWidth);
        parcel.writeInt(this.outputHeight);
        parcel.writeInt(this.imageLoaderType);
        parcel.writeInt(this.bitmapConfigType);
        parcel.writeByte((byte) (this.enableCrop ? 1 : 0));
        parcel.writeByte((byte) (this.showGif ? 1 : 0));
        parcel.writeByte((byte) (this.enableRotate ? 1 : 0));
        parcel.writeByte((byte) (this.enableSave ? 1 : 0));
    }

    /**
     * Each default assigned first is overwritten by the read that follows, so these lines only
     * repeat the field initializers.
     */
    protected Configuration(Parcel in) {
        this.showCamera = true;
        this.enableZoom = false;
        this.maxSelectNum = 1;
        this.compressQuality = 90;
        this.startIndex = 0;
        this.compressSize = 10.0F;
        this.enableGuide = false;
        // Each read mirrors writeToParcel field for field; a nonzero byte means true.
        this.showCamera = in.readByte() != 0;
        // MediaBean.CREATOR rebuilds each element of the list written by writeTypedList.
        this.mediaList = in.createTypedArrayList(MediaBean.CREATOR);
        this.enablePreview = in.readByte() != 0;
        this.multiSelect = in.readByte() != 0;
        this.maxSelectNum = in.readInt();
        this.enableFilter = in.readByte() != 0;
        this.compressQuality = in.readInt();
        this.selectedIndices = in.createIntArray();
        this.startIndex = in.readInt();
        this.compressSize = in.readFloat();
        this.cropRotation = in.readFloat();
        this.cropScale = in.readFloat();
        this.aspectRatioIndex = in.readInt();
        // The ratio array is rebuilt with AspectRatio.CREATOR to match writeTypedArray.
        this.aspectRatios = in.createTypedArray(AspectRatio.CREATOR);
        this.enableZoom = in.readByte() != 0;
        this.enableGuide = in.readByte() != 0;
        this.outputWidth = in.readInt();
        this.outputHeight = in.readInt();
        this.imageLoaderType = in.readInt();
        this.bitmapConfigType = in.readInt();
        this.enableCrop = in.readByte() != 0;
        this.showGif = in.readByte() != 0;
        this.enableRotate = in.readByte() != 0;
        this.enableSave = in.readByte() != 0;
    }

    /**
     * Android requires this static CREATOR to rebuild instances from a parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        // Returns an array of the requested size with every slot null.
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
