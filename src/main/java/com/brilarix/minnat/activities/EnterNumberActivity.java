package com.brilarix.minnat.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Date;

/**
 * Sign in or register with a phone number: a known number asks for the password, a new one for
 * name, email and password.
 */
public class EnterNumberActivity extends AppCompatActivity {

    private EditText number, name, email, password;
    private Button next;
    /**
     * null until the number is looked up.
     */
    private Boolean registered;
    private FirebaseInteract firebaseInteract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_number);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Register/Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        number = findViewById(R.id.number);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        next = findViewById(R.id.next_btn);
        firebaseInteract = new FirebaseInteract(this);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (registered == null)
                    checkNumber();
                else if (registered)
                    signIn();
                else
                    signUp();
            }
        });
    }

    private void checkNumber() {
        String n = number.getText().toString().trim();
        if (n.length() < 10) {
            number.setError("Enter a valid 10 digit number");
            return;
        }
        firebaseInteract.fetchUserDetails(n, new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                registered = documentSnapshot.exists();
                number.setEnabled(false);
                password.setVisibility(View.VISIBLE);
                if (registered) {
                    next.setText("Sign in");
                } else {
                    name.setVisibility(View.VISIBLE);
                    email.setVisibility(View.VISIBLE);
                    next.setText("Sign up");
                }
            }
        });
    }

    private void signIn() {
        firebaseInteract.signInWithPassword(number.getText().toString().trim(), password.getText().toString());
    }

    private void signUp() {
        UserObject userObject = new UserObject();
        userObject.setNumber(number.getText().toString().trim());
        userObject.setName(name.getText().toString().trim());
        userObject.setEmail(email.getText().toString().trim());
        userObject.setPassword(password.getText().toString());
        userObject.setCreatedOn(new Date());
        firebaseInteract.signUp(userObject);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
