// Stand-in for Firebase Installations (com.google.firebase.installations): push has no server
// here, so the token is made on the device (one random id per process) and handed on through the
// real play-services-tasks Task, so the app's device registration runs.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private final String token = "local-" + UUID.randomUUID();

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        // forceRefresh is ignored: the same token comes back every time in this process.
        return Tasks.forResult(new InstallationTokenResult(token));
    }
}
