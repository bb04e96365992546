package com.huawei.agconnect.datastore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for AppGallery Connect's data-store field annotation (the AGConnect SDK is not on the
 * class path): marks a field kept in a shared-preference file under a key, with a cipher class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SharedPreference {
    String key();

    Class<?> crypto();

    String fileName();
}
