package com.sollavia.agro;

import android.support.multidex.MultiDexApplication;

/**
 * Declares no members of its own. All behaviour comes from the superclass MultiDexApplication.
 */
public class VasconiApplication extends MultiDexApplication {
}
