/*
 * Shows the HTML text passed in the LABEL intent extra inside a WebView.
 */
package com.qualatix.BSM;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

public class LabelActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_activity);

        Intent in = getIntent();
        String desc = in.getStringExtra("LABEL");

        WebView wv = (WebView) findViewById(R.id.tvDesc);
        // The extra is treated as HTML markup encoded as UTF-8, not as plain text.
        wv.loadData(desc, "text/html", "UTF-8");
    }

}
