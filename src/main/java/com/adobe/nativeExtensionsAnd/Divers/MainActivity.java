/*
 * Inflates the activity_main layout when Android creates this activity; the class keeps no state
 * and adds nothing else.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.adobe.nativeExtensionsAnd.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
