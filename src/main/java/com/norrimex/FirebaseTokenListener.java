/*
 * Completion callback for the Firebase instance-ID request started in MainActivity. On success it
 * logs the token at debug level through Timber; a failed task is ignored.
 */
package com.norrimex;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import timber.log.Timber;

final class FirebaseTokenListener<TResult> implements OnCompleteListener<InstanceIdResult> {
    public static final FirebaseTokenListener INSTANCE = new FirebaseTokenListener<>();

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        if(!task.isSuccessful()) {
            return;
        }

        InstanceIdResult result = task.getResult();
        // A null result logs the token as null instead of throwing.
        String token = result != null?result.getToken():null;
        Timber.d("Firebase Token: %s", new Object[]{token});
    }
}
