/*
 * Lists the menu's item names and opens a label screen for the row tapped. When DBHelper holds no
 * items, MenuTask fetches getMenu.php from BaseUrl.BASE_URL on a worker thread, replaces the
 * stored menu with the response and then calls showMenu on the main thread. When items are already
 * stored, they are listed straight away with no request. showMenu fills the items field that the
 * click listener indexes, so rows and items stay in step.
 */
package com.qualatix.BSM;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

    DBHelper dbHelper;
    ListView list;
    /**
     * Set only by showMenu, in the same order as the adapter's rows, so a row position indexes
     * straight into it; it stays null until showMenu first runs.
     */
    List<Item> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        list = (ListView) findViewById(R.id.list);
        dbHelper = new DBHelper(this);

        // The position is the row index in the names list that showMenu built from items, so
        // items.get(position) is the tapped item; its ep_desc goes to LabelActivity under the key
        // "LABEL".
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(MainActivity.this, LabelActivity.class);
                in.putExtra("LABEL", items.get(position).getEp_desc());
                startActivity(in);
            }
        });

        // Any stored item skips the network entirely, so the menu is downloaded only while the
        // local store is empty, for example on first run or after resetMenu.
        if (dbHelper.isEmpty()) {
            MenuTask menu = new MenuTask();
            menu.execute(BaseUrl.BASE_URL + "getMenu.php");
        } else {
            showMenu();
        }
    }

    /**
     * Runs on the main thread, from onCreate or onPostExecute, because it sets the adapter. It
     * re-reads every item from DBHelper and shows each ep_name as one line of text.
     */
    public void showMenu() {
        items = dbHelper.getAllItems();
        List<String> names = new ArrayList<String>();
        for (Item item : items) {
            names.add(item.getEp_name());
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * doInBackground downloads and stores the menu on a worker thread, and onPostExecute reports
     * the result on the main thread. The Error field is the only signal between them: null means
     * success, any text is shown to the user.
     */
    public class MenuTask extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;

        @Override
        protected Void doInBackground(String... urls) {
            try {
                HttpGet httpget = new HttpGet(urls[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler throws HttpResponseException, which is an IOException, for
                // an HTTP status of 300 or more, so a server error lands in the first catch with
                // its message.
                Content = Client.execute(httpget, responseHandler);
                Log.d("Result Menu", "response received");

                JSONObject c = new JSONObject(Content);
                // The body must be a JSON object with a "status" string; a missing key throws
                // JSONException. Any status other than "success" leaves the stored menu untouched.
                if (c.getString("status").equals("success")) {
                    JSONArray data = c.getJSONArray("data");
                    // The stored menu is replaced, not merged, and only after a "success" status
                    // has been seen.
                    dbHelper.resetMenu();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jo = data.getJSONObject(i);
                        Item item = new Item();
                        // Each JSON key is read under the matching DBHelper column name, so the
                        // server's field names must equal the column names; a missing key throws
                        // JSONException and ends the loop.
                        item.setId(jo.getInt(DBHelper.COLUMN_ID));
                        item.setEp_cat(jo.getString(DBHelper.COLUMN_EP_CAT));
                        item.setEp_name(jo.getString(DBHelper.COLUMN_EP_NAME));
                        item.setIs_active(jo.getString(DBHelper.COLUMN_STATUS));
                        item.setEp_desc(jo.getString(DBHelper.COLUMN_EP_DESC));
                        item.setEp_url(jo.getString(DBHelper.COLUMN_EP_URL));
                        item.setEp_img(jo.getString(DBHelper.COLUMN_EP_IMG));
                        item.setLast_update(jo.getString(DBHelper.COLUMN_LAST_UPDATE));
                        item.setType(jo.getString(DBHelper.COLUMN_TYPE));
                        dbHelper.insertItem(item);
                    }
                } else {
                    Error = "Unable to load the menu!";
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
            // On success showMenu reads back the rows just stored; on failure the list keeps
            // whatever it showed before, which is nothing on first run.
            if (Error == null) {
                showMenu();
            } else {
                Toast.makeText(MainActivity.this, Error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
