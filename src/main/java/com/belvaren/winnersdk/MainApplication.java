/*
 * Application subclass whose onCreate only calls the base class and adds no setup of its own.
 */
package com.belvaren.winnersdk;

import android.app.Application;

public class MainApplication extends Application {

    @Override
    public void onCreate() {

        super.onCreate();

    }

}
