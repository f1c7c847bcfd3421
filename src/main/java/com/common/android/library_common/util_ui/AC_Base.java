package com.common.android.library_common.util_ui;

import android.app.Activity;

/**
 * Base of the app's activities.
 */
public class AC_Base extends Activity {
}
