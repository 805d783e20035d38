package com.sollavia.agro;

import android.support.f.b_2;

/**
 * Declares no members of its own. All behaviour comes from the superclass b_2.
 */
public class VasconiApplication extends b_2 {
}
