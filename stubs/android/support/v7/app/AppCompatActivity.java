// Stand-in for the support library's AppCompatActivity (served only as an AAR): the game calls
// nothing of AppCompat, so a plain Activity does its work.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
