package com.melderel.checkOut.contract;

import java.util.HashMap;

import rx.Observable;

/**
 * Contract between the check out view and its callbacks.
 */
public interface CheckOutContract {

    /**
     * Interface definition for callbacks to be invoked on check out actions
     */
    interface Callback2 {
        /**
         * Invoked when the entire action is finished
         */
        void onFinish();

        /**
         * On retry
         */
        void onRetry();

        /**
         * @param title   title of the error
         * @param message This could be any message on error
         */
        void onError(String title, String message);

        /**
         * On back
         */
        void onBack();

        /**
         * On dialog dismiss
         */
        void onDismiss();
    }

    /**
     * CheckOutView defines different ui related behaviour.
     */
    interface CheckOutView {

        ///////////////////////////////////////////////////////////////////////////
        // User interfaces
        ///////////////////////////////////////////////////////////////////////////

        /**
         * Get params
         *
         * @return the params
         */
        HashMap<String, String> getParams();

        /**
         * Get token
         *
         * @return the token
         */
        String getToken();

        /**
         * Set callback
         *
         * @param callback
         */
        void setCallback(Callback2 callback);

        ///////////////////////////////////////////////////////////////////////////
        // Checks
        ///////////////////////////////////////////////////////////////////////////

        /**
         * Is network connected
         *
         * @return true if connected else false
         */
        boolean isConnected();

        ///////////////////////////////////////////////////////////////////////////
        // Listeners
        ///////////////////////////////////////////////////////////////////////////

        /**
         * Get submit button event
         */
        Observable<Void> getSubmitObservable();

        /**
         * Get cancel button event
         */
        Observable<Void> getCancelObservable();


        ///////////////////////////////////////////////////////////////////////////
        // Others
        ///////////////////////////////////////////////////////////////////////////

        /**
         * Show progress
         */
        void showProgress();

        /**
         * Hide progress
         */
        void hideProgress();

        /**
         * Show dialog with message
         */
        void showDialog(String code, String message);

        /**
         * Show error
         *
         * @param title   title of the error
         * @param message message of the error
         */
        void showError(String title, String message);


        /**
         * Set loading
         *
         * @param loading
         */
        void setLoading(boolean loading);

        /**
         * Set enabled
         *
         * @param enabled
         */
        void setEnabled(boolean enabled);

        /**
         * Hide the header
         */
        void hideHeader();

        /**
         * Hide footer
         */
        void hideFooter();

        /**
         * Show message
         *
         * @param message to be displayed
         */
        void showMessage(String message);

        /**
         * Show warning
         *
         * @param warning message to be displayed
         */
        void showWarning(String warning);

        /**
         * Remove an item
         *
         * @param item to be removed
         */
        void removeItem(String item);

        /**
         * Clear item
         *
         * @param item
         */
        void clearItem(String item);

        /**
         * Reset the view
         */
        void reset();

        /**
         * Put a pair
         *
         * @param token
         * @param value
         */
        void putPair(String token, String value);

        /**
         * Get values
         *
         * @return Map of unverified values with their respective tokens
         */
        HashMap<String, Observable<CharSequence>> getPendingResults();

        /**
         * remove result
         *
         * @param item which is to be removed
         */
        void removeResult(String item);

        /**
         * Put value
         *
         * @param token
         * @param value
         */
        void putResult(String token, String value);

        /**
         * Clear data on view
         */
        void clearData();

        /**
         * get the result field value
         *
         * @param action identifies the value
         */
        String getValue(String action);

        /**
         * Update the enable status of the item.
         *
         * @param item   which will be updated
         * @param enable is true if it is to be enabled.
         */
        void setItemEnabled(String item, boolean enable);
    }
}
