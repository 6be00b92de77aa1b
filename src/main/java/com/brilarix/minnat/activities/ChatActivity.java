package com.brilarix.minnat.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Support chat: the messages under users/{number}/chat, oldest first, and an input that adds one.
 * Support answers in the same collection.
 */
public class ChatActivity extends AppCompatActivity {

    private ArrayList<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;
    private FirebaseInteract firebaseInteract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        if (FirebaseInteract.userObject == null) {
            Toast.makeText(this, "Sign in required", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Help");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        input = findViewById(R.id.message_input);
        ListView listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(adapter);
        firebaseInteract = new FirebaseInteract(this);

        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        fetchMessages();
    }

    private void fetchMessages() {
        firebaseInteract.fetchChat(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // A failed fetch keeps the shown thread; the failure listener reports it.
                if (!task.isSuccessful()) return;
                String myNumber = FirebaseInteract.userObject.getNumber();
                messages.clear();
                for (DocumentSnapshot snapshot : task.getResult().getDocuments()) {
                    String sender = myNumber.equals(snapshot.get("sender")) ? "You" : "Support";
                    messages.add(sender + ": " + snapshot.get("message"));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty())
            return;
        Map<String, Object> message = new HashMap<>();
        message.put("message", text);
        message.put("sender", FirebaseInteract.userObject.getNumber());
        message.put("createdOn", new Date());
        input.setText("");
        firebaseInteract.addChatMessage(message, new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                fetchMessages();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
