/*
 * Keeps registered app profiles and tracks at most one current app, because initialize always ends
 * the current app before registering a new one. Profiles are found by app id, or by name through a
 * name-to-id map. The optional AppStateListener is told of each initialization and termination.
 */
package com.qualcomm.qdiscoverysdk.service;

import com.qualcomm.qmsglibrary.message.sdk.AppHandle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AppManager {
    private Map<Integer, AppProfile> profiles;
    private Map<String, Integer> handleIdsByName;
    private String currentName;
    private final AppStateListener listener;

    AppManager(AppStateListener listener) {
        profiles = new ConcurrentHashMap<>();
        handleIdsByName = new ConcurrentHashMap<>();
        currentName = null;

        this.listener = listener;
    }

    final synchronized void initialize(int appId, AppHandle handle) {
        // Runs even when handle is null, so initialize with a null handle just ends the current
        // app and leaves none current.
        terminateCurrent();

        if (handle != null) {
            String name = handle.name;
            AppProfile profile = new AppProfile(name, appId, handle);

            profiles.put(appId, profile);
            handleIdsByName.put(name, appId);
            currentName = name;

            if (listener != null) {
                listener.initialized(profile);
            }
        }
    }

    final synchronized AppProfile getCurrentProfile() {
        return getProfileByName(currentName);
    }

    final AppProfile getProfile(int appId) {
        return profiles.get(appId);
    }

    private synchronized AppProfile getProfileByName(String name) {
        AppProfile profile = null;
        if (name != null && handleIdsByName.containsKey(name)) {
            profile = getProfile(handleIdsByName.get(name));
        }
        return profile;
    }

    final synchronized AppProfile terminateByName(String name) {
        AppProfile profile = null;

        // Only the current app can be terminated by name; any other name, or null, returns null
        // and changes nothing.
        if (currentName != null && currentName.equals(name)) {
            profile = terminateCurrent();
        }

        return profile;
    }

    private synchronized AppProfile terminateCurrent() {
        AppProfile profile = null;

        if (currentName != null) {
            Integer id;
            if ((id = handleIdsByName.remove(currentName)) != null) {
                profile = profiles.remove(id);
            }

            // The listener is told even when no profile was found for the current name, in which
            // case it receives null.
            if (listener != null) {
                listener.terminated(profile);
            }

            currentName = null;
        }

        return profile;
    }
}
