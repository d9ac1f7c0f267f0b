// Declares the platform Bundle for AIDL files that pass one (api/IInterstitialAd.aidl); generates no Java.
package android.os;

parcelable Bundle;
