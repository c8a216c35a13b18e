package com.hihonor.android.backup.base.widget;

/**
 * Empty class with no fields or methods, holding no state.
 */
public class WidgetHolder {}
