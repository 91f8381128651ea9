/*
 * Supplies the logo drawable, black background colour and an Intent for MainActivity to the
 * GradualSplashActivity base class through its overridable hooks.
 */
package com.quaravio.rushhour;

import android.content.Intent;
import android.os.Bundle;

import com.garvonor.android.splash.GradualSplashActivity;

public class SplashActivity extends GradualSplashActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLogoImageResourceId() {
		return R.drawable.logo;
	}

	@Override
	protected int getBackgroundColor() {
		return R.color.black;
	}

	@Override
	protected Intent getNextIntent() {
		return new Intent(this, MainActivity.class);
	}

}
