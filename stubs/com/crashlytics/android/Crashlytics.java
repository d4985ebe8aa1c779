// Stand-in for the Crashlytics kit: a plain object handed to Fabric.with; no crash is reported.
package com.crashlytics.android;

public class Crashlytics {
}
