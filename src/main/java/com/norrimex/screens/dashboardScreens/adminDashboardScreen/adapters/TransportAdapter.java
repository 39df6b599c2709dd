/*
 * Shows a list of transport records, one row per entry, with roll and name, route, destination,
 * fare, and a discount worked out as a percentage of the fare. RecyclerView sizes the list with
 * getItemCount and inflates rows through onCreateViewHolder, which caches the row's five text
 * views in TransportViewHolder. onBindViewHolder then fills those views from the entry at each
 * position.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.responses.TransportResponse;
import com.norrimex.northpointschooledu.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class TransportAdapter extends RecyclerView.Adapter{
    /**
     * Read directly on every bind and count, so row positions map one-to-one to entries in this
     * list.
     */
    public ArrayList<TransportResponse.TransportData> transports =new ArrayList<>();

    /**
     * Shared by all rows, but written only when the current entry has a discount and read only
     * under that same check, so a value from an earlier row is not shown.
     */
    private double discountAmount;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transport, parent, false);
        return (RecyclerView.ViewHolder)(new TransportAdapter.TransportViewHolder(v));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransportAdapter.TransportViewHolder transportViewHolder = (TransportAdapter.TransportViewHolder)holder;
        // Held views are recycled, so every text is cleared first; fields the entry lacks stay
        // empty instead of showing an earlier row's text.
        transportViewHolder.nameAndRoll.setText("");
        transportViewHolder.route.setText("");
        transportViewHolder.destination.setText("");
        transportViewHolder.fare.setText("");
        transportViewHolder.discount.setText("");

        // Any exception ends binding silently; views set before it keep their text, and the rest
        // stay empty.
        try {
            // For discount "10" and rate "500" this gives 10 / 100 * 500 = 50.0. A non-numeric or
            // null rate throws here, so the whole row stays blank.
            if (this.transports.get(position).getDiscount() != null && !this.transports.get(position).getDiscount().isEmpty()) {
                // The discount is a percentage of the rate
                discountAmount = Double.parseDouble(this.transports.get(position).getDiscount()) / 100 * Double.parseDouble(transports.get(position).getRate());
            }

                // Roll comes first and is joined to the name by a dot, so roll 7 gives "7."
                // followed by the name; a null field prints as "null".
                TextView textView = transportViewHolder.nameAndRoll;
                String format = "%s.%s";
                Object[] args = new Object[]{this.transports.get(position).getRoll(), this.transports.get(position).getName()};
                String text = String.format(format, Arrays.copyOf(args, args.length));
                textView.setText(text);
                if (this.transports.get(position).getRoute() != null && !this.transports.get(position).getRoute().isEmpty()) {
                    textView = ((TransportAdapter.TransportViewHolder)holder).route;
                    format = "%s";
                    args = new Object[]{this.transports.get(position).getRoute()};
                    text = String.format(format, Arrays.copyOf(args, args.length));
                    textView.setText(text);
                }

                if (this.transports.get(position).getDestination() != null && !this.transports.get(position).getDestination().isEmpty()) {
                    textView = ((TransportAdapter.TransportViewHolder)holder).destination;
                    format = "%s";
                    args = new Object[]{this.transports.get(position).getDestination()};
                    text = String.format(format, Arrays.copyOf(args, args.length));
                    textView.setText(text);
                }

                if (this.transports.get(position).getRate() != null && !this.transports.get(position).getRate().isEmpty()) {
                    textView = ((TransportAdapter.TransportViewHolder)holder).fare;
                    format = "Rs.%s";
                    args = new Object[]{this.transports.get(position).getRate()};
                    text = String.format(format, Arrays.copyOf(args, args.length));
                    textView.setText(text);
                }

                if (this.transports.get(position).getDiscount() != null && !this.transports.get(position).getDiscount().isEmpty()) {
                    textView = ((TransportAdapter.TransportViewHolder)holder).discount;
                    format = "%s percent (Rs.%s)";
                    // With the example values the text reads "10 percent (Rs.50.0)", since
                    // String.valueOf keeps the double's decimal.
                    args = new Object[]{this.transports.get(position).getDiscount(), String.valueOf(discountAmount)};
                    text = String.format(format, Arrays.copyOf(args, args.length));
                    textView.setText(text);
                }

        } catch (Exception e) {

        }

    }

    @Override
    public final int getItemCount() {
        return this.transports.size();
    }

    public final class TransportViewHolder extends RecyclerView.ViewHolder{

        private final View itemView;

        final TextView nameAndRoll;
        final TextView fare;
        final TextView discount;
        final TextView route;
        final TextView destination;


        public TransportViewHolder(View view) {
            super(view);

            this.itemView = view;

            // Each id must exist in row_transport; onBindViewHolder clears all five views before
            // its try block, so a null here would throw there.
            TextView textView = (TextView)view.findViewById(R.id.nameAndRoll);
            this.nameAndRoll = textView;

            textView = (TextView)this.itemView.findViewById(R.id.fare);
            this.fare = textView;

            textView = (TextView)this.itemView.findViewById(R.id.discount);
            this.discount = textView;

            textView = (TextView)this.itemView.findViewById(R.id.route);
            this.route = textView;

            textView = (TextView)this.itemView.findViewById(R.id.destination);
            this.destination = textView;

        }
    }
}
