/*
 * Main-thread contract for setting up routing with the application and a debug flag.
 */
package com.lib.base.service;

import android.app.Application;

import androidx.annotation.MainThread;

@MainThread
public interface RouterService {
    void initRouter(Application app, boolean isDebug);
}
