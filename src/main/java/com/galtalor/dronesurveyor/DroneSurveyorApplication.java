package com.galtalor.dronesurveyor;

import android.app.Application;

import com.galtalor.dronesurveyor.utils.FirebaseAuthenticationHelper;

import dji.sdk.base.BaseProduct;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Signs in anonymously at start when nobody is signed in, so that sign-up has a user to link to.
 */
public class DroneSurveyorApplication extends Application {

    /**
     * The product the DJI SDK is connected to, or null.
     */
    public static BaseProduct getProductInstance() {
        return DJISDKManager.getInstance().getProduct();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (FirebaseAuthenticationHelper.getFirebaseUser() == null) {
            FirebaseAuthenticationHelper.loginAnonymousUser(null, null);
        }
    }
}
