/*
 * Lets a screen handle the back button itself.
 */
package com.nornevia.wordhunt;

public interface NavigationListener {
    void onBackPressed();
}
