package co.zallevel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.jm;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Splash and details screen. After splashDelay it either skips to MainActivity, shows the stored
 * details and registers, or shows the empty form.
 */
public class Pehla extends Activity {

    /**
     * In milliseconds: the run() below fires 3 s after onCreate.
     */
    private static int splashDelay = 3000;
    SharedPreferences prefs;

    private LinearLayout detailsLayout;
    private EditText nameField;

    private EditText contactField;
    private ImageView coverView;
    /**
     * Set true before each ServerRegistrationTask starts, so save() and the delayed run() do not
     * both start one.
     */
    public boolean syncStarted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        // get references to instance variables
        detailsLayout = (LinearLayout) findViewById(R.id.show);
        coverView = (ImageView) findViewById(R.id.cvr);
        nameField = (EditText) findViewById(R.id.name);
        contactField = (EditText) findViewById(R.id.contact);
        nameField.setTypeface(myTypeface);
        contactField.setTypeface(myTypeface);
        Button b = (Button) findViewById(R.id.button);
        b.setTypeface(myTypeface);
        // open our shared prefs
        prefs = getSharedPreferences("details", MODE_PRIVATE);


        // "Name" is a placeholder that is cleared on focus and restored when the field is left
        // empty, so save() must reject that literal text.
        nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!nameField.getText().toString().equals("")) {
                        if (nameField.getText().toString().equals("Name"))
                            nameField.setText("");

                    } else {
                        nameField.setText("");
                    }

                } else if (nameField.getText().toString().equals(""))
                    nameField.setText("Name");
            }

        });
        contactField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!contactField.getText().toString().equals("")) {
                        if (contactField.getText().toString().equals("Contact"))
                            contactField.setText("");
                    } else {
                        contactField.setText("");
                    }
                } else if (contactField.getText().toString().equals(""))
                    contactField.setText("Contact");
            }
        });


        // Resolved by name at runtime. getIdentifier returns 0 if cvr1 is missing, and getDrawable
        // then throws Resources.NotFoundException.
        Drawable coverDrawable = getResources().getDrawable(getResources().getIdentifier("@drawable/cvr1", null, getPackageName()));

        // the crux, handle our loading of information
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // already registered with the server so show the main screen
                if (prefs.getString("server_set", null) != null) {
                    Intent intent = new Intent(Pehla.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                // we have had information entered by user
                else if (prefs.getString("set", null) != null) {
                    // show the cover and the stored details
                    coverView.setImageDrawable(coverDrawable);
                    detailsLayout.setVisibility(LinearLayout.VISIBLE);
                    // save() writes name, contact and "set" together, so both keys are expected
                    // here. A null from getString would throw on toString().
                    nameField.setText(prefs.getString("name", null).toString());
                    contactField.setText(prefs.getString("contact", null).toString());
                    // register with the server once
                    if (!syncStarted) {
                        syncStarted = true;
                        registerWithServer();
                    }
                }
                // this is first run of our app
                else {
                    coverView.setImageDrawable(coverDrawable);
                    detailsLayout.setVisibility(LinearLayout.VISIBLE);
                }
            }
        }, splashDelay);
    }

    // method to register with our server
    public void registerWithServer() {
        // we have not registered our user
        if (prefs.getString("server_set", null) == null) {
            // Name goes first and contact second; sendRegistration reads them as params[0] and
            // params[1].
            new ServerRegistrationTask().execute(prefs.getString("name", null),
                    prefs.getString("contact", null));
        }
    }

    // saving the selected user info
    public void save(View view) {
        // Any failed check sets flag to 1. All checks still run, so every bad field shows its
        // error at once.
        int flag = 0;
        SharedPreferences.Editor editor = prefs.edit();
        String name = nameField.getText().toString();
        String contact = contactField.getText().toString();

        String[] errorMessages = {"Registered Successfully", "Name Length must be of 3-30 Character", "Enter your Name", "10 digit number", "Enter Numbers only", "Enter your contact number"};
        name = name.trim();
        contact = contact.trim();
        // Length is measured after trimming: "  Al  " becomes "Al", length 2, and fails. The
        // placeholder "Name" has length 4 and passes, hence the separate test below.
        if (name.length() < 3 || name.length() > 30) {
            nameField.setError(errorMessages[1]); //error messgae for Text length
            flag = 1;
        }
        if (name.equals("Name")) {
            nameField.setError(errorMessages[2]); //blank field error
            flag = 1;
        }
        // Only the length is checked here. "Contact" has 7 characters, so it also fails this test,
        // and the later setError replaces this message.
        if (contact.length() != 10) {
            contactField.setError(errorMessages[3]); //only 10 digit number
            flag = 1;
        }

        if (contact.equals("Contact")) {
            contactField.setError(errorMessages[5]); //blank field error
            flag = 1;
        }
        if (flag == 0) {
            // store the entered details in shared preferences
            editor.putString("name", name);
            editor.putString("contact", contact);
            editor.putString("set", "true");
            // registerWithServer reads name and contact back from prefs, so they must be stored
            // before it is called.
            editor.commit();
            if (!syncStarted) {
                syncStarted = true;
                registerWithServer();
            }
        }
    } // end of save()

    // a class to register our user with the server asynchronously

    class ServerRegistrationTask extends AsyncTask<String, Void, String> {

        // send out the registration info to server and get response
        protected String sendRegistration(String... params) {
            String result = null;
            try {
                // getByName throws if the host cannot be resolved, and the outer catch turns that
                // into "no_int". An InetAddress never equals a String, so the inner block runs
                // whenever the lookup succeeds.
                if (!(InetAddress.getByName("brightline.example").equals(""))) {
                    try {
                        // An IOException here (server unreachable) also gives "no_int", so
                        // save() can try again.
                        result = jm.K530Stsgst(jm.K530Stsgst(params[0], params[1]));
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = "no_int";
                    }
                }
            } catch (Exception e) {
                return "no_int";
            }
            return result;
        }

        // runs off the main thread, so the network call is fine here
        @Override
        protected String doInBackground(String... params) {
            return sendRegistration(params);
        }

        // we got result from the server
        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        // registration response handling needs to be done here
        protected void handleResult(String result) {
            // server registration completed okay, move to main screen
            if (result != null) {
                // Only "Done" stores server_set, which makes the next launch skip straight to
                // MainActivity.
                if (result.equals("Done")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("server_set", "true");
                    editor.commit();
                    Intent intent = new Intent(Pehla.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (result.equals("no_int")) {

                    Toast.makeText(Pehla.this, "No Internet", Toast.LENGTH_LONG).show();
                }

                // Any non-null result allows a new registration attempt from save().
                syncStarted = false;
            }
        }
    } // end of ServerRegistrationTask

}
