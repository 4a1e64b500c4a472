/*
 * After the core setup, installs AppAssembler in the inherited assemblerInterface field and
 * records this instance for static lookup.
 */
package com.example.capablestaff;

import com.example.core.activity.CoreApplication;

public class AvantaCareApplication extends CoreApplication {

    private static AvantaCareApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        assemblerInterface = new AppAssembler();
        sInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AvantaCareApplication getInstance() {
        return sInstance;
    }
}
