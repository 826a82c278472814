/*
 * Gson exclusion strategy that drops every field carrying the MyExclus annotation. Whole classes
 * are never skipped. It applies once it is registered on a GsonBuilder.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.helper;

import com.alrebex.common.database.ormlitecore.field.MyExclus;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class AnnotationExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return field.getAnnotation(MyExclus.class) != null;
    }
}
