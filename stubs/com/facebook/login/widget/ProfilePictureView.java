// Stand-in for the Facebook SDK's ProfilePictureView: only its log tag is used.
package com.facebook.login.widget;

public class ProfilePictureView {
    public static final String TAG = "ProfilePictureView";
}
