/*
 * Launch activity that initializes itself, reads the app state from the Application and starts one
 * of three screens: the redirect target, the home screen once the first launch is done, or the
 * location request on a first launch.
 */
package com.galranix.cardiac.core.screens.splash.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.galranix.cardiac.core.screens.location.view.LocationRequest;

import unnamed.ActivityInitializer;
import unnamed.AppContainer;
import unnamed.AppState;
import unnamed.LaunchChecker;
import unnamed.SplashNavigator;

public class SplashActivity extends AppCompatActivity {
  public Context context;
  public AppState appComponent;

  public void openLocationRequest() {
    final Intent intent = new Intent(this, LocationRequest.class);
    startActivity(intent);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Set before super.onCreate, so the field is already filled while the superclass's onCreate
    // runs.
    context = this;

    super.onCreate(savedInstanceState);

    ActivityInitializer.init(this);
    ButterKnife.bind(this);
    // The cast requires the Application to implement AppContainer; otherwise it throws
    // ClassCastException.
    appComponent = ((AppContainer) getApplication()).getAppState();

    // Pick the first screen depending on the launch state
    if (LaunchChecker.shouldRedirect(this))
      SplashNavigator.openRedirect(this);
    else if (appComponent.settings.isFirstAppLaunchDone())
      SplashNavigator.openHome(this);
    else openLocationRequest();
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
