/* Stand-in for the fengyongge image picker screen: lists the pictures under the device's Pictures and DCIM folders
   (newest first), lets up to extra "limit" of them be chosen and returns the paths of copies in the app's cache (the
   caller, AnnexFragment, deletes each file once uploaded) as an ArrayList<String> in extra "photos"; back returns no data. */
package com.zzti.fengyongge.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zzti.fengyongge.imagepicker.model.PhotoModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

public class PhotoSelectorActivity extends Activity {
    private final List<PhotoModel> photos = new ArrayList<PhotoModel>();
    private int limit;
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", 9);
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            PhotoModel photo = new PhotoModel();
            photo.setOriginalPath(file.getAbsolutePath());
            photos.add(photo);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        final ArrayAdapter<PhotoModel> adapter = new ArrayAdapter<PhotoModel>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                ImageView thumb = new ImageView(getContext());
                int size = (int) (96 * getResources().getDisplayMetrics().density);
                row.addView(thumb, size, size);
                CheckBox check = new CheckBox(getContext());
                check.setClickable(false);
                check.setFocusable(false);
                PhotoModel photo = getItem(position);
                check.setText(new File(photo.getOriginalPath()).getName());
                check.setChecked(photo.isChecked());
                row.addView(check);
                Glide.with(getContext()).load(new File(photo.getOriginalPath())).centerCrop().into(thumb);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoModel photo = photos.get(position);
                if (!photo.isChecked() && chosen().size() >= limit) {
                    Toast.makeText(PhotoSelectorActivity.this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                photo.setChecked(!photo.isChecked());
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        btnOk = new Button(this);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> copies = new ArrayList<String>();
                for (String path : chosen()) {
                    copies.add(copy(path, copies.size()));
                }
                setResult(RESULT_OK, new Intent().putExtra("photos", copies));
                finish();
            }
        });
        root.addView(btnOk);
        setContentView(root);
        setTitle(photos.isEmpty() ? "没有图片" : "选择图片");
        showCount();
    }

    private ArrayList<String> chosen() {
        ArrayList<String> paths = new ArrayList<String>();
        for (PhotoModel photo : photos) {
            if (photo.isChecked()) {
                paths.add(photo.getOriginalPath());
            }
        }
        return paths;
    }

    /** The picture copied to cache/picker/k/ under its own name; the original path when it cannot be copied. */
    private String copy(String path, int k) {
        File to = new File(getCacheDir(), "picker/" + k + "/" + new File(path).getName());
        to.getParentFile().mkdirs();
        try {
            BufferedSink out = Okio.buffer(Okio.sink(to));
            try {
                out.writeAll(Okio.source(new File(path)));
            } finally {
                out.close();
            }
            return to.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    private void showCount() {
        btnOk.setText("完成(" + chosen().size() + "/" + limit + ")");
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")
                    || name.endsWith(".gif") || name.endsWith(".bmp")) {
                out.add(file);
            }
        }
    }
}
