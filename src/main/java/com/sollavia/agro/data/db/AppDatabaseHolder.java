/*
 * Gives subclasses the shared AppDatabase through a package-visible field.
 */
package com.sollavia.agro.data.db;

import android.content.Context;

class AppDatabaseHolder {
    AppDatabase database;

    AppDatabaseHolder(Context context) {
        database = AppDatabase.getInstance(context);
    }
}
