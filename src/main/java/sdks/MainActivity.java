/*
 * Android reaches Unity2Java's singleton only through these overrides. Each one lets Unity's
 * activity handle the callback first, so Init gets an activity whose player already exists.
 */
package sdks;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The start: Unity's activity, with the plug-in set up in onCreate and each lifecycle call passed on
 * to Unity2Java.
 */
public class MainActivity extends UnityPlayerActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Unity2Java.getInstance().Init(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Unity2Java.getInstance().onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Unity2Java.getInstance().onPause();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Unity2Java.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    // The order is reversed here: Unity2Java is told while the activity is not yet destroyed.
    Unity2Java.getInstance().onDestroy();
    super.onDestroy();
  }
}
