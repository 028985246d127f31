package com.fennotro.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid cells of one sticker category: the sticker's thumbnail and, until the sticker is
 * downloaded, a download control that saves the full image locally.
 */
public class GridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StickerInfo> stickerInfos;
    /**
     * Thumbnails by source (local file or server URL); a null value while loading or after a
     * failure, so that each source is loaded once.
     */
    private HashMap<String, Bitmap> thumbs = new HashMap<String, Bitmap>();

    public GridAdapter(Context context, ArrayList<StickerInfo> stickerInfos) {
        this.context = context;
        this.stickerInfos = stickerInfos;
    }

    /**
     * Doesn't notify the grid, so the new cells appear after notifyDataSetChanged.
     */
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
            convertView = LayoutInflater.from(context).inflate(R.layout.sticker_grid_item, parent, false);
        }
        final StickerInfo stickerInfo = stickerInfos.get(position);
        // IS_DOWNLOADED holds text, and only the exact "true" counts.
        boolean downloaded = "true".equals(stickerInfo.IS_DOWNLOADED());
        String path = stickerInfo.getIMAGE_PATH();
        // A downloaded sticker shows its local file while it is there.
        String source = downloaded && path != null && new File(path).isFile() ? path : stickerInfo.getTHUMB_SERVER_PATH();
        ((ImageView) convertView.findViewById(R.id.thumbnail)).setImageBitmap(thumbs.get(source));
        // The null stored first marks the source as pending, so rebinds during loading start no
        // second task. A null source starts nothing.
        if (source != null && !thumbs.containsKey(source)) {
            thumbs.put(source, null);
            new ThumbnailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
        }

        View download = convertView.findViewById(R.id.download);
        // The control and its listener are reset on every bind because the cell view is reused for
        // other stickers.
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
     * Loads a thumbnail from a local file or a server URL; the cells are bound again once it is in.
     */
    private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private String source;

        @Override
        protected Bitmap doInBackground(String... sources) {
            source = sources[0];
            // A source starting with "http" is fetched over the network, and anything else is read
            // as a file path. Any error gives no bitmap.
            try (InputStream in = source.startsWith("http") ? new URL(source).openStream() : new FileInputStream(source)) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // On failure the map keeps its null, so the cell stays empty and the source isn't
            // loaded again.
            if (bitmap != null) {
                thumbs.put(source, bitmap);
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
            try (InputStream in = new URL(stickerInfo.getIMAGE_SERVER_PATH()).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                File folder = LibContants.getSaveFileLocation();
                // Creating an existing folder changes nothing. If the folder can't be made,
                // opening the output fails and the task returns null.
                folder.mkdirs();
                // The sticker name becomes the file name. A name with a slash, such as "a/b",
                // lands in a subfolder and is refused below, like one leading out.
                File dest = new File(folder, stickerInfo.getSTICKER_NAME() + ".png");
                // A name that leads out of the folder, such as "../x", is refused.
                if (bitmap == null || !folder.getCanonicalFile().equals(dest.getCanonicalFile().getParentFile())) {
                    return null;
                }
                try (FileOutputStream out = new FileOutputStream(dest)) {
                    // compress returns false when it can't encode, and then the database is not
                    // updated.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        return null;
                    }
                }
                // The database changes here on the background thread. The item in memory changes
                // only in onPostExecute, on the main thread.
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
            // Uses the same "true" text as the database, so the next bind hides the download
            // control and shows the local file.
            stickerInfo.setIMAGE_PATH(path);
            stickerInfo.setIS_DOWNLOADED("" + true);
            notifyDataSetChanged();
        }
    }
}
