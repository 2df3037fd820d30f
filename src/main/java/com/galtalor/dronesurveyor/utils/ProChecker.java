/*
 * Decides whether the signed-in user has pro access by reading two Firestore sources in sequence
 * and reporting the outcome through one of four Runnable callbacks. An app-wide settings document
 * is read first. Only when its purchase_pro_enabled flag is true does a deferred query find the
 * user's user_settings document by user_id and then read that document's pro_enabled flag. Every
 * read is asynchronous, so outcomes arrive on listener callbacks rather than as a return value,
 * and cancellation or failure of any read leads to onError.
 */
package com.galtalor.dronesurveyor.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

/**
 * Holds one Firestore instance, obtained when the object is created and shared by all three reads
 * in CheckFroPro.
 */
public class ProChecker
{
    //Firebase database object
    private FirebaseFirestore mFirebaseDatabase = FirebaseFirestore.getInstance();

    /**
     * Starts the checks and returns without a result. The caller learns the outcome only when
     * onHasPro, onDoesntHavePro, proPaidDisabled or onError is run from a Firestore listener.
     */
    public void CheckFroPro(final Runnable onHasPro, final Runnable onDoesntHavePro, final Runnable proPaidDisabled, final Runnable onError)
    {
        //Get the signed in user
        final FirebaseUser firebaseUser = FirebaseAuthenticationHelper.getFirebaseUser();

        // Without a signed-in user there is no uid to query, so no read starts and onError runs at
        // once.
        if(firebaseUser != null)
        {
            // Built here but not run. The user lookup starts only from the app settings listener
            // below, after pro purchases are confirmed enabled, so the per-user query is never
            // made while purchases are switched off.
            final Runnable onCheckUserHasPro = () -> mFirebaseDatabase.collection("user_settings")
                .whereEqualTo("user_id", firebaseUser.getUid())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
                {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task)
                    {
                        if (task.isSuccessful())
                        {
                            List<DocumentSnapshot> querySnapshotList = task.getResult().getDocuments();

                            // Several documents may share the same user_id; only the first one's
                            // id is used.
                            if (querySnapshotList.size() > 0)
                            {
                                String objectId = querySnapshotList.get(0).getId();

                                // Re-reads the matched document by its full path. For example, id
                                // abc gives the path user_settings/abc.
                                DocumentReference documentReference = mFirebaseDatabase.document(String.format("%s/%s", "user_settings", objectId));

                                if (documentReference != null)
                                {
                                    documentReference.get()
                                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>()
                                        {
                                            @Override
                                            public void onComplete(Task<DocumentSnapshot> task)
                                            {
                                                if (task.isSuccessful())
                                                {
                                                    // A true pro_enabled leads to onHasPro and a false
                                                    // one to onDoesntHavePro.
                                                    if (task.getResult().getBoolean("pro_enabled"))
                                                    {
                                                        onHasPro.run();
                                                    }
                                                    else
                                                    {
                                                        onDoesntHavePro.run();
                                                    }
                                                }
                                                else
                                                {
                                                    onError.run();//Cant confirm that the document was retrieved
                                                }
                                            }
                                        })
                                        //Cancelled
                                        .addOnCanceledListener(() -> onError.run())
                                        //Error
                                        .addOnFailureListener((Exception ex) -> onError.run());
                                }
                            }
                            else
                            {
                                // Having no user_settings document for this uid counts as not
                                // having pro, not as an error.
                                onDoesntHavePro.run();//Nothing found so presumably doesn't have pro
                            }
                        }
                    }
                })
                //Cancel
                .addOnCanceledListener(() -> onError.run())
                //Failed
                .addOnFailureListener((Exception ex) -> onError.run());

            //Check that pro purchases are enabled
            DocumentReference docRef = mFirebaseDatabase.document(String.format("%s/%s", "app_settings", "doYhU4vkJHhKmjjwsTOl"));

            // Reads the app_settings document with a fixed id, which switches pro purchases on or
            // off for all users.
            if(docRef != null)
            {
                docRef.get()
                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>()
                        {
                            @Override
                            public void onComplete(Task<DocumentSnapshot> task)
                            {
                                if (task.isSuccessful())
                                {
                                    // Only a true purchase_pro_enabled continues to the per-user
                                    // lookup. A false value ends the check with proPaidDisabled
                                    // and never reads the user's settings.
                                    if(task.getResult().getBoolean("purchase_pro_enabled") == true)
                                    {
                                        onCheckUserHasPro.run();
                                    }
                                    else
                                    {
                                        proPaidDisabled.run();
                                    }
                                }
                                else
                                {
                                    onError.run();//Cant confirm that the document was retrieved
                                }
                            }
                        })
                        //Cancelled
                        .addOnCanceledListener(() -> onError.run())
                        //Error
                        .addOnFailureListener((Exception ex) -> onError.run());
            }
        }
        else
        {
            onError.run();//Cant determine user
        }
    }
}
