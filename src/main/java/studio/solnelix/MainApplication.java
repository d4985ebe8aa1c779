package studio.solnelix;

import android.app.Application;

import studio.solnelix.utils.Utils;

/**
 * Registers the app with Parse for push messages when the process starts.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process start, before any activity opens.
        Utils.ParseUtils.registerParse(this);
    }
}
