package com.evtevia.view.util;

/** EventBus event: show the pending announcement (PreferencesUtils CONTENT/TEXT). */
public class DialogEvent {
}
