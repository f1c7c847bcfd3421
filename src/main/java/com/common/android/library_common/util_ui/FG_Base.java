package com.common.android.library_common.util_ui;

import android.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class FG_Base extends Fragment {
}
