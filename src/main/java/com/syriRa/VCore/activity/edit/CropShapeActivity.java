/*
 * Lets the user crop the image passed in the "imagePath" extra to a downloaded shape. onCreate
 * loads the raw image into the crop view and fetches the shape list into a horizontal list.
 * Tapping a shape downloads its PNG and sets it as the crop view's mask. The confirm button saves
 * the view's result as a PNG and returns its path to the caller, while the close button finishes
 * without setting a result.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.CropShapeAdapter;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CropShape;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ResponseCropShape;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.TitleBuilder;
import com.brareto.ui.crop_shape.CropShapeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图形裁剪
 */

public class CropShapeActivity extends AppCompatActivity {

    /**
     * Holds both the raw image and the current mask, and produces the cropped bitmap on confirm.
     */
    private CropShapeView cropShapeView;
    private RecyclerView shapeList;
    private CropShapeAdapter shapeAdapter;

    /**
     * Requests the shape list with a null argument. When both the response and its list are
     * present, the adapter's data is replaced with the converted CropShape items; a null result or
     * list leaves the current items in place.
     */
    private void loadCropShapes() {
        ApiClient.listTycjShapes(null)
                .subscribe(new ResultObserver2<ListResult<ResponseCropShape>>() {
                    @Override
                    public void onResult(ListResult<ResponseCropShape> result) {
                        if (result != null && result.list != null) {
                            shapeAdapter.setNewData(CropShape.convertFromResponseCropShape(result.list));
                        }
                    }
                });
    }


    /**
     * Looks up the tapped CropShape by position and ignores a null item; otherwise its name and
     * shapeUrl start a download.
     */
    private void setupItemClick() {
        shapeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CropShape cropShape = shapeAdapter.getItem(position);
                if (cropShape != null) {
                    downloadShape(cropShape.name, cropShape.shapeUrl);
                }
            }
        });
    }

    /**
     * Does nothing when the view has no crop result. Otherwise writes a PNG to the file cache and,
     * if the write succeeds, returns its absolute path under "cropImage" with RESULT_OK, then closes.
     */
    private void saveCropResult() {
        Bitmap bitmap = cropShapeView.getResult();
        if (bitmap != null) {
            // The file name is the current time in milliseconds, so each confirm writes a new file
            // in the cache directory.
            File file = new File(DirectoryManager.getInstance().getFileCacheDir(), System.currentTimeMillis() + ".png");
            try (OutputStream stream = new FileOutputStream(file)) {
                // A false return from compress is turned into an IOException, so a failed encode
                // takes the same early return as a failed write and no result is set.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    throw new IOException("PNG compress failed");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("cropImage", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Saves the shape to "<transVideoDir>/<name>.png", so shapes with the same name share one
     * path; a new DownloadManager is created for each tap.
     */
    private void downloadShape(String name, String url) {
        DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
        item.setUrl(url);
        item.setFilePath(DirectoryManager.getInstance().getTransVideoDir() + File.separator + name + ".png");
        DownloadManager manager = new DownloadManager(this);
        manager.download(item, new DownloadManager.DownloadCallback() {
            @Override
            public void onSuccess() {
                // On success the downloaded file is decoded with loadCompressedBitmap and becomes
                // the mask; only the success case is handled here.
                Bitmap shapeBitmap = BitmapUtils.loadCompressedBitmap(item.getFilePath());
                cropShapeView.setMaskBitmap(shapeBitmap);
            }
        });
    }

    /**
     * An empty or missing "imagePath" extra closes the activity before any bitmap is loaded.
     */
    private void loadRawImage() {
        String imagePath = getIntent().getStringExtra("imagePath");
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }
        Bitmap bitmap = BitmapUtils.loadCompressedBitmap(imagePath);
        cropShapeView.setRawBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_effect_act_crop_jump_note);
        cropShapeView = findViewById(R.id.cropShapeView);
        shapeList = findViewById(R.id.shapeList);
        // The left close image finishes with no result; the right confirm image goes through
        // saveCropResult.
        new TitleBuilder(this)
                .setLeftImage(R.mipmap.close)
                .setMiddleText("裁剪")
                .setRightImage(R.mipmap.icon_ok)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveCropResult();
                    }
                });
        // The adapter must exist before setupItemClick and loadCropShapes use it. loadCropShapes
        // still runs after loadRawImage even when that call has finished the activity.
        shapeAdapter = new CropShapeAdapter();
        shapeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shapeList.setAdapter(shapeAdapter);
        setupItemClick();
        loadRawImage();
        loadCropShapes();
    }

}
