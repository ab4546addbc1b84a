package com.midano.km2rm.library;

import android.content.Context;

/**
 * Tells the screens whether the first setup is done, that is whether a vehicle has been saved.
 */
public class UserFunctions {

    /**
     * Any saved vehicle, in any profile, counts as setup done.
     */
    public boolean isUserLoggedIn(Context context) {
        DatabaseHandler db = new DatabaseHandler(context);
        return db.getRowCountAll() > 0;
    }
}
