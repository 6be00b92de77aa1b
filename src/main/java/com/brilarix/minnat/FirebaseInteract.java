/*
 * Wraps Firebase Auth, Firestore and Storage calls for one Activity. Screens use it to sign users
 * up or in, to read and write products, orders, reviews, wish lists, wallet history, addresses and
 * chat, and to delete stored images. Each method starts an asynchronous task and passes results to
 * listeners the caller supplies; many also attach a shared listener that toasts and prints
 * failures. The static userObject holds the signed-in profile, and methods that build paths under
 * the current user's document read its number, so it must be set before they run; logout clears
 * it. Every successful sign-in or sign-up ends by restarting the app at the splash screen in a
 * fresh task.
 */
package com.brilarix.minnat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.brilarix.minnat.activities.SellerMainActivity;
import com.brilarix.minnat.activities.SplashActivity;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.others.TimeLineModel;
import com.brilarix.minnat.pojo.Address;
import com.brilarix.minnat.pojo.Order;
import com.brilarix.minnat.pojo.ProductListing;
import com.brilarix.minnat.pojo.Review;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FirebaseInteract {
    /**
     * Signed-in profile, shared by all instances because it is static. The methods that build
     * paths under the current user's document read its number, and logout sets it to null.
     */
    public static UserObject userObject;
    /**
     * Shared failure handler: shows a short toast with the exception message and prints the stack
     * trace, so errors from many Firestore calls surface the same way.
     */
    private final OnFailureListener failureListener;
    private final FirebaseAuth mAuth;
    private FirebaseFirestore db;
    /**
     * Serves as the Context for toasts and dialogs, the source of navigation intents, and the
     * binding for phone-verification and phone sign-up callbacks.
     */
    private Activity activity;

    /**
     * Only takes the default Firestore and Auth singletons; nothing is read or written until a
     * method is called.
     */
    public FirebaseInteract(Activity activity) {
        this.activity = activity;
        db = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
        failureListener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(activity, "Something went wrong\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        };
    }

    /**
     * Deletes one Storage object addressed by its URL; a URL that does not point into Firebase
     * Storage makes getReferenceFromUrl throw before any request. The success handler does
     * nothing, and a failure is shown with the URL.
     */
    public void deleteThisPic(String imageUrl) {
        StorageReference ref = FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl);
        ref.delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(activity, "Failed to delete " + imageUrl + " because of " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Signs in with a phone credential, then on success stores the given profile and restarts at
     * the splash screen. The dialog cannot be dismissed by the user and is closed first in
     * onComplete on both outcomes. Because the listener is bound to the activity, it is removed if
     * the activity stops before the task ends.
     */
    public void signUpWithPhoneAuthCredential(PhoneAuthCredential credential, final UserObject userObject) {

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait");
        progressDialog.setTitle("Signing up");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            // Sign in success, store the profile and continue
                            createUserProfileInDatabase(userObject);
                            // The profile write is not awaited: navigation starts as soon as the
                            // write is queued.
                            openMainActivity();
                        } else {
                            handleInvalidResponse(task);
                        }
                    }

                    // An invalid-credential error means the entered code was wrong, so the flow
                    // restarts from the splash screen with the back stack cleared; any other error
                    // only shows its message.
                    public void handleInvalidResponse(@NonNull Task<AuthResult> task) {
                        Log.w("TAG", "signInWithCredential:failure", task.getException());
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            Toast.makeText(activity, "Wrong OTP entered, Try again", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(activity, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Toast.makeText(activity, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });


    }

    /**
     * Writes the profile to users/{number}, replacing any document at that key. The password is
     * nulled on the passed object itself, so a caller that needs it for Auth must read it first,
     * as signUp does.
     */
    private void createUserProfileInDatabase(final UserObject user) {
        // the password stays with Auth alone: other users can read users/
        user.setPassword(null);
        db
                .collection("users")
                .document(user.getNumber())
                .set(user)
                .addOnFailureListener(failureListener);
    }


    /**
     * Starts the seller home screen as a new task with the old one cleared and finishes this
     * activity, so Back cannot return here.
     */
    public void openSellerMainActivity() {
        Intent intent = new Intent(activity, SellerMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Starts SMS verification for the number with a 30-second timeout; codes, auto-verification
     * and errors all arrive through mCallbacks.
     */
    public void getVerificationCode(String phone, PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone,        // Phone number to verify
                30,               // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                activity,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }

    /**
     * Clears the task and restarts at SplashActivity; every sign-in and sign-up success path ends
     * here.
     */
    public void openMainActivity() {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void fetchSellerUserDetails(String mUserId, OnSuccessListener<DocumentSnapshot> onSuccessListener) {
    }

    /**
     * Stores the seller profile under sellers/{number}, replacing any document already there.
     */
    public void createSeller(final UserObject selller) {
        db.collection("sellers")
                .document(selller.getNumber())
                .set(selller)
                .addOnFailureListener(failureListener);

    }

    /**
     * Signs out of Auth, drops the cached profile and opens the splash screen in a cleared task.
     * Methods that read userObject cannot run again until it is set anew.
     */
    public void logout() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signOut();
        userObject = null;
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

    }

    /**
     * Signs in an existing account with a phone credential; unlike phone sign-up, it writes no
     * profile and shows only a generic message on failure.
     */
    public void signInWithPassword(PhoneAuthCredential phoneAuthCredential) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait");
        progressDialog.setTitle("Signing in");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        mAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            //Successful login
                            Toast.makeText(activity, "Logged In", Toast.LENGTH_SHORT).show();
                            openMainActivity();
                        } else {
                            Toast.makeText(activity, "Something went wrong. Try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Reads every document in categories; the caller's listener sees both outcomes, and the shared
     * handler also toasts on failure.
     */
    public void fetchCategories(OnCompleteListener<QuerySnapshot> onCompleteListener) {
        db.collection("categories")
                .get()
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(failureListener);


    }

    /**
     * Creates or replaces products/{listingId} with the listing and returns the task so the caller
     * can chain more work.
     */
    public Task<Void> postProductListing(ProductListing listing, String listingId, OnSuccessListener<Void> onSuccessListener) {

        return db.collection("products")
                .document(listingId)
                .set(listing)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Lists up to 30 of one seller's products whose status field equals the given value.
     */
    public void fetchProductListings(String sellerId, int status, OnCompleteListener<QuerySnapshot> onCompleteListener) {

        Query q = db.collection("products")
                .whereEqualTo("sellerId", sellerId)
                .whereEqualTo("status", status)
                .limit(30);

        q.get()
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Reads the single document banners/banner.
     */
    public void fetchBanners(OnSuccessListener<DocumentSnapshot> onSuccessListener) {
        db.collection("banners")
                .document("banner")
                .get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Issues an independent delete for each URL without waiting between them, so some may fail
     * while others succeed. Each failure toasts its own link, and an empty list does nothing.
     */
    public void deleteImages(ArrayList<String> imageLinks) {
        for (final String link :
                imageLinks) {
            StorageReference ref = FirebaseStorage.getInstance().getReferenceFromUrl(link);
            ref.delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Toast.makeText(activity, "Failed to delete " + link + " because of " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Strips the email suffix that the password flows add, so an Auth email such as 12345 plus the
     * suffix maps back to document users/12345; a plain number is used as it is.
     */
    public Task<DocumentSnapshot> fetchUserDetails(String number, OnSuccessListener<DocumentSnapshot> onSuccessListener) {
        if (number.contains("@minnat.in"))
            number = number.replace("@minnat.in", "");
        return db.collection("users")
                .document(number)
                .get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    public Task<Void> saveUser(UserObject userObject, OnSuccessListener<Void> onSuccessListener) {
        // The key comes from the static profile, not from the argument, so the passed object is
        // stored under the signed-in user's document, and a null static profile throws here.
        String number = FirebaseInteract.userObject.getNumber();
        return db.collection("users")
                .document(number)
                .set(userObject)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Reads the one data document at categories/{category}/{subCategory}/data, where the
     * subcategory names a subcollection.
     */
    public void fetchKeySpecificationsFor(String category, String subCategory, OnSuccessListener<DocumentSnapshot> onSuccessListener) {
        DocumentReference documentReference = db.collection("categories")
                .document(category)
                .collection(subCategory)
                .document("data");
        documentReference
                .get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Fetches up to 10 products with status 1. No ordering is given, so Firestore returns them in
     * document-ID order.
     */
    public void fetchProducts(OnCompleteListener<QuerySnapshot> onCompleteListener) {
        db.collection("products")
                .whereEqualTo("status", 1)
                .limit(10)
                .get()
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Updates the in-memory list first, then overwrites the whole wishlist document with it. No
     * listener is attached, so the caller is not told when the write finishes.
     */
    public void addToWishList(String docID) {
        Data.wishList.add(docID);
        db.collection("users")
                .document(userObject.getNumber())
                .collection("data")
                .document("wishlist")
                .set(Data.wishList);
    }

    /**
     * Removes the id locally and rewrites the full list; if the id is absent, the unchanged list
     * is simply written again.
     */
    public void removeFromWishList(String docID) {
        Data.wishList.remove(docID);
        db.collection("users")
                .document(userObject.getNumber())
                .collection("data")
                .document("wishlist")
                .set(Data.wishList);
    }

    /**
     * Matches the argument against the subCategory field, not category, and returns at most 25
     * products with status 1.
     */
    public void fetchProductsForCategory(String category, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        Task<QuerySnapshot> task = db
                .collection("products")
                .whereEqualTo("subCategory", category)
                .whereEqualTo("status", 1)
                .limit(25)
                .get();

        task
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(failureListener);

    }

    /**
     * Reads users/{number}/data/wishlist for the signed-in user; only success reaches the caller's
     * listener.
     */
    public void fetchWishList(OnSuccessListener<DocumentSnapshot> onSuccessListener) {
        Task<DocumentSnapshot> task = db
                .collection("users")
                .document(userObject.getNumber())
                .collection("data")
                .document("wishlist")
                .get();
        task.addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Returns every user whose serviceProvider field is true; there is no limit, so the whole
     * matching set is read.
     */
    public void fetchServiceProviders(OnCompleteListener<QuerySnapshot> onCompleteListener) {
        db.collection("users")
                .whereEqualTo("serviceProvider", true)
                .get()
                .addOnCompleteListener(onCompleteListener);

    }

    /**
     * Password sign-in: the phone number plus the fixed email suffix becomes the Auth email. This
     * matches the address signUp creates, so both flows must use the same suffix.
     */
    public void signInWithPassword(final String number, final String pass) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait");
        progressDialog.setTitle("Signing in");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String newNumber = number + "@minnat.in";
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmailAndPassword(newNumber, pass)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            Toast.makeText(activity, "Logged In", Toast.LENGTH_SHORT).show();
                            openMainActivity();
                        } else {
                            Toast.makeText(activity, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            task.getException().printStackTrace();
                        }
                    }
                });
    }

    /**
     * Creates an Auth account from the number-based email and the profile's password, then on
     * success writes the profile and restarts at the splash screen.
     */
    public void signUp(final UserObject user) {


        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait");
        progressDialog.setTitle("Signing up");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The password is read here, before createUserProfileInDatabase nulls it on the same
        // object.
        String newEmail = user.getNumber() + "@minnat.in";
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(newEmail, user.getPassword())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            createUserProfileInDatabase(user);
                            openMainActivity();
                        } else {
                            Toast.makeText(activity, task.getException().getMessage() + "Try again.", Toast.LENGTH_SHORT).show();
                            task.getException().printStackTrace();
                        }
                    }
                });

    }

    /**
     * Writes all the orders in one batch, so they are stored together or not at all; Firestore
     * rejects a batch with more than 500 writes. The generated ids are returned at once, before
     * the commit finishes.
     */
    public ArrayList<String> placeOrder(ArrayList<Order> orders, OnSuccessListener<Void> onSuccessListener) {
        WriteBatch batch = db.batch();
        ArrayList<String> ids = new ArrayList<>();
        // consecutive ids so orders of one batch don't overwrite each other, and the customer's
        // number so two customers' orders placed at the same time don't either
        long time = Calendar.getInstance().getTimeInMillis();
        for (Order order :
                orders) {
            // Worked example: with a captured time of 1700 and customer 555, three orders get the
            // ids 1700555, 1701555 and 1702555, because the post-increment uses the captured value
            // first.
            DocumentReference reference = db.collection("orders")
                    .document(String.valueOf(time++) + order.getCustomerId());
            batch.set(reference, order);
            ids.add(reference.getId());
        }
        batch
                .commit()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
        // The ids exist before the commit, so they are returned even if the commit later fails;
        // that failure reaches only the shared handler and the success listener is not called.
        return ids;

    }

    /**
     * Lists the signed-in user's orders newest first. Firestore needs a composite index for an
     * equality filter on one field combined with ordering on another, and without that index the
     * task fails.
     */
    public void fetchMyOrders(OnCompleteListener<QuerySnapshot> onCompleteListener) {
        String userNumber = FirebaseInteract.userObject.getNumber();
        db.collection("orders")
                .whereEqualTo("customerId", userNumber)
                .orderBy("orderDate", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(onCompleteListener);

    }

    /**
     * Prefix search on name: the range runs from the query to the query followed by a very high
     * private-use code point, so it covers names that begin with the query, case-sensitively. For
     * example, "ca" matches "cake" and "car" but not "Cake".
     */
    public void searchProducts(String query, OnSuccessListener<QuerySnapshot> onSuccessListener) {
        db.collection("products")
                .whereEqualTo("status", 1)
                .orderBy("name", Query.Direction.ASCENDING)
                .startAt(query)
                .endAt(query + "\uf8ff")
                .limit(30)
                .get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);

    }

    /**
     * Returns the 10 newest products with status 1 in a category, ordered by createdOn descending;
     * documents that lack createdOn are left out, because Firestore ordering excludes them.
     */
    public void fetchTopProducts(String category, OnSuccessListener<QuerySnapshot> onSuccessListener) {
        db.collection("products")
                .whereEqualTo("category", category)
                .whereEqualTo("status", 1)
                .orderBy("createdOn", Query.Direction.DESCENDING)
                .limit(10)
                .get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Reads one product document by id.
     */
    public void fetchProduct(String docID, OnSuccessListener<DocumentSnapshot> onSuccessListener) {
        db.collection("products")
                .document(docID)
                .get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Writes Data.wishList as it stands without emptying it, so the in-memory list must already be
     * cleared for the stored list to end up empty.
     */
    public void clearWishList(OnSuccessListener<Void> onSuccessListener) {
        Task<Void> task = db
                .collection("users")
                .document(userObject.getNumber())
                .collection("data")
                .document("wishlist")
                .set(Data.wishList);
        task.addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Same as fetchTopProducts, but without the category filter.
     */
    public void fetchNewProducts(OnCompleteListener<QuerySnapshot> onCompleteListener) {
        db.collection("products")
                .whereEqualTo("status", 1)
                .orderBy("createdOn", Query.Direction.DESCENDING)
                .limit(10)
                .get()
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Adds a wallet entry keyed by the current time in milliseconds. Two entries made in the same
     * millisecond share a key, and the later write replaces the earlier one.
     */
    public void addWalletHistory(TimeLineModel timeLineModel, OnSuccessListener<Void> onSuccessListener) {
        DocumentReference reference = db.collection("users")
                .document(userObject.getNumber())
                .collection("walletHistory")
                .document(Calendar.getInstance().getTimeInMillis() + "");
        reference.set(timeLineModel)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Returns all wallet entries in document-ID order; the keys are millisecond strings, so while
     * they have the same number of digits, that order is chronological.
     */
    public void fetchWalletHistory(OnCompleteListener<QuerySnapshot> onCompleteListener) {
        db.collection("users")
                .document(userObject.getNumber())
                .collection("walletHistory")
                .get()
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Returns up to 15 reviews of the given type stored under users/{personID}/reviews.
     */
    public void fetchReviews(String personID, String type, OnSuccessListener<QuerySnapshot> onSuccessListener) {
        db.collection("users")
                .document(personID)
                .collection("reviews")
                .whereEqualTo("type", type)
                .limit(15)
                .get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Looks for the signed-in user's own review of this type on the given person. With limit 1,
     * the snapshot holds at most one document, and an empty snapshot means there is none.
     */
    public void fetchMyReviewFor(String sellerId, String type, OnSuccessListener<QuerySnapshot> onSuccessListener) {
        String myNumber = userObject.getNumber();
        Task<QuerySnapshot> task = db.collection("users")
                .document(sellerId)
                .collection("reviews")
                .whereEqualTo("userId", myNumber)
                .whereEqualTo("type", type)
                .limit(1)
                .get();
        task.addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Stores the review under the reviewed user, keyed by its creation time in milliseconds. It
     * then applies the review to the matching ratings on the passed profile and overwrites that
     * user's whole document, without waiting for the review write.
     */
    public void postReview(Review review, UserObject sellerObject, OnSuccessListener<Void> onSuccessListener) {
        DocumentReference reference = db.collection("users")
                .document(sellerObject.getNumber())
                .collection("reviews")
                .document(review.getCreatedOn().getTime() + "");
        reference.set(review)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
        // Any type other than SELLER, in any letter case, updates the service-provider details;
        // whichever details object is chosen must be non-null.
        if (review.getType().equalsIgnoreCase("SELLER"))
            sellerObject.getSellerDetails().updateRatings(review);
        else
            sellerObject.getServiceProviderDetails().updateRatings(review);
        db.collection("users").document(sellerObject.getNumber())
                .set(sellerObject);
    }

    public Task<DocumentReference> addAddress(Address address, OnSuccessListener<DocumentReference> onSuccessListener) {
        return db.collection("users")
                .document(userObject.getNumber())
                .collection("Addresses")
                .add(address)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    public void fetchAddresses(OnCompleteListener<QuerySnapshot> onCompleteListener) {
        db.collection("users")
                .document(userObject.getNumber())
                .collection("Addresses")
                .get()
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Reads the signed-in user's chat oldest first; messages without a createdOn field are left
     * out by the ordering.
     */
    public void fetchChat(OnCompleteListener<QuerySnapshot> onCompleteListener) {
        db.collection("users")
                .document(userObject.getNumber())
                .collection("chat")
                .orderBy("createdOn", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(failureListener);
    }

    public void addChatMessage(Map<String, Object> message, OnSuccessListener<DocumentReference> onSuccessListener) {
        db.collection("users")
                .document(userObject.getNumber())
                .collection("chat")
                .add(message)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * Returns orders whose named field equals number, newest first. idField lets the caller choose
     * which id field to match, and each field used needs its own composite index with orderDate.
     */
    public void fetchOrdersToFulfil(String idField, String number, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        db.collection("orders")
                .whereEqualTo(idField, number)
                .orderBy("orderDate", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(onCompleteListener)
                .addOnFailureListener(failureListener);
    }

}
