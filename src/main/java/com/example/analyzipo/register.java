/*
 * Collects an email, a password and its repeat, checks them locally, then asks FirebaseAuth to
 * create the account. On success the new session goes straight to MainActivity and this screen
 * closes. onCreate binds the views and the FirebaseAuth instance before it wires the two click
 * listeners, which read those fields later. Field checks run before the network check, so an
 * offline device still reports empty or mismatched fields first.
 */
package com.example.analyzipo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-up screen opened from login. A new account is signed in at once and goes to MainActivity.
 */
public class register extends AppCompatActivity {
    /**
     * Bound once in onCreate; both listeners read these fields on click, so they must be assigned
     * before any click can arrive.
     */
    EditText editTextEmail, editTextPassword, editTextRepassword;
    ProgressBar progressBar;
    Button buttonSubmit;
    TextView signIn;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mAuth = FirebaseAuth.getInstance();
        editTextEmail = findViewById(R.id.email_field);
        editTextPassword = findViewById(R.id.password_field);
        editTextRepassword = findViewById(R.id.repassword_field);
        progressBar = findViewById(R.id.bar);
        buttonSubmit = findViewById(R.id.submit_button);
        signIn = findViewById(R.id.sign_in_link);

        // The sign-in link replaces this screen with login rather than stacking a new one;
        // finish() removes register from the back stack.
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), login.class);
                startActivity(intent);
                finish();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns each Editable into a String without trimming, so a field of
                // only spaces passes the empty check and reaches Firebase.
                String email = String.valueOf(editTextEmail.getText());
                String password = String.valueOf(editTextPassword.getText());
                String repassword = String.valueOf(editTextRepassword.getText());

                // Each check returns early with its own toast, so only the first failing rule is
                // reported; an empty repeat field is reported before any mismatch.
                if (email.isEmpty() || password.isEmpty() || repassword.isEmpty()) {
                    Toast.makeText(register.this, "All fields are required!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(repassword)) {
                    Toast.makeText(register.this, "Passwords do not match!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Offline, no Firebase call is made and the progress bar never appears.
                if (!login.isInternetAvailable(getApplicationContext())) {
                    Toast.makeText(register.this, "Please check your INTERNET connection and try again.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The bar is shown just before the asynchronous call and hidden in onComplete on
                // both outcomes, so it stays visible for exactly one attempt.
                progressBar.setVisibility(View.VISIBLE);
                mAuth.createUserWithEmailAndPassword(email, password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                progressBar.setVisibility(View.GONE);
                                // A successful create leaves the new user signed in, so
                                // MainActivity opens without a separate sign-in; finish() keeps
                                // Back from returning here.
                                if (task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(), "Registration successful!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // The exception's message is shown as-is after the prefix, for
                                    // example when the address is already registered.
                                    Toast.makeText(register.this, "Registration failed: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }
}
