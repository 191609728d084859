/* Stand-in for Google Play services Tasks (com.google.android.gms.tasks): only the members the code calls. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
