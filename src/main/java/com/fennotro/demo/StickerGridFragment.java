/*
 * Shows one sticker category as a paged grid and returns the chosen sticker's image URI to the
 * hosting activity. onCreateView reads the category name and total count from the arguments, fills
 * the grid from the local database cache, and asks the server for a page when the cache is empty
 * or the more button is pressed. saveServerReponseData merges each server page into the database
 * by sticker name and appends it to the adapter. sequence, the number of items shown, is the
 * offset for every cache and server query. Tapping a downloaded sticker whose file is gone runs
 * SaveAndLoadAsync to fetch and save it again before returning it.
 */
package com.fennotro.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerGridFragment extends Fragment {
    private String categoryName;
    /**
     * Offset for the cache query and the next server page; after every load it is reset to the
     * adapter's item count.
     */
    private int sequence = 0;
    /**
     * Total stickers in the category, taken from the arguments; once sequence reaches it the more
     * button is hidden.
     */
    private int totalItems = 0;
    private int pageSize = 15;
    private View view;
    private GridView gridView;
    private GridAdapter gridAdapter;
    private ImageButton more_btn;
    private ImageView loading_view;
    private ProgressBar progress_bar;
    private DatabaseHandler dbHanlder;
    /**
     * Checked by requestDataFromServer before starting a request and cleared in the response
     * callback.
     */
    private boolean isRequestingData = false;
    ArrayList<StickerInfo> stickerInfosList;

    public StickerGridFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired only once and then reused, so coming back to this
        // fragment keeps the loaded items and sequence instead of reloading them.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
            // Needs arguments set on the fragment; a missing totalItems reads as 0, which with an
            // empty cache leads to the error dialog below.
            categoryName = getArguments().getString("categoryName");
            totalItems = getArguments().getInt("totalItems");
            loading_view = view.findViewById(R.id.loading_view);
            more_btn = view.findViewById(R.id.more_btn);
            progress_bar = view.findViewById(R.id.progress_bar);
            gridView = view.findViewById(R.id.gridView);
            stickerInfosList = new ArrayList<StickerInfo>();
            gridAdapter = new GridAdapter(getActivity().getApplicationContext(), stickerInfosList);
            gridView.setAdapter(gridAdapter);

            dbHanlder = DatabaseHandler.getDbHandler(getActivity().getApplicationContext());
            ArrayList<StickerInfo> cachableList = dbHanlder.getStickerInfoList(categoryName, sequence);
            Log.i("testing", " List Size " + cachableList.size() + " " + categoryName + " " + sequence);

            // Empty cache: the server is asked only if the category has items; with totalItems 0
            // nothing can load, so all loading UI is hidden and the error dialog closes the
            // activity.
            if (cachableList.size() == 0) {
                if (totalItems > 0)
                    requestDataFromServer();
                else {
                    more_btn.setVisibility(View.GONE);
                    loading_view.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    showNetworkErrorDialog();
                }
            } else {
                gridAdapter.addAll(cachableList);
                gridAdapter.notifyDataSetChanged();
                // For example, 15 cached rows with totalItems 40 give sequence 15, so the more
                // button stays and the next page starts at 15; with totalItems 15 it is hidden.
                sequence = gridAdapter.getCount();
                loading_view.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
                Log.i("testing", "Categories Name : " + categoryName + " " + totalItems + " " + sequence);
                if (sequence >= totalItems) {
                    more_btn.setVisibility(View.GONE);
                    loading_view.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                }
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StickerInfo stickerInfo = (StickerInfo) gridAdapter.getItem(position);
                    // The downloaded flag is stored as the text "true" or "false", so it is
                    // compared as a string.
                    if (stickerInfo.IS_DOWNLOADED().equals("true")) {
                        // IMAGE_PATH is parsed as a URI to get the file path; if that file was
                        // deleted, the image is fetched again instead of returning a dead URI.
                        File imageFile = new File(Uri.parse(stickerInfo.getIMAGE_PATH()).getPath());
                        if (imageFile.exists()) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(stickerInfo.getIMAGE_PATH()));
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            Log.i("testing", "Starting AsyncTask");
                            new SaveAndLoadAsync(position, stickerInfo).execute();
                        }
                    } else {
                        // Here view is the tapped grid cell, not the fragment's root, so this
                        // forwards the tap to that cell's download view.
                        View downld_btn = view.findViewById(R.id.download);
                        downld_btn.performClick();
                    }
                }
            });

            more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sequence >= totalItems) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                        more_btn.setVisibility(View.GONE);
                    } else {
                        loading_view.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.VISIBLE);
                        requestDataFromServer();
                    }
                }
            });

            // Swallow touches so the grid underneath can't be used while loading
            loading_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }
        return view;
    }

    /**
     * Requests pageSize stickers starting at sequence. The listener hides the loading UI and
     * clears the flag for both a null and a real response, so the more button can request again
     * afterwards.
     */
    private void requestDataFromServer() {
        if (!isRequestingData) {
            NetworkQueryHelper.getInstance().getStickersData(categoryName, sequence, pageSize, new NetworkQueryHelper.ResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null response counts as failure; the dialog is shown only while the
                    // activity runs, and unlike showNetworkErrorDialog it leaves the activity
                    // open.
                    if (response == null) {
                        if (StickerGridActivity.isRunning ) {
                            int ICS_AlertStyle;
                            // Device-default dialog theme from Ice Cream Sandwich on, the older
                            // dialog theme before it.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                                ICS_AlertStyle = android.R.style.Theme_DeviceDefault_Dialog;
                            }else {
                                ICS_AlertStyle = android.R.style.Theme_Dialog;
                            }
                            new AlertDialog.Builder(StickerGridActivity.mContext, ICS_AlertStyle)
                                    .setTitle(StickerGridActivity.mContext.getResources().getString(R.string.error))
                                    .setMessage(StickerGridActivity.mContext.getResources().getString(R.string.something_wrong))
                                    .setCancelable(false)
                                    .setPositiveButton(StickerGridActivity.mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create().show();
                        }
                    } else {
                        saveServerReponseData(response);
                    }
                    loading_view.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    isRequestingData = false;
                }
            });
            isRequestingData = true;
        }
    }

    /**
     * Expects a "data" array whose elements carry every key read below. A JSONException aborts the
     * page: rows written to the database before it stay there, but nothing is added to the grid.
     */
    private void saveServerReponseData(JSONObject response) {
        try {
            JSONArray array = response.getJSONArray("data");
            ArrayList<StickerInfo> stickersDataList = new ArrayList<StickerInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                StickerInfo stickerInfo = new StickerInfo();
                stickerInfo.setSTICKER_NAME(object.getString("Name"));
                stickerInfo.setMAIN_CATEGORY(object.getString("Main_Category"));
                stickerInfo.setSUB_CATEGORY(object.getString("Sub_Category"));
                stickerInfo.setIS_HOT(object.getString("IsHot"));
                stickerInfo.setCOST(object.getInt("Cost"));
                // New rows start with no local paths, marked not downloaded and updated.
                stickerInfo.setTHUMB_PATH("");
                stickerInfo.setIMAGE_PATH("");
                stickerInfo.setTHUMB_SERVER_PATH(object.getString("Thumbnail_Path"));
                stickerInfo.setIMAGE_SERVER_PATH(object.getString("Large_Image_Path"));
                stickerInfo.setIS_DOWNLOADED("" + false);
                stickerInfo.setSEQUENCE(object.getInt("Sequence"));
                stickerInfo.setIS_UPDATED("" + true);

                // Stickers are matched by name: an unknown name is inserted and gets its new id,
                // while a known one keeps its stored row, including local path and download state,
                // and only takes the server's sequence.
                ArrayList<StickerInfo> queryList = dbHanlder.getStickerInfoByName(object.getString("Name"));
                if (queryList.size() == 0) {
                    stickerInfo.setSTICKER_ID(dbHanlder.insertStickerInfoRow(stickerInfo));
                } else {
                    stickerInfo = queryList.get(0);
                    dbHanlder.updateStickerInfoRow(stickerInfo.getSTICKER_ID(), object.getInt("Sequence"));
                    stickerInfo.setSEQUENCE(object.getInt("Sequence"));
                }
                stickersDataList.add(stickerInfo);
            }
            gridAdapter.addAll(stickersDataList);
            gridAdapter.notifyDataSetChanged();
            // For example, 15 items already shown plus 15 received gives sequence 30 for the next
            // request.
            sequence = gridAdapter.getCount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only while the activity runs; pressing OK closes the activity captured when the dialog
     * was built.
     */
    private void showNetworkErrorDialog() {
        if (StickerGridActivity.isRunning) {
            final Activity activity = getActivity();
            int ICS_AlertStyle;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                ICS_AlertStyle = android.R.style.Theme_DeviceDefault_Dialog;
            }else {
                ICS_AlertStyle = android.R.style.Theme_Dialog;
            }
            new AlertDialog.Builder(StickerGridActivity.mContext, ICS_AlertStyle)
                    .setTitle(StickerGridActivity.mContext.getResources().getString(R.string.error))
                    .setMessage(StickerGridActivity.mContext.getResources().getString(R.string.something_wrong))
                    .setCancelable(false)
                    .setPositiveButton(StickerGridActivity.mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Fetches a sticker's large image for the grid item at position behind a non-cancelable
     * progress dialog, saves it as a PNG, records the path in the database and then returns it as
     * the activity result.
     */
    private class SaveAndLoadAsync extends AsyncTask<Object, Void, Boolean> {

        private int position;
        private ProgressDialog pdia;
        private StickerInfo stickerInfo;

        public SaveAndLoadAsync(int position, StickerInfo stickerInfo) {
            this.position = position;
            this.stickerInfo = stickerInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(getActivity());
            pdia.setMessage(StickerGridActivity.mContext.getResources().getString(R.string.downloadin_file));
            pdia.setCancelable(false);
            pdia.show();
        }

        @Override
        protected Boolean doInBackground(Object... arg0) {
            String image_server_path = stickerInfo.getIMAGE_SERVER_PATH();
            try {
                Bitmap bitmap;
                // try-with-resources closes the network stream once the bitmap is decoded.
                try (InputStream in = new URL(image_server_path).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                String Image_Path = saveBitmapObject(bitmap, stickerInfo.getSTICKER_NAME());
                // Nothing was saved, so the row keeps its path and the failure is reported.
                if (Image_Path == null) {
                    return false;
                }
                DatabaseHandler dbHanlder = DatabaseHandler.getDbHandler(getActivity());
                // Done only after a file was written, so the stored path always points at a saved
                // image.
                dbHanlder.updateStickerImagePath(stickerInfo.getSTICKER_ID(), Image_Path, true);
                dbHanlder.close();
                stickerInfo.setIMAGE_PATH(Image_Path);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed in every case; the result is handled only while the
            // activity still runs.
            pdia.dismiss();
            if (StickerGridActivity.isRunning ) {
                if (result) {
                    Log.i("testing", "Sticker Saved to : " + stickerInfo.getIMAGE_PATH());
                    // Copies the new path into the adapter's item at position, so the grid's entry
                    // carries the saved file's path.
                    StickerInfo main_stickerInfo = (StickerInfo) gridAdapter.getItem(position);
                    main_stickerInfo.setIMAGE_PATH(stickerInfo.getIMAGE_PATH());
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(stickerInfo.getIMAGE_PATH()));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    int ICS_AlertStyle;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        ICS_AlertStyle = android.R.style.Theme_DeviceDefault_Dialog;
                    } else {
                        ICS_AlertStyle = android.R.style.Theme_Dialog;
                    }
                    // On failure the user only gets a message and stays on the grid to try again.
                    new AlertDialog.Builder(StickerGridActivity.mContext, ICS_AlertStyle)
                            .setTitle(StickerGridActivity.mContext.getResources().getString(R.string.no_internet))
                            .setMessage(StickerGridActivity.mContext.getResources().getString(R.string.file_not_downloaded))
                            .setCancelable(false)
                            .setPositiveButton(StickerGridActivity.mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
            }
        }

        /**
         * Writes the bitmap as "<name>.png" in the save folder and returns its path, or null when
         * the name is rejected or writing fails.
         */
        private String saveBitmapObject(Bitmap bitmap, String main_path) {
            File sdCard = LibContants.getSaveFileLocation();
            sdCard.mkdirs();

            String filename = main_path + ".png";
            File dest = new File(sdCard, filename);
            try {
                String basePath = sdCard.getCanonicalPath();
                // Rejects names that resolve outside the save folder, such as "../x". The
                // separator is added so that with base /a/stickers a file in /a/stickersX, which
                // shares the text prefix, still fails.
                if (!dest.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                    Log.i("testing", "Invalid file name " + filename);
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("testing", "Exception" + e.getMessage());
                return null;
            }
            // Any earlier file of the same name is removed before the new image is written.
            if (dest.exists()) {
                dest.delete();
            }
            try (FileOutputStream out = new FileOutputStream(dest)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("testing", "Exception" + e.getMessage());
                return null;
            }
            // A plain file path, which onItemClick and onPostExecute later turn into a URI with
            // Uri.parse.
            return dest.getPath();
        }
    }
}
