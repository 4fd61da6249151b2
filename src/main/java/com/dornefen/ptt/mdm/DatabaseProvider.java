/*
 * Supplies the shared MDM database, read from MdmDatabaseHolder on every call, as a no-argument
 * Kotlin function that lazy initialization can use.
 */
package com.dornefen.ptt.mdm;

import app.ptt.core.mdm.MdmDatabaseHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DatabaseProvider extends Lambda implements Function0 {

    public static final DatabaseProvider INSTANCE = new DatabaseProvider();

    @Override
    public Object invoke() {
        return MdmDatabaseHolder.getDatabase();
    }

    public DatabaseProvider() {
        super(0);
    }
}
