/*
 * Shows a list of documents as image rows, each with a download button. setDocuments swaps in a
 * new list and redraws every row. Each bind starts a Glide load of the item's getDocs() value into
 * the row's image, passing the row's progress bar to the loader. It also attaches a
 * DownloadClickListener that holds this adapter, the holder and the bound position, so a tap can
 * read the same list later.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.norrimex.api.models.Document;
import com.norrimex.components.glide.GlideImageLoader;
import com.norrimex.northpointschooledu.R;

import java.util.ArrayList;

public final class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before the first setDocuments; DownloadClickListener
     * reads this field directly when a button is tapped.
     */
    ArrayList<Document> documents = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so later changes to it show only after another notify
     * call; value must not be null because getItemCount calls size() on it.
     */
    public final void setDocuments(ArrayList<Document> value) {
        this.documents = value;
        notifyDataSetChanged();
    }

    @Override
    public final DocumentViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_photo_item_list, parent, false);

        return new DocumentViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(DocumentViewHolder holder, final int position) {
        DocumentViewHolder documentViewHolder = holder;

        // The same placeholder drawable shows while loading and when the load fails, and
        // centerCrop makes the image fill the view.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                .priority(Priority.HIGH);


        // A new loader is made on each bind, tied to this holder's image and progress bar.
        new GlideImageLoader(documentViewHolder.photoImage, documentViewHolder.progressBar)
                .load(documents.get(position).getDocs(), options);

        // The position is fixed when the row is bound, and the listener looks the document up by
        // it again when tapped.
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, documentViewHolder, position));
    }

    @Override
    public final int getItemCount() {
        return this.documents.size();

    }

    public final class DocumentViewHolder extends RecyclerView.ViewHolder {
        final ImageView photoImage;
        final ProgressBar progressBar;
        final ImageView downloadButton;
        final TextView downloadingText;
        final View rootView;

        public DocumentViewHolder(View view) {
            super(view);
            this.rootView = view;
            ImageView imageView = (ImageView) rootView.findViewById(R.id.photoImage);
            this.photoImage = imageView;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            this.progressBar = progressBar;
            ImageView imageView2 = (ImageView) rootView.findViewById(R.id.downloadPic);
            this.downloadButton = imageView2;
            TextView textView = (TextView) rootView.findViewById(R.id.downloading);
            this.downloadingText = textView;
        }
    }


}
