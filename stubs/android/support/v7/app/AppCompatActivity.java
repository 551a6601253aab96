// Stand-in for the support library's AppCompatActivity (served only as an AAR): a plain Activity
// with the custom non-configuration instance that the news room screens call. No AppCompat themes.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * What this returns is handed to the next instance after a configuration change.
     */
    public Object onRetainCustomNonConfigurationInstance() {
        return null;
    }

    public Object getLastCustomNonConfigurationInstance() {
        return getLastNonConfigurationInstance();
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        return onRetainCustomNonConfigurationInstance();
    }
}
