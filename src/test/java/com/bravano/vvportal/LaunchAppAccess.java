package com.bravano.vvportal;
public class LaunchAppAccess { public static void dump(android.view.View v, int d) { LaunchApp.dump(v, d); } }
