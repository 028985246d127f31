package com.fennotro.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Grid cells of one sticker category: the sticker's thumbnail and, until the sticker is
 * downloaded, a download control that saves the full image locally.
 */
public class GridAdapter extends BaseAdapter {
    private static final int THUMB_SIZE = 200;

    private Context context;
    private ArrayList<StickerInfo> stickerInfos;
    private LayoutInflater inflater;
    /**
     * Thumbnails already loaded, by local path or server URL.
     */
    private HashMap<String, Bitmap> thumbCache = new HashMap<String, Bitmap>();
    /**
     * Thumbnails being loaded, so the grid's repeated getView calls start one load each.
     */
    private HashSet<String> loading = new HashSet<String>();

    public GridAdapter(Context context, ArrayList<StickerInfo> stickerInfos) {
        this.context = context;
        this.stickerInfos = stickerInfos;
        this.inflater = LayoutInflater.from(context);
    }

    public void addAll(ArrayList<StickerInfo> list) {
        stickerInfos.addAll(list);
    }

    @Override
    public int getCount() {
        return stickerInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sticker_grid_item, parent, false);
        }
        final StickerInfo stickerInfo = stickerInfos.get(position);
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
        View download = convertView.findViewById(R.id.download);

        boolean downloaded = "true".equals(stickerInfo.IS_DOWNLOADED());
        String source = stickerInfo.getTHUMB_SERVER_PATH();
        if (downloaded && stickerInfo.getIMAGE_PATH() != null && stickerInfo.getIMAGE_PATH().length() > 0) {
            String localPath = Uri.parse(stickerInfo.getIMAGE_PATH()).getPath();
            if (localPath != null && new File(localPath).exists()) {
                source = localPath;
            }
        }
        Bitmap cached = source == null ? null : thumbCache.get(source);
        thumbnail.setImageBitmap(cached);
        if (cached == null && source != null && !loading.contains(source)) {
            loading.add(source);
            new ThumbnailTask(source).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        download.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DownloadTask(stickerInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        return convertView;
    }

    /**
     * Loads a thumbnail from a local file or a server URL, scaled down to about THUMB_SIZE; the
     * cells are bound again from the cache once it is in.
     */
    private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private String source;

        ThumbnailTask(String source) {
            this.source = source;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                InputStream in = source.startsWith("http://") || source.startsWith("https://")
                        ? new URL(source).openStream() : new FileInputStream(source);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                byte[] data = bytes.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            loading.remove(source);
            if (bitmap != null) {
                thumbCache.put(source, bitmap);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Downloads the sticker's full image into LibContants.getSaveFileLocation() as a PNG, then
     * records its path and downloaded state in the database and in the item.
     */
    private class DownloadTask extends AsyncTask<Void, Void, String> {
        private StickerInfo stickerInfo;

        DownloadTask(StickerInfo stickerInfo) {
            this.stickerInfo = stickerInfo;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new URL(stickerInfo.getIMAGE_SERVER_PATH()).openStream());
                if (bitmap == null) {
                    return null;
                }
                File folder = LibContants.getSaveFileLocation();
                folder.mkdirs();
                File dest = new File(folder, stickerInfo.getSTICKER_NAME() + ".png");
                // A name that leads out of the folder, such as "../x", is refused.
                String basePath = folder.getCanonicalPath();
                if (!dest.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                    return null;
                }
                FileOutputStream out = new FileOutputStream(dest);
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                if (!written) {
                    return null;
                }
                DatabaseHandler.getDbHandler(context).updateStickerImagePath(stickerInfo.getSTICKER_ID(), dest.getPath(), true);
                return dest.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            if (path == null) {
                Toast.makeText(context, context.getResources().getString(R.string.file_not_downloaded), Toast.LENGTH_SHORT).show();
                return;
            }
            stickerInfo.setIMAGE_PATH(path);
            stickerInfo.setIS_DOWNLOADED("" + true);
            notifyDataSetChanged();
        }
    }
}
