/*
 * Handles a tap on a document row's download button. With a network connection it starts an
 * ImageDownloadTask for the document at the bound position; without one it shows a short "No
 * internet" toast.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norrimex.screens.homeScreens.ImageDownloadTask;
import com.norrimex.utils.NetworkUtils;

final class DownloadClickListener implements android.view.View.OnClickListener {


    final DocumentAdapter adapter;
    final DocumentAdapter.DocumentViewHolder holder;
    final int position;

    DownloadClickListener(DocumentAdapter adapter, DocumentAdapter.DocumentViewHolder documentViewHolder, int position) {
        this.adapter = adapter;
        this.holder = documentViewHolder;
        this.position = position;
    }


    @Override
    public final void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(this.holder.rootView.getContext())) {

            ProgressBar progressBar = this.holder.progressBar;
            Context context = this.holder.rootView.getContext();
            // The task gets two strings in this order: the document's getDocs() value and its
            // documentable id converted with String.valueOf. The document is read from the
            // adapter's list at tap time, not at bind time.
            new ImageDownloadTask(context, progressBar, this.holder.downloadingText).execute(new String[]{this.adapter.documents.get(this.position).getDocs(), String.valueOf(this.adapter.documents.get(this.position).getDocumentable_id())});

        } else {
            Toast.makeText(this.holder.rootView.getContext(), "No internet", Toast.LENGTH_SHORT).show();
        }
    }

}
