// Stand-in for the online score service's result screen: a plain Activity.
package com.scoreloop.client.android.ui;

import android.app.Activity;

public class ShowResultOverlayActivity extends Activity {
}
