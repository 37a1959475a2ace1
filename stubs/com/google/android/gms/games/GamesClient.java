// Stand-in for the Play Games client: the stand-in shows no popups, so their settings are ignored.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }
}
