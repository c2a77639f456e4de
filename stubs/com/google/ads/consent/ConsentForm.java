/*
 * Plain stand-in for Google's consent SDK form (com.google.ads.consent, not served by a
 * registry). The app only keeps a field of this type.
 */
package com.google.ads.consent;

/**
 * Empty here, while the SDK's form is built with ConsentForm.Builder, then loaded and shown.
 */
public class ConsentForm {
}
