/*
 * Wraps the VK SDK to log in, load the user profile into the shared SocialHelper account, and post
 * a photo with text to the user's wall. authorize starts the SDK login. The activity must then
 * pass its result to onActivityResult, which saves the token, fetches users.get, saves the
 * Account, and reports through the current OnAuthListener. shareImageAndMessage logs in first when
 * needed, briefly swapping in its own listener and restoring the previous one on either outcome.
 * postImage chains two requests: uploading the photo, then a wall post that attaches it.
 */
package com.samsung.livepagesapp.util.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.entity.Account;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Набор методов для интеграции с VK SDK
 */
public class VKHelper extends SocialHelper {

    /**
     * Callback for the end of an authorization. onReceiveNewToken fires only after the profile has
     * been saved.
     */
    public interface OnAuthListener {
        void onError(VKError error);

        void onReceiveNewToken(VKAccessToken newToken);
    }

    public static final String TAG = VKHelper.class.getSimpleName();

    /**
     * Mutable listener. shareImageAndMessage swaps it for the length of one login, so other code
     * calling setAuthListener during that window is overridden when the old value is restored.
     */
    private OnAuthListener authListener = null;

    public VKHelper(OnAuthListener authListener) {
        this.authListener = authListener;
    }

    public void setAuthListener(OnAuthListener authListener) {
        this.authListener = authListener;
    }

    /**
     * Returns true for a null token without saving anything. Returns false only when the first
     * write throws NullPointerException; the catch repeats the same write, and a second exception
     * would propagate.
     */
    public static boolean saveToken(VKAccessToken res) {
        if (res != null) {
            // Токен получен, сохраняем данные
            try {
                Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_TOKEN, res.accessToken);
            } catch (NullPointerException npe) {
                Preferences.get().saveAppPref(PREFERENCES_SOCIAL, PREFERENCES_KEY_TOKEN, res.accessToken);
                return false;
            }
        }
        return true;
    }

    /* Функция получения данных пользователя */
    private void processNewToken(final VKAccessToken newToken) {
        // Asks VK for the signed-in user's profile with these fields. The id and email come from
        // the token, not from the response.
        VKRequest request = new VKRequest("users.get", VKParameters.from("fields", "first_name,last_name,photo_big,sex,bdate,city"));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {

                Account.TYPE type = Account.TYPE.VK;
                String id = newToken.userId;
                String email = newToken.email;


                try {
                    JSONObject answer = response.json;
                    // users.get answers with an array; only its first element is used.
                    JSONObject user = answer.getJSONArray("response").getJSONObject(0);
                    String firstName = user.optString("first_name");
                    String lastName = user.optString("last_name");
                    String avatarUrl = user.optString("photo_big");
                    // City stays null when the user has no city object. This differs from the
                    // Facebook path, which stores "".
                    String city = null;
                    try {
                        JSONObject jcity = user.getJSONObject("city");
                        if (jcity != null) {
                            city = jcity.getString("title");
                        }
                    } catch (Exception e) {
                    }
                    Account.GENDER gender = Account.GENDER.NONE;
                    // optInt returns 0 when "sex" is missing. Codes other than 1 and 2 keep NONE.
                    int sex = user.optInt("sex");
                    switch (sex) {
                        case 0:
                            gender = Account.GENDER.NONE;
                            break;
                        case 1:
                            gender = Account.GENDER.F;
                            break;
                        case 2:
                            gender = Account.GENDER.M;
                            break;
                    }
                    String dateString = user.optString("bdate");
                    // Day.month.year without padding, so "5.3.1990" parses. A value missing the
                    // year, or an empty one, fails to parse and leaves birthday at 0.
                    DateFormat df = new SimpleDateFormat("d.M.yyyy");
                    long birthday = 0;
                    try {
                        Date date = df.parse(dateString);
                        birthday = date.getTime() / 1000L;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveAccount(new Account(type, id, firstName, lastName, email,
                            avatarUrl, gender, city, String.valueOf(birthday)));


                    // The listener is notified only after the account has been saved.
                    if (authListener != null) {
                        authListener.onReceiveNewToken(newToken);
                    }

                } catch (JSONException e) {
                    e.getMessage();
                }
            }

            // Request errors are passed to the listener when one is set. Nothing is saved.
            @Override
            public void onError(VKError error) {
                if (authListener != null) {
                    authListener.onError(error);
                }
            }
        });
    }

    /**
     * Starts the SDK login activity, asking for the email, wall and photos scopes. The result
     * arrives only through onActivityResult on this instance.
     */
    public void authorize(Activity activity) {
        VKSdk.login(activity, "email", "wall", "photos");
    }

    /**
     * The stored account is reset first, so it is cleared even when the SDK logout throws.
     */
    public static void logout() {
        SocialHelper.logout();
        try {
            VKSdk.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When not logged in, the post waits for a successful login on this instance. A failed login
     * reaches the previous listener, and no post is made.
     */
    public void shareImageAndMessage(final Activity activity, final String message, final String description, final Bitmap bitmap, final VKRequest.VKRequestListener callback) {//  Отправка текста и фото

        if (!VKSdk.isLoggedIn()) {
            // Captures the listener in place so both outcomes can put it back.
            final OnAuthListener oldListener = authListener;
            setAuthListener(new OnAuthListener() {
                @Override
                public void onError(VKError error) {
                    if (oldListener != null) oldListener.onError(error);
                    setAuthListener(oldListener);
                }

                @Override
                public void onReceiveNewToken(VKAccessToken newToken) {
                    // The listener is restored before posting, so later logins report to the
                    // original listener.
                    setAuthListener(oldListener);
                    postImage(message, description, bitmap, callback);
                }
            });

            authorize(activity);
        } else {
            postImage(message, description, bitmap, callback);
        }
    }

    /**
     * Step one uploads the bitmap as a PNG for the user's wall. Step two creates a wall post that
     * references the uploaded photo. An error in either step goes to callback.onError.
     */
    private static void postImage(final String message, final String description, Bitmap image, final VKRequest.VKRequestListener callback) {
        VKUploadImage vkUploadImage = new VKUploadImage(image, VKImageParameters.pngImage());
        // The token's userId text is converted to a number. A non-numeric id throws before any
        // request is sent.
        VKRequest uploadWallPhotoRequest = VKApi.uploadWallPhotoRequest(vkUploadImage, Long.valueOf(VKSdk.getAccessToken().userId), 0);
        uploadWallPhotoRequest.executeWithListener(new VKRequest.VKRequestListener() {//  Первый шаг - постим фото

            @Override
            public void onComplete(VKResponse response) {
                // If parsing the upload response fails, both ids stay "" and the wall post is
                // still sent, attaching "photo_".
                String ownerId = "";
                String photoId = "";
                try {
                    JSONObject photoResponse = response.json.getJSONArray("response").getJSONObject(0);
                    ownerId = photoResponse.optString("owner_id");
                    photoId = photoResponse.optString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With message "Hi", description "Book", owner 5 and photo 7, the post text is
                // "Hi\n---\nBook" and the attachment is "photo5_7".
                VKRequest request = VKApi.wall().post(VKParameters.from("owner_id", ownerId, "message", (message + "\n---\n" + description), "attachments", "photo" + ownerId + "_" + photoId));
                request.executeWithListener(new VKRequest.VKRequestListener() {//  Второй шаг - постим текст поста с фотографией

                    @Override
                    public void onComplete(VKResponse response) {
                        callback.onComplete(response);
                    }

                    @Override
                    public void onError(VKError error) {
                        callback.onError(error);
                    }

                    // Retry notices are ignored; only the final outcome reaches callback.
                    @Override
                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {

                    }
                });

            }

            // An upload failure skips the wall post entirely.
            @Override
            public void onError(VKError error) {
                callback.onError(error);
            }

        });

    }

    /* Функция обработки результата аутентификации */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK returns true when it handled the result, so this method returns true only for
        // results that VK did not consume.
        return !VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {

                // A successful save leads to the profile request. That request is what eventually
                // triggers onReceiveNewToken.
                if (saveToken(res)) {
                    processNewToken(res);
                } else {
                    if (authListener != null) {
                        // Builds an error for the listener when the token could not be saved, then
                        // clears the stored account.
                        VKError vkError = new VKError(1);
                        vkError.errorMessage = "Ошибка получения токена";
                        authListener.onError(vkError);
                    }

                    logout();
                }
            }

            @Override
            public void onError(VKError error) {
                if (authListener != null) {
                    authListener.onError(error);
                }
                // Any SDK login error clears the stored account after notifying the listener.
                logout();
            }
        });
    }

}
