package com.tordetix.paysdk;

public class AppPrefs {
}
