/*
 * Stand-in for the data-binding runtime's base-adapters mapper, which is not served here.
 */
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
