/*
 * Callbacks from AppManager when a current app profile is set up or ended.
 */
package com.qualcomm.qdiscoverysdk.service;

interface AppStateListener {

    void initialized(AppProfile profile);
    void terminated(AppProfile profile);
}
