/*
 * Supplies a ListView with one row per MessageRowItem, each showing a file name, a subtitle and
 * two buttons that turn the row into a Download request. Row views are looked up once when a row
 * is inflated and kept in a DownloadViewHolder on the view's tag, so recycled rows skip the
 * lookups. A button click builds a Download from the item's text and its PDF or Word URL and hands
 * it to the DownloadListener given to setDownloadListener. That listener must be set before any
 * button is pressed, since the click handlers call it without a null check.
 */
package com.mobile.android.taxnotification.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.Download;
import com.mobile.android.taxnotification.managers.PlaceholderUtils;
import com.mobile.android.taxnotification.model.MessageRowItem;
import com.mobile.android.taxnotification.ui.callback.DownloadListener;

import java.util.Collections;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list, but the constructor and setItems both replace it with the caller's
     * list, which is held as given, not copied.
     */
    private List<MessageRowItem> items = Collections.emptyList();
    /**
     * Receives each download request from the row buttons; stays null until setDownloadListener is
     * called.
     */
    private DownloadListener downloadListener;

    public DownloadAdapter(Context context, List<MessageRowItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Replaces the whole list and tells the attached view to redraw, so getCount, getItem and
     * getView read the new list from then on.
     */
    public void setItems(List<MessageRowItem> items) {
        PlaceholderUtils.doNothing();
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item's id changes whenever the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Button pdfDownloadBtn;
        Button wordDownloadBtn;
        TextView primaryText;
        TextView secondaryText;

        // A null convertView means there is no row to reuse: inflate one, find its four views once
        // and store them in a holder on the tag for later reuse.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_download_row_item, null);

            pdfDownloadBtn = (Button) convertView.findViewById(R.id.btn_download_pdf);
            wordDownloadBtn = (Button) convertView.findViewById(R.id.btn_download_word);
            primaryText = (TextView) convertView.findViewById(R.id.contentPrimary);
            secondaryText = (TextView) convertView.findViewById(R.id.contentSecondary);
            DownloadViewHolder holder = new DownloadViewHolder(pdfDownloadBtn, wordDownloadBtn, primaryText, secondaryText);
            convertView.setTag(holder);

        } else {
            // Reused rows always carry a DownloadViewHolder, because the branch above is the only
            // place rows are created and it always sets the tag.
            DownloadViewHolder holder = (DownloadViewHolder) convertView.getTag();
            pdfDownloadBtn = holder.pdfButton;
            wordDownloadBtn = holder.wordButton;
            primaryText = holder.primaryText;
            secondaryText = holder.secondaryText;
        }

        // Declared final so the click listeners can capture it; the listeners are set again on
        // every bind, so a reused row never fires for the item it showed before.
        final MessageRowItem item = items.get(position);

        pdfDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PDF request takes the item's message as its name, while the Word request
                // below takes the item's title.
                Download downloadItem = new Download(item.getMessage(), item.getPdfUrl());
                downloadListener.onDownloadRequested(downloadItem);
            }
        });
        wordDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Download downloadItem = new Download(item.getTitle(), item.getWordUrl());
                downloadListener.onDownloadRequested(downloadItem);
            }
        });
        // The file extension is cut off at the last dot, for example "report.pdf" shows as
        // "report"; a message with no dot is shown whole.
        String fileTitle = item.getMessage();
        primaryText.setText(fileTitle.lastIndexOf(".") < 0 ? fileTitle : fileTitle.substring(0, fileTitle.lastIndexOf(".")));
        // The secondary line shows the item's title.
        secondaryText.setText(item.getTitle());

        return convertView;
    }

    /**
     * Keeps the four views of one row so getView can rebind a reused row without calling
     * findViewById.
     */
    static class DownloadViewHolder {

        public Button pdfButton;
        public Button wordButton;
        public TextView primaryText;
        public TextView secondaryText;

        public DownloadViewHolder(final Button pdfButton, final Button wordButton, final TextView primaryText, final TextView secondaryText) {
            this.pdfButton = pdfButton;
            this.wordButton = wordButton;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
        }

    }
}
