/*
 * Fetches server lists (notices, tips, questions, downloads and TDS calculator entries)
 * asynchronously through ApiClient and maps each JSON body with a Jackson ObjectMapper. Most lists
 * are then stored through the content resolver into UserDataProvider tables. Each fetch method
 * enqueues one call and does its work in the callback. Results go to the ResultCallback set with
 * setListener, or to the ItemsCallback set with setTdsListener for calculator entries. Both are
 * called without a null check, so the matching one must be set before fetching. fetchNoticeBoard
 * replaces the whole notice table, while fetchNewNotices adds only unseen notices and raises a
 * system notification for each.
 */
package com.mobile.android.taxnotification.feed;

import okhttp3.ResponseBody;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import retrofit2.Response;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mobile.android.taxnotification.entity.MessageEntity;
import com.mobile.android.taxnotification.entity.Notice;
import com.mobile.android.taxnotification.entity.TdsCalculatorEntry;
import com.mobile.android.taxnotification.entity.Uploads;
import com.mobile.android.taxnotification.feed.callback.ItemsCallback;
import com.mobile.android.taxnotification.feed.callback.ResultCallback;
import com.mobile.android.taxnotification.feed.api.Callback;
import com.mobile.android.taxnotification.feed.api.ApiClient;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.provider.UserDataProvider;
import com.mobile.android.taxnotification.utils.JsonMapperFactory;
import com.mobile.android.taxnotification.views.notifications.NotificationHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NoticeSyncManager {
    private Context context = null;
    /**
     * Notices from the last fetchNewNotices response that already exist in the notice table; the
     * list is reset at the start of each such call and read only by it.
     */
    private List<Notice> notices;

    /**
     * Receives the results of every fetch except fetchTdsCalculator; it is called without a null
     * check, so it must be set before a response arrives.
     */
    private ResultCallback listener = null;
    /**
     * Receives only the calculator entries from fetchTdsCalculator.
     */
    private ItemsCallback tdsListener = null;

    public NoticeSyncManager(Context context) {
        this.context = context;
    }

    /**
     * Save List of notices to the database
     * @param data ArrayList<Notice> containg the list of notices fetched online
     * @param shouldDrop boolean, delete the stored notices first
     */
    private void saveNotices(ArrayList<Notice> data, boolean shouldDrop) {

        // fetchNoticeBoard passes true, so the table is replaced by the response; fetchNewNotices
        // passes false and only appends.
        if (shouldDrop) {
            // clear all messages and reload all
            context.getContentResolver().delete(
                    UserDataProvider.noticeUri, null, null
            );
        }

        // One ContentValues per notice, each placed at the notice's position in data so the bulk
        // insert keeps the response order; an empty list gives an empty array.
        ContentValues[] values = new ContentValues[data.size()];
        for (Notice notice : data) {
            ContentValues value = new ContentValues();
            value.put("server_id", notice.getServerId());
            value.put("message_content_primary", notice.getPrimaryContent());
            value.put("message_content_secondary", notice.getSecondaryContent());
            value.put("message_date", notice.getDate());
            values[data.indexOf(notice)] = value;
        }
        // save several notices with one Insert
        context.getContentResolver().bulkInsert(
                UserDataProvider.noticeUri, values
        );
    }

    /**
     * Fetch notices online using a JsonMapper to handle the data
     */
    public void fetchNoticeBoard() {
        final ObjectMapper mapper = JsonMapperFactory.create();
        // The call is enqueued, so this method returns at once and the database work and listener
        // calls happen later in the callback.
        ApiClient.INSTANCE.getService().getMessages()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Response<ResponseBody> response) {

                        try {
                            // The body is read as one string and mapped to a list of Notice; a
                            // body that is not a JSON array of notices throws
                            // JsonMappingException.
                            ArrayList<Notice> data = mapper.readValue(
                                    response.body().string(),
                                    mapper.getTypeFactory().constructCollectionType(ArrayList.class, Notice.class)
                            );

                            // Only a non-empty list touches the table; an empty one leaves the
                            // stored notices in place and reports an error instead.
                            if (!data.isEmpty()) {
                                // save all notices to the database
                                saveNotices(data, true);

                                // notify that the data has been saved
                                listener.onStart();
                            } else {
                                // notice board empty
                                listener.onError("notice board empty");
                            }

                        } catch (IOException e) {

                            // Only a mapping failure clears the table and reports; any other
                            // IOException, such as one while reading the body, is printed and the
                            // listener hears nothing.
                            if (e instanceof JsonMappingException) {

                                // drop all notices when the response can't be mapped
                                context.getContentResolver().delete(UserDataProvider.noticeUri, null, null);

                                listener.onError("Data Empty :: " + e.getMessage());
                            }

                            e.printStackTrace();
                        }

                    }

                    // All failure and status hooks are empty here, so a network failure or error
                    // status ends the fetch with no listener call and the table unchanged.
                    @Override
                    public void onFailure(IOException error) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onUnauthorized(Response<?> response) {

                    }

                    @Override
                    public void onClientError(Response<?> response) {

                    }

                    @Override
                    public void onServerError(Response<?> response) {

                    }

                });
    }

    public void setTdsListener(ItemsCallback tdsListener) {
        this.tdsListener = tdsListener;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Fetch online tips
     * @param shouldResetPref Boolean determining
     * if we should reset the preferences before adding a new tip
     */
    public void fetchTips(final boolean shouldResetPref) {
        final ObjectMapper mapper = JsonMapperFactory.create();
        ApiClient.INSTANCE.getService().getTips()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Response<ResponseBody> response) {
                        try {
                            ArrayList<MessageEntity> data = mapper.readValue(
                                    response.body().string(),
                                    mapper.getTypeFactory().constructCollectionType(ArrayList.class, MessageEntity.class)
                            );

                            // Only the first tip in the response is stored, after the old ones are
                            // deleted, so the tips table holds a single row; the full list still
                            // goes to onSuccess below.
                            if (!data.isEmpty()) {
                                // drop the old tips
                                context.getContentResolver().delete(UserDataProvider.tipsUri, null, null);

                                // save the newest feed
                                ContentValues value = new ContentValues();
                                value.put("tips_title", data.get(0).getTitle());
                                value.put("tips_date", data.get(0).getDate());
                                value.put("tips_content", data.get(0).getContent());
                                context.getContentResolver().insert(UserDataProvider.tipsUri, value);

                                // reset tips fetch day
                                PreferenceStore.resetTipsFetchDay(context);

                                // With shouldResetPref, the stored tip is also shown as a system
                                // notification with id 6, the fetch flag is set to false, and
                                // onStart fires before onSuccess; without it only onSuccess is
                                // called.
                                if (shouldResetPref) {
                                    // reset preferences
                                    PreferenceStore.setFetchData(context, false);

                                    // create a system notification
                                    NotificationHelper.showMessageNotification(
                                            context,
                                            data.get(0).getContent(),
                                            data.get(0).getTitle(),
                                            "tips", 6
                                    );

                                    // notify that the data has been saved
                                    listener.onStart();
                                }

                                listener.onSuccess(data);


                            } else {
                                // An empty list is reported only when shouldResetPref is false;
                                // otherwise the fetch ends silently and the flag is left as it
                                // was.
                                if (!shouldResetPref) {
                                    listener.onError("No Tips");
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Reading and mapping errors are both reported as the exception text,
                            // whereas fetchNoticeBoard reports only mapping errors.
                            listener.onError(e.toString());
                        }

                    }

                    @Override
                    public void onFailure(IOException error) {
                        // Every failure hook reports to the listener and, when shouldResetPref is
                        // set, puts the fetch flag back to true, the opposite of the value a
                        // stored tip leaves.
                        listener.onError(error.toString());
                        if (shouldResetPref) PreferenceStore.setFetchData(context, true);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        listener.onError(t.getMessage());
                        if (shouldResetPref) PreferenceStore.setFetchData(context, true);
                    }

                    @Override
                    public void onUnauthorized(Response<?> response) {
                        listener.onError(response.message());
                        if (shouldResetPref) PreferenceStore.setFetchData(context, true);
                    }

                    @Override
                    public void onClientError(Response<?> response) {
                        listener.onError(response.message());
                        if (shouldResetPref) PreferenceStore.setFetchData(context, true);
                    }

                    @Override
                    public void onServerError(Response<?> response) {
                        // Server errors are also logged with their status code before being
                        // reported.
                        Log.i("TAX", "TAX " + response.code() + " " + response.message());
                        listener.onError(response.message());
                        if (shouldResetPref) PreferenceStore.setFetchData(context, true);
                    }

                });
    }

    /**
     * Fetch notices online and save only those not stored yet,
     * showing a system notification for each new one
     */
    public void fetchNewNotices() {
        final ObjectMapper mapper = JsonMapperFactory.create();
        // The buffer of already stored notices is replaced on each call and filled in the
        // callback.
        notices = new ArrayList<>();
        ApiClient.INSTANCE.getService().getMessageSummary()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Response<ResponseBody> response) {
                        try {
                            ArrayList<Notice> data = mapper.readValue(
                                    response.body().string(),
                                    mapper.getTypeFactory().constructCollectionType(ArrayList.class, Notice.class)
                            );
                            // Notification ids are this counter plus 4, and the counter is
                            // incremented before use. The first new notice gets id 8, the second
                            // 9, and so on, so new notices in one response never share an id; each
                            // call starts again at 8.
                            int uniqueCounter = 3;
                            boolean hasNew = false;

                            // An empty list skips the table entirely, but listener.onStart below
                            // is still called, as it is whenever the body maps without error.
                            if (!data.isEmpty()) {
                                // find notices that haven't been seen so that we can send system notifications
                                for (Notice notice : data) {
                                    // One query per notice, matching on server_id, decides whether
                                    // the notice is already stored.
                                    Cursor cursor = context.getContentResolver().query(
                                            UserDataProvider.noticeUri,
                                            new String[]{"server_id"},
                                            "server_id = ?",
                                            new String[]{String.valueOf(notice.getServerId())},
                                            null
                                    );

                                    // A stored notice is kept in notices so it can be removed from
                                    // data before saving, and it gets no notification.
                                    if (cursor != null && cursor.moveToFirst()) {
                                        Log.i("TAG", "message read ......." + notice.getServerId());
                                        notices.add(notice);
                                    } else {
                                        // create system notifications
                                        uniqueCounter++;
                                        hasNew = true;
                                        Log.i("TAG", "new message ......." + notice.getServerId());
                                        NotificationHelper.showMessageNotification(
                                                context,
                                                notice.getPrimaryContent(),
                                                notice.getSecondaryContent(),
                                                "notice_board", uniqueCounter + 4
                                        );
                                    }

                                    // The cursor is closed on both branches before the next notice
                                    // is checked.
                                    if (cursor != null) cursor.close();
                                }

                                // Nothing is saved unless at least one notice was new, so a
                                // response made up only of stored notices causes no insert.
                                if (hasNew) {
                                    // remove messages already fetched
                                    for (Notice notice : notices) {
                                        // The removed objects are the same instances taken from
                                        // data, so only the seen notices leave it and saveNotices
                                        // appends just the new ones.
                                        data.remove(notice);
                                    }

                                    // save new Notices only to the database
                                    saveNotices(data, false);
                                }
                            }

                            // notify that the data has been saved
                            listener.onStart();

                        } catch (IOException e) {
                            // Errors are only printed: the listener is not called and no notice is
                            // saved.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(IOException error) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onUnauthorized(Response<?> response) {

                    }

                    @Override
                    public void onClientError(Response<?> response) {

                    }

                    @Override
                    public void onServerError(Response<?> response) {

                    }

                });
    }

    /**
     * Fetch new questions and pass them to the listener
     */
    public void fetchNewQuestions() {
        final ObjectMapper mapper = JsonMapperFactory.create();
        ApiClient.INSTANCE.getService().getNewQuestions()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Response<ResponseBody> response) {
                        try {
                            ArrayList<MessageEntity> data = mapper.readValue(
                                    response.body().string(),
                                    mapper.getTypeFactory().constructCollectionType(ArrayList.class, MessageEntity.class)
                            );

                            // Questions are passed straight to onSuccess and never stored; an
                            // empty list is reported as an error.
                            if (!data.isEmpty()) {
                                listener.onSuccess(data);
                            } else {
                                listener.onError("Empty");
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.toString());
                        }

                    }

                    // As in fetchNoticeBoard, failures and error statuses reach no listener.
                    @Override
                    public void onFailure(IOException error) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onUnauthorized(Response<?> response) {

                    }

                    @Override
                    public void onClientError(Response<?> response) {

                    }

                    @Override
                    public void onServerError(Response<?> response) {

                    }

                });
    }

    /**
     * Fetch URLS of files to be downloaded
     */
    public void fetchUploads() {
        final ObjectMapper mapper = JsonMapperFactory.create();
        ApiClient.INSTANCE.getService().getDownloads()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Response<ResponseBody> response) {
                        try {
                            List<Uploads> data = mapper.readValue(
                                    response.body().string(),
                                    mapper.getTypeFactory().constructCollectionType(List.class, Uploads.class)
                            );

                            // A non-empty response replaces the whole downloads table; these
                            // column names are the ones DownloadsFragment reads back.
                            if (!data.isEmpty()) {
                                // drop the old downloads before saving the new ones
                                context.getContentResolver().delete(UserDataProvider.downloadUri, null, null);

                                // Rows are indexed by each upload's position in data, which keeps
                                // the response order in the bulk insert.
                                ContentValues[] values = new ContentValues[data.size()];
                                for (Uploads upload : data) {
                                    ContentValues value = new ContentValues();
                                    value.put("download_pdf_name", upload.getPdfUploadName());
                                    value.put("download_word_name", upload.getWordUploadName());
                                    value.put("download_pdf_path", upload.getPdfUploadPath());
                                    value.put("download_word_path", upload.getWordUploadPath());
                                    values[data.indexOf(upload)] = value;
                                }
                                // save several downloads with one Insert
                                context.getContentResolver().bulkInsert(UserDataProvider.downloadUri, values);

                            } else {
                                // An empty list leaves the stored downloads in place and reports
                                // an error, and onStart still follows, so the caller reloads the
                                // unchanged table.
                                listener.onError("Nothing to fetch");
                            }

                            // notify that the fetch has completed
                            listener.onStart();

                        } catch (IOException e) {
                            // Only mapping errors are reported; other read errors are printed and
                            // the listener is not called, not even onStart.
                            if (e instanceof JsonMappingException) {
                                listener.onError("JsonMappingException :: " + e.getMessage());
                            }
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(IOException error) {
                        // Network failures are reported with their message, but the status hooks
                        // below stay empty.
                        listener.onError(error.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        listener.onError(t.getMessage());
                    }

                    @Override
                    public void onUnauthorized(Response<?> response) {

                    }

                    @Override
                    public void onClientError(Response<?> response) {

                    }

                    @Override
                    public void onServerError(Response<?> response) {

                    }

                });
    }

    /**
     * Fetch additional information used for tds Calculator
     */
    public void fetchTdsCalculator() {
        final ObjectMapper mapper = JsonMapperFactory.create();
        ApiClient.INSTANCE.getService().getTaxSettings()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Response<ResponseBody> response) {
                        try {
                            List<TdsCalculatorEntry> data = mapper.readValue(
                                    response.body().string(),
                                    mapper.getTypeFactory().constructCollectionType(List.class, TdsCalculatorEntry.class)
                            );

                            // As with uploads, a non-empty list replaces the settings table and an
                            // empty one leaves it; in both cases the list is then handed to
                            // tdsListener.onItems.
                            if (!data.isEmpty()) {
                                // drop the old entries before saving the new ones
                                context.getContentResolver().delete(UserDataProvider.settingsUri, null, null);

                                ContentValues[] values = new ContentValues[data.size()];
                                for (TdsCalculatorEntry entry : data) {
                                    ContentValues value = new ContentValues();
                                    value.put("tds_calculator_type", entry.getType());
                                    value.put("tds_calculator_vat_percentage", entry.getVatPercentage());
                                    value.put("tds_calculator_pan_percentage", entry.getPanPercentage());
                                    value.put("tds_calculator_final_advance", entry.getFinalAdvance());
                                    values[data.indexOf(entry)] = value;
                                }
                                // save several entries with one Insert
                                context.getContentResolver().bulkInsert(UserDataProvider.settingsUri, values);
                            }

                            // notify that the fetch has completed
                            tdsListener.onItems(data);

                        } catch (IOException e) {
                            // Read and mapping errors are only printed. A NullPointerException,
                            // such as when no tdsListener was set, is caught by the next clause
                            // and dropped, so tdsListener hears nothing on failure.
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                        }

                    }

                    // No failure hook reports anything, so tdsListener is called only after a
                    // successful parse.
                    @Override
                    public void onFailure(IOException error) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onUnauthorized(Response<?> response) {

                    }

                    @Override
                    public void onClientError(Response<?> response) {

                    }

                    @Override
                    public void onServerError(Response<?> response) {

                    }

                });
    }
}
