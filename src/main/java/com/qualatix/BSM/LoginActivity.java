/*
 * Shows the login form, or moves straight to MainActivity when TinyDB already holds IS_LOGGED as
 * true. Pressing login starts LoginTask, which sends the typed email and password as query
 * parameters of a GET to loginUser.php. LoginTask then parses the JSON reply and, on a success
 * status, stores the login flag and the returned name, email and pno in TinyDB. onPostExecute
 * reads that flag back to decide whether to open MainActivity. Network and JSON errors cancel the
 * task, so onCancelled shows the error text instead.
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActionBarActivity {

    TinyDB db;
    EditText email, password, re_password, pno, name;
    Button register, login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new TinyDB(this);
        Boolean is_logged = db.getBoolean("IS_LOGGED");
        // finish does not return from onCreate, so the layout below is still set before the
        // activity closes.
        if(is_logged) {
            finish();
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
        setContentView(R.layout.login);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        register = (Button) findViewById(R.id.registernow);
        login = (Button) findViewById(R.id.loginnow);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUser();
            }
        });
    }

    public void LoginUser() {
        LoginTask loginTask = new LoginTask();
        // Only the first argument is read by doInBackground; the two nulls are ignored.
        loginTask.execute(BaseUrl.BASE_URL+"loginUser.php", null, null);
    }



    /**
     * Runs the request off the UI thread. Error is set only on failure, and a failure also calls
     * cancel, so exactly one of onPostExecute and onCancelled handles the outcome.
     */
    public class LoginTask extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;

        @Override
        protected Void doInBackground(String... urls) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("email", email.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("password", password.getText().toString()));
                // The pairs are URL-encoded, so characters such as & or = in the password cannot
                // break the query string.
                String paramsString = URLEncodedUtils.format(nameValuePairs, "UTF-8");

                HttpGet httpget = new HttpGet(urls[0]+"?"+paramsString);
                // Create a response handler
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a String for a 2xx reply. It throws for
                // any other status, which lands in the ClientProtocolException branch below.
                Content = Client.execute(httpget, responseHandler);
                Log.d("Result Login", "response received");

                if(Content!=null) {
                    try {
                        JSONObject c = new JSONObject(Content);
                        String status = c.getString("status");
                        // Only the exact status "success" logs the user in; any other value shows
                        // the invalid-credentials toast. If the data object lacks name, email or
                        // pno, a JSONException cancels the task after IS_LOGGED has already been
                        // stored.
                        if(status.equals("success")) {
                            JSONObject jo = c.getJSONObject("data");
                            db.putBoolean("IS_LOGGED", true);
                            db.putString("name", jo.getString("name"));
                            db.putString("email", jo.getString("email"));
                            db.putString("pno", jo.getString("pno"));
                        } else {
                            // doInBackground is off the UI thread, so the toast has to be posted
                            // to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginActivity.this, "Invalid Credentials!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Error = e.getMessage();
                        // Cancelling routes the task to onCancelled, which shows the Error
                        // message, instead of onPostExecute.
                        cancel(true);
                    }
                }
            } catch (ClientProtocolException e) {
                Error = e.getMessage();
                cancel(true);
            } catch (IOException e) {
                Error = e.getMessage();
                cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Error is null both after a successful login and after a rejected one. The stored
            // IS_LOGGED flag is what tells them apart.
            if (Error == null) {
                Log.d("Image", "login response handled");

                /****************** Start Main Activity **********/

                if(db.getBoolean("IS_LOGGED")) {
                    finish();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
            }

        }

        @Override
        protected void onCancelled() {
            // Error holds the exception message captured in doInBackground.
            Toast.makeText(LoginActivity.this, Error, Toast.LENGTH_LONG).show();
        }
    }
}
