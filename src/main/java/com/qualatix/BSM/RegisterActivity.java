/*
 * Registers a user from a form and, on success, marks the user as logged in and opens the menu.
 * RegisterUser first checks on the main thread that the two password fields match; only then does
 * RegisterTask send name, email, password and pno as a URL-encoded GET query to registerUser.php.
 * A "success" reply stores the returned name, email and pno through TinyDB with IS_LOGGED set to
 * true; any failure is shown as a toast and the form stays open.
 */
package com.qualatix.BSM;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ActionBarActivity {

    /**
     * Wraps the app's default SharedPreferences; the IS_LOGGED flag written here is what lets
     * LoginActivity skip straight to the menu later.
     */
    TinyDB db;
    EditText email, password, re_password, pno, name;
    Button register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new TinyDB(this);
        setContentView(R.layout.register);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        re_password = (EditText) findViewById(R.id.re_password);
        pno = (EditText) findViewById(R.id.pno);
        register = (Button) findViewById(R.id.registernow);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterUser();
            }
        });
    }

    /**
     * This is an exact string comparison: "abc" and "abc " differ. On a mismatch it returns before
     * any request is made; two empty fields pass.
     */
    public void RegisterUser() {
        if (!password.getText().toString().equals(re_password.getText().toString())) {
            Toast.makeText(RegisterActivity.this, "Passwords do not match!", Toast.LENGTH_LONG).show();
            return;
        }
        RegisterTask reg = new RegisterTask();
        reg.execute(BaseUrl.BASE_URL+"registerUser.php");
    }

    /**
     * The EditText values are read inside doInBackground, so they are taken at the moment the task
     * runs, not when the button was clicked.
     */
    public class RegisterTask extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;

        @Override
        protected Void doInBackground(String... urls) {
            try {
                // The order of the adds fixes the query order, name=…&email=…&password=…&pno=….
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("name", name.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("email", email.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("password", password.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("pno", pno.getText().toString()));
                String paramsString = URLEncodedUtils.format(nameValuePairs, "UTF-8");

                HttpGet httpget = new HttpGet(urls[0]+"?"+paramsString);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
                Log.d("Result Register", "response received");

                JSONObject c = new JSONObject(Content);
                // On "success", "data" must be an object holding name, email and pno, or a
                // JSONException ends up as the toast text. Any other status stores nothing.
                if(c.getString("status").equals("success")) {
                    JSONObject jo = c.getJSONObject("data");
                    // Only the fields the server returns are kept; the password typed in the form
                    // is never written to preferences.
                    db.putBoolean("IS_LOGGED", true);
                    db.putString("name", jo.getString("name"));
                    db.putString("email", jo.getString("email"));
                    db.putString("pno", jo.getString("pno"));
                } else {
                    Error = "Registration Failed!";
                }
            } catch (IOException e) {
                Error = e.getMessage();
            } catch (JSONException e) {
                Error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The form is finished before the menu starts, so Back from the menu does not return
            // to this form.
            if (Error == null) {
                finish();
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            } else {
                Toast.makeText(RegisterActivity.this, Error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
