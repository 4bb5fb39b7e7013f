/*
 * Wraps an HttpEntity and exposes its content stream, turning read failures into a null return
 * instead of an exception. The entity is kept as given and asked again on each getContent call, so
 * whether a second call succeeds depends on the entity.
 */
package com.obtanex.cloud.client;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * Content eines Response
 */
public final class ResponseContent {

    /**
     * Entity
     */
    HttpEntity entity;

    /**
     * Konstruktor
     * @param entity HttpEntity
     */
    protected ResponseContent(HttpEntity entity) {
        this.entity = entity;
    }

    /**
     * Content des Reponse
     * @return InputStream, oder null bei Fehler
     */
    public final InputStream getContent() {
        // A content failure becomes a null return: both IOException and IllegalStateException,
        // which a non-repeatable entity throws when read twice.
        try {
            return entity.getContent();
        }
        catch (IOException e) { }
        catch (IllegalStateException e) {}
        // Callers must check for null; the cause of the failure is not kept.
        return null;
    }
}
