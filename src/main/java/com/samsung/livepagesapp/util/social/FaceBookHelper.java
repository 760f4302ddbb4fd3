/*
 * Signs the user in through the Facebook SDK, turns the Graph profile into an Account stored
 * through SocialHelper, and publishes links and photos. login registers a callback on the
 * LoginManager singleton and starts a read-permission login. On success it requests the profile
 * asynchronously, saves the Account, and only then notifies the caller's OnLoginResultListener.
 * Link sharing takes one of two routes: a ShareDialog tied to the caller's CallbackManager, or a
 * direct Graph post to the feed, which first logs in when no current access token exists. logout
 * clears SDK cookies and caches and then resets the stored account.
 */
package com.samsung.livepagesapp.util.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.entity.Account;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookHelper extends SocialHelper {

    public static final String TAG = FaceBookHelper.class.getSimpleName();

    /**
     * Base listener for login outcomes; callers subclass it and override only what they need.
     * onSuccess does real work, so an override that skips the super call also skips storing the
     * token.
     */
    public static class OnLoginResultListener {
        public void onSuccess(LoginResult loginResult) {
            // Stores the raw token string under the shared social section. login calls this after
            // saveAccount, so the profile fields are already stored by the time the token is
            // written.
            Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_TOKEN, loginResult.getAccessToken().getToken());
        }

        public void onCancel() {
        }

        public void onError(FacebookException error) {
        }
    }


    public static void login(Activity context, CallbackManager callbackManager, OnLoginResultListener loginResultListener) {

        // The outer callback fires only when the activity forwards its result to callbackManager.
        // If login is cancelled or fails, no profile request is made.
        loginInternal(context, callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject user, GraphResponse response) {
                                // A null user means the profile request failed. In that case
                                // nothing is saved and the listener receives no callback at all.
                                if (user != null) {

                                    String id = user.optString("id");
                                    String firstName = user.optString("first_name");
                                    String lastName = user.optString("last_name");
                                    // The full "name" field takes precedence over first_name and
                                    // last_name when it is non-empty.
                                    String firstLastName = user.optString("name");
                                    firstLastName = firstLastName.trim();

                                    try {
                                        // For "Anna Maria Smith", firstName becomes "Anna" and
                                        // lastName becomes "Maria". A one-word name assigns
                                        // firstName and then throws on split[1]. The empty catch
                                        // absorbs that, so lastName keeps the Graph value.
                                        String[] split = firstLastName.split(" ");
                                        if (!firstLastName.isEmpty()) {
                                            firstName = split[0];
                                            lastName = split[1];
                                        }
                                    } catch (Exception e) {
                                    }

                                    String email = user.optString("email");
                                    String dateString = user.optString("birthday");
                                    // Expects the month/day/year form. An empty or unparsable
                                    // birthday leaves 0.
                                    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                                    long birthday = 0;
                                    if (!dateString.isEmpty()) {
                                        try {
                                            Date date = df.parse(dateString);
                                            // Converts milliseconds since the epoch into whole
                                            // seconds; for example, 1500 ms becomes 1.
                                            birthday = date.getTime() / 1000L;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Account.TYPE type = Account.TYPE.FACEBOOK;
                                    String avatarUrl = getAvatarUrl(id);
                                    String genderStr = user.optString("gender");
                                    // Any value other than "male", in any letter case, maps to F.
                                    // This includes a missing gender, which optString returns as
                                    // empty.
                                    Account.GENDER gender = (genderStr.equalsIgnoreCase("male")) ?
                                            Account.GENDER.M : Account.GENDER.F;
                                    String city = "";
                                    // getJSONObject throws when "location" is absent, and
                                    // getString throws when it has no name. Either way city stays
                                    // "".
                                    try {
                                        JSONObject obj = user.getJSONObject("location");
                                        city = obj.getString("name");
                                        // Removes every space, so "New York" is stored as
                                        // "NewYork".
                                        city = city.replaceAll(" ", "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The account is saved before the listener runs, so a listener
                                    // reading SocialHelper.getAccount sees the new profile.
                                    saveAccount(new Account(type, id, firstName, lastName, email,
                                            avatarUrl, gender, city, String.valueOf(birthday)));

                                    loginResultListener.onSuccess(loginResult);
                                }
                            }
                        }).executeAsync();
            }

            @Override
            public void onCancel() {
                loginResultListener.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                loginResultListener.onError(e);
            }
        });
    }

    /**
     * LoginManager is a singleton, so this callback registration is shared across the app. Login
     * results reach the callback only after the activity passes its onActivityResult to the same
     * CallbackManager.
     */
    private static void loginInternal(Activity context, CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance()
                .logInWithReadPermissions(context, Arrays.asList("public_profile", "user_birthday", "user_location"));
    }

    /**
     * Dialog-based share. The outcome is reported through the FacebookCallback registered on
     * callbackManager.
     */
    public static void shareLinkContent(Activity context, String contentTitle, String contentDescription, String iconUrl, String url, CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        shareLink(context, callbackManager, contentTitle, contentDescription, iconUrl, url, callback);

    }


    /**
     * Graph-based share. With no current token it logs in first and posts on success. A cancelled
     * or failed login never calls the GraphRequest callback.
     */
    public static void shareLinkContent(final Activity context, final CallbackManager callbackManager, final String message, final String link, final String picture, final String title, final String description, final String caption, final GraphRequest.Callback callback) {
        if (AccessToken.getCurrentAccessToken() == null) {
            loginInternal(context, callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    shareLink(message, link, picture, title, description, caption, callback);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();

                }
            });
        } else {
            shareLink(message, link, picture, title, description, caption, callback);
        }
    }

    private static void shareLink(Activity context, CallbackManager callbackManager, String contentTitle, String contentDescription, String iconUrl, String url, FacebookCallback<Sharer.Result> callback) {
        // The dialog's result reaches the callback only through callbackManager, so the activity
        // must forward its results to it.
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, callback);

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(contentTitle)
                .setContentDescription(contentDescription)
                .setContentUrl(Uri.parse(url))
                .setImageUrl(Uri.parse(iconUrl))
                .build();

        // When the dialog cannot show link content, nothing is displayed and the callback is never
        // invoked.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(linkContent);
        }
    }


    /**
     * Posts the fields as a JSON body to the current user's feed with the current access token. A
     * JSONException during building is only printed, and the request is still sent with whatever
     * was added before the failure.
     */
    private static void shareLink(String message, String link, String picture, String title, String description, String caption, GraphRequest.Callback callback) {
        String graphPath = "me/feed";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", message);
            jsonObject.put("link", link);
            jsonObject.put("picture", picture);
            jsonObject.put("name", title);
            jsonObject.put("description", description);
            jsonObject.put("caption", caption);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), graphPath, jsonObject, callback).executeAsync();
    }

    /**
     * Decodes a drawable from the application's resources and shares it through ShareApi, which
     * posts with the current token and shows no dialog. All three result methods are empty, so the
     * caller never learns the outcome.
     */
    public static void shareImage(int resourceDrawableId) {

        Bitmap image = BitmapFactory.decodeResource(Application.getInstance().getApplicationContext().getResources(), resourceDrawableId);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });


    }


    /**
     * SDK cookies and caches are cleared before the LoginManager logout. SocialHelper.logout then
     * overwrites the stored account fields with empty values.
     */
    public static void logout() {
        Utility.clearFacebookCookies(Application.getInstance().getApplicationContext());
        Utility.clearCaches(Application.getInstance().getApplicationContext());
        LoginManager.getInstance().logOut();
        SocialHelper.logout();
    }

    /**
     * Builds the public Graph picture address for the given id, asking for the large size. The
     * address carries no token.
     */
    public static String getAvatarUrl(String accountId) {
        return "https://graph.facebook.com/" + accountId + "/picture?type=large";
    }
}
