// Stand-in for the AppLovin MAX SDK's configuration, handed to onSdkInitialized (an ad service, not rebuilt).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
