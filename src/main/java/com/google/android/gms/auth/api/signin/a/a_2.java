/*
 * Reads the default Google sign-in account from the "com.google.android.gms.signin" preferences.
 * a() first reads the account id stored under "defaultGoogleSignInAccount", then the JSON stored
 * under "googleSignInAccount:<id>", and parses it with GoogleSignInAccount.zaa. One instance is
 * created under a static lock, and each preference read takes a per-instance lock.
 */
package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public final class a_2 {
    private static final Lock a = new ReentrantLock();
    private static a_2 b;
    private final Lock c = new ReentrantLock();
    private final SharedPreferences d;

    private a_2(Context context) {
        d =
                context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * The static lock keeps concurrent first calls from creating two instances; holding the
     * application context keeps any Activity out of the static field.
     */
    public static a_2 a(Context context) {
        Preconditions.checkNotNull(context);
        a.lock();
        try {
            if (b == null) {
                b = new a_2(context.getApplicationContext());
            }
            return b;
        } finally {
            a.unlock();
        }
    }


    public final GoogleSignInAccount a() {
        return a(b("defaultGoogleSignInAccount"));
    }

    /**
     * Returns null for a null or empty id, a missing JSON entry, or JSON that fails to parse.
     */
    private final GoogleSignInAccount a(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        } else {
            String json = b(a("googleSignInAccount", accountId));
            if (json != null) {
                try {
                    GoogleSignInAccount account = GoogleSignInAccount.zaa(json);
                    return account;
                } catch (JSONException e) {
                    // Parse errors are swallowed on purpose; the account then counts as absent.
                    ;
                }
            }

            return null;
        }
    }

    private final String b(String key) {
        this.c.lock();

        String value;
        try {
            value = this.d.getString(key, null);
        } finally {
            this.c.unlock();
        }

        return value;
    }

    /**
     * Joins the parts with a colon, sizing the builder exactly: prefix "googleSignInAccount" (19)
     * plus ":" (1) plus id "123" (3) gives capacity 23 and "googleSignInAccount:123".
     */
    private static String a(String prefix, String id) {
        int prefixLength = String.valueOf(prefix).length();
        int separatorLength = ":".length();
        return (new StringBuilder(prefixLength + separatorLength + String.valueOf(id).length())).append(prefix).append(":").append(id).toString();
    }
}
