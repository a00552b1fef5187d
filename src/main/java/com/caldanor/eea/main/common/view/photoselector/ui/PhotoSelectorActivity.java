/*
 * onCreate reads the pick limit and wires the back button, the done button and the grid. It then
 * loads the photo list and refreshes the done label. The photos list is the one state shared by
 * the adapter, toggle, checkedCount and done. Each PhotoModel's checked flag is the only record of
 * the selection. The adapter must exist before loadPhotos, which notifies it, and tvDone must
 * exist before updateDone.
 */
package com.caldanor.eea.main.common.view.photoselector.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.view.photoselector.model.PhotoModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片: lists the device's pictures (MediaStore), newest first, and lets the user tick up to
 * the "key_max" extra of them. "完成" returns the ticked ones as the "photos" extra, an ArrayList
 * of PhotoModel; back returns nothing.
 */
public class PhotoSelectorActivity extends BaseActivity {

    public static final String KEY_MAX = "key_max";
    public static final String KEY_PHOTOS = "photos";

    /**
     * Pick limit, read from KEY_MAX in onCreate and never below 1.
     */
    private int maxImage = 1;
    /**
     * The list the adapter shows; after changing it, call notifyDataSetChanged.
     */
    private final ArrayList<PhotoModel> photos = new ArrayList<>();
    private PhotoAdapter adapter;
    private TextView tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_selector_activity);
        maxImage = getIntent().getIntExtra(KEY_MAX, 1);
        // A key_max of 0 or below becomes 1; e.g. -2 allows one picture.
        if (maxImage < 1) {
            maxImage = 1;
        }

        ((TextView) findViewById(R.id.tv_common_title)).setText(getString(R.string.photo_selector_title));
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED with no data.
                finish();
            }
        });
        tvDone = (TextView) findViewById(R.id.photo_selector_done);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        GridView grid = (GridView) findViewById(R.id.photo_selector_grid);
        // Must be created before loadPhotos, which calls notifyDataSetChanged on it.
        adapter = new PhotoAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position equals the index in photos, since the adapter serves photos in order.
                toggle(position);
            }
        });

        // Queries on the main thread before the empty view and label are set.
        loadPhotos();
        TextView empty = (TextView) findViewById(R.id.photo_selector_empty);
        // Also shown when the query was refused, because photos is then left empty.
        empty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        updateDone();
    }

    /** Reads the paths of the pictures on the device, newest first; files that are gone are left out. */
    private void loadPhotos() {
        // Cleared first so that calling this again does not duplicate entries.
        photos.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // If the DATA column is missing, column is -1 and the loop never runs.
                while (column >= 0 && cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // Rows whose file no longer exists are dropped, so each item can be decoded.
                    if (path != null && new File(path).isFile()) {
                        photos.add(new PhotoModel(path));
                    }
                }
            }
        } catch (SecurityException e) {
            // Thrown when the app may not read storage; the list stays empty and only a toast is
            // shown.
            ToastUtil.showShortToast(this, getString(R.string.photo_selector_denied));
        } finally {
            // The cursor is closed on every path, including after the exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans the whole list on each call; there is no cached count.
     */
    private int checkedCount() {
        int count = 0;
        for (PhotoModel photo : photos) {
            if (photo.isChecked()) {
                count++;
            }
        }
        return count;
    }

    private void toggle(int position) {
        PhotoModel photo = photos.get(position);
        // The limit only blocks new ticks; with maxImage 3 and 3 ticked, an unticked picture gets
        // the toast, while a ticked one is unticked, leaving 2.
        if (!photo.isChecked() && checkedCount() >= maxImage) {
            ToastUtil.showShortToast(this, getString(R.string.photo_selector_max, maxImage));
            return;
        }
        photo.setChecked(!photo.isChecked());
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        // The format string receives the ticked count and then the limit.
        tvDone.setText(getString(R.string.photo_selector_done, checkedCount(), maxImage));
    }

    private void done() {
        // Keeps list order, newest first, in the result.
        ArrayList<PhotoModel> selected = new ArrayList<>();
        for (PhotoModel photo : photos) {
            if (photo.isChecked()) {
                selected.add(photo);
            }
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Works because ArrayList and PhotoModel are Serializable.
        bundle.putSerializable(KEY_PHOTOS, selected);
        data.putExtras(bundle);
        // RESULT_OK is sent even when nothing is ticked, giving an empty list.
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {
        private final Context context;

        PhotoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused, so every view below must be reset for this
                // position.
                convertView = View.inflate(context, R.layout.photo_selector_item, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.photo_selector_item_iv);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.photo_selector_item_cb);
            PhotoModel photo = photos.get(position);
            // Picasso loads and center-crops to 200 by 200 off the main thread, showing
            // icon_default until it is done.
            Picasso.with(context).load(new File(photo.getOriginalPath())).resize(200, 200).centerCrop()
                    .placeholder(R.drawable.icon_default).into(image);
            // Set on every bind, because a recycled cell still shows the previous photo's tick.
            check.setChecked(photo.isChecked());
            return convertView;
        }
    }
}
