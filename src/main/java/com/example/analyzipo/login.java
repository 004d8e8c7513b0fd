/*
 * Email-and-password sign-in screen backed by Firebase Authentication. onCreate binds the views
 * and wires four handlers: a reset-password link, a link to the register screen, an eye icon
 * inside the password field that toggles masking, and the login button. The login button checks
 * for empty fields and connectivity before calling Firebase. onStart, which the platform runs
 * after onCreate, skips the screen when a user is already signed in. Each path that opens another
 * screen also finishes this activity.
 */
package com.example.analyzipo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class login extends AppCompatActivity {
    EditText editTextEmail, editTextPassword;
    ProgressBar progressBar;
    Button buttonLogin;
    TextView regist;
    TextView resetPassword;
    /**
     * Assigned in onCreate; onStart depends on it, which works because onCreate runs first.
     */
    FirebaseAuth mAuth;

    @Override
    public void onStart() {
        super.onStart();
        // A session that Firebase already holds sends the user straight to MainActivity without
        // showing the form.
        if (mAuth.getCurrentUser() != null) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Judges only the active network: it returns false when there is no connectivity service, no
     * active network, or an active network that is not connected.
     */
    static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        editTextEmail = findViewById(R.id.email_field);
        editTextPassword = findViewById(R.id.password_field);
        progressBar = findViewById(R.id.bar);
        regist = findViewById(R.id.sign_up_link);
        buttonLogin = findViewById(R.id.login_button);
        resetPassword=findViewById(R.id.forgot_password_link);

        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty address is caught here; any other text, well formed or not, is
                // sent to Firebase, and a rejection ends in the generic error toast.
                String email = String.valueOf(editTextEmail.getText());
                if (email.isEmpty()) {
                    Toast.makeText(login.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                    return;
                }
                mAuth.sendPasswordResetEmail(email)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                // The message is the same whether or not the account exists.
                                Toast.makeText(getBaseContext(), "Reset Password link has been sent if account exists", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(getBaseContext(), "An unknown error occurred. Please try again later", Toast.LENGTH_SHORT).show();

                            }
                        });
            }
        });

        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), register.class);
                startActivity(intent);
                // Finishing here means that back from the register screen does not return to this
                // instance.
                finish();
            }
        });

        editTextPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // drawable at the end of the field, the eye icon.
                final int DRAWABLE_RIGHT = 2;  // Index for the right drawable

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the eye when its x lies within the icon's width
                    // of the field's right edge; for example, in a 600 px field with a 48 px icon,
                    // any x from 552 up toggles.
                    if (event.getX() >= (editTextPassword.getWidth() - editTextPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // The transformation method is compared by identity with the shared
                        // singleton; null shows the text plainly, and the icon switches to match
                        // the new state.
                        if (editTextPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                            editTextPassword.setTransformationMethod(null);
                            editTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, R.drawable.eye_password_hide_svgrepo_com, 0);
                        } else {
                            editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            editTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, R.drawable.eye_password_show_svgrepo_com, 0);
                        }
                        // Consuming the tap keeps it from also acting as an ordinary touch on the
                        // text; touches elsewhere return false and behave normally.
                        return true;
                    }
                }
                return false;
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is shown first and hidden again on each exit path: empty
                // fields, no network, or completion of the sign-in task.
                progressBar.setVisibility(View.VISIBLE);

                String email = String.valueOf(editTextEmail.getText());
                String password = String.valueOf(editTextPassword.getText());

                if (!email.isEmpty() && !password.isEmpty()) {
                    // Connectivity is checked before calling Firebase, so an offline attempt ends
                    // at once with its own message.
                    if (!isInternetAvailable(getApplicationContext())) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(login.this, "Please check your INTERNET connection and try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mAuth.signInWithEmailAndPassword(email, password)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    progressBar.setVisibility(View.GONE);
                                    // Any failed sign-in, whatever the cause, shows the same
                                    // incorrect-password message.
                                    if (task.isSuccessful()) {
                                        Toast.makeText(getApplicationContext(), "Login successful!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(login.this, "Incorrect password", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(login.this, "All fields are required!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
