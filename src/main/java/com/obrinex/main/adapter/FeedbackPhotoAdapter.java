/*
 * Shows a feedback's picture and video attachments in a RecyclerView, either as an editable picker
 * or read-only. selectedPhotos holds up to three chosen pictures, and displayList is what is
 * shown. displayList holds the pictures, then a picture-add tile when editable and under the
 * limit, then either the pending video or a video-add tile. removePhoto patches displayList in
 * place with fine-grained notices; rebuildDisplayList recomputes it from selectedPhotos and
 * pendingPhoto. Taps on tiles and delete buttons share one listener that goes through the click
 * aspect to PhotoClickListener, passing the FeedBackPhoto stored in the view's tag.
 */
package com.obrinex.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.econetwork.bean.FeedbackDetailResponse;
import com.obrinex.econetwork.bean.UplSingleFileResponse;
import com.obrinex.econetwork.file.download.FileCache;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.bean.FeedBackPhoto;
import com.obrinex.utils.BitmapUtils;
import com.obrinex.utils.StringUtils;
import com.elnolor.takevideo.ThumbnailLoader;

import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

public class FeedbackPhotoAdapter extends RecyclerView.Adapter<FeedbackPhotoAdapter.PhotoViewHolder> implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart;
    /**
     * The add tiles are created once and reused, so removePhoto and rebuildDisplayList re-add the
     * same objects.
     */
    private FeedBackPhoto pictureAddItem;
    private FeedBackPhoto videoAddItem;
    /**
     * The single video attachment, if any. It takes the last slot, in place of videoAddItem.
     */
    private FeedBackPhoto pendingPhoto;
    private Context context;
    /**
     * Limit on selected pictures; it also decides which tile carries the picture counter text.
     */
    private final int maxCount = 3;
    private List<FeedBackPhoto> displayList = new ArrayList<>();
    private List<FeedBackPhoto> selectedPhotos = new ArrayList<>();
    private PhotoClickListener listener;
    private boolean editable = false;

    static {
        initJoinPoints();
    }

    public interface PhotoClickListener {
        void onItemClick(View v, FeedBackPhoto photo);
    }


    public FeedbackPhotoAdapter(Context context, boolean editable) {
        this.context = context;
        this.editable = editable;
        pictureAddItem = new FeedBackPhoto();
        pictureAddItem.setType(FeedBackPhoto.Type.PICTURE_UNSELECT);
        videoAddItem = new FeedBackPhoto();
        videoAddItem.setType(FeedBackPhoto.Type.VIDEO_UNSELECT);
        // Read-only mode starts empty. Editable mode starts with the two add tiles, picture first.
        if (this.editable) {
            displayList.add(pictureAddItem);
            displayList.add(videoAddItem);
        }

    }

    // Static join point describing onClick for the click aspect
    private static void initJoinPoints() {
        Factory factory;
        clickStaticPart = (factory = new Factory("FeedbackPhotoAdapter.java", FeedbackPhotoAdapter.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obrinex.main.adapter.FeedbackPhotoAdapter", "android.view.View", "v", "", "void"),
                231);
    }

    /**
     * Adds past the limit are ignored. displayList is not touched, so rebuildDisplayList must run
     * for the new photo to appear.
     */
    public void addPhoto(FeedBackPhoto photo) {
        if (selectedPhotos.size() < maxCount) {
            selectedPhotos.add(photo);
        }

    }

    public void setPendingPhoto(FeedBackPhoto photo) {
        pendingPhoto = photo;
    }

    public int indexOfPhoto(FeedBackPhoto photo) {
        return selectedPhotos.indexOf(photo);
    }

    public void removePhoto(FeedBackPhoto photo) {
        // Removing the video puts the add-video tile back in the last slot. This relies on the
        // video always being last in displayList.
        if (photo == pendingPhoto) {
            pendingPhoto = null;
            int pos = displayList.size() - 1;
            displayList.remove(pos);
            notifyItemRemoved(pos);
            displayList.add(pos, videoAddItem);
            notifyItemInserted(pos);
        } else {
            // Pictures come first, so a picture's index in selectedPhotos is also its index in
            // displayList. The photo must be in selectedPhotos.
            int index = selectedPhotos.indexOf(photo);
            selectedPhotos.remove(index);
            displayList.remove(index);
            notifyItemRemoved(index);
            // Dropping from 3 to 2 pictures means the add tile was hidden, so it is put back at
            // index 2 and the picture before it is redrawn. Otherwise the add tile already sits at
            // the new size index and is redrawn to update its count: with 2 pictures, removing one
            // leaves it at index 1 showing 1 of 3.
            if (selectedPhotos.size() == maxCount - 1) { //添加"+"图标
                displayList.add(selectedPhotos.size(), pictureAddItem);
                notifyItemInserted(selectedPhotos.size());
                notifyItemChanged(selectedPhotos.size() - 1);
            } else {
                notifyItemChanged(selectedPhotos.size());
            }
        }
    }

    public void rebuildDisplayList() {
        displayList.clear();
        displayList.addAll(selectedPhotos);
        // The add tile shows only while editable and under three pictures.
        if (editable && selectedPhotos.size() < maxCount) {
            displayList.add(pictureAddItem);
        }
        // A pending video is shown even in read-only mode; the add-video tile appears only when
        // editable.
        if (pendingPhoto != null) {
            displayList.add(pendingPhoto);
        } else if (editable) {
            displayList.add(videoAddItem);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] state = {this, v, joinPoint};
            aspect.aroundClickAsync(new ViewClickAction(state).linkClosureAndJoinPoint(69648), v);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Original onClick body, run by the click aspect
    static final void dispatchClick(FeedbackPhotoAdapter adapter, View v, JoinPoint joinPoint) {
        PhotoClickListener listener = adapter.listener;
        if (listener == null) {
            return;
        }
        // Both the tile and its delete button carry the same photo as their tag, so the listener
        // tells them apart by the view passed in.
        listener.onItemClick(v, (FeedBackPhoto) v.getTag());
    }

    public List<FeedBackPhoto> getSelectedPhotos() {
        // Returns the live list, so changes made through it send no display notices.
        return selectedPhotos;
    }

    /**
     * Paths are returned in selection order, one per selected picture.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList();
        for (FeedBackPhoto photo : selectedPhotos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_view, null);
        return new PhotoViewHolder(photoView);
    }

    public void setPhotoClickListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private View deleteButton;
        private TextView chooseText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.img_photo);
            deleteButton = itemView.findViewById(R.id.img_del);
            chooseText = itemView.findViewById(R.id.tv_choose);
            itemView.setOnClickListener(FeedbackPhotoAdapter.this);
            deleteButton.setOnClickListener(FeedbackPhotoAdapter.this);
        }
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        FeedBackPhoto photo = displayList.get(position);

        FeedbackDetailResponse.FeedbackFileResponse file = photo.getFileResponse();

        switch (photo.getType()) {
            case PICTURE: {
                // Private files are fetched through FileCache. Its callback loads the local file
                // and records that path on the photo. Other pictures load straight from
                // photo.getPath with Glide.
                if (file != null && (UplSingleFileResponse.FileStrategy.valueOf(file.getFileStrategy()) == UplSingleFileResponse.FileStrategy.PRIVATE)) {
                    FileCache.loadFile(context, file.getFileNo(), (path) -> {
                        BitmapUtils.loadImage(holder.photoView, path.getAbsolutePath(), context, R.drawable.feedback_image_default, R.drawable.feedback_image_default);
                        photo.setPath(path.getAbsolutePath());
                    });
                } else {
                    com.bumptech.glide.Glide.with(context).load(photo.getPath()).asBitmap().centerCrop().placeholder(context.getResources().getDrawable(R.drawable.feedback_image_default)).error(context.getResources().getDrawable(R.drawable.feedback_image_default)).into(holder.photoView);
                }

                if (!editable) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }

                // With all three pictures chosen, no add tile is left, so the third picture
                // carries the counter, for example "(3/3)" after the translated label.
                if (editable && position == maxCount - 1 && selectedPhotos.size() == maxCount) {
                    holder.chooseText.setText(String.format(translate("feedback_image_button") + "(%1$d/" + maxCount + ")", maxCount));
                } else {
                    holder.chooseText.setText("");
                }

                break;
            }

            case VIDEO: {
                // Private videos use the path FileCache returns for the file number. Others get a
                // thumbnail from the local path, and an empty path leaves the image as it was.
                if (file != null && (UplSingleFileResponse.FileStrategy.valueOf(file.getFileStrategy()) == UplSingleFileResponse.FileStrategy.PRIVATE)) {
                    String path = FileCache.getCachedFilePath(context, file.getFileNo());
                    com.bumptech.glide.Glide.with(context).load(path).asBitmap().centerCrop().placeholder(context.getResources().getDrawable(R.mipmap.icon_play_video)).error(context.getResources().getDrawable(R.mipmap.icon_play_video)).into(holder.photoView);
                } else if (!TextUtils.isEmpty(photo.getPath())) {
                    ThumbnailLoader.loadThumbnail(context, photo.getPath(), holder.photoView);
                }

                if (!editable) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }

                if (editable) {
                    // Only one video is allowed, so the counter on the video itself reads (1/1).
                    holder.chooseText.setText(String.format(translate("feedback_vedio_button") + "(%1$d/1)", 1));
                } else {
                    holder.chooseText.setText("");
                }

                break;
            }

            case PICTURE_UNSELECT: {
                holder.photoView.setImageResource(R.mipmap.bg_add_picture);
                // INVISIBLE rather than GONE keeps the delete button's space, so the add tile lays
                // out like a filled one.
                holder.deleteButton.setVisibility(View.INVISIBLE);
                // The counter shows the current picture count over the limit, for example "(2/3)"
                // with two selected.
                holder.chooseText.setText(String.format(translate("feedback_image_button") + "(%1$d/" + maxCount + ")", selectedPhotos.size()));
                break;
            }

            case VIDEO_UNSELECT: {
                holder.photoView.setImageResource(R.mipmap.bg_add_video);
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.chooseText.setText(String.format(translate("feedback_vedio_button") + "(%1$d/1)", 0));
                break;
            }
            default:
                break;
        }

        // Tags are set on every bind so a recycled holder points at its current photo for the
        // shared click handler.
        holder.itemView.setTag(photo);
        holder.deleteButton.setTag(photo);
    }

    public FeedBackPhoto getPendingPhoto() {
        return pendingPhoto;
    }

    public String translate(String key) {
        return StringUtils.emptyIfNull(LanguageManager.getInstance().getTranslations().get(key));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
